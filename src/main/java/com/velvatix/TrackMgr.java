/*
 * Declares an empty TrackMgr class with no fields or methods.
 */
package com.velvatix;

public class TrackMgr 
{
}
