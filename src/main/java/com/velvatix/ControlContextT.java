/*
 * Declares a paired open and close contract for implementers to provide.
 */
package com.velvatix;

/**
 * ControlContextT
 */

public interface ControlContextT
{
  public void close(  );

  public void open(  );
}
