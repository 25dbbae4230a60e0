/*
 * Models one keyboard key as a rectangle that owns a Note built from its key number, plus two
 * separate flags, pressed and marked; off() clears both.
 */
package com.velvatix;

import java.awt.Rectangle;

//*********************************************************
class PianoKey
      extends Rectangle
{
   private final int ON = 0;
   private final int OFF = 1;
   private int noteState = OFF;
   private int noteMark = OFF;
   private Note keyNote;
   private int kNum;

   public PianoKey(int x, int y, int width, int height, int num)
   {
      super(x, y, width, height);
      kNum = num;
      keyNote = new Note(kNum);
   }
   public boolean isNoteOn()
   {
      if (noteState == ON) return true;
      return false;
   }
   /**
    * Clears the mark too, so a caller keeping a mark must call mark() again afterwards.
    */
   public void off() {setNoteState(OFF); noteMark = OFF;}
   // noteMark keeps a drawn circle on the key all the time.
   public void mark() {noteMark = ON;}
   public boolean isMarked() {if (noteMark == ON) return true; else return false;}
   public void on()      {setNoteState(ON);}
   private final void setNoteState(int state)
   {
      noteState = state;
   }
   /**
    * The host is unused; the same Note built in the constructor is returned each time.
    */
   protected Note getKeyNote(Piano theHost)
   {
      return keyNote;
   }

} // end PianoKey
