/*
 * Holds a named scale as an array of pitch offsets plus a count of the leading entries that belong
 * to it, so the array may be longer than the count. Offsets come either as an array with an
 * explicit count or parsed from a whitespace-separated string.
 */
package com.velvatix;

import java.util.StringTokenizer;

public class Pitchset extends ImpObjectAdapter {
    private static final int PITCHARRAY_SIZE = 12;
    private int pitchnumber;
    private int[] pitches;

    private Pitchset() {
    }

    public Pitchset(String thisname, int pitchnumber, int[] pitches) {
        this.pitches = pitches;
        name = thisname;
        this.pitchnumber = pitchnumber;
    }
    
    public Pitchset(String thisname, String pitchesString) {
    	name = thisname;
    	StringTokenizer st = new StringTokenizer(pitchesString);
    	pitchnumber = st.countTokens();
    	pitches = new int[pitchnumber];
    	int index = 0;
    	while (st.hasMoreTokens()) {
    		String nextval = st.nextToken();
    		pitches[index++] = Integer.parseInt(nextval);
    	}
    }

    public int[] getPitches() {
    	return pitches;
    }
    
    public int getPitchnumber() {
    	return pitchnumber;
    }
    
    public void setPitches(int[] newPitches) {    	
    	// The count becomes the full array length, so any padding in the new array is counted too.
    	pitchnumber=newPitches.length;
    	pitches = newPitches;
    }
    
    public int getIntervals(int index) {
    	return pitches[index];
    }
    
public int getTonenumber() {
    return pitchnumber;
}

}
