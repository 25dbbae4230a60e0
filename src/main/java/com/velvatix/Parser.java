package com.velvatix;

import java.util.ArrayList;
import java.util.Vector;

/** Static class to parse or transform the pitch string (e.g. 123 x b
 ! !! etc..) or the durations string.
 *
 * */
public class Parser
{

   /**
    * Pairs each pitch string with its octave bang count at the same index. A positive count means
    * bangs written before the pitch, a negative one bangs after it.
    */
   private static class PitchStringUnit
   {
      // Holds the parsed pitches together with the octave bangs
      // that belong to each of them, index by index.

      ArrayList thePitchesList = null;
      Vector theOctaveBangs = null;

      PitchStringUnit(ArrayList p, Vector o)
      {
         thePitchesList = p;
         theOctaveBangs = o;
      }
      /** takes the ArrayList of pitches and the Vector of octaveBang
       *  integers and returns a Pitch String in the usual Velvatix form,
       *  positive octave bangs written before the pitch, negative ones after it.
       */
      String generatePitchString()
      {
         // Uses the shorter list's size, so mismatched lists never index past either end.
         int numPitches;
         if (thePitchesList.size() > theOctaveBangs.size())
            numPitches = theOctaveBangs.size();
         else
            numPitches = thePitchesList.size();

         StringBuffer theRetStr = new StringBuffer();

         // Each pitch is followed by one space, so a non-empty result ends with a space. For
         // example "C#" with 2 gives "!!C# " and "Eb" with -1 gives "Eb! ". Empty lists give an
         // empty string.
         for (int i = 0; i < numPitches; i++)
         {
            Integer ob = (Integer) theOctaveBangs.elementAt(i);
            String p = (String) thePitchesList.get(i);
            if (ob.intValue() > 0)
            {
               // add in extra bangs up top
               for (int k = 0; k < ob.intValue(); k++) theRetStr.append("!");
            }
            theRetStr.append(p);
            if (ob.intValue() < 0)
            {
               // add in extra bangs down below
               for (int k = 0; k < 0 - ob.intValue(); k++) theRetStr.append("!");
            }
            theRetStr.append(" ");
         }
         return theRetStr.toString();
      }
   } // end of private inner class PitchStringUnit

   //***********************************************************
   /** return true if parameter is one of the following: b
    *
    */
   private static boolean isFlat(char c)
   {
      if (c == 'b')
         return true;
      else return false;
   }
   //***********************************************************
   /** return true if parameter is one of the following: b # x X
    *
    */
   private static boolean isModifier(char c)
   {
      if (c == 'b' || c=='#' || c=='x' || c=='X')
         return true;
      else return false;
   }
   //***********************************************************
   /** return true if parameter is one of the following: A a B b etc..
    *
    */
   private static boolean isPitchLetter(char c)
   {
      char[] p = {'A','B','C','D','E','F','G'};
      for (int i = 0; i < p.length; i++)
      {
         if (Character.toUpperCase(c) == p[i]) return true;
      }
      return false;
   }
   //***********************************************************
   /** return true if parameter is one of the following: 0-9
    *
    */
   private static boolean isPitchNumber(char c)
   {
      // Character.isDigit also accepts non-ASCII Unicode digits, which are stored as typed.
      if (Character.isDigit(c))
         return true;
      else return false;
   }
   /** return true if parameter is one of the following: # x or X
    *
    */
   private static boolean isSharp(char c)
   {
      if (c=='#' || c=='x' || c=='X')
         return true;
 else return false;
   }
   //**************************************************************
   public static String transformLetterPitches(String pitches,
                                                  String tonic,
                                                  String pitchset) throws Exception

   {
      try
      {
         parseLetterPitches(pitches);
         return "test";

      }
      catch (Exception pe)
      {
         // Any failure of the parse, including a bad length, is replaced by a ParserException
         // naming the input; the original message is not kept.
         throw new ParserException("Parser error thrown in transformLetterPitches on "+pitches);
      }

   }



  //*********************Main******************************

  // Test main
   public static void main(String[] args)
   {
      try
      {
         System.out.println("Letter Pitches.");
         // Expected result: pitches A# Bbb Ex Ebb with bangs -1 2 -2 2, printed as "A#! !!Bbb Ex!!
         // !!Ebb ". The bangs in "!@#%$%!!" are dropped by the space after them, and in the last
         // word only the first letter counts.
         PitchStringUnit p1 = parseLetterPitches("!A#!!, !@#%$%!!  !!bbb Ex!! !w!!efgbbebbbb!");
         System.out.println(p1.generatePitchString());
         System.out.print("p1 = ");
         ArrayList p11 = p1.thePitchesList;

         for (int i = 0; i < p11.size(); i++)
         {
            System.out.print(((String)p11.get(i)) + " ");
         }
         Vector p12 = p1.theOctaveBangs;
            System.out.println(" ");
         System.out.print("octave bangs: ");
         for (int i = 0; i < p12.size(); i++)
         {
            Integer pi = (Integer) p12.elementAt(i);
            System.out.print(pi.intValue() + " ");
         }
         System.out.println(" ");
         System.out.println(" ");

         System.out.println("Number Pitches.");

         // Expected result: 1# 2bb 5x 1bb with bangs -1 2 -2 -2. Only the first digit of a word is
         // kept, so the extra digits of "11" and "123" add no pitch.
         PitchStringUnit n1 = parseNumberPitches(
            "!1#!!, !@#%$%!!  !!2bb 5x!! !11!!123bb56bbbbbb!");

         System.out.println(n1.generatePitchString());

         System.out.print("n1 = ");
         ArrayList n11 = n1.thePitchesList;

         for (int i = 0; i < n11.size(); i++)
         {
            System.out.print(((String)n11.get(i)) + " ");
         }
         Vector n12 = n1.theOctaveBangs;
         System.out.println(" ");
         System.out.print("octave bangs: ");
         for (int i = 0; i < n12.size(); i++)
         {
            Integer ni = (Integer) n12.elementAt(i);
            System.out.print(ni.intValue() + " ");
         }
         System.out.println(" ");
         System.out.println(" ");

         System.out.println("Durations");
         System.out.println("");
         // Expected 11 54 89. Letters are skipped without ending a number, so "5b4" reads as 54.
         ArrayList d1 = parseDurations("11a 5b4 cde 89");

         System.out.print("d1 = ");
         for (int i = 0; i < d1.size(); i++)
         {
            Integer d = (Integer) d1.get(i);
            System.out.print(d.intValue());
            System.out.print(" ");
         }
         System.out.println(" ");
         System.out.println(" ");


         // Expected 88 65 99. ',' and '*' are skipped, and only whitespace separates numbers.
         ArrayList d2 = parseDurations("aaa88 b65,    99*");

         System.out.print("d2 = ");
         for (int i = 0; i < d2.size(); i++)
         {
            Integer d = (Integer) d2.get(i);
            System.out.print(d.intValue());
            System.out.print(" ");
         }
         System.out.println(" ");
         System.out.println(" ");


      } // try
      catch (ParserException e){System.out.println(e.getMessage());}
      catch (Exception e) {System.out.println(e.getMessage());}

   } // end of main

   //**************************************************************************
   public static ArrayList parseDurations(String durations)
   throws  Exception
   {

      System.out.println ( "durations: " + durations);
      // Null input fails here with a NullPointerException. A string without digits returns an
      // empty list.
      if ((durations.length() > 100) || (durations.length() < 1))
         throw new ParserException(
            "Durations string of invalid length.");

      boolean new_word = true;
      StringBuffer  currentSB = new StringBuffer();
      ArrayList durationsList = new ArrayList();

      for ( int i = 0;  i < durations.length(); i++ )
      {
         // Checked before character i is handled, so a fourth digit is accepted and the error
         // comes on the next character. Numbers are limited to three digits, 999 at most.
         if (currentSB.length() > 3)
         {
            System.out.println("loop index: " + i);
            throw new ParserException(
               "A durations length has been entered that is too large. "+
               "Please enter a smaller number.");
         }

         // A digit after whitespace closes the previous number. Numbers are stored only here and
         // after the loop.
         if (new_word && currentSB.length() > 0 &&
            Character.isDigit(durations.charAt(i)))
         {
            // a new duration begins, store the previous one first.
            durationsList.add(new Integer(currentSB.toString()));
            currentSB = new StringBuffer();
            currentSB.append(durations.charAt(i));
            new_word = false;
         }
         else if (new_word && currentSB.length() == 0 &&
                     Character.isDigit(durations.charAt(i)))
         {
            currentSB.append(durations.charAt(i));
            new_word = false;
         }
         else if (!new_word &&
                     Character.isDigit(durations.charAt(i)))
         {
            currentSB.append(durations.charAt(i));
         }
         else if (!new_word &&
                     Character.isWhitespace(durations.charAt(i)))
         {
            // Only whitespace ends a number; any other non-digit is skipped, and the digits on
            // both sides of it join.
            new_word = true;
         }
      } // loop through durations string
      // The check inside the loop never sees a fourth digit on the last character, so the final
      // number is checked here as well.
      if (currentSB.length() > 3)
      {
         throw new ParserException(
            "A durations length has been entered that is too large. "+
            "Please enter a smaller number.");
      }
      // add the final number if it exists, then we're done.
      if (currentSB.length() > 0)
      {
         durationsList.add(new Integer(currentSB.toString()));
      }

      return durationsList;
   }

   //*********************************************************
   private static PitchStringUnit parseLetterPitches(String thePitches)
      throws Exception
   {
      System.out.println ( "pitches: " + thePitches);
      // Accepts 1 to 100 characters; an empty string throws ParserException.
      if ((thePitches.length() > 100) || (thePitches.length() < 1))
         throw new ParserException(
            "Pitch string of invalid length.");

      boolean new_word = true;
      boolean pitch_letter_set = false;
      boolean modifier_set = false;
      StringBuffer currentSB = new StringBuffer();
      ArrayList pitchesList = new ArrayList();
      int octaveBang = 0;
      Vector theOctaveBangs = new Vector();
      int pitch_index = 0;
      int num_flats = 0;

      for ( int i = 0;  i < thePitches.length(); i++ )
      {

         // Whitespace ends a pitch only after a letter has been seen. Bangs before and after the
         // letter are summed into one value, so "!C!" stores 0.
         if (currentSB.length() > 0 && !new_word
            && pitch_letter_set &&
            Character.isWhitespace(thePitches.charAt(i)))
         {
            // we have a whole pitch, add it to list and reset
            pitchesList.add(currentSB.toString());
            theOctaveBangs.add(new Integer(octaveBang));
            octaveBang = 0;
            pitch_index++;
            currentSB = new StringBuffer();
            new_word = true;
            pitch_letter_set = false;
            modifier_set = false;
            num_flats = 0;
         }

         else if (thePitches.charAt(i) == '!')
         {
            // A bang before the letter raises the count by one, a bang after it lowers it by one;
            // "!!C!" gives 1.
            if (!pitch_letter_set) octaveBang++;
            else octaveBang--;
         }
         else if (Character.isWhitespace(thePitches.charAt(i)))
         {
            // Whitespace before any pitch letter discards the bangs typed so far, so in "!! C" the
            // C gets 0.
            octaveBang = 0;
         }
         else if (isModifier(thePitches.charAt(i)) &&
                  pitch_letter_set && !modifier_set)
         {
            // catch only 1 flat or 1 sharp..
            if (isFlat(thePitches.charAt(i)) && num_flats == 1)
            {
               modifier_set = true; // do not allow any more modifiers this cycle.
               currentSB.append(thePitches.charAt(i));
            }
            else if (isFlat(thePitches.charAt(i)) && num_flats == 0)
            {
               num_flats++;   // found first flat, allow a subsequent flat.
               currentSB.append(thePitches.charAt(i));
            }
            else if (isSharp(thePitches.charAt(i)))
            {
               modifier_set = true; // do not allow any more modifiers this cycle.
               currentSB.append(thePitches.charAt(i));
            }
         }
         else if (!pitch_letter_set &&
                     isPitchLetter(thePitches.charAt(i)))
         {
            currentSB.append(Character.toUpperCase(thePitches.charAt(i)));
            pitch_letter_set = true;
            new_word = false;
         }
      } // loop through pitches string
      // tack extra octaveBangs on the very last pitch
      if (currentSB.length() > 0 && !new_word && pitch_letter_set)
      {
         // we have a whole pitch, add it to list
         pitchesList.add(currentSB.toString());
         theOctaveBangs.add(new Integer(octaveBang));
         octaveBang = 0;
         pitch_index++;
      }
      // Both lists grow together, one entry per pitch, which PitchStringUnit relies on.
      if (theOctaveBangs.size() == pitchesList.size())
      {
         return new PitchStringUnit(pitchesList, theOctaveBangs);
      }
      else
      {
         throw new ParserException("Parser Error: there are " +
                                   theOctaveBangs.size() +
                                   " octavebangs and " + pitchesList.size() +
                                   "pitches specified.");
      }

   } // end of parseLetterPitches
   //*********************************************************
   private static PitchStringUnit parseNumberPitches(String thePitches)
      throws Exception
   {
      System.out.println ( "pitches: " + thePitches);
      if ((thePitches.length() > 100) || (thePitches.length() < 1))
         throw new ParserException(
            "Pitch string of invalid length.");

      boolean new_word = true;
      boolean pitch_number_set = false;
      boolean modifier_set = false;
      StringBuffer currentSB = new StringBuffer();
      ArrayList pitchesList = new ArrayList();
      int octaveBang = 0;
      Vector theOctaveBangs = new Vector();
      int pitch_index = 0;
      int num_flats = 0;

      for ( int i = 0;  i < thePitches.length(); i++ )
      {

         if (currentSB.length() > 0 && !new_word
            && pitch_number_set &&
            Character.isWhitespace(thePitches.charAt(i)))
         {
            // we have a whole pitch, add it to list and reset
            pitchesList.add(currentSB.toString());
            theOctaveBangs.add(new Integer(octaveBang));
            octaveBang = 0;
            pitch_index++;
            currentSB = new StringBuffer();
            new_word = true;
            pitch_number_set = false;
            modifier_set = false;
            num_flats = 0;
         }

         else if (thePitches.charAt(i) == '!')
         {
            if (!pitch_number_set) octaveBang++;
            else octaveBang--;
         }
         else if (Character.isWhitespace(thePitches.charAt(i)))
         {
            octaveBang = 0;
         }
         else if (isModifier(thePitches.charAt(i))
                  && pitch_number_set && !modifier_set)
         {
            // catch only 1 flat or 1 sharp..
            if (isFlat(thePitches.charAt(i)) && num_flats == 1)
            {
               modifier_set = true; // do not allow any more modifiers this cycle.
               currentSB.append(thePitches.charAt(i));
            }
            else if (isFlat(thePitches.charAt(i)) && num_flats == 0)
            {
               num_flats++;   // found first flat, allow a subsequent flat.
               currentSB.append(thePitches.charAt(i));
            }
            else if (isSharp(thePitches.charAt(i)))
            {
               modifier_set = true; // do not allow any more modifiers this cycle.
               currentSB.append(thePitches.charAt(i));
            }
         }
         else if (!pitch_number_set &&
                     isPitchNumber(thePitches.charAt(i)))
         {
            currentSB.append(thePitches.charAt(i));
            pitch_number_set = true;
            new_word = false;
         }
      } // loop through pitches string
      // tack extra octaveBangs on the very last pitch
      if (currentSB.length() > 0 && !new_word && pitch_number_set)
      {
         // we have a whole pitch, add it to list
         pitchesList.add(currentSB.toString());
         theOctaveBangs.add(new Integer(octaveBang));
         octaveBang = 0;
         pitch_index++;
      }
      if (theOctaveBangs.size() == pitchesList.size())
      {
         return new PitchStringUnit(pitchesList, theOctaveBangs);
      }
      else
      {
         throw new ParserException("Parser Error: there are " +
                                   theOctaveBangs.size() +
                                   " octavebangs and " + pitchesList.size() +
                                   "pitches specified.");
      }

   } // end of parseNumberPitches

}
