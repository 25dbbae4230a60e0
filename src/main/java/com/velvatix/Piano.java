package com.velvatix;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.Timer;

/** A graphical Piano UI used to play individual notes.  Shows a
 *  picture of a piano keyboard, to make playing individual notes easy.
 */

class Piano
   extends JPanel implements MouseListener, ActionListener
{

   private static final int MIDIMIDDLE_C = 60;
   private static final int WHITE_KEYS_PER_OCTAVE = 7;
   
   // flag which allows others to turn off notes by clicking
   // when paging through an algorithm.
   private boolean allowUserClicks = true;

   final Color jfcBlue = new Color(168, 168, 255);  // color of key note on


   Vector keys = new Vector();
   Vector blackKeys = new Vector();
   Vector whiteKeys = new Vector();
   PianoKey prevKey;
   private int kw = 16;
   private int kh = 80;
   Vector listeners = new Vector(); // Note Listeners

   // ctors
   public Piano()
   {
      super();
      setLayout(new BorderLayout());
   }
   //****************************************
   /** Close the piano pane, currently does nothing.
    */
   public void close()
   {
   }
   //****************************************
   /** Add a Note Listener to the Piano UI.
    */
   public void addActionListener(ActionListener al)
   {
      listeners.add(al);
   }
   //****************************************
   /** Return a PianoKey from its position in the panel.
    */
   public PianoKey getKey(Point point)
   {
      for (int i = 0; i < keys.size(); i++)
      {
         // if point is contained in PianoKey
         if ((((PianoKey) keys.get(i)).contains(point)))
            return (PianoKey) keys.get(i);
      }
      return null;
   }
   /** Return a PianoKey from its Note pitch, whenever playing
    *  or marking or returning the notes program wise, the Middle C
    *  must be added.
    *  Returns null if the pitch is off the keyboard
    */
   private PianoKey getKey(int keypitch)
   {
      int transpose = MIDIMIDDLE_C;
      PianoKey temp;
      for (int i = 0; i < keys.size(); i++)
      {
         temp = (PianoKey) keys.get(i);
         // keypitch is relative to middle C (0 means 60). Returns the first match, or null when
         // the pitch is off the keyboard.
         if (temp.getKeyNote(this).getPitch() == (keypitch + transpose))
               return temp;
      }
      return null;
   }
   //****************************************
   /** Initialize and draw a piano pane with the specified number of octaves.
    */
   public void init(int numOctaves)
   {
      // Get current size of window
      Rectangle bounds = getBounds();
      // keep white keys 1 pixel smaller than height of panel
      kh = bounds.height - 1;
      // One extra white key is allowed for the closing C; a width of 450 with 2 octaves gives 450
      // / 15 = 30 pixels per key. The current bounds are read, so init must run after the panel is
      // sized.
      kw = bounds.width / (numOctaves * WHITE_KEYS_PER_OCTAVE + 1);

      // set up the constants
      int transpose = MIDIMIDDLE_C;
      // lets have MIDI convention: middle C = 60, so add that on to
      // all these midi note values for midi playback...
      int whiteIDs[] = new int[WHITE_KEYS_PER_OCTAVE];
      // whiteIDs[0] stays 0 (C); the entries are the semitone offsets of C D E F G A B within an
      // octave.
      whiteIDs[1] = 2;
      whiteIDs[2] = 4;
      whiteIDs[3] = 5;
      whiteIDs[4] = 7;
      whiteIDs[5] = 9;
      whiteIDs[6] = 11;

      // add all the white keys
      int x = 0;
      for (int i = 0; i < numOctaves; i++)
      {
         for (int j = 0; j < WHITE_KEYS_PER_OCTAVE; j++)
         {
            // WHITE_KEYS_PER_OCTAVE+5 is the 12 semitones of an octave; octave 1, key E gives 12 +
            // 4 + 60 = 76.
            int keyNum = (i * (WHITE_KEYS_PER_OCTAVE+5)) +
               whiteIDs[j] + transpose;

            whiteKeys.add(new PianoKey(x, 0, kw, kh, keyNum));
            x += kw;
         }
      }
      // add one more white key for the closing tonic
      int keyNum = (numOctaves * (WHITE_KEYS_PER_OCTAVE+5)) +
               whiteIDs[0] + transpose;
      // The closing key is the C above the top octave: 2 octaves give 60 + 24 = 84.
      whiteKeys.add(new PianoKey(x, 0, kw, kh, keyNum));

      // add all the black keys
      x = 0;
      for (int i = 0; i < numOctaves; i++)
      {
         keyNum = (i * (WHITE_KEYS_PER_OCTAVE+5)) + transpose;

         // Each black key sits 4 pixels left of the boundary between two white keys, half as wide
         // and half as tall. Offsets 1 3 6 8 10 are the sharps of C D F G A.
         blackKeys.add
            (new PianoKey((x += kw) - 4, 0, kw / 2, kh / 2, keyNum + 1));
         blackKeys.add
            (new PianoKey((x += kw) - 4, 0, kw / 2, kh / 2, keyNum + 3));

         // skip e/f key
         x += kw;

         // The advance skipped after E, and the one after B, keep x at 7 key widths per octave,
         // matching the white keys.
         blackKeys.add
            (new PianoKey((x += kw) - 4, 0, kw / 2, kh / 2, keyNum + 6));
         blackKeys.add
            (new PianoKey((x += kw) - 4, 0, kw / 2, kh / 2, keyNum + 8));
         blackKeys.add
            (new PianoKey((x += kw) - 4, 0, kw / 2, kh / 2, keyNum + 10));

         // skip b/c key
         x += kw;
      }

      // Black keys come first so getKey(Point) finds a black key before the white key it overlaps.
      // paint draws black keys last for the same reason.
      keys.addAll(blackKeys);  // move in black keys first
      keys.addAll(whiteKeys);  // then add white keys last

      addMouseMotionListener(new MouseMotionAdapter()
      {
         public void mouseMoved(MouseEvent e)
         {
            // mouse movement is not tracked
         }
      });
      addMouseListener(this);
   }

   // "boring" MouseEvent Stuff
   public void mouseClicked(MouseEvent e)
   {
   }
   public void mouseEntered(MouseEvent e)
   {
   }

   /* When the mouse leaves the panel, the note of the key still held
    * is switched off and the key is redrawn released; every mark stays.
    */
   public void mouseExited(MouseEvent e)
   {
      if (prevKey != null)
      {
         // Turns the held note off when the pointer leaves. off() clears the mark as well, so a
         // marked key, held or just clicked, is marked again. Clearing prevKey means the release
         // that follows notifies no listeners.
         boolean marked = prevKey.isMarked();
         playANote(prevKey, false);
         prevKey.off();
         if (marked)
            prevKey.mark();
         repaint();
         prevKey = null;
      }
   }

   /* Finds the key under the mouse with getKey(), plays its note and
    * redraws it as pressed.
    */
   public void mousePressed(MouseEvent e)
   {
      if (!allowUserClicks) return;

      prevKey = getKey(e.getPoint());

      if (prevKey != null)
      {
         playANote(prevKey, true);
         repaint();
      }
   } // end mousePressed

   //*********************************************************
   /* When the mouse button is released, the pressed key is turned off,
    * its pitch (relative to middle C) and the click count are sent to
    * the listeners, and the key is redrawn.
    */
   public void mouseReleased(MouseEvent e)
   {
      if (prevKey != null)
      {
         // The note stops; off() clears the drawn state and any mark on the released key.
         playANote(prevKey, false);
         prevKey.off();
         // The command string is "pitch;clicks" with the pitch relative to middle C; the D above
         // middle C clicked twice gives "2;2".
         ActionEvent ae;

         // Send a fake keynote, since note listeners need a string not a note
         ae = new ActionEvent(this, e.getID(),
                              prevKey.getKeyNote(this).getPitch()-MIDIMIDDLE_C +
                              ";" + e.getClickCount());
         for (int i = 0; i < listeners.size(); i++)
            ((ActionListener) listeners.elementAt(i)).actionPerformed(ae);
         repaint();
      }
   } // end mouseReleased

   //*********************************************************
   /** Draw and clear the keys of the piano.
 */
   public void paint(Graphics g)
   {
      Graphics2D g2 = (Graphics2D) g;
      Dimension d = getSize();

      g2.setBackground(getBackground());
      g2.clearRect(0, 0, d.width, d.height);

      g2.setColor(Color.white);
      g2.fillRect(0, 0, d.width, d.height);
      g2.setColor(Color.black);
      g2.getStroke();
      g2.drawRect(0, 0, d.width - 1, d.height - 1);

      int i;
      PianoKey key;
      for (i = 0; i < whiteKeys.size(); i++)
      {
         key = (PianoKey) whiteKeys.get(i);
         if (key.isNoteOn())
         {
            g2.setColor(jfcBlue);
            g2.fill(key);
         }
         if (key.isMarked())
         {
            // code for drawing a circle on marked notes
            g2.setColor(Color.black);
            // Marked white keys get an 8-pixel black dot near the bottom right; black keys get a
            // 6-pixel white one.
            g2.fillOval((key.x+key.width) - 10, (key.y+key.height) - 12,8,8);
         }
         g2.setColor(Color.black);
         g2.draw(key);

      }


      for (i = 0; i < blackKeys.size(); i++)
      {
         key = (PianoKey) blackKeys.get(i);
         if (key.isNoteOn())
         {
            g2.setColor(jfcBlue);
            g2.fill(key);
            g2.setColor(Color.black);
            g2.draw(key);
         }
         else
         {
            g2.setColor(Color.black);
            g2.fill(key);
         }

         if (key.isMarked())
         {
            // code for drawing a circle on marked notes
            g2.setColor(Color.white);
            g2.fillOval((key.x+key.width) - 6, (key.y+key.height) - 8, 6, 6);
         }

      }
   }

   //*********************************************************
   /** Play the passed in key using the current instrument.
    */
   private void playANote(PianoKey thekey, boolean isNoteOn)
   {
      Note keynote = thekey.getKeyNote(this);

      // Only switches the key's drawn state on; switching it off is left to callers through off().
      // The key's own Note is changed and then sent.
      if (isNoteOn)
         thekey.on();
      keynote.setNoteOn(isNoteOn);
      PlayManager.getPlayManager().play(keynote);
   }

   //*********************************************************
   /** Clear all keys from drawing/playing.
    */
   public void clearAllKeys()
   {
      PianoKey temp;
      for (int i = 0; i < keys.size(); i++)
      {
         temp = (PianoKey) keys.get(i);
         if (temp!=null)
            temp.off();
      }
      repaint();
   }

   // private flag set to false for playing back marked keys, set to
   // true to do marking:
   private boolean testmark = true;
   //*********************************************************
   /** Mark the keys passed in as an array of pitches.
    *  The pitches coming into the function are relative to
    *  middle C, i.e. middle C=0
    */
   public void markKeys(int [] pitchlist)
   {
      PianoKey temp;
      int max = pitchlist.length;

      for (int i = 0; i < max; i++)
      {
         temp = this.getKey(pitchlist[i]);

         if (temp!=null)
         {
            // Marking toggles: an already marked key is cleared, so a pitch listed twice ends up
            // unmarked. Pitches off the keyboard are skipped.
            if (!temp.isMarked())
            {
               if (testmark)
                  temp.mark();
               else // test playing
                  temp.on();
            }
            else
               temp.off();

         }
      }
      repaint();
   }

   //*********************************************************
   /** Return an int[] of the current marked keys on the piano, sorted.
    *  The pitches returned from the function are relative to middle C,
    *  i.e., correspond to Note.getPitch()-MIDIMIDDLE_C
    */
   public int [] getMarkedPitches()
   {
      Vector marked = new Vector();
      PianoKey current;
      for (int i = 0; i < keys.size(); i++)
      {
         current = (PianoKey) keys.elementAt(i);
         // Walks black keys before white ones, hence the sort below. No marks give an empty array.
         if (current.isMarked())
            marked.add(new Integer(current.getKeyNote(this).getPitch()-MIDIMIDDLE_C));
      }
      int[] result = new int[marked.size()];
      for (int i = 0; i < result.length; i++)
         result[i] = ((Integer)marked.elementAt(i)).intValue();

     Arrays.sort(result);
     return result;
   }

   //*********************************************************
   // private members for the autoplay timed mechanism
   private boolean autoPlayOn = false;
   private static final int SCALEPLAYDELAY = 500;
   private PianoKey autoPlayKey;
   private int [] autoPlayList;
   private int autoPlayIndex;
   private Timer autoPlaytimer;

   /** Callback function for the auto play timer.
    *  Stop the note that was played last, then play
    *  the next note.  If there are no more keys to be played,
    *  then mark the keys again and clean up.
    */
   public void actionPerformed(ActionEvent evt)
   {
      // Runs on each timer tick. The previous note stops first, then the next one plays; an
      // off-keyboard pitch uses up a tick silently.
      int max = autoPlayList.length;

      if (autoPlayKey != null)
      {
         playANote(autoPlayKey, false);
      }

      // stopAutoPlay only clears the flag, so the stop takes effect here on the next tick, which
      // jumps to autoPlayFinish.
      if (!autoPlayOn)
      {
         autoPlayIndex = max;
      }
      if (autoPlayIndex < max) // while still more notes to be played.
      {
         PianoKey temp = this.getKey(autoPlayList[autoPlayIndex++]);

         if (temp!=null)
         {
            autoPlayKey = temp;
            playANote(temp, true);
            repaint();
            // turn note on or mark it
            if (testmark)
               temp.mark();
            else // test playing
               temp.on();
         }
      }
      else
      {
         autoPlayFinish();
      }
   } // end actionPerformed


      //**************************************************************
   private void autoPlayFinish()
   {
      autoPlayOn = false;
      autoPlaytimer.stop();

      // clean up current piano key
      if (autoPlayKey != null)
      {
         playANote(autoPlayKey, false);
      }

      // Clears the marks made during playback, then marks the whole list again, so the keyboard
      // ends up showing the scale.
      clearAllKeys();
      markKeys(autoPlayList);
      repaint();
   }

   //*********************************************************
   public void autoPlayKeys(int [] pitchlist)
   {
      // A playback still running is finished first, so its timer stops.
      if (autoPlaytimer != null && autoPlaytimer.isRunning())
      {
         autoPlayFinish();
      }
      clearAllKeys();  // redundant but just in case...

      // set the timer going for the scale playback:
      autoPlaytimer = new Timer(SCALEPLAYDELAY, this);
      autoPlayOn = true;
      // The array is kept as given, not copied, so changes the caller makes during playback are
      // seen by later ticks.
      autoPlayList = pitchlist;
      autoPlayIndex = 0;
      autoPlayKey = null;
      autoPlaytimer.setRepeats(true);
      // First tick after 50 ms, then one every 500 ms. n pitches take n + 1 ticks, the last one
      // only finishing.
      autoPlaytimer.setInitialDelay(50);
      autoPlaytimer.start();
      repaint();
   }

    /** Return true while a written scale is being played automatically.
    */
   public boolean isAutoPlay()
   {
      return autoPlayOn;
   }

    /** Stop a automatic playback that is playing a written scale.
        */
   public void stopAutoPlay()
   {
      // Playback ends on the next timer tick, which still runs autoPlayFinish.
      autoPlayOn = false;
   }

   //*********************************************************
   /** Set the flag allowing (or suspending) user clicking of piano keys.
    */
   public void setAllowUserClicks(boolean allowClicks)
   {
      allowUserClicks = allowClicks;
   }

} // end Piano
