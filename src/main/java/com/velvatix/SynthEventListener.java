package com.velvatix;

import javax.sound.midi.MetaEventListener;

/**
 * A MetaEventListener that can also receive marks.
 */
	interface SynthEventListener extends MetaEventListener
	{
	/**
	 * Receives a mark with an id and a data value.
	 */
	void mark (int id, int data);
	}
