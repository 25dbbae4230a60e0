/*
 * JUnit tests that drive the Swing interface through the manager from ImpAppMgr.getImpAppMgr() and
 * the app from TestApp.get(), running UI work inside TestApp.onEdt. They send synthetic mouse
 * events or press buttons, then check selection counts, whether BlockIt is enabled, track contents
 * and per-track colour flags. The tests cover a rubber-band drag over a scrolled track, BlockIt
 * with one plain selected block, and colour choices kept across a playroom switch.
 */
package com.velvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class TracksTest {

    private ImpAppMgr mgr = ImpAppMgr.getImpAppMgr();

    /**
     * Builds a left-button event with a click count of one at p in c's coordinates. A release
     * carries no modifiers because the button is no longer held, while press, drag and click carry
     * BUTTON1_DOWN_MASK.
     */
    private static void mouse(Component c, int id, Point p) {
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
                id == MouseEvent.MOUSE_RELEASED ? 0 : MouseEvent.BUTTON1_DOWN_MASK,
                p.x, p.y, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    public void rubberBandOverALongScrolledTrackSelectsTheBlocksUnderIt() throws Exception {
        final ImpApp app = TestApp.get();
        TestApp.onEdt(() -> {
            mgr.setCurrentPlayroom("Tuneblocks");
            MusicTrack track = mgr.getTrackGroup().getTrackAt(0);
            // Sixty blocks make the track longer than it can show, which the assertion below
            // requires: size must exceed getMaxVisible() plus the scroll offset of 5.
            for (int i = 0; i < 60; i++) {
                track.addTrackBlockAt(TestApp.melody("B" + i, "1", "4"), i);
            }
            // Validation lays out the buttons, so their getX and getWidth hold real values before
            // the points are computed.
            app.getContentPane().validate();
            track.setScrollFrom(5);
            assertTrue(track.getSize() > track.getMaxVisible() + 5);
            // Events go to the track component's parent panel.
            JComponent panel = (JComponent)track.getComponent().getParent();
            JButton blockIt = (JButton)MusicBlockButtonTest.find(app.getContentPane(), JButton.class, "BlockIt");

            // from empty space left of the third shown button down across the fourth
            MusicBlockButton third = track.getButtonAt(7);
            // With scrolling from index 5, index 7 is the third shown button and index 8 the
            // fourth.
            MusicBlockButton fourth = track.getButtonAt(8);
            // The points are converted from track coordinates into panel coordinates because the
            // events are dispatched on the panel.
            Point from = SwingUtilities.convertPoint(track.getComponent(),
                    third.getX() + third.getWidth() / 2, 2, panel);
            Point to = SwingUtilities.convertPoint(track.getComponent(),
                    fourth.getX() + fourth.getWidth() / 2, fourth.getY() + 10, panel);
            // The press, drag and release must come in this order to form one rubber-band gesture.
            mouse(panel, MouseEvent.MOUSE_PRESSED, from);
            mouse(panel, MouseEvent.MOUSE_DRAGGED, to);
            mouse(panel, MouseEvent.MOUSE_RELEASED, to);

            assertEquals(2, track.getSelectedCount());
            assertTrue(third.isSelected() && fourth.isSelected());
            assertTrue(blockIt.isEnabled());

            // This point is 5 pixels in from the left and 3 up from the bottom edge of the track
            // component.
            Point empty = SwingUtilities.convertPoint(track.getComponent(), 5, track.getComponent().getHeight() - 3, panel);
            mouse(panel, MouseEvent.MOUSE_CLICKED, empty);
            assertEquals(0, track.getSelectedCount());
            assertFalse(blockIt.isEnabled());
        });
    }

    @Test
    public void blockItOnOnePlainSelectedBlockLeavesItOnItsTrack() throws Exception {
        final ImpApp app = TestApp.get();
        final MusicBlock plain = TestApp.melody("Plain", "1", "4");
        TestApp.onEdt(() -> {
            mgr.setCurrentPlayroom("Tuneblocks");
            MusicTrack first = mgr.getTrackGroup().getTrackAt(0);
            MusicTrack second = mgr.getTrackGroup().getTrackAt(1);
            first.addTrackBlockAt(plain, 0);
            second.addTrackBlockAt(TestApp.melody("A", "1", "4"), 0);
            second.addTrackBlockAt(TestApp.melody("B", "2", "4"), 1);
            // One block is clicked on the first track and two on the second before BlockIt is
            // pressed.
            first.getButtonAt(0).doClick();
            second.getButtonAt(0).doClick();
            second.getButtonAt(1).doClick();
            ((JButton)MusicBlockButtonTest.find(app.getContentPane(), JButton.class, "BlockIt")).doClick();
            assertEquals(1, first.getSize());
            assertSame(plain, first.getBlockAt(0));
            assertEquals(2, second.getSize());
        });
    }

    @Test
    public void colourChoicesSurviveAPlayroomChange() throws Exception {
        TestApp.get();
        TestApp.onEdt(() -> {
            mgr.setCurrentPlayroom("Harmonization");
            // The flags map in order to tracks 0 and 1, so track 0 gets false and track 1 gets
            // true.
            mgr.setPlayRoomGraphics(new Color[] {Color.RED, Color.BLUE}, new boolean[] {false, true});
            mgr.setCurrentPlayroom("Tuneblocks");
            mgr.setCurrentPlayroom("Harmonization");
        });
        // These checks run after onEdt returns, outside the lambda.
        assertFalse(mgr.getTrackGroup().getTrackAt(0).isUseTrackColor());
        assertTrue(mgr.getTrackGroup().getTrackAt(1).isUseTrackColor());
    }
}
