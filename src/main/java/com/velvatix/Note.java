package com.velvatix;

/**
 * Represents a note with an associated pitch and duration, the duration
 * being stored as a PitchDuration object.
 *
 */
class Note {

    /**
     * MIDI status bytes for note-on (0x90) and note-off (0x80). The next two are MIDI controller
     * numbers for sustain and reverb.
     */
    final int NOTEON  = 144;
    final int NOTEOFF = 128;
    final int SUSTAIN = 64;
    final int REVERB  = 91;

    final int ON = 0;
    final int OFF = 1;

    private int noteState = OFF; //default state for now
    private PitchDuration noteduration;
    private int notepitch;
    private boolean noteOn;

    /**
     * Requires a duration. After the one-argument constructor noteduration is null, and this
     * throws NullPointerException.
     */
    protected double getDuration() {
        return(noteduration.getDuration());
    }

    /**
     * Creates a Note with a certain pitch and no duration
     * @param int thepitch - the pitch
     */
    public Note(int thepitch) {
        this.notepitch = thepitch;
        this.noteOn = true;
    }

    /**
     * Creates a Note with a certain pitch and duration
     * @param int thepitch - the pitch
     * @param PitchDuration theduration - the duration
     */
    public Note(int thepitch, PitchDuration theduration) {
        this.notepitch = thepitch;
        this.noteduration = theduration;
        this.noteOn = true;
    }

    /**
     * get the pitch
     * @return the pitch
     */
    protected int getPitch() {
        return(notepitch);
    }
    
    public boolean isNoteOn()  {
        return noteOn;
    }

    public void setNoteOn(boolean newNoteOn) {
        noteOn = newNoteOn;
    }    
}
