package com.velvatix;

/**
 * Basic Velvatix exception class 
 */
public class ImpException extends Exception {
	/**
	 * Both constructors only pass through to Exception; this is a checked exception.
	 */
	public ImpException() {
		super();
	}
	public ImpException(String m) {
		super(m);
	}
}
