/*
 * Converts lists of integer pitches and PitchDuration durations to and from the space-separated
 * text forms of the music editor. The text forms are letter tokens such as C#! and scale degree
 * tokens such as 3b or !7, read against a named pitch set and a key. Text becomes pitches token by
 * token through getLOGOpitch, which reads letters, degrees, accidentals and octave marks. Pitches
 * become text by placing each pitch against the set's intervals, adding accidentals and '!' marks,
 * and spelling letter names from the lookup tables. Duration text is parsed into PitchDuration
 * arrays with a range check, and written back with padding that can line up with the columns of a
 * pitch line. The pitch set registry is shared static state in thePitchsetLists, and parsing reads
 * the current global key from ImpAppMgr at call time.
 */
package com.velvatix;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * abstract class PitchsetMgr is a utility class of static methods for converting between pitch lists,
 * duration lists and their letter and number text forms.
 * See private helper static class ParseToken, which scans numbers out of a token.
 */
public abstract class PitchsetMgr {
    /**
     * Cursor over one token: scanNumber reads a run of digits and leaves currentPosition on the
     * first character after it. The caller then sets its own loop index to currentPosition - 1, so
     * that its loop increment lands on that character.
     */
    private static class ParseToken{
        // self contained ParseToken class, to just do the job of scanning numbers out of the string.   
        int currentPosition;
        /**
         * Fixed at construction; scanning stops here, so a number at the end of the token is read
         * to the last character.
         */
        int len;
        String parseStr;
        ParseToken(String ps){
            parseStr = ps;
            len = parseStr.length();
            currentPosition = 0;
        }
        private static void addCharToBuff(StringBuffer sb, char c){
            sb.append(c);
        }
        // as soon as nondigit is reached, stop and return value, with currentPosition just past the number
        int scanNumber(int startPosition){ // startposition=> add Character to buffer as long as it is a digit 
            int result =0;
            StringBuffer accum = new StringBuffer(); // accum is the eventual number
            int i;
            currentPosition = startPosition;
            for(i=currentPosition; i<len;i++){
                char c = parseStr.charAt(i); // c = next char
                if(!Character.isDigit(c)) break;
                addCharToBuff(accum, c);
            }
            currentPosition = i; // currentPosition = index into parseStr
            // The callers check that the character at startPosition is a digit, so accum is never
            // empty here. A digit run whose value passes Integer.MAX_VALUE makes parseInt throw
            // NumberFormatException, which is not caught in this class.
            return Integer.parseInt(accum.toString());
        }
    }
    /**
     * Shared registry of pitch sets, used directly by the conversion methods below.
     * getPitchsetLists refetches it only if it is null.
     */
    private static PitchsetLists thePitchsetLists = PitchsetLists.getPitchsetLists();
    private static final int ONEOCTAVE = 12;
    private static final int STEPS_PERMAJOR = 7;
    /**
     * Exclusive upper bound for a parsed duration: 999.5 passes and 1000 throws ParserException in
     * numText2Durlist and numText2Singlist.
     */
    private static final int VERYLARGEDURATION = 1000;
    
    /**
     * Pitch placed at every position by durlistToRhythmPitlist.
     */
    private static final int RHYTHMPITCH = 0;
    /**
     * Values of the local flatsharp choice in fillPitchLetterName; 0 there means neither, and the
     * plain PitchLetters name is kept.
     */
    private static final int USESHARPS = 1;
    private static final int USEFLATS = 2;
    /**
     * Pitch class of each letter, indexed A=0 through G=6, on the scale where 0 is C, as in
     * PitchLetters.
     */
    private static final int[] LetterPitches = { 9, 11, 0, 2, 4, 5, 7};  // which letter has which pitch
    private static final int[] menuKeytable = {6, -1, 4, -3, 2, 7, 0, 5, -2, 3, -4, 1};
    private static final int[] Keymenutable = {7, 12, 5, 10, 3, 8, 1, 6, 11, 4, 9, 2};
    /**
     * Indexed by a key from 0 to 11; a nonzero entry makes the pitch-to-text methods spell
     * off-scale pitches as flats of the degree above, and a zero entry as sharps of the degree
     * below. Minor sets look up their relative major key here, via relmajor.
     */
    private static final int[] useflattable = {0, 1, 0, 1, 0, 1, 0, 0, 1, 0, 1, 0};  // flat vs sharps when key column is used.
    /**
     * relmajor[k] is (k + 3) mod 12; for example, key 9 (A) maps to 0 (C), and key 10 maps to 1.
     */
    private static final int[] relmajor = {3, 4, 5, 6, 7, 8, 9, 10, 11, 0, 1, 2}; // finds relative major key from relative minor
    /**
     * relminor[k] is (k + 9) mod 12, the inverse of relmajor: 0 maps to 9, and 9 maps back to 0
     * through relmajor.
     */
    private static final int[] relminor = {9, 10, 11, 0, 1, 2, 3, 4, 5, 6, 7, 8};// finds relative minor key from relative major
    /**
     * Indexed by a key from 0 to 11. getLOGOpitch adds this entry to the result when a token has
     * an 'n' but no letter.
     */
    static int[] NaturalValues =  {0, 1, -1, 1, -1, 1, -1, -1, 1, -1, 1, -1};
    /**
     * Row k is LetterPitches with k subtracted, mod 12. For example, row 2, column 2 (C) is (0 -
     * 2) mod 12 = 10. pitchchar adds the key back, so a letter lands on the first pitch at or
     * above the key that has the letter's pitch class.
     */
    static int[][] ChromLetterPitches =  {// A ==0, etc.
        {9,11,0,2,4,5,7},
        {8,10,11,1,3,4,6},
        {7,9,10,0,2,3,5},
        {6,8,9,11,1,2,4},
        {5,7,8,10,0,1,3},
        {4,6,7,9,11,0,2},
        {3,5,6,8,10,11,1},
        {2,4,5,7,9,10,0},
        {1,3,4,6,8,9,11},
        {0,2,3,5,7,8,10},
        {11,1,2,4,6,7,9},
        {10,0,1,3,5,6,8}
    };
    /**
     * Entry i of minorKeys is the relative minor of entry i here; from left to right, each major
     * key is a fifth below the one before. The getters return these arrays themselves, not copies.
     */
    private static String[] majorKeys = {"F#", "B", "E", "A", "D", "G", "C", "F", "Bb", "Eb", "Ab", "Db"};
    private static String[] minorKeys = {"D#m", "G#m", "C#m", "F#m", "Bm", "Em", "Am", "Dm", "Gm", "Cm", "Fm", "Bbm"};
    /**
     * 25 three-character names covering pitches 0 to 24, so fillPitchLetterName can index interval
     * + key without reducing mod 12. Padding is only at the end, which lets callers trim it from
     * the right.
     */
    private static final String[] PitchLetters = {"C  ", "C# ", "D  ", "Eb ", "E  ", "F  ", "F# ", "G  ", "Ab ", "A  ", "Bb ", "B  ",
        "C  ", "C# ", "D  ", "Eb ", "E  ", "F  ", "F# ", "G  ", "Ab ", "A  ", "Bb ", "B  ", "C  "};
    /**
     * Same 25 indexes as PitchLetters, spelled with sharps or double sharps; FlatLetters below
     * does the same with flats. Index 5, for example, is E#, where PitchLetters has F.
     */
    private static final String[] SharpLetters = {"B# ", "C# ", "Cx ", "D# ", "Dx ", "E# ", "F# ", "Fx ", "G# ", "Gx ", "A# ", "Ax ", 
        "B# ", "C# ", "Cx ", "D# ", "Dx ", "E# ", "F# ", "Fx ", "G# ", "Gx ", "A# ", "Ax ", "B# "};
    private static final String[] FlatLetters = {"Dbb", "Db ", "Ebb", "Eb ", "Fb ", "Gbb", "Gb ", "Abb", "Ab ", "Bbb", "Bb ", "Cb ",
        "Dbb", "Db ", "Ebb", "Eb ", "Fb ", "Gbb", "Gb ", "Abb", "Ab ", "Bbb", "Bb ", "Cb ",  "Dbb"};
    
    // ALERT: the lists depend on correct following rules for convention, and do not follow any rigid pattern
    private static final String[][] MajorPitchLetters = { // Majorpitchletters[key][interval] (key,interval) == 0 .. 11
        {"C  ", "C# ", "D  ", "Eb ", "E  ", "F  ", "F# ", "G  ", "G# ", "A  ", "Bb ", "B  "}, //C Major
        {"C  ", "Db ", "Ebb", "Eb ", "Fb ", "F  ", "Gb ", "Abb", "Ab ", "Bbb", "Bb ", "Cb "},
        {"B# ", "C# ", "D  ", "D# ", "E  ", "E# ", "F# ", "G  ", "G# ", "A  ", "A# ", "B  "},
        {"C  ", "Db ", "D  ", "Eb ", "Fb ", "F  ", "Gb ", "G  ", "Ab ", "Bbb", "Bb ", "Cb "},
        {"B# ", "C# ", "Cx ", "D# ", "E  ", "E# ", "F# ", "Fx ", "G# ", "A  ", "A# ", "B  "},
        {"C  ", "Db ", "D  ", "Eb ", "E  ", "F  ", "Gb ", "G  ", "Ab ", "A  ", "Bb ", "Cb "},
        {"B# ", "C# ", "Cx ", "D# ", "Dx ", "E# ", "F# ", "Fx ", "G# ", "Gx ", "A# ", "B  "},
        {"C  ", "C# ", "D  ", "D# ", "E  ", "E# ", "F# ", "G  ", "G# ", "A  ", "A# ", "B  "},
        {"C  ", "Db ", "Ebb", "Eb ", "Fb ", "F  ", "Gb ", "G  ", "Ab ", "Bbb", "Bb ", "Cb "},
        {"B# ", "C# ", "D  ", "D# ", "E  ", "E# ", "F# ", "Fx ", "G# ", "A  ", "A# ", "B  "},
        {"C  ", "Db ", "D  ", "Eb ", "Fb ", "F  ", "Gb ", "G  ", "Ab ", "A  ", "Bb ", "Cb "},
        {"B# ", "C# ", "Cx ", "D# ", "E  ", "E# ", "F# ", "Fx ", "G# ", "Gx ", "A# ", "B  "}
    };
    /**
     * Indexed [key][absolute pitch class], as is MajorPitchLetters above. Each cell is the degree
     * text of that pitch in that major key, with "1" on the diagonal cell [key][key]. For example,
     * [2][4] is "2", E as the second degree of D.
     */
    private static final String[][] MajorNumLetters = { // Majornumletters[key][interval] (key,interval) == 0 .. 11
        {"1  ", "1# ", "2  ", "3b ", "3  ", "4  ", "4# ", "5  ", "5# ", "6  ", "7b ", "7  "},
        {"7  ", "1  ", "2b ", "2  ", "3b ", "3  ", "4  ", "5b ", "5  ", "6b ", "6  ", "7b "},
        {"6# ", "7  ", "1  ", "1# ", "2  ", "2# ", "3  ", "4  ", "4# ", "5  ", "5# ", "6  "},
        {"6  ", "7b ", "7  ", "1  ", "2b ", "2  ", "3b ", "3  ", "4  ", "5b ", "5  ", "6b "},
        {"5# ", "6  ", "6# ", "7  ", "1  ", "1# ", "2  ", "2# ", "3  ", "4  ", "4# ", "5  "},
        {"5  ", "6b ", "6  ", "7b ", "7  ", "1  ", "2b ", "2  ", "3b ", "3  ", "4  ", "5b "},
        {"4# ", "5  ", "5# ", "6  ", "6# ", "7  ", "1  ", "1# ", "2  ", "2# ", "3  ", "4  "},
        {"4  ", "4# ", "5  ", "5# ", "6  ", "6# ", "7  ", "1  ", "1# ", "2  ", "2# ", "3  "},
        {"3  ", "4  ", "5b ", "5  ", "6b ", "6  ", "7b ", "7  ", "1  ", "2b ", "2  ", "3b "},
        {"2# ", "3  ", "4  ", "4# ", "5  ", "5# ", "6  ", "6# ", "7  ", "1  ", "1# ", "2  "},
        {"2  ", "3b ", "3  ", "4  ", "5b ", "5  ", "6b ", "6  ", "7b ", "7  ", "1  ", "2b "},
        {"1# ", "2  ", "2# ", "3  ", "4  ", "4# ", "5  ", "5# ", "6  ", "6# ", "7  ", "1  "}
    };
    /**
     * Natural minor spellings, with the same [key][absolute pitch class] indexing as the major
     * tables. fillMinor reads this table and MinorNumLetters.
     */
    private static final String[][] MinorPitchLetters = { // Minorpitchletters[key][interval] (key,interval) == 0 .. 11
        {"C  ", "Db ", "D  ", "Eb ", "Fb ", "F  ", "Gb ", "G  ", "Ab ", "Bbb", "Bb ", "Cb "}, // c minor
        {"B# ", "C# ", "Cx ", "D# ", "E  ", "E# ", "F# ", "Fx ", "G# ", "A  ", "A# ", "B  "},
        {"C  ", "Db ", "D  ", "Eb ", "E  ", "F  ", "Gb ", "G  ", "Ab ", "A  ", "Bb ", "Cb "},
        {"B# ", "C# ", "Cx ", "D# ", "Dx ", "E# ", "F# ", "Fx ", "G# ", "Gx ", "A# ", "B  "},
        {"C  ", "C# ", "D  ", "D# ", "E  ", "E# ", "F# ", "G  ", "G# ", "A  ", "A# ", "B  "},
        {"C  ", "Db ", "Ebb", "Eb ", "Fb ", "F  ", "Gb ", "G  ", "Ab ", "Bbb", "Bb ", "Cb "},
        {"B# ", "C# ", "D  ", "D# ", "E  ", "E# ", "F# ", "Fx ", "G# ", "A  ", "A# ", "B  "},
        {"C  ", "Db ", "D  ", "Eb ", "Fb ", "F  ", "Gb ", "G  ", "Ab ", "A  ", "Bb ", "Cb "},
        {"B# ", "C# ", "Cx ", "D# ", "E  ", "E# ", "F# ", "Fx ", "G# ", "Gx ", "A# ", "B  "},
        {"C  ", "C# ", "D  ", "Eb ", "E  ", "F  ", "F# ", "G  ", "G# ", "A  ", "Bb ", "B  "},
        {"C  ", "Db ", "Ebb", "Eb ", "Fb ", "F  ", "Gb ", "Abb", "Ab ", "Bbb", "Bb ", "Cb "},
        {"B# ", "C# ", "D  ", "D# ", "E  ", "E# ", "F# ", "G  ", "G# ", "A  ", "A# ", "B  "}
    };
    /**
     * Degree text for natural minor keys, read by fillMinor when isLetter is false; the tonic cell
     * [key][key] is "1".
     */
    private static final String[][] MinorNumLetters = { // Minor numletters[key][interval] (key,interval) == 0 .. 11
        {"1  ", "2b ", "2  ", "3  ", "4b ", "4  ", "5b ", "5  ", "6  ", "6n ", "7  ", "1b "}, // c minor
        {"7# ", "1  ", "1# ", "2  ", "3  ", "3# ", "4  ", "4# ", "5  ", "6  ", "6# ", "7  "},
        {"7  ", "1b ", "1  ", "2b ", "2  ", "3  ", "4b ", "4  ", "5b ", "5  ", "6  ", "7b "},
        {"6# ", "7  ", "7# ", "1  ", "1# ", "2  ", "3  ", "3# ", "4  ", "4# ", "5  ", "6  "},
        {"6  ", "6# ", "7  ", "7# ", "1  ", "1# ", "2  ", "3  ", "3# ", "4  ", "4# ", "5  "},
        {"5  ", "6  ", "7b ", "7  ", "1b ", "1  ", "2b ", "2  ", "3  ", "4b ", "4  ", "5b "},
        {"4# ", "5  ", "6  ", "6# ", "7  ", "7# ", "1  ", "1# ", "2  ", "3  ", "3# ", "4  "},
        {"4  ", "5b ", "5  ", "6  ", "7b ", "7  ", "1b ", "1  ", "2b ", "2  ", "3  ", "4b "},
        {"3# ", "4  ", "4# ", "5  ", "6  ", "6# ", "7  ", "7# ", "1  ", "1# ", "2  ", "3  "},
        {"3  ", "3# ", "4  ", "5b ", "5  ", "6  ", "6# ", "7  ", "7# ", "1  ", "2b ", "2  "},
        {"2  ", "3  ", "4b ", "4  ", "5b ", "5  ", "6  ", "7b ", "7  ", "1b ", "1  ", "2b "},
        {"1# ", "2  ", "3  ", "3# ", "4  ", "4# ", "5  ", "6  ", "6# ", "7  ", "7# ", "1  "}
    };
    /**
     * Harmonic minor spellings, read by fillHMinor; the same indexing as the other tables, with a
     * paired degree table below.
     */
    private static final String[][] HMinorPitchLetters = { // Hminorpitchletters[key][interval] (key,interval) == 0 .. 11
        {"C  ", "Db ", "D  ", "Eb ", "Fb ", "F  ", "Gb ", "G  ", "Ab ", "Bbb", "Bb ", "Bn "}, // c minor
        {"B# ", "C# ", "Cx ", "D# ", "E  ", "E# ", "F# ", "Fx ", "G# ", "A  ", "A# ", "B  "},
        {"C  ", "C# ", "D  ", "Eb ", "E  ", "F  ", "Gb ", "G  ", "Ab ", "A  ", "Bb ", "Cb "},
        {"B# ", "C# ", "Cx ", "D# ", "Dx ", "E# ", "F# ", "Fx ", "G# ", "Gx ", "A# ", "B  "},
        {"C  ", "C# ", "D  ", "D# ", "E  ", "E# ", "F# ", "G  ", "G# ", "A  ", "A# ", "B  "},
        {"C  ", "Db ", "Ebb", "Eb ", "En ", "F  ", "Gb ", "G  ", "Ab ", "Bbb", "Bb ", "Cb "},
        {"B# ", "C# ", "D  ", "D# ", "E  ", "E# ", "F# ", "Fx ", "G# ", "A  ", "A# ", "B  "},
        {"C  ", "Db ", "D  ", "Eb ", "Fb ", "F  ", "F# ", "G  ", "Ab ", "A  ", "Bb ", "Cb "},
        {"B# ", "C# ", "Cx ", "D# ", "E  ", "E# ", "F# ", "Fx ", "G# ", "Gx ", "A# ", "B  "},
        {"C  ", "C# ", "D  ", "Eb ", "E  ", "F  ", "F# ", "G  ", "G# ", "A  ", "Bb ", "B  "},
        {"C  ", "Db ", "Ebb", "Eb ", "Fb ", "F  ", "Gb ", "Abb", "Ab ", "An ", "Bb ", "Cb "},
        {"B# ", "C# ", "D  ", "D# ", "E  ", "E# ", "F# ", "G  ", "G# ", "A  ", "A# ", "B  "}
    };
    private static final String[][] HMinorNumLetters = { // Hmin numletters[key][interval] (key,interval) == 0 .. 11
        {"1  ", "2b ", "2  ", "3  ", "4b ", "4  ", "5b ", "5  ", "6  ", "7b ", "7  ", "7# "}, // c minor
        {"7# ", "1  ", "1# ", "2  ", "3  ", "3# ", "4  ", "4# ", "5  ", "6  ", "6# ", "7  "},
        {"7  ", "7# ", "1  ", "2b ", "2  ", "3  ", "4b ", "4  ", "5b ", "5  ", "6  ", "7b "},
        {"6# ", "7  ", "7# ", "1  ", "1# ", "2  ", "3  ", "3# ", "4  ", "4# ", "5  ", "6  "},
        {"6  ", "6# ", "7  ", "7# ", "1  ", "1# ", "2  ", "3  ", "3# ", "4  ", "4# ", "5  "},
        {"5  ", "6  ", "7b ", "7  ", "7# ", "1  ", "2b ", "2  ", "3  ", "4b ", "4  ", "5b "},
        {"4# ", "5  ", "6  ", "6# ", "7  ", "7# ", "1  ", "1# ", "2  ", "3  ", "3# ", "4  "},
        {"4  ", "5b ", "5  ", "6  ", "7b ", "7  ", "7# ", "1  ", "2b ", "2  ", "3  ", "4b "},
        {"3# ", "4  ", "4# ", "5  ", "6  ", "6# ", "7  ", "7# ", "1  ", "1# ", "2  ", "3  "},
        {"3  ", "3# ", "4  ", "5b ", "5  ", "6  ", "6# ", "7  ", "7# ", "1  ", "2b ", "2  "},
        {"2  ", "3  ", "4b ", "4  ", "5b ", "5  ", "6  ", "7b ", "7  ", "7# ", "1  ", "2b "},
        {"1# ", "2  ", "3  ", "3# ", "4  ", "4# ", "5  ", "6  ", "6# ", "7  ", "7# ", "1  "}
    };
    
    /**
     * Gypsy minor spellings and degree texts, read by fillGypMinor. The indexing is [key][absolute
     * pitch class], with both values from 0 to 11.
     */
    private static final String[][] GypMinorPitchLetters = { // Gyp letters[key][interval] (key,interval) == 0 .. 11
        {"C  ", "Db ", "D  ", "Eb ", "Fb ", "F  ", "F# ", "G  ", "Ab ", "Bbb", "Bb ", "Bn "}, // c minor
        {"B# ", "C# ", "Cx ", "D# ", "E  ", "E# ", "F# ", "Fx ", "G# ", "A  ", "A# ", "B  "},
        {"C  ", "C# ", "D  ", "Eb ", "E  ", "F  ", "Gb ", "G  ", "G# ", "A  ", "Bb ", "Cb "},
        {"B# ", "C# ", "Cx ", "D# ", "Dx ", "E# ", "F# ", "Fx ", "G# ", "Gx ", "A# ", "B  "},
        {"C  ", "C# ", "D  ", "D# ", "E  ", "E# ", "F# ", "G  ", "G# ", "A  ", "A# ", "B  "},
        {"C  ", "Db ", "Ebb", "Eb ", "En ", "F  ", "Gb ", "G  ", "Ab ", "Bbb", "Bb ", "Bn "},
        {"B# ", "C# ", "D  ", "D# ", "E  ", "E# ", "F# ", "Fx ", "G# ", "A  ", "A# ", "B  "},
        {"C  ", "C# ", "D  ", "Eb ", "Fb ", "F  ", "F# ", "G  ", "Ab ", "A  ", "Bb ", "Cb "},
        {"B# ", "C# ", "Cx ", "D# ", "E  ", "E# ", "F# ", "Fx ", "G# ", "Gx ", "A# ", "B  "},
        {"C  ", "C# ", "D  ", "D# ", "E  ", "F  ", "F# ", "G  ", "G# ", "A  ", "Bb ", "B  "},
        {"C  ", "Db ", "Ebb", "Eb ", "En ", "F  ", "Gb ", "Abb", "Ab ", "An ", "Bb ", "Cb "},
        {"B# ", "C# ", "D  ", "D# ", "E  ", "E# ", "F# ", "G  ", "G# ", "A  ", "A# ", "B  "}
    };
    private static final String[][] GypMinorNumLetters = { // GypMin numletters[key][interval] (key,interval) == 0 .. 11
        {"1  ", "2b ", "2  ", "3  ", "4b ", "4  ", "4# ", "5  ", "6  ", "7b ", "7  ", "7# "}, // c minor
        {"7# ", "1  ", "1# ", "2  ", "3  ", "3# ", "4  ", "4# ", "5  ", "6  ", "6# ", "7  "},
        {"7  ", "7# ", "1  ", "2b ", "2  ", "3  ", "4b ", "4  ", "4# ", "5  ", "6  ", "7b "},
        {"6# ", "7  ", "7# ", "1  ", "1# ", "2  ", "3  ", "3# ", "4  ", "4# ", "5  ", "6  "},
        {"6  ", "6# ", "7  ", "7# ", "1  ", "1# ", "2  ", "3  ", "3# ", "4  ", "4# ", "5  "},
        {"5  ", "6  ", "7b ", "7  ", "7# ", "1  ", "2b ", "2  ", "3  ", "4b ", "4  ", "4# "},
        {"4# ", "5  ", "6  ", "6# ", "7  ", "7# ", "1  ", "1# ", "2  ", "3  ", "3# ", "4  "},
        {"4  ", "4# ", "5  ", "6  ", "7b ", "7  ", "7# ", "1  ", "2b ", "2  ", "3  ", "4b "},
        {"3# ", "4  ", "4# ", "5  ", "6  ", "6# ", "7  ", "7# ", "1  ", "1# ", "2  ", "3  "},
        {"3  ", "3# ", "4  ", "4# ", "5  ", "6  ", "6# ", "7  ", "7# ", "1  ", "2b ", "2  "},
        {"2  ", "3  ", "4b ", "4  ", "4# ", "5  ", "6  ", "7b ", "7  ", "7# ", "1  ", "2b "},
        {"1# ", "2  ", "3  ", "3# ", "4  ", "4# ", "5  ", "6  ", "6# ", "7  ", "7# ", "1  "}
    };
    
    /**
     * The private constructor keeps the class from being instantiated; all useful entry points are
     * static.
     */
    private PitchsetMgr() {
    }
    /**
     * Builds one array of every pitch set name from the shared registry: native names first, then
     * user names. With 3 native and 2 user sets, user set 1 ends up at result[4].
     */
    public static String[] getAllNames() {
        int totalnative = getPitchsetLists().getNumberNative();
        int totaluser = getPitchsetLists().getNumberUser();
        int total = totalnative + totaluser;
        String[] result = new String[total];
        // first put in native psets
        int j = 0; //  ==> names go into result[j]
        for (int i = 0; i < totalnative; i++) {
            result[j++] = getPitchsetLists().getNativeName(i);
        }
        // then put in user psets
        for (int i = 0; i < totaluser; i++) {
            result[j++] = getPitchsetLists().getUserName(i);
        }
        return result;
    }
    /**
     * Delegates to the shared registry, so the new set shows up in later getAllNames calls and in
     * name lookups.
     */
    public static void addUserPitchset(Pitchset pitchset) {
        getPitchsetLists().addUserPitchset(pitchset);
    }
    /**
     * Returns the shared array; a caller that writes into it changes what every later caller sees.
     */
    public static String[] getMajorKeys(){ return majorKeys;} 
    public static String[] getMinorKeys(){ return minorKeys;} 
    private static void addCharToBuff(StringBuffer sb, char c){
        sb.append(c);
    }
    public int getNumberUser(){
        return 0;
    }
    /**
     * Lazy accessor for the shared registry; if the static field is null, it is filled from
     * PitchsetLists before return.
     */
    public static PitchsetLists getPitchsetLists() {
        if (thePitchsetLists == null) {
            thePitchsetLists = PitchsetLists.getPitchsetLists();
        }
        return thePitchsetLists;
    }
    public int getPitchsetNumber() {
        return 0;
    }
    public String getUserName(int psetindex) {
        return null;
    }
    /**
    * Converts one letter or scale degree token to a pitch value.
    * 'r' or 'R' gives the rest pitch; A-G / a-g are letters, digits are scale degrees.
    * modifiers :  '!' -> one octave (down before a letter or degree, up after one)
    *              '#' | 'x' -> one/two half steps up 
    *              'b' -> one half step down
    *              'n' -> natural offset of the key, added when no letter was given
    *              '-' -> negates the scale degree
    **/
    protected static int getLOGOpitch(String s, int thekey, String thepset, int scalexpose, int globalkey) {
        boolean gotLetter = false;
        boolean isChromatic = false;
        int naturalOffset = 0;
        int naturalValue = 0;
        int len = s.length();
        // The result starts at the key. Letters, degrees, accidentals and octave marks each add an
        // offset to it, so pitch 0 of the set is the key itself.
        int logopitch = thekey;
        int ptemp;
        // A '!' lowers the result by an octave until a letter or degree has been read; after that,
        // a '!' raises it. For example, "!7" is one octave below "7", and "1!" is one octave above
        // "1".
        int octavevar = -ONEOCTAVE;  // becomes one octave up once a letter or scale degree has been read
        int multiply = 1;   // used for looking downwards with negative numbers
        // The set is looked up by name on every call; scale degrees index its intervals, and
        // isChromatic decides whether degrees count from 0 or from 1.
        Pitchset thisScale = thePitchsetLists.getPitchset(thepset);
        isChromatic = thePitchsetLists.isChromatic(thisScale);
        int positivekey = thekey;
        
        // Brings keys from -12 to -1 into table range; for example, -3 becomes 9.
        if (positivekey < 0) { // NaturalValues[] is from 0->11
            positivekey += ONEOCTAVE;
        }
        naturalValue = NaturalValues[positivekey]; // naturalValue is either 0, 1, or -1
        
        int i = 0;
        char temp;
        
        // One ParseToken per call; it only serves as a digit scanner that shares its position with
        // the loop index i.
        ParseToken token = new ParseToken(s);
        for (i = 0; i < s.length(); i++) { // for each charachter in s
            temp = s.charAt(i); // temp= next character
            // A rest letter anywhere in the token ends parsing at once and gives the rest pitch,
            // whatever came before it.
            if (temp == 'R' || temp == 'r') {
                return MusicBlockMgr.getRestPitch();
            } else {
                // Outside the letter branch, accidentals and octave marks are additive and can
                // repeat: "!!1" is two octaves down, and "1##" is two half steps up.
                if (temp == '!') {
                    logopitch += octavevar;}
                else if (temp == '#') {
                    logopitch += 1;}
                else if (temp == 'x') {
                    logopitch += 2;}
                else if (temp == 'b') {
                    logopitch += -1;}
                else if (temp == 'n') {
                    naturalOffset = naturalValue;}
                else if (temp == '-') {
                    multiply = -multiply; // negative scale degree
                } else if (!MusicBlockMgr.isRest(ptemp = pitchchar(temp, globalkey))) { // a pitch letter
                    // The four steps together add pitchchar + globalkey, a value from globalkey to
                    // globalkey + 11. For example, with globalkey 2 and the letter C: 10 + 2 = 12,
                    // so the result is thekey + 12.
                    ptemp += globalkey;
                    logopitch += globalkey;
                    gotLetter = true;
                    logopitch += ptemp;
                    logopitch -= globalkey;
                    // look at the character following the letter
                    if (i < s.length() -1){
                    // Only the one character after a letter is examined here. If that character
                    // matches no branch below, the loop increment then skips it, so it has no
                    // effect; characters after it go through the main loop again.
                    i++; //next characters
                    temp = s.charAt(i);
                    }
                    // Set before the next character is read, so a '!' right after the letter
                    // raises by an octave.
                    octavevar = ONEOCTAVE;
                    // Digits after a letter are an octave count: "C2" adds 24 to the pitch of C.
                    if (isValidNum(temp)) {
                        ptemp = token.scanNumber(i);
                        i = token.currentPosition -1;

                        // After the octave count, i points at the last digit, so the main loop
                        // continues with the character after the number.
                        logopitch += ptemp * ONEOCTAVE;
                    } else if (temp == '!') {
                        logopitch += octavevar;}
                    else if (temp == '#') {
                        logopitch += 1;}
                    else if (temp == 'x') {
                        logopitch += 2;}
                    else if (temp == 'b') {
                        logopitch += -1;}
                    else if (temp == 'n')
                    {
                        naturalOffset = naturalValue;}
                    else if (temp == '\0') {
                        return logopitch;
                    }
                }
                else if (isValidNum(temp)) { // they hit a scale degree
                    ptemp = token.scanNumber(i);
                    i = token.currentPosition -1; // continue after the number
                    // The transposition is added before the sign is applied, so a '-' negates
                    // degree plus scalexpose together.
                    ptemp += scalexpose;
                    // A '-' toggles multiply, so "-1" counts downward and "--1" counts upward
                    // again.
                    ptemp *= multiply;
                    int scalelen = thisScale.getTonenumber();
                    // In sets that are not chromatic, degrees count from 1, so degree 1 becomes
                    // index 0. In chromatic sets, "0" is the key itself.
                    if (!isChromatic) { // -1 so 1 maps to index 0
                        ptemp--;
                    }
                    // Negative indexes wrap upward by whole set lengths, one octave down per wrap.
                    // In a 7-tone set, "-1" gives -2, then 5: the sixth entry, an octave below the
                    // key.
                    if (ptemp < 0) {
                        while (ptemp < 0) {
                            ptemp += scalelen;
                            logopitch -= ONEOCTAVE; // back up an octave
                        }
                    }
                    // Indexes past the set length carry into octaves. In a 7-tone set, "9" gives
                    // index 8: one octave up, and then entry 1.
                    logopitch += (ptemp / scalelen) * ONEOCTAVE; // add octave increase
                    ptemp = ptemp % scalelen;

                    // The index is now from 0 to scalelen - 1; getIntervals maps it to half steps
                    // above the key. For example, with intervals {0,2,4,5,7,9,11} and key 2, "!7"
                    // gives 2 - 12 + 11 = 1, which is what pitlist2NumText writes for pitch 1.
                    ptemp = thisScale.getIntervals(ptemp);
                    logopitch += ptemp;
                    octavevar = ONEOCTAVE;
                } // end else if
            } // end else
        } // end for
        // The natural offset from 'n' counts only for tokens without a letter, so "3n" can shift
        // but "En" cannot.
        if (! gotLetter)
        {
            logopitch += naturalOffset;
        }
        return logopitch;
    }  // end getLOGOpitch
    private static boolean isValidNum(char c){return  Character.isDigit(c);}
    // converts a letter A-G or a-g to its pitch in the given key, anything else to the rest pitch
        private static int pitchchar(char p, int thekey) {
        // Negative keys from -12 to -1 are shifted into the row range of ChromLetterPitches; keys
        // outside -12 to 11 would index past the table.
        int poskey = thekey;
        if (poskey < 0) {
            poskey += ONEOCTAVE;
        }
        // Letter case does not matter; A through G index columns 0 to 6, in the same order as
        // LetterPitches.
        if (p >= 'A' && p <= 'G') {
            return ChromLetterPitches[poskey][p - 'A'];
        } else if (p >= 'a' && p <= 'g') {
            return ChromLetterPitches[poskey][p - 'a'];
        }
        return MusicBlockMgr.getRestPitch();
    }  // end pitchchar
    private boolean validnum(char c) {

        if (c >= '0' && c <= '9') {
            return true;
        } else {
            return false;
        }
    }
    /**
    * works for ArrayList of PitchDuration objects
    **/
    public static String durlist2NumText(ArrayList dlist) {
        int max, i;
    
        // Every duration is followed by one space, the last one included; an empty list gives an
        // empty string. Each element must be a PitchDuration, or the cast throws
        // ClassCastException.
        StringBuffer durstr = new StringBuffer();
        max = dlist.size();
        for (i = 0; i < max; i++) {
            PitchDuration temp = (PitchDuration) dlist.get(i);
            durstr.append(temp.getDuration());
            addCharToBuff(durstr, ' ');
        }
        return durstr.toString();
    }
    // pads each duration to at least padsize characters
    private static String durlist2NumText(PitchDuration[] dlist, int padsize) {
        // Each duration is written, then its trailing zeros and a final dot are stripped. The
        // token is then padded with spaces to at least padsize characters, and one separator space
        // is added. For example, with a duration printed as 2.0 and padsize 3, the output is "2"
        // plus two pad spaces plus the separator.
        int max, i;
        StringBuffer durstr = new StringBuffer();
        max = dlist.length;
        for (i = 0; i < max; i++) {
            PitchDuration temp = dlist[i];
            int origlen = durstr.length();
                durstr.append(temp.getDuration());
                int len = durstr.length();
                // Only the token just appended can end in '0', since every earlier token ends in a
                // space. A value printed as 0.50 shrinks to 0.5, and 10.0 stops at "10.", because
                // the dot ends the zero run.
                while (durstr.charAt(len-1) == '0'){
                    durstr.deleteCharAt(len-1);
                    len = durstr.length();
                }
                if (durstr.charAt(len-1) == '.') {
                    durstr.deleteCharAt(len-1);
                }
                int tokensize = durstr.length() - origlen;
                // Tokens already as wide as padsize or wider get no padding, only the separator.
                for (; tokensize < padsize; tokensize++) {
                    addCharToBuff(durstr, ' ');
                }
                addCharToBuff(durstr, ' ');
        }
        return durstr.toString();
    }
    /**
     * Returns the index of the first non-space character after the token at scanstart, or the
     * buffer length if there is none. On "C#  D", the call from 0 returns 4, and the call from 4
     * returns 5. If scanstart is already on a space, only the spaces are skipped.
     */
    private static int getNextTokenStart(StringBuffer sb, int scanstart) {
        if (scanstart >= sb.length()) {
            return scanstart;
        }
        do {
            if (sb.charAt(scanstart) == ' ') {
                do {
                    if (sb.charAt(scanstart) != ' ') {
                        return scanstart;
                    }
                    scanstart++;
                }while (scanstart < sb.length());
                return scanstart;
            }
            scanstart++;
        } while (scanstart < sb.length());
        return scanstart;
    }
    /**
    * guide string controls blank pad width: each duration is padded to the width of the matching token in padguide
    **/
    public static String durlist2NumText(PitchDuration[] dlist, StringBuffer padguide) {
        int max, i;
        StringBuffer durstr = new StringBuffer();
        max = dlist.length;
        int scanpoint = 0;
        int prevscan = 0;
        for (i = 0; i < max; i++) {
            // Successive token starts in the guide give the column width of each guide token,
            // trailing spaces included. Once the guide runs out, scanpoint stays at its length,
            // padsize becomes 0, and only the separator is written.
            scanpoint = getNextTokenStart(padguide, prevscan);
            int padsize = scanpoint - prevscan;
            prevscan = scanpoint;
            PitchDuration temp = dlist[i];
            int origlen = durstr.length();
                durstr.append(temp.getDuration());
                int len = durstr.length();
                while (durstr.charAt(len-1) == '0'){
                    durstr.deleteCharAt(len-1);
                    len = durstr.length();
                }
                if (durstr.charAt(len-1) == '.') {
                    durstr.deleteCharAt(len-1);
                }
                int tokensize = durstr.length() - origlen;
                // The count starts one higher, to include the separator space appended after the
                // loop, so token plus separator fills padsize. With guide "C#  D" and duration
                // 2.0: padsize 4, "2" plus two pad spaces plus the separator gives 4 characters,
                // matching the guide column.
                for (tokensize++; tokensize < padsize; tokensize++) {
                    addCharToBuff(durstr, ' ');
                }
                addCharToBuff(durstr, ' ');
        }
        return durstr.toString();
    }
    /**
     * Chromatic and other sets: letter names come from the major table for the key, and degree
     * text is the pitch number after one leading space. thepitch and thekey must both be from 0 to
     * 11 for the table lookup.
     */
    private static String fillChromatic(int thepitch, int thekey, boolean isLetter) {
        if (isLetter) {
            return MajorPitchLetters[thekey][thepitch];
        } else {
            return new StringBuffer(" ").append(thepitch).toString();
        }
    }
    /**
     * Each fill method chooses the letter or degree table for one kind of scale and indexes it
     * [thekey][thepitch]; both must already be from 0 to 11.
     */
    private static String fillGypMinor(int thepitch, int thekey, boolean isLetter) {
        if (isLetter) {
            return GypMinorPitchLetters[thekey][thepitch];
        } else {
            return GypMinorNumLetters[thekey][thepitch];
        }
    }
    private static String fillHMinor(int thepitch, int thekey, boolean isLetter) {
        if (isLetter) {
            return HMinorPitchLetters[thekey][thepitch];
        } else {
            return HMinorNumLetters[thekey][thepitch];
        }
    }
    private static String fillMajor(int thepitch, int thekey, boolean isLetter) {
        if (isLetter) {
            return MajorPitchLetters[thekey][thepitch];
        } else {
            return MajorNumLetters[thekey][thepitch];
        }
    }
    private static String fillMinor(int thepitch, int thekey, boolean isLetter) {
        if (isLetter) {
            return MinorPitchLetters[thekey][thepitch];
        } else {
            return MinorNumLetters[thekey][thepitch];
        }
    }
    /**
     * Appends the spelling of key + interval, chosen by the kind of set, to thename, without
     * clearing the buffer, so callers must empty it between pitches.
     */
    private static void fillScalePitchName(StringBuffer thename, Pitchset thisScale, int theinterval, int thekey, boolean isLetter) {
        if (thekey < 0) {
            thekey += ONEOCTAVE;}

        // A single wrap each way is enough for a key from 0 to 11 and an interval from -12 to 23.
        // For example, interval 9 with key 5 gives 14, then 2.
        int pitch = theinterval + thekey;

        if (pitch < 0) {
            pitch += ONEOCTAVE;
        }
        if (pitch >= ONEOCTAVE) {
            pitch = pitch - ONEOCTAVE;
        }

        int numtones = thisScale.getTonenumber();
        PitchsetLists pl = PitchsetLists.getPitchsetLists();
        // The checks run in this order, and the first kind that matches picks the table; any set
        // that fits none of these four gets the chromatic spelling.
        if (pl.isMajor(thisScale)) {
            thename.append(fillMajor(pitch, thekey, isLetter));
        } else if (pl.isMinor(thisScale)) {
            thename.append(fillMinor(pitch, thekey, isLetter));
        } else if (pl.isHMinor(thisScale)) {
            thename.append(fillHMinor(pitch, thekey, isLetter));        
        } else if (pl.isGypsyMinor(thisScale)) {
            thename.append(fillGypMinor(pitch, thekey, isLetter));        
        } else {
            thename.append(fillChromatic(pitch, thekey, isLetter));
        } //  all other scales use the chromatic names
    }
    /**
    * Appends the three character letter name of theinterval + thekey to thename.
    * For black keys the name is replaced by its sharp or flat spelling, depending on flatkey.
    **/
    private static void fillPitchLetterName(StringBuffer thename, int theinterval, int thekey, int flatkey) {

        // pitch indexes the 25-entry name tables directly, so interval + key must be from 0 to 24.
        // The key normalization below comes after this sum and does not change it.
        int pitch = theinterval + thekey;
        addCharToBuff(thename, PitchLetters[pitch].charAt(0));
        addCharToBuff(thename, PitchLetters[pitch].charAt(1));
        addCharToBuff(thename, PitchLetters[pitch].charAt(2));

        // The flat keys 1, 3, 5, 8 and 10 are the nonzero entries of useflattable. Key 0 skips the
        // respelling entirely and keeps the PitchLetters name.
        int flatsharp = 0;
        if (thekey < 0) {
            thekey += ONEOCTAVE;
        }
        if (flatkey != 0) {
            switch (flatkey)
            {

                case 1:
                case 3:
                case 5:
                case 8:
                case 10:
                    flatsharp = USEFLATS;
                    break;
                case 2:
                case 4:
                case 6:
                case 7:
                case 9:
                case 11:
                    flatsharp = USESHARPS;
                    break;
            }
            // Pitch classes 1, 3, 6, 8 and 10 are the ones that PitchLetters spells with an
            // accidental; only these, and F in key 6, get respelled.
            switch (pitch % ONEOCTAVE) {
                case 1:
                case 3:
                case 6:
                case 8:
                case 10:
                    if (flatsharp == USESHARPS) {
                        // setLength(0) empties the whole buffer, not only the three characters
                        // appended above, so thename must be empty on entry. For example, interval
                        // 3 with key 7 gives pitch 10; sharps are chosen, so the name becomes "A#
                        // " instead of "Bb ".
                        thename.setLength(0);
                        addCharToBuff(thename, SharpLetters[pitch].charAt(0));
                        addCharToBuff(thename, SharpLetters[pitch].charAt(1));
                        addCharToBuff(thename, SharpLetters[pitch].charAt(2));
                    } else if (flatsharp == USEFLATS) {
                        thename.setLength(0);
                        addCharToBuff(thename, FlatLetters[pitch].charAt(0));
                        addCharToBuff(thename, FlatLetters[pitch].charAt(1));
                        addCharToBuff(thename, FlatLetters[pitch].charAt(2));
                    }
                    break;
                // In key 6, with sharps, pitch class 5 is spelled E# instead of F.
                case 5:
                    if (flatsharp == USESHARPS && flatkey == 6 ) {
                        thename.setLength(0);
                        addCharToBuff(thename, SharpLetters[pitch].charAt(0));
                        addCharToBuff(thename, SharpLetters[pitch].charAt(1));
                        addCharToBuff(thename, SharpLetters[pitch].charAt(2));
                    }
                    break;

            }
        }

    }
    /**
    * Converts whitespace separated letter tokens to a list of pitches.
    **/
    public static int[] letterText2Pitlist(String thetext, String thepset, int thekey) {
        boolean redraw = false;
        int len = thetext.length();

        // Pitches are gathered in a list first, because the token count is unknown until the
        // tokenizer is done.
        ArrayList newpits = new ArrayList();
        Pitchset thisScale = thePitchsetLists.getPitchset(thepset);
        int numtones = thisScale.getTonenumber();
        
        // Splits on the default StringTokenizer delimiters (space, tab, newline, carriage return
        // and form feed); runs of them count as one break, so empty text gives an empty array.
        StringTokenizer st = new StringTokenizer(thetext);
        Integer newval;
        while (st.hasMoreTokens())
        {
            // getLOGOpitch reads both letters and degrees, so this method also accepts degree
            // tokens; it differs from numText2Pitlist only in passing no transposition.
            int newval2 = getLOGOpitch(st.nextToken(), thekey, thepset, 0, ImpAppMgr.getImpAppMgr().getCurrentKey());
            newval = new Integer(newval2);
            newpits.add(newval);
        }
        int max = newpits.size();
        int[] resps = new int[max];
        for (int i = 0; i < max; i++) {
            resps[i] = ((Integer) newpits.get(i)).intValue();

        }
        return resps;
    }  // end letterText2Pitlist
    /**
    * Converts whitespace separated scale degree tokens to a list of pitches.
    *@param scalexpose offset added to each scale degree
    **/
    public static int[] numText2Pitlist(String thetext, String thepset, int thekey, int scalexpose) {
        boolean redraw = false;
        int len = thetext.length();
        int xlateindex = 1;
        ArrayList newpits = new ArrayList();
        Pitchset thisScale = thePitchsetLists.getPitchset(thepset);
        int numtones = thisScale.getTonenumber();
        StringTokenizer st = new StringTokenizer(thetext);
        Integer newval;
        while (st.hasMoreTokens()) {
            // Each token is parsed with the caller's scalexpose and the app's current global key.
            // The key is read again for each token, so a key change during the loop would affect
            // later tokens.
            int newval2 = getLOGOpitch(st.nextToken(), thekey, thepset, scalexpose, ImpAppMgr.getImpAppMgr().getCurrentKey());
            newval = new Integer(newval2);
            newpits.add(newval);
        }
        int max = newpits.size();
        int[] resps = new int[max];
        for (int i = 0; i < max; i++) {
            resps[i] = ((Integer) newpits.get(i)).intValue();
        }
        return resps;
    }  // end numText2Pitlist
    /**
    * Appends a letter style token for each pitch in plist to thetext.
    **/
    private static void pitlist2LetterText(StringBuffer thetext, int[] plist, String thepset, int thekey, boolean HideAccidentals, boolean keyNormalize){
        boolean redraw = false;
        int max = plist.length;
        // A negative key is moved into 0 to 11 for table lookups, while thekey keeps its sign for
        // the octave tests in the loop.
        int positivekey = thekey;
        
        if (positivekey < 0) {
            positivekey += ONEOCTAVE;
        }

        boolean useflats = false;
        int naturalvalue = 0;

        Pitchset thisScale = thePitchsetLists.getPitchset(thepset);
        int scalelen = thisScale.getTonenumber(); // >7 if chromatic
        
        // For a major set, only naturalvalue is set and useflats stays false, so off-scale pitches
        // are spelled as sharps. Minor sets take the flat choice of their relative major; all
        // other sets take it from the key itself.
        if (thePitchsetLists.isMajor(thisScale)) {
            // if Major
            naturalvalue = NaturalValues[positivekey];
        } else if (thePitchsetLists.isAnyMinor(thisScale)) {
            // if Minor
            int relkey = relmajor[positivekey];
            if (useflattable[relkey] != 0) {
                useflats = true;}
        } else {
            // if something differnet
            if (useflattable[positivekey] != 0) {
                useflats = true;}
        }

        for (int i = 0; i < max; i++) {
            
            StringBuffer hold = new StringBuffer();
            StringBuffer pitstr = new StringBuffer();// contains the Nth field of string  
          
            int loctaves = 0;
            int hoctaves = 0;
            int sharps = 0;
            int flats = 0;
            int temppit = plist[i];
            int origpit = temppit;
            if (!MusicBlockMgr.isRest(temppit)) {
                // The key is subtracted only when keyNormalize is set, while the octave counts
                // below are taken from the raw pitch, so '!' marks count octaves from pitch 0, not
                // from the key.
                if (keyNormalize){
                       temppit -= thekey;
                }
                boolean exactmatch = false;
                // The loctaves and hoctaves counts later become '!' marks before and after the
                // name; pitch -1, for example, gives one leading '!'.
                while (origpit < 0) {
                    loctaves++;
                    origpit += ONEOCTAVE;      // loctaves = # of ! used to represent notes below the base octave
                }
                while (origpit >= ONEOCTAVE)
                {
                    hoctaves++;
                    origpit -= ONEOCTAVE;
                }

                // Reduces temppit to its pitch class, from 0 to 11, so it can be compared with the
                // set's intervals.
                while (temppit < 0) {       // temppit = pitch within the octave
                    temppit += ONEOCTAVE;  
                }
                while (temppit >= ONEOCTAVE)
                {
                    temppit -= ONEOCTAVE;
                }

      
                pitstr.setLength(0);
                for (int j = 0;  j < loctaves; j++) {addCharToBuff(pitstr, '!');}
                // Scans the intervals in ascending order for the first one equal to or above the
                // pitch class. An equal one replaces temppit with the degree index; a higher one
                // makes the pitch an accidental on a nearby degree.
                for (int j = 0; j < scalelen; j++) {
                    if (thisScale.getIntervals(j) == temppit){
                        temppit = j;
                        exactmatch = true;
                        break;
                    } else if (thisScale.getIntervals(j) > temppit) {
                        // Spelled as a flat of degree j: flats is the distance down from that
                        // interval, which is always at least 1 here.
                        if (useflats) {                                                
                            flats = thisScale.getIntervals(j) - temppit;
                            // Spelling upward can shift the octave marking: while temppit + thekey
                            // is still inside the octave, one leading '!' is removed if there is
                            // one; if there is none, a trailing '!' is added.
                            if (thekey < 0 && temppit + thekey < 0){
                                if (loctaves != 0) {
                                    pitstr.setLength(pitstr.length()-1);
                                } else {
                                    hoctaves++;
                                }
                            } else if (thekey >= 0 && temppit + thekey < ONEOCTAVE) {
                                if (loctaves != 0) {
                                    pitstr.setLength(pitstr.length()-1);
                                }
                                else {
                                    hoctaves++;
                                }
                            }
                            temppit = j;
                        } else {
                            // Spelled as a sharp of degree j - 1. That interval is below temppit,
                            // because the scan passed it, so sharps is at least 1. If temppit +
                            // thekey crosses the octave, a leading '!' is added.
                            sharps = temppit - thisScale.getIntervals(j-1);
                            if (thekey >= 0 && temppit + thekey >= ONEOCTAVE) {
                              addCharToBuff(pitstr, '!');                                
                            } else if (thekey < 0 && temppit + thekey >= 0) {                            
                               addCharToBuff(pitstr, '!'); 
                            }            
                            temppit = j-1;
                        }
                            
                        break;                            
                    }
                }
                // The flat or sharp choice is passed as the key itself, so respelling follows
                // useflattable's pattern for that key, whatever set is in use.
                fillPitchLetterName(hold, thisScale.getIntervals(temppit), positivekey, positivekey);
                
                // post process remove all the spaces in hold, so accidentals appear adjacent
                int len = hold.length();
                // Names pad only at the end, so each removal from the right strips a pad space:
                // "C# " becomes "C#", and the accidentals that follow then join the letter.
                for (int j = len - 1; j >= 0; j--) {
                    if (hold.charAt(j) == ' '){
                            len--;
                            hold.setLength(len);
                    }
                }
                pitstr.append(hold);
                
                // The token is built as: leading '!' marks, the name, 'b' or '#' marks, then
                // trailing '!' marks. For example, "!C#" or "Eb!".
                for (int j=0; j < flats;j++) {addCharToBuff(pitstr, 'b');}
                for (int j=0; j < sharps;j++) {addCharToBuff(pitstr, '#');}
                
                for (int j = 0;  j < hoctaves; j++) {addCharToBuff(pitstr, '!');}
                
                // With HideAccidentals, every pitch outside the set is written as '?' in place of
                // its spelling.
                if (!exactmatch && HideAccidentals) {
                        pitstr.setLength(0);
                        addCharToBuff(pitstr, '?');
                }
            } else {
                // Rests are written as 'R', which getLOGOpitch reads back as the rest pitch.
                addCharToBuff(pitstr, 'R');
            }
            thetext.append(pitstr.toString());
            addCharToBuff(thetext, ' ');
        } // end for
    } // end pitlist2LetterText

    public static String pitch2Letter(int pitch) {
          // Java's % keeps the sign of pitch, so pitch must be non-negative. The name is that of
          // the pitch class.
          return PitchLetters[pitch % ONEOCTAVE];
     }
    /**
    * Appends the letter name of each pitch in plist to thetext.
    * returns the length of the longest token
    */
    public static int pitlist2LetterText2(StringBuffer thetext, int[] plist, String thepset, int thekey, 
                                           boolean HideAccidentals  ) {    
        boolean redraw = false;
        int max =plist.length;
        int positivekey = thekey;
        if (positivekey <0) {
                positivekey += ONEOCTAVE;
        }
        boolean useflats = false;
        int fillkey = positivekey;

        Pitchset thisScale = thePitchsetLists.getPitchset(thepset);
        int scalelen = thisScale.getTonenumber(); // >7 if chromatic 
        // Minor sets spell with their relative major's flat choice; every other set, major
        // included, uses the key's entry in useflattable.
        if (thePitchsetLists.isAnyMinor(thisScale))  { // if Minor

             int relkey = relmajor[positivekey];      
             fillkey = relkey;
             if (useflattable[relkey] != 0) useflats = true;
        }
        else { // if something differnet 
            if (useflattable[positivekey] != 0) useflats = true;
        }
       // pitstr and hold are reused across pitches, and clearStringBuff empties both at the end of
       // each pass.
       int  maxtokensize=0;
       StringBuffer hold = new StringBuffer();
       StringBuffer pitstr = new StringBuffer();// contains the Nth field of string
       for (int i=0; i < max; i++) {
            int loctaves =0; int hoctaves =0; int sharps =0; int flats =0;
            int temppit =plist[i];
            int origpit = temppit;  
            if (!MusicBlockMgr.isRest(temppit)) {
                // The key is always subtracted here, so octave marks count from the key. Pitch 14
                // in key 2 gives temppit 0 and one trailing '!'.
                temppit -= thekey;
                boolean exactmatch = false;
                while (temppit <0) {loctaves++; temppit += ONEOCTAVE;}  // loctaves STORES # of ! used to represent notes below thekey, temppit = remaining things to inspect 
                while (temppit >= ONEOCTAVE) {hoctaves++; temppit -= ONEOCTAVE;} // hoctaves STORES # of ! used to represent notes above thekey, temppit = remaining things to inspect 
                pitstr.setLength(0);
                for (int j = 0;j<loctaves;j++) addCharToBuff(pitstr, '!');
                // Example, with a major set whose intervals are {0,2,4,5,7,9,11} and key 0: pitch
                // 6 first meets interval 7 at j = 4. The sharp branch gives sharps = 1 and index
                // 3, and the name is F, so the token is "F#".
                for (int j = 0; j <scalelen; j++)
                {
                    if (thisScale.getIntervals(j) == temppit) {
                        temppit = j;
                        exactmatch = true;
                       break;
                    }
                    
                    else if (thisScale.getIntervals(j) > temppit){ // check for accidental flat or sharp

                            // This octave adjustment is the same as in pitlist2LetterText: one
                            // leading '!' is dropped, or a trailing '!' is added, while temppit +
                            // thekey stays inside the octave.
                            if (useflats) {                                                
                                flats = thisScale.getIntervals(j)-temppit;
                                if (thekey < 0 && temppit + thekey <0)
                                {   if (loctaves !=0) pitstr.setLength(pitstr.length()-1);
                                    else hoctaves++;
                                }
                                else if (thekey >= 0 && temppit + thekey< ONEOCTAVE)
                                {   if (loctaves !=0) pitstr.setLength(pitstr.length()-1);
                                    else hoctaves++;  
                                }
                                temppit = j; 
                            }
                            else {
                                  sharps = temppit - thisScale.getIntervals(j-1);
                                  if (thekey >= 0 && temppit + thekey >= ONEOCTAVE) addCharToBuff(pitstr, '!');                                
                                  else if (thekey < 0 && temppit + thekey >= 0) addCharToBuff(pitstr, '!');                              
                                   temppit = j-1;              
                            }
                            break;
                       } // end if accidental else 
                } // end for j
                // Above the set's last interval (the leading tone of a natural minor set), the
                // pitch is spelled as a sharp of the last degree, as the sharp branch does.
                if (!exactmatch && flats == 0 && sharps == 0) {
                    // Both branches above set an accidental count of at least 1, so when neither
                    // match nor accidental is set, the pitch class lies above every interval of
                    // the set.
                    sharps = temppit - thisScale.getIntervals(scalelen - 1);
                    if (thekey >= 0 && temppit + thekey >= ONEOCTAVE) addCharToBuff(pitstr, '!');
                    else if (thekey < 0 && temppit + thekey >= 0) addCharToBuff(pitstr, '!');
                    temppit = scalelen - 1;
                }
                // Unlike pitlist2LetterText, the spelling comes from the per-scale tables by key,
                // so for a minor key the names come from the minor tables, not from the
                // relative-major flat choice.
                fillScalePitchName(hold, thisScale,
                    thisScale.getIntervals(temppit), positivekey,
                    true);
                // Trims the padding from the right so the accidentals join the letter, as in
                // pitlist2LetterText.
                int len = hold.length();
                for (int j = len-1; j >= 0; j--) {
                    if (hold.charAt(j) == ' '){
                            len--;
                            hold.setLength(len);
                    }
                }
                pitstr.append(hold);                
                for (int j=0; j < flats;j++) {addCharToBuff(pitstr, 'b');} 
                for (int j=0; j < sharps;j++) {addCharToBuff(pitstr, '#');}                      
                for (int j = 0;  j < hoctaves;j++) {addCharToBuff(pitstr, '!');}
                if (!exactmatch && HideAccidentals) {
                    pitstr.setLength(0);
                    addCharToBuff(pitstr, '?');
                 }
            } // end if rest
            else { addCharToBuff(pitstr, 'R');}
            thetext.append(pitstr.toString()); // add stuff to caller buffer 
            // clearStringBuff returns the length before clearing, so the width of the token is
            // measured and the buffer is emptied in one call; the separator space is appended
            // after that and is not counted.
            int tokensize = clearStringBuff(pitstr); // want to return largest field without the separating space
            if (tokensize > maxtokensize) {
                maxtokensize=tokensize;
            }
            // hold must be emptied, because fillScalePitchName appends rather than overwriting;
            // without this, names would build up from pitch to pitch.
            int holdsize = clearStringBuff(hold);
            addCharToBuff(thetext, ' ');
        } // end for i
        return maxtokensize;
    } // end pitlist2LetterText2
    /**
     * Writes a degree token for each pitch: leading '!' marks for octaves below the key, the
     * degree number, 'b' or '#' marks, then trailing '!' marks for octaves above, with 'R' for
     * rests. Unlike pitlist2NumText2, it has no fallback for pitch classes above the last
     * interval.
     */
    private static void pitlist2NumText(StringBuffer thetext, int[] plist, String thepset, int thekey, boolean HideAccidentals) {
        boolean redraw = false;
        int max = plist.length;
        int positivekey = thekey;
        if (positivekey < 0) {
                positivekey += ONEOCTAVE;
        }
        boolean useflats = false;
        Pitchset thisScale = thePitchsetLists.getPitchset(thepset);
        int scalelen = thisScale.getTonenumber();
        if (thePitchsetLists.isAnyMinor(thisScale)) { // if Minor

            int relkey = relmajor[positivekey];
            if (useflattable[relkey] != 0) {
                 useflats = true;}
        }else { // if something differnet
            if (useflattable[positivekey] != 0) {
                useflats = true;}
        }
        for (int i = 0; i < max; i++) {
            StringBuffer hold = new StringBuffer();
            StringBuffer pitstr = new StringBuffer();
            int loctaves = 0, hoctaves = 0, sharps = 0, flats = 0;
            int temppit = plist[i];
            int origpit = temppit;
            if (!MusicBlockMgr.isRest(temppit)) {
                // With intervals {0,2,4,5,7,9,11} and key 2, pitch 1 gives -1: one loctave and
                // class 11, which is "!7"; pitch 14 gives class 0 and one hoctave, which is "1!".
                // getLOGOpitch reads both back to the same pitches.
                temppit -= thekey;
                boolean exactmatch = false;
                while (temppit <0){loctaves++; temppit += ONEOCTAVE; }  // loctaves STORES # of ! used to represent notes below thekey, temppit = remaining things to inspect
                while (temppit >= ONEOCTAVE){hoctaves++; temppit -= ONEOCTAVE;} // hoctaves STORES # of ! used to represent notes above thekey, temppit = remaining things to inspect
                pitstr.setLength(0);
                for (int j = 0; j < loctaves; j++) addCharToBuff(pitstr,'!');
                for (int j = 0; j < scalelen; j++) {
                    if (thisScale.getIntervals(j) == temppit) { // exact match to get a number
                        temppit = j;
                        // Degrees print from 1 in sets that are not chromatic, which matches the
                        // decrement in getLOGOpitch; chromatic sets print the index from 0.
                        if (!thePitchsetLists.isChromatic(thisScale)) temppit++;  // numerical scales offset one space
                        exactmatch = true;
                        break;
                    }  else if (thisScale.getIntervals(j) > temppit) { // check for accidental flat or sharp
                        // Unlike the letter forms, the degree forms never adjust the octave marks
                        // when they spell a pitch as a flat or sharp of a nearby degree.
                        if (useflats) {                            
                            flats = thisScale.getIntervals(j) - temppit;
                            temppit = j;                            
                        } else {                            
                            sharps = temppit-  thisScale.getIntervals(j-1);
                            temppit = j-1;
                        }                                          
                        if (!thePitchsetLists.isChromatic(thisScale)) temppit++;  // numerical scales offset one space
                        break;}
                } // end for j

                // The degree is appended as an int; no spelling table is used in the number forms.
                pitstr.append(temppit);
                for (int j = 0; j < flats;j++) {addCharToBuff(pitstr,'b');}
                for (int j = 0; j < sharps;j++) {addCharToBuff(pitstr,'#');}
                for (int j = 0; j < hoctaves;j++) {addCharToBuff(pitstr,'!');}
                if (!exactmatch && HideAccidentals) {
                    pitstr.setLength(0);
                    addCharToBuff(pitstr, '?');
                }
            } // end if rest
            else {
                addCharToBuff(pitstr,'R');
            }
            thetext.append(pitstr.toString()); // add stuff to caller buffer 
            addCharToBuff(thetext, ' ');
        } // end for i
    } // end pitlist2NumText
    /**
     * Same tokens as pitlist2NumText, plus a sharp fallback for pitch classes above the last
     * interval; returns the width of the longest token, separators not counted, for callers that
     * line up columns.
     */
    public static int pitlist2NumText2(StringBuffer thetext, int[] plist, String thepset, int thekey, boolean HideAccidentals) {
        boolean redraw = false;
        int max = plist.length;
        int positivekey = thekey;
        if (positivekey < 0) {
            positivekey += ONEOCTAVE;
        }
        boolean useflats = false;
        Pitchset thisScale = thePitchsetLists.getPitchset(thepset);
        int scalelen = thisScale.getTonenumber();
        if (thePitchsetLists.isAnyMinor(thisScale)) { // if Minor
            int relkey = relmajor[positivekey];
            if (useflattable[relkey] != 0) {
                useflats = true;
            }
        } else { // if something different
            if (useflattable[positivekey] != 0) {
                useflats = true;
            }
        }
        int maxtokensize = 0;
        StringBuffer hold = new StringBuffer();
        StringBuffer pitstr = new StringBuffer();// contains the Nth field of
                                                // string
        for (int i = 0; i < max; i++) {
            int loctaves = 0, hoctaves = 0, sharps = 0, flats = 0;
            int temppit = plist[i];
            int origpit = temppit;
            if (!MusicBlockMgr.isRest(temppit)) {
                temppit -= thekey;
                boolean exactmatch = false;
                while (temppit < 0) {
                    loctaves++;
                    temppit += ONEOCTAVE;
                } // loctaves STORES # of ! used to represent notes below
                  // thekey, temppit = remaining things to inspect
                while (temppit >= ONEOCTAVE) {
                    hoctaves++;
                    temppit -= ONEOCTAVE;
                } // hoctaves STORES # of ! used to represent notes above
                  // thekey, temppit = remaining things to inspect
                pitstr.setLength(0);
                for (int j = 0; j < loctaves; j++)
                    addCharToBuff(pitstr, '!');
                for (int j = 0; j < scalelen; j++) {
                    if (thisScale.getIntervals(j) == temppit) { 
                        temppit = j;
                        if (!thePitchsetLists.isChromatic(thisScale))
                            temppit++; // numerical scales offset one space
                        exactmatch = true;
                        break;
                    } else if (thisScale.getIntervals(j) > temppit) { // check for accidental flat or sharp                        
                        if (useflats) {                    
                            flats = thisScale.getIntervals(j) - temppit;
                            temppit = j;
                        } else {                            
                            sharps =  temppit - thisScale.getIntervals(j - 1);                        
                            temppit = j - 1;
                        }
                        if (!thePitchsetLists.isChromatic(thisScale))
                            temppit++; // numerical scales offset one space
                        break;
                    }
                } // end for j
                // Above the set's last interval (the leading tone of a natural minor set), the
                // pitch is a sharp of the last degree.
                if (!exactmatch && flats == 0 && sharps == 0) {
                    // The pitch class becomes a sharp of the last degree; for example, class 11 in
                    // a set whose last interval is 10 becomes the last degree with one '#'.
                    sharps = temppit - thisScale.getIntervals(scalelen - 1);
                    temppit = scalelen - 1;
                    if (!thePitchsetLists.isChromatic(thisScale))
                        temppit++; // numerical scales offset one space
                }
                pitstr.append(temppit);
                for (int j = 0; j < flats; j++) {
                    addCharToBuff(pitstr, 'b');
                }
                for (int j = 0; j < sharps; j++) {
                    addCharToBuff(pitstr, '#');
                }
              
                for (int j = 0; j < hoctaves; j++) {                    
                    addCharToBuff(pitstr, '!');
                }               
                if (!exactmatch && HideAccidentals) {
                    pitstr.setLength(0);
                    addCharToBuff(pitstr, '?');
                }
            } // end if rest
            else {
                addCharToBuff(pitstr, 'R');
            }
            thetext.append(pitstr.toString()); // add stuff to caller buffer
            // Measures and empties pitstr in one step; hold is never filled in this method, and
            // emptying it has no effect.
            int tokensize = clearStringBuff(pitstr);  // want to return largest field without the separating space
            if (tokensize > maxtokensize) {
                maxtokensize = tokensize;
            }
            int holdsize = clearStringBuff(hold);
            addCharToBuff(thetext, ' ');
        } // end for i
        return maxtokensize;
    } // end pitlist2NumText2
    /**
    * Like number text notation, but does not fold the notes into the principal scale range
    * returns the length of the longest token
    */
    public static int pitlist2ContinuousNumText(StringBuffer thetext, int[] plist, String thepset, int thekey, boolean HideAccidentals) {
        // Degree tokens with the octave folded into the number instead of '!' marks, so values can
        // fall below 1 or above the set length; returns the width of the longest token.
        boolean redraw = false;
        int max = plist.length;
        int positivekey = thekey;
        if (positivekey < 0) {
                positivekey += ONEOCTAVE;
        }
        boolean useflats = false;
        Pitchset thisScale = thePitchsetLists.getPitchset(thepset);
        int scalelen = thisScale.getTonenumber();
        if (thePitchsetLists.isAnyMinor(thisScale)) { // if Minor
            int relkey = relmajor[positivekey];
            if (useflattable[relkey] != 0) {
                 useflats = true;}
        } else { // if something different
            if (useflattable[positivekey] != 0) {
                useflats = true;}
        }
        int maxtokensize = 0; // find length of largest field
        StringBuffer hold = new StringBuffer();
        StringBuffer pitstr = new StringBuffer();// contains the Nth field of string
        for (int i = 0; i < max; i++) { // for each of the pitches
            int loctaves = 0, hoctaves = 0, sharps = 0, flats = 0;
            int temppit = plist[i];
            int origpit = temppit;
            if (!MusicBlockMgr.isRest(temppit)) {
                // The octaves are counted from the key here, exactly as in the other number forms;
                // only the output differs.
                temppit -= thekey;
                boolean exactmatch = false;
                while (temppit <0){
                  loctaves++; temppit += ONEOCTAVE;} // loctaves STORES # of octaves below thekey, temppit = remaining things to inspect
                while (temppit >= ONEOCTAVE){
                    hoctaves++; temppit -= ONEOCTAVE;} // hoctaves STORES # of octaves above thekey, temppit = remaining things to inspect
                for (int j = 0; j < scalelen; j++)
                {
                    if (thisScale.getIntervals(j) == temppit) {
                        temppit = j;
                        if (!thePitchsetLists.isChromatic(thisScale)){
                            temppit++; // numerical scales offset one space 
                        }
                        exactmatch = true;
                        break;
                    }
                     else if (thisScale.getIntervals(j) > temppit) // check for accidental flat or sharp
                     {                       
                        if (useflats) {                            
                            flats = thisScale.getIntervals(j) - temppit;
                            temppit = j;                            
                        } else {                            
                            sharps =  temppit - thisScale.getIntervals(j - 1);                        
                            temppit = j - 1;
                        }
                        if (!thePitchsetLists.isChromatic(thisScale)){
                            temppit++; // all numerical scales offset one space
                        }                        
                        break;
                    }
                } // end for j
                pitstr.setLength(0);
                // Each octave shifts the degree by one set length. In a 7-tone set with key 0,
                // pitch -1 is degree 7 one octave down, which prints as 0; pitch -13 prints as -7,
                // and getLOGOpitch reads "-7" back to -13.
                for (int j = 0; j < loctaves; j++){
                    temppit -= scalelen;
                }
                for (int j = 0; j < hoctaves; j++){
                    temppit += scalelen;
                }
                // Pitch 14 with key 0 in a 7-tone set gives degree 2 plus 7, written as 9; in
                // getLOGOpitch, 9 - 1 = 8 carries one octave and index 1, giving 14 again.
                pitstr.append(temppit);
                for (int j = 0; j < flats; j++){
                    addCharToBuff(pitstr,'b');}
                for (int j = 0; j < sharps; j++){
                    addCharToBuff(pitstr,'#');}                            
                // No octave marks follow, since the octave is already in the number; a hidden
                // accidental still replaces the whole token with '?'.
                if (!exactmatch && HideAccidentals) {
                    pitstr.setLength(0);
                    addCharToBuff(pitstr, '?');
                } 
            } // end if rest            
            else {
                addCharToBuff(pitstr,'R');
            }
            thetext.append(pitstr.toString()); // add stuff to caller buffer 
            int tokensize = clearStringBuff(pitstr);  // want to return largest field without the separating space
            if (tokensize > maxtokensize) {
                maxtokensize = tokensize;
            }
            int holdsize = clearStringBuff(hold);
            addCharToBuff(thetext, ' ');
        } // end for i
        return maxtokensize;   
    }    
    /**
     * Empties sb and returns the length it had; callers use this to measure a token while they
     * reset the shared buffer.
     */
    private static int clearStringBuff(StringBuffer sb){
        int max = sb.length();
        if (max > 0) {
            sb.delete(0,max);
        }
        return max;
    }
    /**
    * the value of one duration token; text that is no number is a ParserException
    **/
    private static double durationValue(String token) throws ParserException {
        // Double.valueOf accepts the usual Java forms, such as "2", "0.5" and "1e2", as well as a
        // trailing d or f. Any other text is reported as a ParserException that names the token.
        try {
            return Double.valueOf(token).doubleValue();
        } catch (NumberFormatException e) {
            throw (new ParserException("bad duration " + token));
        }
    }
    /**
    * converts whitespace separated duration text to PitchDuration objects
    **/
    public static PitchDuration[] numText2Durlist(String thetext) throws ParserException {
        // Empty or all-whitespace text gives an empty array. One bad token aborts the whole parse,
        // so the caller gets no partial list.
        ArrayList result = new ArrayList();
        StringTokenizer st = new StringTokenizer(thetext);
        PitchDuration newval;
        while (st.hasMoreTokens()) {
            String temp = st.nextToken();
            // A token that is not a number throws ParserException, as do values of
            // VERYLARGEDURATION or more; zero and negative durations pass.
            double dtemp = durationValue(temp);
            if (dtemp >= VERYLARGEDURATION) {
                throw (new ParserException("very large duration in NumText2Durlist"));
            }
            newval = new PitchDuration(dtemp);
            result.add(newval);
        }
        // Copied into an array of exactly the token count.
        int max = result.size();
        PitchDuration[] resps = new PitchDuration[max];
        for (int i = 0; i < max; i++) {
            resps[i] = (PitchDuration) result.get(i);
        }
        return resps;
    } // end numText2Durlist
    /**
    * same as numText2Durlist, except that duration is the same for each note, specified in argument
    **/
    public static PitchDuration[] numText2Singlist(String thetext, double singdur) throws ParserException {
        // Every token is still parsed and range-checked, but only the token count is used: each
        // entry gets singdur, which itself is not range-checked. "1 2 3" with singdur 0.5 gives
        // three durations of 0.5.
        ArrayList result = new ArrayList();
        StringTokenizer st = new StringTokenizer(thetext);
        PitchDuration newval;
        while (st.hasMoreTokens()) {
            String temp = st.nextToken();
            double dtemp = durationValue(temp);
            if (dtemp >= VERYLARGEDURATION) {
                throw (new ParserException("very large duration in NumText2Durlist"));
            }
            newval = new PitchDuration(singdur);
            result.add(newval);
        }
        int max = result.size();
        PitchDuration[] resps = new PitchDuration[max];
        for (int i = 0; i < max; i++) {
            resps[i] = (PitchDuration) result.get(i);
        }
        return resps;
    } // end numText2Singlist
    /**
     * Gives a pitch list as long as the duration list, with every entry RHYTHMPITCH, so the
     * durations can be paired with pitches when there is no melody. An empty array gives an empty
     * array.
     */
    public static int[] durlistToRhythmPitlist(PitchDuration[] durlist) {
        int[] pitchList = new int[durlist.length];
        for (int i  = 0; i < pitchList.length; i++) {
            pitchList[i]  = RHYTHMPITCH;
        }
        return pitchList;
    }
}// end class
