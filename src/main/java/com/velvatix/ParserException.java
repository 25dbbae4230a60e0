package com.velvatix;

/**
 * Thrown when parsing errors occur.
 *
 */
public class ParserException extends ImpException {
   public ParserException()
   {
      super();
   }
   /**
    * The message is the text reported for the error, such as "Pitch string of invalid length."
    */
   public ParserException(String m)
   {
      super(m);
   }

}
