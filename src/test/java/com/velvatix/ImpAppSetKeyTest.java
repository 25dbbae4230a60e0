/*
 * Checks that a key picked in a new set-key dialog and confirmed with OK becomes the tune's key,
 * and that a dialog made afterwards opens on the last key chosen.
 */
package com.velvatix;

import static org.junit.Assert.assertEquals;

import javax.swing.JButton;
import javax.swing.JComboBox;

import org.junit.Test;

public class ImpAppSetKeyTest {

    private ImpAppMgr mgr = ImpAppMgr.getImpAppMgr();

    private static JComboBox keyBox(ImpAppSetKey dialog) {
        return (JComboBox)MusicBlockButtonTest.find(dialog.getContentPane(), JComboBox.class, null);
    }

    @Test
    public void keysChosenWithOkAreTheTunesKeysAndTheDialogOpensOnThem() throws Exception {
        final ImpApp app = TestApp.get();
        final String[] chosen = {"G", "D", "C", "Bb", "E", "Ab"};
        // These are the semitones of each chosen key above C, in the same order: G is 7, Bb is 10
        // and Ab is 8.
        final int[] values = {7, 2, 0, 10, 4, 8};
        TestApp.onEdt(() -> {
            for (int i = 0; i < chosen.length; i++) {
                ImpAppSetKey dialog = new ImpAppSetKey(app);
                keyBox(dialog).setSelectedItem(chosen[i]);
                ((JButton)MusicBlockButtonTest.find(dialog.getContentPane(), JButton.class, "OK")).doClick();
                assertEquals(chosen[i], values[i], mgr.getNormalizedKey());
            }
            ImpAppSetKey dialog = new ImpAppSetKey(app);
            assertEquals("Ab", keyBox(dialog).getSelectedItem());
            dialog.dispose();
            // Puts the key back to C so later tests start from key 0.
            mgr.setCurrentKey(0);
        });
    }
}
