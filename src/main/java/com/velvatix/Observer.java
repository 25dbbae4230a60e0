package com.velvatix;

/*
 * Simple interface for the observer pattern
 */

public interface Observer {
    
    /**
     * The meaning of message is set by the subject that sends it.
     */
    public void update(Subject theSubject, int message);
    
}
