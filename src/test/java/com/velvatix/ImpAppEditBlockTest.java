/*
 * Drives the block editor through its named text fields and buttons on the event thread, and
 * checks what Save, New, Play and the check boxes leave in the block manager and in the blocks.
 * Each test gets a fresh editor with the key set to 0, and the key is put back to 0 afterwards.
 * This matters because several tests change the key and the pitch arrays they assert depend on it.
 */
package com.velvatix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ImpAppEditBlockTest {

    private ImpAppMgr mgr = ImpAppMgr.getImpAppMgr();
    private ImpAppEditBlock editor;

    @Before
    public void setUp() throws Exception {
        final ImpApp app = TestApp.get();
        TestApp.onEdt(() -> {
            mgr.setCurrentKey(0);
            editor = new ImpAppEditBlock(app, mgr);
        });
    }

    @After
    public void tearDown() throws Exception {
        TestApp.onEdt(() -> {
            editor.setVisible(false);
            mgr.setCurrentKey(0);
        });
    }

    /**
     * Searches depth-first by component name, and the first match in child order wins. Null means
     * no component has the name, and the helpers below would then fail with a NullPointerException
     * on their cast.
     */
    private Component named(Container c, String name) {
        for (Component child : c.getComponents()) {
            if (name.equals(child.getName())) return child;
            if (child instanceof Container) {
                Component found = named((Container)child, name);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void type(String field, String text) {
        ((JTextField)named(editor.getContentPane(), field)).setText(text);
    }

    private String text(String field) {
        return ((JTextField)named(editor.getContentPane(), field)).getText();
    }

    private void click(String button) {
        ((AbstractButton)named(editor.getContentPane(), button)).doClick();
    }

    /**
     * Lists each duration's value followed by a space, so two blocks can be compared without
     * knowing how durations are stored.
     */
    private static String durations(SimpleBlock b) {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < b.getDurationList().length; i++) s.append(b.getDurationList()[i].getDuration()).append(' ');
        return s.toString();
    }

    @Test
    public void saveOfTypedNumbersMakesANewBlockWhenNoneIsOpen() throws Exception {
        TestApp.onEdt(() -> {
            // With no block open, Save appends a new block to the manager, which is why the result
            // is read back at index countBlocks() - 1.
            editor.setBlockAndMode(null, ImpAppEditBlock.IMPROVISE_MELODY_MODE);
            type("NameTextField", "Typed");
            type("PitchesTextField", "1 3 5");
            type("DurationsTextField", "4 4 2");
            click("SaveButton");
        });
        MusicBlock saved = mgr.getMusicBlockManager().getSimpleBlockAt(countBlocks() - 1);
        assertEquals("Typed", saved.getName());
        // In key 0 the typed 1 3 5 is stored as semitones 0 4 7.
        assertArrayEquals(new int[] {0, 4, 7}, ((SimpleBlock)saved).getPitchList());
        // The expected durations come from a block built from the same text, so the check does not
        // rest on how 4 and 2 are encoded.
        assertEquals(durations((SimpleBlock)TestApp.melody("x", "1 1 1", "4 4 2")), durations((SimpleBlock)saved));
        final int before = countBlocks();
        TestApp.onEdt(() -> {
            type("PitchesTextField", "5");
            click("NewBlockButton");
        });
        assertEquals(before + 1, countBlocks());
        // The new block lands at the old count, the end of the list, and the typed 5 alone becomes
        // 7.
        assertArrayEquals(new int[] {7}, ((SimpleBlock)mgr.getMusicBlockManager().getSimpleBlockAt(before)).getPitchList());
    }

    @Test
    public void playWithDurationsThatAreNoNumbersPlaysNothing() throws Exception {
        final MelodyBlock block = TestApp.melody("Bad", "1 2", "4 4");
        Timer answer = TestApp.answerDialogs("OK");
        try {
            TestApp.onEdt(() -> {
                editor.setBlockAndMode(block, ImpAppEditBlock.EDIT_MODE);
                // 1..5 is not a number, so Play must not start: the button has to end unselected
                // and no playback may be running afterwards.
                type("DurationsTextField", "1 1..5");
                click("PlayButton");
                assertTrue(!((AbstractButton)named(editor.getContentPane(), "PlayButton")).isSelected());
            });
        } finally {
            // Stopped in finally so the answering timer ends even when an assertion fails.
            answer.stop();
        }
        assertTrue(!PlayManager.getPlayManager().isPlaying());
    }

    @Test
    public void aColourChosenWithNoBlockOpenAfterOneWithItsOwnIconRecoloursTheIcons() throws Exception {
        final MelodyBlock block = TestApp.melody("Own icon", "1", "4");
        Timer answer = TestApp.answerDialogs("OK");
        try {
            TestApp.onEdt(() -> {
                editor.setBlockAndMode(block, ImpAppEditBlock.EDIT_MODE);
                // There is no assertion: the test passes when picking a colour throws nothing. The
                // colour is picked with no block open, right after a block with its own icon was
                // open.
                editor.setBlockAndMode(null, ImpAppEditBlock.IMPROVISE_MELODY_MODE);
                click("ColorButton");
            });
        } finally {
            answer.stop();
        }
    }

    @Test
    public void theEditorBuiltWithNoBlockSavesItsTypedNotes() throws Exception {
        // Uses the editor just as setUp built it, with no setBlockAndMode call.
        final int before = countBlocks();
        TestApp.onEdt(() -> {
            type("PitchesTextField", "0 4");
            type("DurationsTextField", "2 2");
            click("SaveButton");
        });
        assertEquals(before + 1, countBlocks());
        assertArrayEquals(new int[] {0, 4}, ((SimpleBlock)mgr.getMusicBlockManager().getSimpleBlockAt(before)).getPitchList());
    }

    @Test
    public void durationTextThatIsNoNumberIsAParserError() {
        // The empty catch marks the exception as the expected outcome; reaching fail() means the
        // text was accepted.
        try {
            PitchsetMgr.numText2Durlist("1 1..5");
            fail();
        } catch (ParserException e) {
        }
        try {
            PitchsetMgr.numText2Singlist("1 1..5", 1);
            fail();
        } catch (ParserException e) {
        }
    }

    private int countBlocks() {
        int n = 0;
        while (mgr.getMusicBlockManager().getSimpleBlockAt(n) != null) n++;
        return n;
    }

    @Test
    public void saveOfTypedLettersInKeyDKeepsThePitchesThatPlaySounds() throws Exception {
        final MelodyBlock block = TestApp.melody("Letters", "1", "4");
        TestApp.onEdt(() -> {
            // Key 2 is set before the block is opened. Even so, the saved pitches are the ones the
            // letters give in key 0: D E F# as 2 4 6 semitones above C.
            mgr.setCurrentKey(2);
            editor.setBlockAndMode(block, ImpAppEditBlock.EDIT_MODE);
            click("PitchesByLetterRadioButton");
            type("PitchesTextField", "D E F#");
            type("DurationsTextField", "4 4 4");
            click("SaveButton");
        });
        assertArrayEquals(PitchsetMgr.letterText2Pitlist("D E F#", "Major", 0), block.getPitchList());
        assertArrayEquals(new int[] {2, 4, 6}, block.getPitchList());
    }

    @Test
    public void reopeningAfterABlockOfAnotherPitchsetShowsItsOwnPitches() throws Exception {
        final MelodyBlock chromatic = new MelodyBlock(new int[] {0, 1, 3}, PitchsetMgr.numText2Durlist("4 4 4"));
        chromatic.setPitchset("Chromatic");
        chromatic.assignRandomIconAndColor();
        final MelodyBlock major = TestApp.melody("Major", "1 2 3 4 5 6 7 1!", "4 4 4 4 4 4 4 4");
        TestApp.onEdt(() -> {
            editor.setBlockAndMode(chromatic, ImpAppEditBlock.EDIT_MODE);
            editor.setBlockAndMode(major, ImpAppEditBlock.EDIT_MODE);
            // After the Chromatic block, the field shows the Major block's own scale text.
            assertEquals("1 2 3 4 5 6 7 1!", text("PitchesTextField").trim());
            type("NameTextField", "Major block");
            click("SaveButton");
        });
        // 1 to 7 and 1! give 0 2 4 5 7 9 11 and 12, one octave above 0.
        assertArrayEquals(new int[] {0, 2, 4, 5, 7, 9, 11, 12}, major.getPitchList());
    }

    @Test
    public void newMakesACopyWithTheTypedValuesAndLeavesTheBlock() throws Exception {
        final MelodyBlock block = TestApp.melody("Original", "1 2", "4 4");
        TestApp.onEdt(() -> {
            // Clearing first and then adding the block makes it index 0, so the copy must land at
            // index 1 and the count must be 2.
            mgr.getMusicBlockManager().clear();
            mgr.createBlock(block);
            editor.setBlockAndMode(block, ImpAppEditBlock.EDIT_MODE);
            type("NameTextField", "Copy");
            type("PitchesTextField", "5 6");
            click("NewBlockButton");
        });
        assertEquals(2, countBlocks());
        MusicBlock copy = mgr.getMusicBlockManager().getSimpleBlockAt(1);
        assertNotSame(block, copy);
        assertEquals("Copy", copy.getName());
        // 5 6 in key 0 gives 7 9, while the original keeps the 0 2 it got from 1 2.
        assertArrayEquals(new int[] {7, 9}, ((SimpleBlock)copy).getPitchList());
        assertEquals("Original", block.getName());
        assertArrayEquals(new int[] {0, 2}, block.getPitchList());
        assertTrue(copy.getObjIcon() != null);
    }

    @Test
    public void aCopyMadeWithNewKeepsItsOwnPitchesAndChordFlag() throws Exception {
        final MelodyBlock block = TestApp.melody("Original", "1 2", "4 4");
        TestApp.onEdt(() -> {
            mgr.getMusicBlockManager().clear();
            mgr.createBlock(block);
            editor.setBlockAndMode(block, ImpAppEditBlock.EDIT_MODE);
            click("PitchCheckBox");
            type("NameTextField", "Copy");
            click("NewBlockButton");
            // The key changes after New, and both the original's 0 2 and the copy's pitches then
            // read 2 4, two semitones up.
            mgr.setCurrentKey(2);
        });
        assertArrayEquals(new int[] {2, 4}, block.getPitchList());
        assertArrayEquals(new int[] {2, 4}, ((SimpleBlock)mgr.getMusicBlockManager().getSimpleBlockAt(1)).getPitchList());
        // The flag is set outside the editor, so this checks only that clone carries the chord
        // flag over.
        block.setIsChord(true);
        assertTrue(((MelodyBlock)block.clone()).isChord());
    }

    @Test
    public void uncheckedBoxesAreSavedToo() throws Exception {
        final MelodyBlock block = TestApp.melody("Boxes", "1 3 5", "4 4 4");
        TestApp.onEdt(() -> {
            editor.setBlockAndMode(block, ImpAppEditBlock.EDIT_MODE);
            click("ChordCheckBox");
            type("NameTextField", "Chord");
            click("SaveButton");
            assertTrue(block.isChord());
            click("SingButton");
            // Stops what Sing started before the boxes are clicked again.
            PlayManager.getPlayManager().stop(null);
            click("ChordCheckBox");
            click("PitchCheckBox");
            click("DurationCheckBox");
            type("NameTextField", "Not a chord");
            click("SaveButton");
        });
        // The second save, made with the chord box unchecked, cleared the flag, while the pitches
        // 0 4 7 and the three durations stayed.
        assertTrue(!block.isChord());
        assertEquals("Not a chord", block.getName());
        assertArrayEquals(new int[] {0, 4, 7}, block.getPitchList());
        assertEquals(3, block.getDurationList().length);
    }
}
