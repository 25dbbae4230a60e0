/*
 * A list UI delegate that inherits all BasicListUI behaviour unchanged.
 */
package com.velvatix;

import javax.swing.plaf.basic.BasicListUI;

public class JListImpUI extends BasicListUI { 
}
