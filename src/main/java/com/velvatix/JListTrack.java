/*
 * A viewport placed at fixed bounds whose preferred size stays the width and height given to the
 * constructor.
 */
package com.velvatix;

import java.awt.Dimension;

import javax.swing.JViewport;

class JListTrack extends JViewport {
    Dimension trackSize;

    public JListTrack(int x, int y, int width, int height) {
        setBounds(x, y, width, height);
        trackSize = new Dimension(width, height);
    }

    public Dimension getPreferredSize() {
        return trackSize;
    }
}
