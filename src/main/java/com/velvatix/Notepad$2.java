package com.velvatix;

import javax.swing.Icon;
import javax.swing.JButton;

class Notepad$2 extends JButton {
    final Notepad notepad;

    Notepad$2(Notepad notepadObject, Icon icon) {
        super(icon);
        this.notepad = notepadObject;
    }

    /**
     * A fixed 0.5 centers the button vertically in layouts that honor alignment.
     */
    public float getAlignmentY() {
        return (float)0.5;
    }
}
