package com.velvatix;

/**
 * Static checks for editor input fields. Each returns its argument unchanged or throws
 * ValidationException with a message shown to the user.
 */
public class Validation {
  /**
 * Validates an internal command; only the values 1 to 4 are accepted.
 * @param cmd int - represents the internal command to be checked
 * @throws module.ValidationException
 * @return int
 */
public static int validateCommand(int cmd) throws ValidationException {
   if (cmd != MusicBlockMgr.NEW_MUSIC_BLOCK && cmd != MusicBlockMgr.PLAY_MUSIC_BLOCK
       && cmd != MusicBlockMgr.SAVE_MUSIC_BLOCK && cmd != MusicBlockMgr.SING_MUSIC_BLOCK) {
     throw new ValidationException("Invalid internal command.");
   }
   return cmd;
 }
 
 
 /**
  * Validates an icon name for an Icon.
 * @param iconName String represents icon name
 * @throws module.ValidationException
 * @return String
 */
public static String validateIconName(String iconName)
     throws ValidationException {
   // Length is tested first, so six spaces get the length message. An empty name counts as all
   // whitespace and is rejected by the second test.
   if (iconName.length() > 5) {
     throw new ValidationException("Please enter no more than 5 characters.");
   }
   if (isAllWhitespace(iconName)) {
     throw new ValidationException(
         "Please enter 1-5 characters for the icon name.");
   }
   return iconName;
 }
 
 
 /**
  * Validates an input text field of pitches written in letters.
 * @param pitches String represents pitches to be validated
 * @throws module.ValidationException
 * @return String
 */
public static String validatePitchLetters(String pitches)
     throws ValidationException {
   // Text up to 500 characters is accepted. One pitch letter or rest anywhere is enough: "x c y"
   // passes because of the 'c'. Other characters are not checked.
   if (pitches.length() > 500) {
     throw new ValidationException("Error: Pitch string is too long.");
   }
   if (pitches.length() == 0 || isAllWhitespace(pitches)) {
     throw new ValidationException("Please enter pitches.");
   }
   if (!hasValidPitchLetter(pitches)) {
     throw new ValidationException(
         "Please enter pitches in letter format.");
   }
 
   return pitches;
 }
 
 
 /**
  * Validates an input text field of pitches written in numbers.
 * @param pitches String represents pitches to be validated
 * @throws module.ValidationException
 * @return String
 */
public static String validatePitchNumbers(String pitches)
     throws ValidationException {
   if (pitches.length() > 500) {
     throw new ValidationException("Error: Pitch string is too long.");
   }
   if (pitches.length() == 0 || isAllWhitespace(pitches)) {
     throw new ValidationException("Please enter pitches.");
   }
   // One digit or 'r'/'R' anywhere is enough, so "r" alone passes.
   if (!hasValidPitchNumber(pitches)) {
     throw new ValidationException(
         "Please enter pitches in number format.");
   }
 
   return pitches;
 }
 
 
 /**
  * Validates a text field of durations for an icon.
 * @param durations String represents duration text to be validated
 * @throws module.ValidationException
 * @return String
 */
public static String validateDurations(String durations)
     throws ValidationException {
   if (durations.length() > 500) {
     throw new ValidationException("Error: Durations string is too long.");
   }
 
   // Empty is accepted. Only digits, whitespace and '.' may appear, and their arrangement is not
   // checked: both "1.5 2" and "1..." pass.
   if (durations.length() > 0) {  //should be ok if there are no durations
     for (int i = 0; i < durations.length(); i++) {
       if (!Character.isDigit(durations.charAt(i))
           && !Character.isWhitespace(durations.charAt(i))
           && durations.charAt(i) != '.') {
         throw new ValidationException(
             "Please enter valid numbers for pitch durations.");
       }
     }
   }
 
   return durations;
 }
 
 public static String validateTypeIt(String typeIt)
     throws ValidationException {
   // Up to 20 characters pass. Content is not checked.
   if (typeIt.length() > 20) {
     throw new ValidationException(
         "Please enter fewer than 20 characters in the Type-it field.");
   }
 
   return typeIt;
 }
 
 public static String validateRepeat(String repeat)
     throws ValidationException {
   // Up to 4 characters pass, including empty. Content is not checked.
   if (repeat.length() > 4) {
     throw new ValidationException(
         "Please enter at most 4 characters in the repeat field.");
   }
 
   return repeat;
 }
 
 
 
 /*
  * Utility methods ********************
  */
 private static boolean isAllWhitespace(String n) {
   int numWhitespace = 0;
   for (int i = 0; i < n.length(); i++) {
     if (Character.isWhitespace(n.charAt(i))) {
       numWhitespace++;
     }
   }
   // An empty string counts as all whitespace, since 0 >= 0.
   if (numWhitespace >= n.length()) {
     return true;
   }
   return false;
 }
 
 private static boolean hasOnlyNumbers(String n) {
   if (isAllWhitespace(n)) {
     return false;
   }
   for (int i = 0; i < n.length(); i++) {
     if (!Character.isDigit(n.charAt(i))
         || !Character.isWhitespace(n.charAt(i))) {
       return false;
     }
   }
   return true;
 }
 
 private static boolean hasOnlyLetters(String n) {
   if (isAllWhitespace(n)) {
     return false;
   }
   for (int i = 0; i < n.length(); i++) {
     if (!Character.isLetter(n.charAt(i))
         || !Character.isWhitespace(n.charAt(i))) {
       return false;
     }
   }
   return true;
 }
 
 private static boolean hasOnlyNumbersOrLetters(String n) {
   if (isAllWhitespace(n)) {
     return false;
   }
   for (int i = 0; i < n.length(); i++) {
     if (!Character.isLetterOrDigit(n.charAt(i))
         || !Character.isWhitespace(n.charAt(i))) {
       return false;
     }
   }
   return true;
 }
 
 /**
  * Returns true if the char contains letters A-G, a-g.
  * @param c Char
  * @return boolean
  */
 private static boolean isPitchLetter(char c) {
   // Pitch letters are matched in either case, A to G.
   char p = Character.toUpperCase(c);
 
   if (p == 'A' || p == 'B' || p == 'C' || p == 'D' || p == 'E'
       || p == 'F' || p == 'G') {
     return true;
   } else {
     return false;
   }
 }
 
 /**
  * Returns true if the char contains numbers 0-9.
  * @param c Char
  * @return boolean
  */
 private static boolean isPitchNumber(char c) {
   // Character.isDigit also accepts non-ASCII Unicode digits.
   if (Character.isDigit(c)) {
     return true;
   } else {
     return false;
   }
 }
 
 /**
  * Returns true if the char contains 'r' or 'R' for rest.
  * @param c Char
  * @return boolean
  */
 private static boolean isRest(char c) {
   if (c == 'R' || c == 'r') {
     return true;
   } else {
     return false;
   }
 }
 
 /**
  * Returns true if the String contains at least one pitch letter or rest.
  * @param pitches String
  * @return boolean
  */
 private static boolean hasValidPitchLetter(String pitches) {
   // Stops at the first pitch or rest found.
   for (int i = 0; i < pitches.length(); i++) {
     char t = pitches.charAt(i);
     if (isPitchLetter(t) || isRest(t)) {
       return true;
     }
   }
   return false;
 }
 
 /**
  * Returns true if the String contains at least one pitch number or rest.
  * @param pitches String
  * @return boolean
  */
 private static boolean hasValidPitchNumber(String pitches) {
   for (int i = 0; i < pitches.length(); i++) {
     char t = pitches.charAt(i);
     if (isPitchNumber(t) || isRest(t)) {
       return true;
     }
   }
   return false;
 }
}
