/*
 * A MelodyBlock that reports itself as rhythm rather than melody; every constructor hands straight
 * to the parent, and clone goes through the copy constructor so the copy stays a RhythmBlock.
 */
package com.velvatix;

import org.jdom.Element;

public class RhythmBlock extends MelodyBlock {

	public RhythmBlock(){
		super();
	}
	
	public RhythmBlock(RhythmBlock source){
		super(source);
	}
	
	public RhythmBlock(Element elem) {
		super(elem);
	}
	
	public RhythmBlock(int[] pitches, PitchDuration[] durations){
		super(pitches, durations);
	}
	
	public RhythmBlock(int[] pitches, PitchDuration[] durations, int[] velocities){
		super(pitches, durations, velocities);
	}
	
	public Object clone(){
		return new RhythmBlock(this);
	}
	
	public boolean isMelody(){
		return false;
	}
	
	public boolean isRhythm(){
		return true;
	}

}
