/*
 * Draws a treble-clef staff with a key signature's sharps or flats and, when editable, lets clicks
 * add accidentals. setKeySignature fills the shared accidentals vector from a position on the
 * circle of fifths, paint draws that vector and mouseClicked inserts into it. Painting and click
 * mapping use the same geometry, x = 20 + 8·slot and y = 30 − 2.5·note. The sharp or flat choice
 * sets both the cursor and the kind of accidental a click adds, and isVisible decides whether
 * anything beyond the panel background is drawn.
 */
package com.velvatix;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Class representing a key signature
 * Used in the Key Signature Dialog
 * and for the optional editable Key Signature in the Score Panel
 */
class KeySignature extends JPanel implements MouseListener
{

    /**
     * note is a staff step: each step moves the glyph 2.5 pixels up, half the 5-pixel gap between
     * staff lines, so FSHARP at 10 is drawn at y = 30 − 25 = 5.
     */
    static Accidental FSHARP = new Accidental(10, true);
    static Accidental CSHARP = new Accidental(7, true);
    static Accidental GSHARP = new Accidental(11, true);
    static Accidental DSHARP = new Accidental(8, true);
    static Accidental ASHARP = new Accidental(5, true);
    static Accidental ESHARP = new Accidental(9, true);
    static Accidental BSHARP = new Accidental(6, true);
    static Accidental BFLAT = new Accidental(6, false);
    static Accidental EFLAT = new Accidental(9, false);
    static Accidental AFLAT = new Accidental(5, false);
    static Accidental DFLAT = new Accidental(8, false);
    static Accidental GFLAT = new Accidental(4, false);
    static Accidental CFLAT = new Accidental(7, false);
    static Accidental FFLAT = new Accidental(3, false);

    /**
     * Six sharps in order, then five flats; setKeySignature takes sharps from the front and flats
     * from the back, so BFLAT, the last entry, is the first flat.
     */
    static Accidental[] accidentalChart = {FSHARP, CSHARP, GSHARP, DSHARP,
                                           ASHARP, ESHARP, GFLAT, DFLAT, AFLAT,
                                           EFLAT, BFLAT};
    /**
     * Both circles share indices: a key found at position i in either array gives the same
     * starting index, and only the scale decides the minor shift.
     */
    static String[] majorKeyCircle = {"C", "G", "D", "A", "E", "B", "F#", "Db",
                                      "Ab", "Eb", "Bb", "F"};
    static String[] minorKeyCircle = {"Cm", "Gm", "Dm", "Am", "Em", "Bm",
                                      "F#m", "C#m", "G#m", "D#m", "Bbm", "Fm"};

    Image sharpImage;
    Image flatImage;
    Image trebleImage;
    Vector accidentals;
    boolean isEditable;
    boolean isVisible;
    boolean isSharpSelected;
    Cursor sharpCursor;
    Cursor flatCursor;

    public KeySignature(boolean isEditable)
    {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        this.sharpImage =
            toolkit.getImage(Constants.getIconURL("images/sharp.gif"));
        this.flatImage =
            toolkit.getImage(Constants.getIconURL("images/flat.gif"));
        this.trebleImage =
            toolkit.getImage(Constants.getIconURL("images/treble_clef.gif"));

        // init the MediaTracker to wait for the images
        MediaTracker tracker = new MediaTracker(this);
        // Waiting here means the cursors built below and the first paint use fully loaded images;
        // an interrupt just ends the wait early.
        tracker.addImage(sharpImage, 0);
        tracker.addImage(flatImage, 0);
        tracker.addImage(trebleImage, 0);
        try
        {
            tracker.waitForAll();
        }
        catch (InterruptedException e)
        {
        }

        this.sharpCursor =
            toolkit.createCustomCursor(sharpImage, new Point(0, 0),
                                       "Sharp Cursor");
        this.flatCursor =
            toolkit.createCustomCursor(flatImage, new Point(0, 0),
                                       "Flat Cursor");

        this.accidentals = new Vector();

        this.isEditable = isEditable;

        this.isVisible = true;
        this.isSharpSelected = true;
        if (isEditable)
        {
            this.addMouseListener(this);
            this.setCursor(this.sharpCursor);
        }
    }

    /**
     * setKeySignature
     *
     * @param scale - Major, Minor, or Harmonic Minor
     * @param theKey - one of the major keys C, G, D, A, E, B, F#, Db, Ab, Eb, Bb, F
     * or one of the minor keys Cm, Gm, Dm, Am, Em, Bm, F#m, C#m, G#m, D#m, Bbm, Fm;
     * for minor scales the position on the circle is shifted by three
     */
    public void setKeySignature(String scale, String theKey)
    {
        // Any other scale hides the whole drawing but keeps the accidentals.
        if (!scale.equals("Major") && !scale.equals("Minor") &&
            !scale.equals("Harmonic Minor"))
        {

            this.isVisible = false;
            repaint();
            return;
        }
        this.isVisible = true;

        int circleIndex = -1;
        for (int i = 0; i < majorKeyCircle.length; i++)
        {
            if (majorKeyCircle[i].equals(theKey) ||
                minorKeyCircle[i].equals(theKey))
            {
                circleIndex = i;
                break;
            }
        }
        // An unrecognised key returns with the panel visible and the previous accidentals
        // unchanged.
        if (circleIndex == -1)
            return;
        // Both "Minor" and "Harmonic Minor" shift back three places, wrapping below zero: Cm is 0
        // − 3 + 12 = 9, giving three flats, while Am is 3 − 3 = 0, giving none.
        if (scale.endsWith("Minor"))
            circleIndex -= 3;

        if (circleIndex < 0)
            circleIndex += 12;
        //Add all major accidentals
        this.accidentals.removeAllElements();

        // Index 0 adds nothing; 1 to 6 add that many sharps from the front of the chart, e.g. 2
        // (D) gives F# and C#.
        if (circleIndex > 0 && circleIndex < 7)
        {
            for (int i = 0; i < circleIndex; i++)
            {
                this.accidentals.add(accidentalChart[i]);
            }
        }
        else if (circleIndex >= 7)
        {
            // Index 7 to 11 add 12 − index flats counted back from the end: 11 (F) gives Bb alone,
            // 7 (Db) gives Bb, Eb, Ab, Db, Gb.
            for (int i = 0; i < 12 - circleIndex; i++)
            {
                this.accidentals.add(accidentalChart[10 - i]);
            }
        }
        repaint();
    }

    /**
     * The selection decides both the cursor and whether mouseClicked adds a sharp or a flat.
     */
    public void setIsSharpSelected(boolean b)
    {
        this.isSharpSelected = b;
        this.setCursor(b ? sharpCursor : flatCursor);
    }

    public void toggleIsSharpSelected()
    {
        this.isSharpSelected = !this.isSharpSelected;
        this.setCursor(isSharpSelected ? sharpCursor : flatCursor);
    }

    public void hide()
    {
        this.isVisible = false;
        repaint();
    }

    public void clear()
    {
        this.accidentals.removeAllElements();
        repaint();
    }

    public void paint(Graphics g)
    {
        super.paint(g);


        if (!this.isVisible)
            return;

        int i;
        Accidental current;
        for (i = 0; i < accidentals.size(); i++)
        {
            current = (Accidental) accidentals.elementAt(i);
            // Each accidental sits 8 pixels right of the one before it, starting at x = 20; its
            // height comes from its note.
            g.drawImage(current.isSharp ? sharpImage : flatImage, 20 + i * 8, 30 - (int) (current.note * 2.5), this);
        }
        g.drawImage(trebleImage, 7, 3, this);
        for (i = 0; i < 5; i++)
        {
            g.drawLine(5, 13 + i * 5, 70, 13 + i * 5);
        }
    }

// MouseListener implementation

    public void mouseClicked(MouseEvent e)
    {

        // Clicks are ignored once six accidentals are shown.
        if (!this.isEditable || accidentals.size() > 5)
            return;

        // Inverts the painting geometry: the slot is (x − 20) / 8, truncated and clamped to
        // 0..size, so a click left of x = 20 goes first and one past the end appends; x = 36 with
        // two accidentals gives slot 2.
        int index = Math.max(0, Math.min((int) ((e.getX() - 20) / 8.0), accidentals.size()));
        // A click at y = 10 gives (30 − 10) / 2.5 = 8.
        int note = (int) ((30 - e.getY()) / 2.5);

        Accidental next = new Accidental(note, isSharpSelected);
        Accidental nextOpposite = new Accidental(note, !isSharpSelected);
        // A note already holding a sharp or a flat is not added again, since indexOf compares with
        // Accidental.equals.
        if ((accidentals.indexOf(next) == -1) && (accidentals.indexOf(nextOpposite) == -1))
            accidentals.insertElementAt(next, index);

        repaint();
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    // for debugging
    public static void main(String[] args)
    {
        JFrame temp = new JFrame("Key Signature");
        temp.getContentPane().add(new KeySignature(true));
        temp.setBounds(new Rectangle(30, 30, 50, 70));
        temp.setResizable(false);
        temp.show();
    }

    static class Accidental
    {
        int note;
        boolean isSharp;

        public Accidental(int n, boolean b)
        {
            this.note = n;
            this.isSharp = b;
        }

        /**
         * Equal when note and sharpness both match; an object of another class fails the cast and
         * compares unequal.
         */
        public boolean equals(Object o)
        {
            try
            {
                Accidental other = (Accidental) o;
                if (this.note == other.note && this.isSharp == other.isSharp)
                    return true;
                return false;
            }
            catch (ClassCastException e)
            {
                return false;
            }
        }
    }

}
