/*
 * Signals a failed input check, passing any message up to ImpException.
 */
package com.velvatix;

public class ValidationException
    extends ImpException {
  public ValidationException() {
  }
    public ValidationException(String m) {
    	super(m);
  }
}
