/*
 * Lets observers be registered with and removed from an observed object.
 */
package com.velvatix;

public interface Subject 
	{
	void addObserver(Observer observer);
	void removeObserver(Observer observer);
}
