package com.velvatix;

/**
 * Notified when a Sequencer stops playing.
 */
public interface SequencerEventListener 
	{
	/**
	 * Called when a sequencer stops playing.
	 */
	void playStopped();
	}
