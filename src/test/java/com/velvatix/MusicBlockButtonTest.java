/*
 * Drives the running program's block buttons through Swing's own drop targets and button clicks,
 * and checks where blocks end up. Blocks move between the block area, the tracks, the trash and
 * the trash window, and selected track blocks are grouped and expanded. Every test runs its Swing
 * work on the event thread through TestApp.onEdt. All tests share one program window and its
 * singleton manager, so setUp resets the playroom and the block list before each one. Drops are
 * built by hand and handed to the target component's DropTarget, which runs the component's real
 * drop code synchronously and reports whether it succeeded.
 */
package com.velvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;

import org.junit.Before;
import org.junit.Test;

public class MusicBlockButtonTest {

    /**
     * The same singleton the program itself uses, so changes made here show up in the window under
     * test.
     */
    private ImpAppMgr mgr = ImpAppMgr.getImpAppMgr();
    private ImpApp app;

    @Before
    public void setUp() throws Exception {
        // Starts the program only on the first call; later tests get the same window back.
        app = TestApp.get();
        TestApp.onEdt(() -> {
            mgr.setCurrentPlayroom("Tuneblocks");
            // Clearing the block list keeps blocks made by earlier tests out of the block area, so
            // blockAreaButton sees only this test's blocks.
            mgr.getMusicBlockManager().clear();
        });
    }

    /**
     * Depth-first search that returns the first component, in child order, that is an instance of
     * type and whose button text equals text. A null text matches any instance. A non-null text
     * casts the match to AbstractButton, so type must then be a button class. It returns null when
     * nothing matches.
     */
    static Component find(Container c, Class type, String text) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component child = c.getComponent(i);
            if (type.isInstance(child) && (text == null || text.equals(((AbstractButton)child).getText()))) {
                return child;
            }
            if (child instanceof Container) {
                Component found = find((Container)child, type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The button showing the block in the block area. */
    static MusicBlockButton blockAreaButton(MusicBlock block) {
        ImpAppMgr mgr = ImpAppMgr.getImpAppMgr();
        // The block area is a scroll pane whose viewport view is the panel holding one button per
        // block.
        Container panel = (Container)mgr.getBlockView().getViewport().getView();
        for (int i = 0; i < panel.getComponentCount(); i++) {
            // Every child of that panel must be a MusicBlockButton or the cast throws. Blocks are
            // matched by identity, not by name.
            MusicBlockButton b = (MusicBlockButton)panel.getComponent(i);
            if (b.getMusicBlock() == block) return b;
        }
        // An AssertionError rather than a null makes a missing button fail the test with the
        // block's name.
        throw new AssertionError("no button for " + block.getName());
    }

    /**
     * Drops the transfer on the component as Java's drag and drop does: through the component's
     * DropTarget, whose context names the component dropped on.
     */
    private static boolean drop(final TransferMusicBlock transfer, Component target) {
        return drop(transfer, target, new Point(1000, 5));
    }

    /** Drops the transfer on the component at the given point of it. */
    private static boolean drop(final TransferMusicBlock transfer, Component target, Point at) {
        final DropTarget dropTarget = target.getDropTarget();
        // A one-element array lets the anonymous event below record the result, since a captured
        // local must be effectively final.
        final boolean[] complete = {false};
        // The overrides replace the drag session a real drag would have. The transfer is given
        // straight to the drop code, and accepting or rejecting the drop changes nothing.
        DropTargetDropEvent e = new DropTargetDropEvent(dropTarget.getDropTargetContext(),
                at, DnDConstants.ACTION_MOVE, DnDConstants.ACTION_COPY_OR_MOVE) {
            public Transferable getTransferable() { return transfer; }
            public boolean isDataFlavorSupported(DataFlavor f) { return transfer.isDataFlavorSupported(f); }
            public void acceptDrop(int action) { }
            public void rejectDrop() { }
            public void dropComplete(boolean success) { complete[0] = success; }
        };
        // DropTarget.drop calls the target's drop listener on this thread, so dropComplete has
        // run, if at all, when this returns.
        dropTarget.drop(e);
        // False both when the drop code reports failure and when it never calls dropComplete.
        return complete[0];
    }

    @Test
    public void blocksDropOnATrackAndFromTheTrackOnTheTrash() throws Exception {
        // Two notes, degrees 1 and 2, each of duration "4".
        final MusicBlock block = TestApp.melody("Drag", "1 2", "4 4");
        TestApp.onEdt(() -> {
            mgr.createBlock(block);
            MusicBlockButton source = blockAreaButton(block);
            MusicTrack track = mgr.getTrackGroup().getTrackAt(0);
            assertTrue(drop(new TransferMusicBlock(source, source.getParent(), false), track.getComponent()));
            // After the drop, track 0 must hold exactly the one block, by identity.
            assertEquals(1, track.getSize());
            assertSame(block, track.getBlockAt(0));

            MusicBlockButton inTrack = track.getButtonAt(0);
            TrashButton trash = (TrashButton)find(app.getContentPane(), TrashButton.class, null);
            // The second drag starts from the button inside the track, so the trash removes only
            // the track's use of the block.
            assertTrue(drop(new TransferMusicBlock(inTrack, inTrack.getParent(), false), trash));
            assertEquals(0, track.getSize());
            // The block is still in the block list, unlike a block dropped on the trash from the
            // block area in the later test.
            assertTrue(mgr.getMusicBlockManager().hasBlock(block));
        });
    }

    @Test
    public void aBlockDroppedOnAScrolledTrackGoesBeforeTheShownBlockItIsDroppedOn() throws Exception {
        final MusicBlock block = TestApp.melody("Dropped", "1", "4");
        TestApp.onEdt(() -> {
            mgr.createBlock(block);
            MusicTrack track = mgr.getTrackGroup().getTrackAt(1);
            // Track 1 is emptied here because setUp clears only the block list, not the tracks.
            track.removeAllBlocks();
            for (int i = 0; i < 30; i++) track.addTrackBlockAt(TestApp.melody("B" + i, "1", "4"), i);
            // Lays out the window so the track's buttons have real positions before shown.getX()
            // is read.
            app.getContentPane().validate();
            // Scrolls the track so its first shown block is index 5.
            track.setScrollFrom(5);
            MusicBlockButton shown = track.getButtonAt(5);
            MusicBlockButton source = blockAreaButton(block);
            // The drop point lies 2 pixels inside the button of block index 5. Going in at index 5
            // shows that the scroll offset is added to the shown position. With 30 blocks and
            // offset 5, the new block lands before the old B5.
            assertTrue(drop(new TransferMusicBlock(source, source.getParent(), false), track.getComponent(),
                    new Point(shown.getX() + 2, shown.getY() + 2)));
            assertSame(block, track.getBlockAt(5));
            // Scrolls back because the track and its window outlive this test.
            track.setScrollFrom(0);
        });
    }

    @Test
    public void chordAndRhythmBlocksWithNoMelodyBlockStandInColumnsOfTheirOwn() throws Exception {
        final MelodyBlock chord = TestApp.melody("Chord", "1 3 5", "4");
        chord.setIsChord(true);
        final RhythmBlock rhythm = new RhythmBlock(new int[] {0}, PitchsetMgr.numText2Durlist("4"));
        rhythm.assignRandomIconAndColor();
        TestApp.onEdt(() -> {
            mgr.createBlock(chord);
            mgr.createBlock(rhythm);
            MusicBlockButton chordButton = blockAreaButton(chord);
            // The rhythm button must start at or right of the chord button's right edge, so the
            // two never share a column.
            assertTrue(blockAreaButton(rhythm).getX() >= chordButton.getX() + chordButton.getWidth());
        });
    }

    @Test
    public void blockDroppedFromTheBlockAreaOnTheTrashLeavesTheTuneAndBackAgain() throws Exception {
        final MusicBlock block = TestApp.melody("Gone", "1", "4");
        TestApp.onEdt(() -> {
            mgr.createBlock(block);
            // The same block is used in the block area and in track 1, so the trash drop below
            // must clear both.
            mgr.getTrackGroup().getTrackAt(1).addTrackBlockAt(block, 0);
            MusicBlockButton source = blockAreaButton(block);
            TrashButton trash = (TrashButton)find(app.getContentPane(), TrashButton.class, null);
            assertTrue(drop(new TransferMusicBlock(source, source.getParent(), false), trash));
            assertFalse(mgr.getMusicBlockManager().hasBlock(block));
            assertEquals(0, mgr.getTrackGroup().getTrackAt(1).getSize());
            assertTrue(block.isInTrash());

            // from the trash window's list back to the block area
            trash.doClick();
            MusicBlockButton inTrash = null;
            for (Window w : Window.getWindows()) {
                // Looks only at frames other than the main window. find returns just the first
                // MusicBlockButton of each one, which must be this block's button.
                Component c = w instanceof JFrame && w != app
                        ? find(((JFrame)w).getContentPane(), MusicBlockButton.class, null) : null;
                if (c != null && ((MusicBlockButton)c).getMusicBlock() == block) inTrash = (MusicBlockButton)c;
            }
            assertSame(block, inTrash.getMusicBlock());
            // Dropping on the block area's scroll pane puts the block back in the block list and
            // takes it out of the trash.
            assertTrue(drop(new TransferMusicBlock(inTrash, inTrash.getParent(), false), mgr.getBlockView()));
            assertTrue(mgr.getMusicBlockManager().hasBlock(block));
            assertFalse(block.isInTrash());
        });
    }

    @Test
    public void selectingTrackBlocksEnablesBlockItWhichGroupsAndExpandsThem() throws Exception {
        final MusicBlock a = TestApp.melody("A", "1", "4");
        final MusicBlock b = TestApp.melody("B", "2", "4");
        TestApp.onEdt(() -> {
            MusicTrack track = mgr.getTrackGroup().getTrackAt(0);
            track.addTrackBlockAt(a, 0);
            track.addTrackBlockAt(b, 1);
            JComponent blockIt = (JComponent)find(app.getContentPane(), javax.swing.JButton.class, "BlockIt");
            // With only one track block clicked, BlockIt stays disabled; the second click below
            // enables it.
            track.getButtonAt(0).doClick();
            assertFalse(blockIt.isEnabled());
            track.getButtonAt(1).doClick();
            assertTrue(blockIt.isEnabled());
            ((AbstractButton)blockIt).doClick();
            assertEquals(1, track.getSize());
            assertFalse(track.getBlockAt(0).isSimple());
            assertTrue(blockIt.isEnabled());
            ((AbstractButton)blockIt).doClick();
            assertEquals(2, track.getSize());
            assertSame(b, track.getBlockAt(1));
        });
    }

    @Test
    public void recolouringMakesANewIconAndButtonsFollowTheBlocksIcon() throws Exception {
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(1, 1, Color.WHITE.getRGB());
        ImageIcon source = new ImageIcon(image);
        // Only pixel (1, 1) is opaque; every other pixel of the ARGB image is 0, fully
        // transparent.
        ImageIcon red = MusicBlockButton.replaceAllImageIconColor(source, Color.RED);
        assertNotSame(source, red);
        // The source image must be unchanged, so the recolour works on a copy.
        assertEquals(Color.WHITE.getRGB(), image.getRGB(1, 1));
        assertEquals(0, image.getRGB(0, 0));
        BufferedImage result = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
        result.getGraphics().drawImage(red.getImage(), 0, 0, null);
        assertEquals(Color.RED.getRGB(), result.getRGB(1, 1));
        // Opaque pixels take the new colour while transparent pixels stay 0.
        assertEquals(0, result.getRGB(0, 0));

        final MusicBlock block = TestApp.melody("Icon", "1", "4");
        TestApp.onEdt(() -> {
            mgr.getTrackGroup().getTrackAt(0).addTrackBlockAt(block, 0);
            block.setObjIcon(red);
            // Setting the block's icon must reach the track button that shows the block, with the
            // very same icon object.
            assertSame(red, mgr.getTrackGroup().getTrackAt(0).getButtonAt(0).getIcon());
        });
    }
}
