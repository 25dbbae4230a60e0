/*
 * Holds user-facing text as static string constants for the play controls, the key signature
 * dialog, trashing a block and save errors.
 */
package com.velvatix;

public class LocalizableText {
	protected static String REALLYTRASH_ENGLISH = "Put block in the trash? Blocks that use this block will also be removed!";
	
	
	protected static final String PLAYSTR = "Play";
  protected static final String STOPSTR = "Stop";
  protected static final String SINGSTR = "Sing";
  	
  	//KeySig dialog strings for buttonlabels
	protected static final String SETKEY = "Set Key";
	protected static final String CANCEL = "Cancel";
	protected static final String SETKEYSIG = "Set Key Signature";
	protected static final String KEYLABEL = "Key:";
  
	protected static final String WRITE_PROTECT_MSG =  "File is write-protected. Please choose another file name";
	protected static final String SAVE_ERROR_MSG =  "There was an error saving this file. Please choose another file name";
	
	
	/**
	 * The private constructor keeps the class from being instantiated, so it serves only as a
	 * holder for these constants.
	 */
	private LocalizableText() {

	}

}
