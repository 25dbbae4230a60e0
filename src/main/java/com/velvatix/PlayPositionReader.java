package com.velvatix;

/**
 * Implemented by objects tracking the scheduling position during playback.
 */
public interface PlayPositionReader {

	// This method will be called to report the position
	// where event scheduling is taking place.
	public void currentPlayPosition(double position);
	
}
