/*
 * Keeps one shared catalogue of scales: fourteen built-in pitchsets created once, in a fixed
 * order, by the private constructor, and a user list that callers fill through addUserPitchset.
 * Every name-based method goes through getPitchset, which matches names case-insensitively and
 * searches the built-in list before the user list, so a user set reusing a built-in name is never
 * found by name. The octave helpers take a scale name and a key, shift each of the scale's first
 * getPitchnumber offsets by the key and append the first offset one octave up, returning numbers,
 * chromatic text, letter text or step numbers.
 */
package com.velvatix;

import java.util.ArrayList;

public final class PitchsetLists{

    private static PitchsetLists thePitchsetLists = null;
    static {	
        thePitchsetLists = new PitchsetLists();
    }
    private static final int PITCHARRAY_SIZE = 12;
    public static final String CHROMATICSCALE = "Chromatic";
    public static final String MAJORSCALE = "Major";
    public static final String OCTATONICSCALE = "Octatonic";    
    public static final String MINORSCALE = "Minor";
    public static final String DIMINISHEDSCALE = "Diminished";
    public static final String PENTATONICSCALE = "Pentatonic";
    public static final String BLUESSCALE = "Blues";
	public static final String AUGMENTEDSCALE = "Augmented";
	public static final String HARMONICMINORSCALE = "Harmonic Minor";
	public static final String MELODICMINORSCALE = "Melodic Minor";
	public static final String JAZZMINORSCALE = "Jazz Minor";
	public static final String GYPSYMINORSCALE = "Gypsy Minor";
	public static final String WHOLETONESCALE = "Whole Tone";
	public static final String HALFDIMINISHEDSCALE = "Half-Diminished";
	public static final String USERDEFINEDSCALE = "User Defined";
	
	/**
	 * Built-in pitchsets in constructor order; indexes passed to getNativeName refer to this
	 * order, and nothing after the constructor adds to or removes from this list.
	 */
	private ArrayList nativePitchsets;
	/**
	 * User-added pitchsets in insertion order; duplicates are not rejected, and
	 * removeAllUserPitchsets empties it.
	 */
	private ArrayList userPitchsets;	
	private final int[] chromaticsteps;
    private final int[] majorsteps;
    private final int[] minorsteps;
    private final int[] harmonicsteps;
    private final int[] melodicminorsteps;
    private final int[] pentatonicsteps;
    private final int[] bluessteps;
    private final int[] jazzminorsteps;
    private final int[] gypsyminorsteps;
    private final int[] augmentedsteps;
    private final int[] diminishedsteps;
    private final int[] halfdiminishedsteps;
    private final int[] wholesteps;
    private final int[] octatonicsteps;
    private int[] genericusersteps;
      
    private static final int ONEOCTAVE = 12;

    /**
     * The index must lie in 0..getNumberNative()-1, otherwise ArrayList.get throws
     * IndexOutOfBoundsException.
     */
    public String getNativeName(int psetindex) {
    	Pitchset temp = (Pitchset) nativePitchsets.get(psetindex);
    	return temp.getName();
    }

    public int getNumberNative() {
    	return nativePitchsets.size();
    }
    
    public int getNumberUser() {
    	return userPitchsets.size();
    }

    public int getPitchsetNumber() {
        return 0;
    }
    
    public String getUserName(int psetindex) {
    	Pitchset temp = (Pitchset) userPitchsets.get(psetindex);
       	return temp.getName();
    }
    
    /**
     * Returns the stored object itself, so changes made through it, such as setPitches, affect
     * later lookups.
     */
    public Pitchset getUserPitchset(int psetindex) {
    	return (Pitchset) userPitchsets.get(psetindex);
    }
    
    public void removeAllUserPitchsets() {
    	userPitchsets.clear();
    }
    
    // initialize pitchset entries
    private PitchsetLists() {
       	// Each scale is a 12-slot array: its offsets from the root in ascending order, then -1 in
       	// every unused slot. The count passed to Pitchset below is the number of real offsets, so
       	// readers that stop at getPitchnumber never reach the -1 padding.
       	int[] chromatic = new int[PITCHARRAY_SIZE];
			chromatic[0] = 0;
			chromatic[1] = 1;
			chromatic[2] = 2;
			chromatic[3] = 3;
			chromatic[4] = 4;
			chromatic[5] = 5;
			chromatic[6] = 6;
			chromatic[7] = 7;
			chromatic[8] = 8;
			chromatic[9] = 9;
			chromatic[10] = 10;
			chromatic[11] = 11;
			chromaticsteps = chromatic;
		
		int[] major = new int[PITCHARRAY_SIZE];
			major[0] = 0;
			major[1] = 2;
			major[2] = 4;
			major[3] = 5;
			major[4] = 7;
			major[5] = 9;
			major[6] = 11;
			major[7] = -1;
			major[8] = -1;
			major[9] = -1;
			major[10] = -1;
			major[11] = -1;
			majorsteps = major;
		
		int[] minor = new int[PITCHARRAY_SIZE];
			minor[0] = 0;
			minor[1] = 2;
			minor[2] = 3;
			minor[3] = 5;
			minor[4] = 7;
			minor[5] = 8;
			minor[6] = 10;
			minor[7] = -1;
			minor[8] = -1;
			minor[9] = -1;
			minor[10] = -1;
			minor[11] = -1;
			minorsteps = minor;
		
		int[] harmonic = new int[PITCHARRAY_SIZE];
			harmonic[0] = 0;
			harmonic[1] = 2;
			harmonic[2] = 3;
			harmonic[3] = 5;
			harmonic[4] = 7;
			harmonic[5] = 8;
			harmonic[6] = 11;
			harmonic[7] = -1;
			harmonic[8] = -1;
			harmonic[9] = -1;
			harmonic[10] = -1;
			harmonic[11] = -1;
			harmonicsteps = harmonic;
        
        int[] melodicminor= new int[PITCHARRAY_SIZE];
            melodicminor[0] = 0;
            melodicminor[1] = 2;
            melodicminor[2] = 3;
            melodicminor[3] = 5;
            melodicminor[4] = 7;
            melodicminor[5] = 9;
            melodicminor[6] = 11;
            melodicminor[7] = -1;
            melodicminor[8] = -1;
            melodicminor[9] = -1;
            melodicminor[10] = -1;
            melodicminor[11] = -1;
            melodicminorsteps = melodicminor;
        
        int[] pentatonic = new int[PITCHARRAY_SIZE];
	        pentatonic[0] = 0;
	        pentatonic[1] = 2;
	        pentatonic[2] = 4;
	        pentatonic[3] = 7;
	        pentatonic[4] = 9;
	        pentatonic[5] = -1;
	        pentatonic[6] = -1;
	        pentatonic[7] = -1;
	        pentatonic[8] = -1;
	        pentatonic[9] = -1;
	        pentatonic[10] = -1;
	        pentatonic[11] = -1;
	        pentatonicsteps = pentatonic;
        
        int[] blues = new int[PITCHARRAY_SIZE];
	        blues[0] = 0;
	        blues[1] = 3;
	        blues[2] = 5;
	        blues[3] = 6;
	        blues[4] = 7;
	        blues[5] = 10;
	        blues[6] = -1;
	        blues[7] = -1;
	        blues[8] = -1;
	        blues[9] = -1;
	        blues[10] = -1;
	        blues[11] = -1;
	        bluessteps = blues;
        
        int[] jazzminor= new int[PITCHARRAY_SIZE];
        	jazzminor[0] = 0;
            jazzminor[1] = 2;
            jazzminor[2] = 3;
            jazzminor[3] = 5;
            jazzminor[4] = 7;
            jazzminor[5] = 9;
            jazzminor[6] = 11;
            jazzminor[7] = -1;
            jazzminor[8] = -1;
            jazzminor[9] = -1;
            jazzminor[10] = -1;
            jazzminor[11] = -1;
            jazzminorsteps = jazzminor;
        
        int[] gypsyminor= new int[PITCHARRAY_SIZE];
			gypsyminor[0] = 0;
			gypsyminor[1] = 2;
			gypsyminor[2] = 3;
			gypsyminor[3] = 6;
			gypsyminor[4] = 7;
			gypsyminor[5] = 8;
			gypsyminor[6] = 11;
			gypsyminor[7] = -1;
			gypsyminor[8] = -1;
			gypsyminor[9] = -1;
			gypsyminor[10] = -1;
			gypsyminor[11] = -1;
			gypsyminorsteps = gypsyminor;
        
    	int[] augmented = new int[PITCHARRAY_SIZE];
			augmented[0] = 0;
			augmented[1] = 3;
			augmented[2] = 4;
			augmented[3] = 7;
			augmented[4] = 8;
			augmented[5] = 11;
			augmented[6] = -1;
			augmented[7] = -1;
			augmented[8] = -1;
			augmented[9] = -1;
			augmented[10] = -1;
			augmented[11] = -1;
			augmentedsteps = augmented;
		
		int[] diminished = new int[PITCHARRAY_SIZE];
			diminished[0]=0;
			diminished[1]=1;
			diminished[2]=3;
			diminished[3]=4;
			diminished[4]=6;
			diminished[5]=7;
			diminished[6]=9;
			diminished[7]=10;
			diminished[8]=-1;
			diminished[9]=-1;
			diminished[10]=-1;
			diminished[11]=-1;
			diminishedsteps=diminished;
        
        int[] halfdiminished = new int[PITCHARRAY_SIZE];
			halfdiminished[0]=0;
			halfdiminished[1]=2;
			halfdiminished[2]=3;
			halfdiminished[3]=5;
			halfdiminished[4]=6;
			halfdiminished[5]=8;
			halfdiminished[6]=10;
			halfdiminished[7]=11;
			halfdiminished[8]=-1;
			halfdiminished[9]=-1;
			halfdiminished[10]=-1;
			halfdiminished[11]=-1;
			halfdiminishedsteps = halfdiminished;
        
        int[] whole = new int[PITCHARRAY_SIZE];
			whole[0] = 0;
			whole[1] = 2;
			whole[2] = 4;
			whole[3] = 6;
			whole[4] = 8;
			whole[5] = 10;
			whole[6] = -1;
			whole[7] = -1;
			whole[8] = -1;
			whole[9] = -1;
			whole[10] = -1;
			whole[11] = -1;
			wholesteps = whole;
        
        int[] octatonic = new int[PITCHARRAY_SIZE];
	        octatonic[0] = 0;
	        octatonic[1] = 1;
	        octatonic[2] = 3;
	        octatonic[3] = 4;
	        octatonic[4] = 6;
	        octatonic[5] = 7;
	        octatonic[6] = 9;
	        octatonic[7] = 10;
	        octatonic[8] = -1;
	        octatonic[9] = -1;
	        octatonic[10] = -1;
	        octatonic[11] = -1;
	        octatonicsteps = octatonic;
        
       	int[] genericuser = new int[PITCHARRAY_SIZE];
        	genericuser[0] = 0;
	        genericuser[1] = 1;
	        genericuser[2] = 2;
	        genericuser[3] = 3;
	        genericuser[4] = 4;
	        genericuser[5] = 5;
	        genericuser[6] = 6;
	        genericuser[7] = 7;
	        genericuser[8] = 8;
	        genericuser[9] = 9;
	        genericuser[10] = 10;
	        genericuser[11] = 11;
	        genericusersteps = genericuser;
	        
	    nativePitchsets = new ArrayList();
	    userPitchsets = new ArrayList();
	    // Each count equals the number of non-negative entries in its array, e.g. pentatonic holds
	    // 0, 2, 4, 7, 9 and then -1, hence 5, while chromatic uses all 12 slots. The Pitchset
	    // keeps a reference to the same array, not a copy.
	    nativePitchsets.add(new Pitchset(CHROMATICSCALE,PITCHARRAY_SIZE,chromaticsteps));
        nativePitchsets.add(new Pitchset(MAJORSCALE,7,majorsteps));
        nativePitchsets.add(new Pitchset(MINORSCALE,7,minorsteps));
        nativePitchsets.add(new Pitchset(HARMONICMINORSCALE,7,harmonicsteps));
        nativePitchsets.add(new Pitchset(MELODICMINORSCALE,7,melodicminorsteps));
        nativePitchsets.add(new Pitchset(PENTATONICSCALE,5,pentatonicsteps));
        nativePitchsets.add(new Pitchset(BLUESSCALE,6,bluessteps));
        nativePitchsets.add(new Pitchset(JAZZMINORSCALE,7,jazzminorsteps));
        nativePitchsets.add(new Pitchset(GYPSYMINORSCALE,7,gypsyminorsteps));
        nativePitchsets.add(new Pitchset(AUGMENTEDSCALE,6,augmentedsteps));
        nativePitchsets.add(new Pitchset(DIMINISHEDSCALE,8,diminishedsteps));
        nativePitchsets.add(new Pitchset(HALFDIMINISHEDSCALE,8,halfdiminishedsteps));
		nativePitchsets.add(new Pitchset(WHOLETONESCALE,6,wholesteps));
        nativePitchsets.add(new Pitchset(OCTATONICSCALE,8,octatonicsteps));
    }  
     
    /**
     * Overwrites the offsets of the pitchset found under USERDEFINEDSCALE rather than adding an
     * entry; no built-in set has that name, so one must already have been added with
     * addUserPitchset, otherwise getPitchset returns null and this call throws
     * NullPointerException.
     */
    public void addGenericUserPitchset(int[] pitchsetsteps) {
    	Pitchset ps = getPitchset(USERDEFINEDSCALE);
    	ps.setPitches(pitchsetsteps);
    }

    public void addUserPitchset(Pitchset pitchset) {
    	userPitchsets.add(pitchset);
    }
    
    /**
     * Built-in names come first in constructor order, then user names in insertion order, so index
     * i of the result maps to getNativeName(i) below getNumberNative() and to getUserName(i -
     * getNumberNative()) from there on.
     */
    public String[] getAllNames() {
    	int totalnative = getNumberNative();
    	int totaluser = getNumberUser();
    	int total = totalnative + totaluser;
    	String[] result = new String[total];
    	int j=0;
    	for (int i=0;i<totalnative;i++) {
    		result[j++] = getNativeName(i);
    	}
    	for (int i=0;i<totaluser;i++) {
    		result[j++] = getUserName(i);
    	}
    	return result;
    }
        
    
    /**
     * Linear, case-insensitive search: the first match in the built-in list wins, then the first
     * in the user list, e.g. "major" finds the Major set. Returns null when nothing matches, and
     * every octave helper below dereferences that result without a check.
     */
    public Pitchset getPitchset(String setName) {
    	for (int i =0;i<nativePitchsets.size();i++) {
    		Pitchset temp = (Pitchset) nativePitchsets.get(i);
    		if (temp.getName().equalsIgnoreCase(setName))
    			return temp;
    	}
    	for (int i =0;i<userPitchsets.size();i++) {
    		Pitchset temp = (Pitchset) userPitchsets.get(i);
    		if (temp.getName().equalsIgnoreCase(setName))
    			return temp;
    	}
    	return null;
    }

    // letter names of the scale's pitches in the given key, ending with the octave root
    public String getOctaveScaleLetterSteps(String thescale,int thekey) {
    	// Builds the text one pitch at a time: each pass wraps a single pitch in plist and lets
    	// PitchsetMgr.pitlist2LetterText2 write into a fresh buffer, whose contents are appended
    	// to itemName.
    	int root=0;
    	int[] plist = new int[1];
		Pitchset thisScale = getPitchset(thescale);
		String itemName = "";
		// Only one octave is added, so a key of -1 becomes 11, while -13 would stay negative at
		// -1.
		if (thekey < 0)
			thekey += ONEOCTAVE;
		int max = thisScale.getPitchnumber();
		// The loop runs max+1 times; the extra pass, i == max, emits the octave root instead of
		// reading past the scale's last counted offset.
		for (int i=0;i<=max;i++) {
			if (i==0) {
				// The root is worked out on the first pass because the last pass needs it: first
				// offset plus twelve plus key, e.g. 0 + 12 + 2 = 14 for key 2.
				root = thisScale.getIntervals(i) + ONEOCTAVE + thekey;
			}
			int pitch;
			if (i==max) 
				pitch = root;
			else pitch = thisScale.getIntervals(i)+thekey;
			plist[0] = pitch;
			StringBuffer result = new StringBuffer();
			PitchsetMgr.pitlist2LetterText2(result,plist,thescale,thekey,true);
			itemName += result.toString();
		}
		return itemName;
    }
    
    /**
     * Returns max+1 pitches, offsets shifted by the key and not wrapped into 0..11, with the
     * octave root last; e.g. Major in key 2 gives 2, 4, 6, 7, 9, 11, 13, 14.
     */
    public int[] getOctaveScalePitches(String thescale,int thekey) {
    	int root=0;
    	Pitchset thisScale = getPitchset(thescale);
		if (thekey < 0)
			thekey += ONEOCTAVE;
		int max = thisScale.getPitchnumber();
		int[] result = new int[max+1];
		int i;
		for (i=0;i<max;i++) {
			if (i==0) {
				root = thisScale.getIntervals(i) + ONEOCTAVE + thekey;
			}
			result[i] = thisScale.getIntervals(i)+thekey;
		}
		// After the loop i equals max, the one slot left for the root.
		result[i] = root;
		return result;
    }

    // space-separated chromatic pitch numbers of the scale in the given key, ending with the octave root
    public String getOctaveScaleChromaticSteps(String thescale,int thekey) {
    	// Same values as getOctaveScalePitches joined by single spaces, e.g. Major in key 2 gives
    	// "2 4 6 7 9 11 13 14", with no trailing space because the root is appended last.
    	int root=0;
		Pitchset thisScale = getPitchset(thescale);
		String itemName = "";
		if (thekey < 0)
			thekey += ONEOCTAVE;
		int max = thisScale.getPitchnumber();
		for (int i=0;i<max;i++) {
			if (i==0) {
				root = thisScale.getIntervals(i) + ONEOCTAVE + thekey;
			}
			// The right-hand side is an int sum, so offset and key are added before the result is
			// turned into text.
			itemName += thisScale.getIntervals(i) + thekey;
			itemName += " ";
		}
		itemName += root;
		return itemName;
    }

    // space-separated step numbers 1..n+1 of the scale
    public String getOctaveScaleSteps(String thescale) {
		// Depends only on the scale's count, not its offsets: Major (count 7) gives "1 2 3 4 5 6 7
		// 8", Pentatonic gives "1 2 3 4 5 6".
		Pitchset thisScale = getPitchset(thescale);
		String itemName = "";
		int max = thisScale.getPitchnumber();
		int i;
		for (i=0;i<max;i++) {
			itemName += i+1;
			itemName += " ";
		}
		// Here i equals max, so the last number is max+1, standing for the octave.
		itemName += i+1;
		return itemName;
    }    

	public static PitchsetLists getPitchsetLists() {
		return thePitchsetLists;
	}

    /**
     * These tests compare the set's name with the constant, ignoring case, so a user set named
     * like a built-in one also passes.
     */
    public boolean isChromatic(Pitchset pset) {
    	if (pset.getName().equalsIgnoreCase(CHROMATICSCALE))
    		return true;
	    else return false;
    }
    
    protected boolean isHMinor(Pitchset pset) {
    	if (pset.getName().equalsIgnoreCase(HARMONICMINORSCALE))
    		return true;
    	else return false;
    }
    
    /**
     * True for Harmonic Minor, Melodic Minor and Minor only; Jazz Minor and Gypsy Minor return
     * false.
     */
    public boolean isAnyMinor(Pitchset pset) {
    	if (pset.getName().equalsIgnoreCase(HARMONICMINORSCALE))
    		return true;
     	if (pset.getName().equalsIgnoreCase(MELODICMINORSCALE))
    		return true;
     	if (pset.getName().equalsIgnoreCase(MINORSCALE))
    		return true;
    	else return false;   	
    }
    
    public boolean isMajor(Pitchset pset) {
     	if (pset.getName().equalsIgnoreCase(MAJORSCALE))
    		return true;
     	else return false;   	
    }
    
    protected boolean isGypsyMinor(Pitchset pset) {
     	if (pset.getName().equalsIgnoreCase(GYPSYMINORSCALE))
    		return true;
     	else return false;   	
    }

    protected boolean isMinor(Pitchset pset) {
     	if (pset.getName().equalsIgnoreCase(MINORSCALE))
    		return true;
     	else return false;   	
    }
    
}
