package com.velvatix;

/**
 * Names and values of the twelve keys, in circle-of-fifths order.
 */
public class MusicKey {

    // spelled as KeySignature.majorKeyCircle, which takes these names
    private static final String[] keyCircleNames = KeySignature.majorKeyCircle;

    // semitones of each tonic above C, by circle position
    private static final int[] keyCircleValues = {0, 7, 2, 9, 4, 11, 6, 1, 8, 3, 10, 5};

    public static String[] getAllKeyCircleNames() {
        return keyCircleNames.clone();
    }

    public static String getKeyCircleDefault() {
        return keyCircleNames[0];
    }

    /**
     * @return the semitones of the named tonic above C, 0 to 11; 0 for an unknown name
     */
    public static int getKeyValue(String name) {
        for (int i = 0; i < keyCircleNames.length; i++) {
            if (keyCircleNames[i].equals(name)) return keyCircleValues[i];
        }
        return 0;
    }
}
