/*
 * Opens a Notepad's element tree for a two-line text and checks that closing its window only hides
 * it. Reopening it after more text shows the tree built again.
 */
package com.velvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;

import javax.swing.JButton;

import org.junit.Test;

public class NotepadTest {

    @Test
    public void elementTreeShowsTheDocumentAndClosingOnlyHidesIt() throws Exception {
        TestApp.onEdt(() -> {
            Notepad notepad = new Notepad();
            notepad.editor.setText("First paragraph\nSecond paragraph");
            JButton show = (JButton)MusicBlockButtonTest.find(notepad, JButton.class, "Elements");
            show.doClick();
            assertTrue(notepad.elementTreeFrame.isVisible());
            // The two lines of text make two paragraph elements under the root.
            assertEquals(2, notepad.elementTree.getModel().getChildCount(notepad.elementTree.getModel().getRoot()));

            notepad.elementTreeFrame.dispatchEvent(
                    new WindowEvent(notepad.elementTreeFrame, WindowEvent.WINDOW_CLOSING));
            assertFalse(notepad.elementTreeFrame.isVisible());
            // Still displayable means the frame was hidden, not disposed, so the same frame can be
            // shown again.
            assertTrue(notepad.elementTreeFrame.isDisplayable());

            notepad.editor.append("\nThird");
            show.doClick();
            assertTrue(notepad.elementTreeFrame.isVisible());
            // Showing again reads the document afresh: the third line adds a third paragraph.
            assertEquals(3, notepad.elementTree.getModel().getChildCount(notepad.elementTree.getModel().getRoot()));
            // Disposing here is needed because closing only hides the frame.
            notepad.elementTreeFrame.dispose();
        });
    }
}
