/*
 * Checks that MusicKey's names follow KeySignature's major circle, that C is the default key, and
 * that each key's value is its semitones above C.
 */
package com.velvatix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MusicKeyTest {

    @Test
    public void namesFollowKeySignatureAndValuesAreSemitonesAboveC() {
        assertArrayEquals(KeySignature.majorKeyCircle, MusicKey.getAllKeyCircleNames());
        assertEquals("C", MusicKey.getKeyCircleDefault());
        String[] names = MusicKey.getAllKeyCircleNames();
        // Each step round the circle adds 7 semitones, modulo 12: 0, 7, 14 becomes 2, then 9, 16
        // becomes 4, and so on.
        int[] expected = {0, 7, 2, 9, 4, 11, 6, 1, 8, 3, 10, 5};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], expected[i], MusicKey.getKeyValue(names[i]));
        }
    }
}
