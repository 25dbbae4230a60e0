package com.velvatix;

import javax.sound.midi.MetaEventListener;

/**
 * A MetaEventListener that can also receive marks.
 */
	interface SynthEventListener extends MetaEventListener
	{
	/**
	 * Receives a mark with a channel and a block number.
	 */
	void mark (int channel, int blocknum);
	}
