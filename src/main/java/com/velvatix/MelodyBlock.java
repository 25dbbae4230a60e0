package com.velvatix;

import org.jdom.Element;

/**
 * Instance of a melody block
 */
public class MelodyBlock extends SimpleBlock {

    /*--------------------------------------------------
     * member variables
     *--------------------------------------------------*/
    private boolean isChord=false;

    /*--------------------------------------------------
     * constructors
     *--------------------------------------------------*/
    /**
     * default constructor
     */
     public MelodyBlock() {
        super();
    }

    /**
     * MelodyBlock - The Copy Constructor for deep cloning
     * @param toCopy MelodyBlock
     */
     public MelodyBlock(MelodyBlock toCopy) {
        super( toCopy );
        isChord = toCopy.isChord;
    }

    /**
     * constructor which takes an XML Element (read in from a file)
     * @param blockE XML Element  (the block)
     * @param type String Type of the block; CHORD or MELODY
     */
    public MelodyBlock(Element blockE, String type) {
        // Reads the SimpleBlock content from the element. type only sets the chord flag, which is
        // otherwise false unless setIsChord changes it.
        super(blockE);
        // The match is case-insensitive, and any type other than CHORD leaves isChord false. A
        // chord block still answers true to isMelody.
        if (type.equalsIgnoreCase("CHORD"))
            isChord = true;
    }

    /**
     * constructor which takes an XML Element (read in from a file)
     * @param blockE XML Element  (the block)
     */
    public MelodyBlock(Element blockE) {
        // With no type given, the block is always read as a plain melody, so isChord stays false.
        super(blockE);
    }

  /**
   *
   * @param pitches integer array
   * @param durations PitchDuration array
   */
  public MelodyBlock(int[] pitches,PitchDuration[] durations )
   {
     super(pitches, durations);
   }


  /**
   *
   * @param pitches integer array
   * @param durations PitchDuration array
   * @param velocities integer array
   */
  public MelodyBlock(int[] pitches,PitchDuration[] durations, int[] velocities )
  {
     super(pitches, durations, velocities);
  }


    /**
     * clone
     *
     * @return Copy of the Object
     */
    public Object clone() {
        // Returns a MelodyBlock, not a SimpleBlock, so clones give the same isMelody and isRhythm
        // answers as this class.
        return new MelodyBlock(this);
    }

    /*--------------------------------------------------
     * public methods
     *--------------------------------------------------*/

    /*
     * isMelody determines if this block represents a Melody
     * @return boolean true if this block represents a MelodyBlock
     */
    public boolean isMelody() { return true; }

    /*
     * isRhythm determines if this block represents a Rhythm
     * @return boolean true if this block represents a RhythymBlock
     */
    public boolean isRhythm() { return false; }

    /*
     * isChord determines if this block represents a Chord
     * @return boolean true if this block represents a ChordBlock
     */
    public boolean isChord() { return isChord; }

    /*
     * setIsChord flags this as a chord block (or not as the case may be)
     * @param chordstatus boolean true if this is a chord, flase otherwise
     */
    protected void setIsChord(boolean chordstatus) { isChord = chordstatus; }

}
