/*
 * Checks PitchsetMgr's changes between numbers or letters and semitone lists, for the Pentatonic
 * set and for a pitch between the Minor set's intervals.
 */
package com.velvatix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PitchsetMgrTest {

    @Test
    public void thePentatonicSetIsTheMajorPentatonic() throws Exception {
        // Key 0 is C, so degrees 1 to 5 of the set read as the semitones 0, 2, 4, 7, 9.
        assertArrayEquals(new int[] {0, 2, 4, 7, 9}, PitchsetMgr.numText2Pitlist("1 2 3 4 5", "Pentatonic", 0, 0));
    }

    @Test
    public void aPitchAboveTheSetsLastIntervalReadsBackAsItself() throws Exception {
        int[] leadingTone = {11};
        StringBuffer numbers = new StringBuffer();
        PitchsetMgr.pitlist2NumText2(numbers, leadingTone, "Minor", 0, false);
        // 11 semitones is not in the Minor set, so it is written as degree 7 sharpened. Reading 7#
        // back must give 11 again.
        assertEquals("7#", numbers.toString().trim());
        assertArrayEquals(leadingTone, PitchsetMgr.numText2Pitlist(numbers.toString(), "Minor", 0, 0));
        StringBuffer letters = new StringBuffer();
        PitchsetMgr.pitlist2LetterText2(letters, leadingTone, "Minor", 0, false);
        assertArrayEquals(leadingTone, PitchsetMgr.letterText2Pitlist(letters.toString(), "Minor", 0));
        // 25 is 12 + 12 + 1, and 1 semitone above C is C#.
        assertEquals("C#", PitchsetMgr.pitch2Letter(25).trim());
    }
}
