/*
 * Presses, releases and leaves a two-octave Piano with synthetic mouse events at one point on its
 * first white key. It checks that the key's note starts and stops and that marks set by a click
 * survive leaving. It also checks that two scale plays in a row leave nothing running that later
 * clears keys.
 */
package com.velvatix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.MouseEvent;

import org.junit.Test;

public class PianoTest {

    /**
     * JUnit makes a new test object for each test method, so each test gets its own piano.
     */
    private final Piano piano = new Piano();
    private final Point c = new Point(5, 70); // the first white key, below the black keys

    /**
     * Builds an event at the fixed point, as a button-1 single click with no modifiers.
     */
    private MouseEvent mouse(int id) {
        return new MouseEvent(piano, id, System.currentTimeMillis(), 0, c.x, c.y, 1, false, MouseEvent.BUTTON1);
    }

    @Test
    public void aReleasedKeyStopsItsNoteAndAScalePlayedAgainEndsOnce() throws Exception {
        TestApp.get();
        TestApp.onEdt(() -> {
            piano.setBounds(0, 0, 450, 80);
            // Layout must come before getKey, which finds keys by position in the bounds set just
            // above.
            piano.init(2);
            PianoKey key = piano.getKey(c);
            piano.mousePressed(mouse(MouseEvent.MOUSE_PRESSED));
            assertTrue(key.getKeyNote(piano).isNoteOn());
            piano.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED));
            assertFalse(key.getKeyNote(piano).isNoteOn());
            piano.autoPlayKeys(new int[] {0});
            // The second play starts while the first may still be running. The later checks show
            // that only one of them keeps running and that it ends.
            piano.autoPlayKeys(new int[] {2});
        });
        Thread.sleep(1500); // both plays are over
        TestApp.onEdt(() -> piano.mousePressed(mouse(MouseEvent.MOUSE_PRESSED)));
        Thread.sleep(700); // a timer still running would clear the keys on its next tick
        TestApp.onEdt(() -> {
            // The key must still sound after the wait, so no timer from either play is still
            // changing keys.
            assertTrue(piano.getKey(c).isNoteOn());
            piano.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED));
        });
    }

    @Test
    public void leavingThePianoStopsAHeldKeyAndKeepsEveryMark() throws Exception {
        TestApp.get();
        TestApp.onEdt(() -> {
            piano.setBounds(0, 0, 450, 80);
            piano.init(2);
            // The listener must be added before the click below so that the click marks C.
            piano.addActionListener(e -> piano.markKeys(new int[] {0})); // a click marks C, as in Practice Scales
            PianoKey key = piano.getKey(c);
            piano.mousePressed(mouse(MouseEvent.MOUSE_PRESSED));
            piano.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED));
            // Leaving after the key is released must keep the mark.
            piano.mouseExited(mouse(MouseEvent.MOUSE_EXITED));
            assertTrue(key.isMarked());
            piano.mousePressed(mouse(MouseEvent.MOUSE_PRESSED));
            // Leaving while the key is held must stop both the key and its note, yet the mark set
            // by the earlier click stays.
            piano.mouseExited(mouse(MouseEvent.MOUSE_EXITED));
            assertFalse(key.isNoteOn());
            assertFalse(key.getKeyNote(piano).isNoteOn());
            assertTrue(key.isMarked());
        });
    }
}
