package com.velvatix;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class Notepad$1 extends WindowAdapter {
    final Notepad.ShowElementTreeAction showAction;

    Notepad$1(Notepad.ShowElementTreeAction action) {
        showAction = action;
    }

    /**
     * Hides the element tree frame instead of disposing it, so it can be shown again.
     */
    public void windowClosing(WindowEvent weeee) {
        showAction.notepad.elementTreeFrame.setVisible(false);
    }
}
