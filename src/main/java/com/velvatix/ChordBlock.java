package com.velvatix;

import org.jdom.Element;

/**
 * Chord block is a simple block which requires all voices in the block 
 * to start at the same time.
 */
public class ChordBlock extends SimpleBlock
{
	// Default constructor for ChordBlock.
	private ChordBlock(){
	};

	protected ChordBlock(SimpleBlock source){
		super(source);
	}

	protected ChordBlock(Element elem){
		super(elem);
	}
	
	public ChordBlock(int[] pitches, PitchDuration[] durations){
		super(pitches, durations);
	}

	public ChordBlock(int[] pitches, PitchDuration[] durations, int[] velocities){
		super(pitches, durations, velocities);
	}

	// Answers true if this music block is a melody; otherwise, answers false.
	//
	// In this subclass, which represents a block with multiple voices, it 
	// always returns true.
	public boolean isMelody(){
		// Chord blocks answer true to both isMelody and isChord.
		return true;
	}

	// Answers true if this is a chord block.
	public boolean isChord(){
		return true;
	}

	// Answers a copy of this block.
	public Object clone(){		
		// Goes through the copy constructor so that the copy stays a ChordBlock rather than
		// becoming a plain SimpleBlock.
		return new ChordBlock(this);
	}
}
