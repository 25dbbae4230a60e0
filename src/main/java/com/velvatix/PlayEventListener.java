package com.velvatix;

/**
 * Implemented by objects that must be told when playback has finished.
 */
public interface PlayEventListener {
	
	/**
	 * This method is invoked when playing has completed.
	 */
	public void playDone();

}
