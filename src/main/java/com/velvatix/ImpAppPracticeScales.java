/*
 * A Swing dialog, built on ImpAppShowScales, that pairs the inherited scale piano with a second,
 * clickable practice piano and a read-only text field where the user builds a scale by clicking
 * keys or typing note letters. One ActionListener inner class handles every button, combo box,
 * radio button and practice-piano event by comparing the event source, and a KeyListener on the
 * text field turns letter keys into pitches. Both input paths mark keys on the practice piano and
 * then call setPracticeSteps, which rebuilds the field text from the piano's marked pitches as
 * numbers or letters, following the radio buttons. The scale piano and its step label stay empty
 * until Show Scale sets the showScale flag that setScaleSteps checks. Components are created
 * lazily by their getters, and the constructor must build the content pane before it attaches
 * listeners to those components.
 */
package com.velvatix;

/**
 *  This is where you go to practice scales.
 */	
public class ImpAppPracticeScales extends ImpAppShowScales
{
	private javax.swing.ButtonGroup buttonGroup = null;
	private javax.swing.JRadioButton byNumberButton = null;
	private javax.swing.JRadioButton byLetterButton = null;
	private javax.swing.JButton playPracticeButton = null;
	private javax.swing.JButton clearPracticeButton = null;
	private javax.swing.JButton clearScaleButton = null;
	private javax.swing.JButton showScaleButton = null;
	private javax.swing.JButton clearPracticeKeySigButton = null;
	private javax.swing.JButton sharpFlatButton = null;
	private javax.swing.JTextField practicePitchesField = null;
	private javax.swing.JLabel byLabel = null;
	private javax.swing.JLabel scaleSteps = null;
	private Piano practicePiano = null;
	private com.velvatix.KeySignature practiceKeySig = null;
	/**
	 * One shared handler instance is registered on every control in initConnections and on the
	 * practice piano in getPracticePiano, so all events arrive at the same actionPerformed.
	 */
	PracticeScalesEventHandler practiceScalesEventHandler = new PracticeScalesEventHandler ();
	PracticeScalesKeyListener practiceScalesKeyListener = new PracticeScalesKeyListener ();
	/**
	 * Gates setScaleSteps: while false the scale label and scale piano are only cleared, and while
	 * true they are filled from the current pitchset and key.
	 */
	boolean showScale = false;

public ImpAppPracticeScales(ImpApp top) {
	super(top);
	try {
		// The content pane is built first because its getters create the components;
		// initConnections then adds listeners to those same instances, and setScaleSteps reads the
		// combo boxes last.
		setContentPane(getDialogContentPane());
		initConnections();
		setScaleSteps ();
	} catch (java.lang.Exception e) {
	}

}
/**
 * Dispatches the dialog's button, combo box and piano actions.
 */
class PracticeScalesEventHandler implements java.awt.event.ActionListener 
{
	/**
	 * Each branch matches the source by reference against the lazily created component, so a
	 * getter called here returns the same object that the listener was registered on.
	 */
	public void actionPerformed(java.awt.event.ActionEvent e) 
	{
		if (e.getSource() == ImpAppPracticeScales.this.getPlayScaleButton()) 
		{
			ImpAppPracticeScales.this.playPitchsetScale();
		} else if (e.getSource() == ImpAppPracticeScales.this.getClearScaleButton()) 
		{
			ImpAppPracticeScales.this.clearScale ();

		} else if (e.getSource() == ImpAppPracticeScales.this.getShowScaleButton()) 
		{
			ImpAppPracticeScales.this.showScale ();

		} else if (e.getSource() == ImpAppPracticeScales.this.getPlayPracticeButton()) 
		{
			ImpAppPracticeScales.this.playPracticeScale ();
		
		} else if (e.getSource() == ImpAppPracticeScales.this.getClearPracticeButton()) 
		{
			ImpAppPracticeScales.this.clearPractice ();
		
		} else if (e.getSource() == ImpAppPracticeScales.this.getClearPracticeKeySigButton()) 
		{
			ImpAppPracticeScales.this.getPracticeKeySig ().clear ();
		
		} else if (e.getSource() == ImpAppPracticeScales.this.getSharpFlatButton()) 
		{
			ImpAppPracticeScales.this.getPracticeKeySig ().toggleIsSharpSelected ();

		} else if (e.getSource() == ImpAppPracticeScales.this.getPitchsetComboBox()) 
		{
			// A change of pitchset or key redraws the scale display and also rewrites the practice
			// text, because the number and letter spellings depend on both selections.
			ImpAppPracticeScales.this.setScaleSteps ();
			ImpAppPracticeScales.this.setPracticeSteps ();
		} else if (e.getSource() == ImpAppPracticeScales.this.getKeyComboBox()) 
		{
			ImpAppPracticeScales.this.setScaleSteps ();
			ImpAppPracticeScales.this.setPracticeSteps ();
		} else if (e.getSource() == ImpAppPracticeScales.this.getByLetterButton() 
			|| e.getSource() == ImpAppPracticeScales.this.getByNumberButton()) 
		{
			// Switching between number and letter display refreshes both the scale label and the
			// practice field, so the two always use the same notation.
			ImpAppPracticeScales.this.setScaleSteps ();
			ImpAppPracticeScales.this.setPracticeSteps ();
		} else if (e.getSource() == ImpAppPracticeScales.this.getPracticePiano()) 
		{
			// The piano's action command carries the pitch and click count, and doNotePlayed
			// splits it.
			ImpAppPracticeScales.this.doNotePlayed (e.getActionCommand ());
		} else if (e.getSource() == ImpAppPracticeScales.this.getDoneButton()) 
		{
			ImpAppPracticeScales.this.exit ();
		}
	}
}
//-----------------------------------------------------------------------------
/**
 * Keyboard entry is only allowed for letter patterns
 */
class PracticeScalesKeyListener implements java.awt.event.KeyListener
{
	public void keyPressed (java.awt.event.KeyEvent k) {};
	public void keyTyped (java.awt.event.KeyEvent k) {};
	public void keyReleased (java.awt.event.KeyEvent k)
	{
        // Pitch classes for A through G, counted in semitones up from C; the array is indexed by
        // the key code's offset from VK_A, so A is index 0 and G is index 6.
        int[] lettersToPitches = new int[] 
             {
				9, // A
				11,// B
				0, // C
				2, // D
				4, // E
				5, // F
				7, // G
          };	
			  
		int pitchCode;
		// A one-element array, because markKeys takes an array of pitches.
		int[] singleSteps = new int[] { 0 };
		// Read once, before any key is marked, so the octave adjustment below compares against the
		// notes that were entered before this key.
		int pitchesPlayed [] = getPracticePiano ().getMarkedPitches ();

		int keyCode = k.getKeyCode ();
 		// VK_A to VK_G are consecutive key codes, so this range check limits the offset to 0..6
 		// and keeps the lookup inside the table.
 		if (keyCode >= java.awt.event.KeyEvent.VK_A
			&& keyCode <= java.awt.event.KeyEvent.VK_G)
		{
			// Get the offset of this letter
			int ourChar = keyCode - java.awt.event.KeyEvent.VK_A;
			// Get the pitch mapped to that offset
			pitchCode = lettersToPitches[ourChar];
			singleSteps [0] = pitchCode;
			// If the ALT is pressed, then we're using the # sign
			if (k.isAltDown()
				&& !k.isControlDown())
			{
				// Alt raises the note a semitone and Control lowers it; Control takes precedence
				// when both are held, so Ctrl+Alt+C gives -1 and Alt+C gives 1.
				singleSteps [0]++;
			} else if (k.isControlDown())
			{
				// If control is pressed, we're using the flat sign
				singleSteps [0] --;
			}
			
			// If notes are already entered in the piano, raise the new note
			// by whole octaves until it lies above the last entered note
			if (pitchesPlayed.length > 0)
			{
				int lastPlayed = pitchesPlayed [pitchesPlayed.length-1];
				if (lastPlayed >= singleSteps [0])
				{
					// Adds the smallest number of octaves that puts the new pitch strictly above
					// the last one. With last 14 and a typed C (0): 1 + 14/12 = 2, so C becomes
					// 24. With last 4 and a typed E (4): 1 + 0/12 = 1, giving 16, so an equal
					// pitch also moves up an octave.
					int octave = 1 + (lastPlayed - singleSteps [0]) / 12;
					singleSteps[0] += (octave * 12);
				}
			}
			
			// The text field is not editable, so the typed letter never reaches the field; its
			// text only changes through setPracticeSteps.
			getPracticePiano ().markKeys (singleSteps);
			setPracticeSteps ();
		} else if (keyCode == java.awt.event.KeyEvent.VK_BACK_SPACE
			&& pitchesPlayed.length > 0)
		{
			// Backspace hands the last marked pitch back to markKeys and then rebuilds the text.
			// It is ignored when nothing is marked, so index length - 1 is never -1.
			singleSteps [0] = pitchesPlayed [pitchesPlayed.length - 1];
			getPracticePiano ().markKeys (singleSteps);
			setPracticeSteps ();
		}

	};
};
//-----------------------------------------------------------------------------
protected void exit()
{
	try 
	{
		// Auto-play is stopped before the piano is closed, so playback does not keep running on a
		// closed piano.
		if (getPracticePiano ().isAutoPlay ()) 
		{
			getPracticePiano ().stopAutoPlay ();
		}
		// getPracticePiano above has already created the piano, so the field can be used directly
		// here.
		practicePiano.close ();
		super.exit ();
	} catch (java.lang.Throwable exc) 
	{
		handleException(exc);
	}
}
/**
 * Return the DialogContentPane property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getDialogContentPane() 
{
	if (dialogContentPane == null) 
	{
		try 
		{
			dialogContentPane = new javax.swing.JPanel();
			dialogContentPane.setName("DialogContentPane");
			// With a null layout, only the setBounds calls in each getter position the components.
			dialogContentPane.setLayout(null);
			// The field is already set, so this nested getDialogContentPane call returns it
			// without rebuilding, and each getter creates its component the first time it is
			// called.
			getDialogContentPane().add(getPracticePiano (), getPracticePiano ().getName());
			getDialogContentPane().add(getPitchsetLabel(), getPitchsetLabel().getName());
			getDialogContentPane().add(getKeyLabel(), getKeyLabel().getName());
			getDialogContentPane().add(getPlayScaleButton(), getPlayScaleButton().getName());
			getDialogContentPane().add(getDoneButton(), getDoneButton().getName());
			getDialogContentPane().add(getClearScaleButton(), getClearScaleButton().getName());
			getDialogContentPane().add(getShowScaleButton(), getShowScaleButton().getName());
			getDialogContentPane().add(getScaleSteps(), getScaleSteps().getName());
			getDialogContentPane().add(getPracticePitchesField(), getPracticePitchesField().getName());
			getDialogContentPane().add(getPitchsetComboBox(), getPitchsetComboBox().getName());
			getDialogContentPane().add(getKeyComboBox(), getKeyComboBox().getName());
			getDialogContentPane().add(getScalePiano(), getScalePiano().getName());
			getDialogContentPane().add(getByLabel(), getByLabel().getName());
			// Creating the group here puts both radio buttons in it, so that selecting one
			// deselects the other.
			getButtonGroup();
			getDialogContentPane().add(getByLetterButton (), getByLetterButton ().getName());
			getDialogContentPane().add(getByNumberButton (), getByNumberButton ().getName());
			getDialogContentPane().add(getPlayPracticeButton (), getPlayPracticeButton ().getName());
			getDialogContentPane().add(getClearPracticeButton (), getClearPracticeButton ().getName());
			getDialogContentPane().add(getScaleKeySig(), getScaleKeySig ().getName());
			getDialogContentPane().add(getPracticeKeySig(), getPracticeKeySig ().getName());
			getDialogContentPane().add(getClearPracticeKeySigButton(), getClearPracticeKeySigButton ().getName());
			getDialogContentPane().add(getSharpFlatButton(), getSharpFlatButton ().getName());
		} catch (java.lang.Throwable exc) 
		{
			handleException(exc);
		}
	}
	return dialogContentPane;
}
/**
 * Return the ButtonGroup property value.
 * @return javax.swing.ButtonGroup
 */
private javax.swing.ButtonGroup getButtonGroup() 
{
	if (buttonGroup == null) 
	{
		try 
		{
			buttonGroup = new javax.swing.ButtonGroup();

			// Adding both radio buttons to a ButtonGroup makes them mutually exclusive.
			buttonGroup.add (getByLetterButton());
			buttonGroup.add (getByNumberButton());

		} catch (java.lang.Throwable exc) 
		{
			handleException(exc);
		}
	}
	return buttonGroup;
}
/**
 * Return the ByNumberButton property value.
 * @return JRadioButton
 */
private javax.swing.JRadioButton getByNumberButton() 
{
	if (byNumberButton == null) 
	{
		try 
		{
			byNumberButton = new javax.swing.JRadioButton("by Number");
			byNumberButton.setName("ByNumberButton");
			byNumberButton.setBounds(99, 70, 100, 14);
			// Number display is the default, so setScaleSteps and setPracticeSteps show numbers
			// until By Letter is chosen.
			byNumberButton.setSelected(true);
		} catch (java.lang.Throwable exc) 
		{
			handleException(exc);
		}
	}
	return byNumberButton;
}
/**
 * Return the ByLetterButton property value.
 * @return JRadioButton
 */
private javax.swing.JRadioButton getByLetterButton() 
{
	if (byLetterButton == null) 
	{
		try 
		{
			byLetterButton = new javax.swing.JRadioButton("by Letter");
			byLetterButton.setName("ByLetterButton");
			byLetterButton.setBounds(200, 70, 100, 14);
		} catch (java.lang.Throwable exc) 
		{
			handleException(exc);
		}
	}
	return byLetterButton;
}
/**
 * Return the PlayPracticeButton property value.
 * @return javax.swing.JButton
 */
private javax.swing.JButton getPlayPracticeButton() 
{
	if (playPracticeButton == null) 
	{
		try 
		{
			playPracticeButton = new javax.swing.JButton();
			playPracticeButton.setName("PlayPracticeButton");
			playPracticeButton.setText("Play It");
			playPracticeButton.setBounds(70, 115, 120, 25);
		} catch (java.lang.Throwable exc) 
		{
			handleException(exc);
		}
	}
	return playPracticeButton;
}
/**
 * Return the ClearPracticeButton property value.
 * @return javax.swing.JButton
 */
private javax.swing.JButton getClearPracticeButton() 
{
	if (clearPracticeButton == null) 
	{
		try 
		{
			clearPracticeButton = new javax.swing.JButton();
			clearPracticeButton.setName("ClearPracticeButton");
			clearPracticeButton.setText("Clear");
			clearPracticeButton.setBounds(200, 115, 120, 25);
		} catch (java.lang.Throwable exc) 
		{
			handleException(exc);
		}
	}
	return clearPracticeButton;
}
/**
 * Return the ClearScaleButton property value.
 * @return javax.swing.JButton
 */
private javax.swing.JButton getClearScaleButton() 
{
	if (clearScaleButton == null) 
	{
		try 
		{
			clearScaleButton = new javax.swing.JButton();
			clearScaleButton.setName("ClearScaleButton");
			clearScaleButton.setText("Clear");
			clearScaleButton.setBounds(20, 188, 70, 25);
		} catch (java.lang.Throwable exc) 
		{
			handleException(exc);
		}
	}
	return clearScaleButton;
}
/**
 * Return the ShowScaleButton property value.
 * @return javax.swing.JButton
 */
private javax.swing.JButton getShowScaleButton() 
{
	if (showScaleButton == null) 
	{
		try 
		{
			showScaleButton = new javax.swing.JButton();
			showScaleButton.setName("ShowScaleButton");
			showScaleButton.setText("Show Scale");
			showScaleButton.setBounds(250, 220, 120, 25);
		} catch (java.lang.Throwable exc) 
		{
			handleException(exc);
		}
	}
	return showScaleButton;
}
/**
 * Return the ClearPracticeKeySigButton property value.
 * @return javax.swing.JButton
 */
private javax.swing.JButton getClearPracticeKeySigButton()
{
	if (clearPracticeKeySigButton == null) 
	{
		clearPracticeKeySigButton = new javax.swing.JButton();
		clearPracticeKeySigButton.setName("ClearPracticeKeySigButton");
		clearPracticeKeySigButton.setText("Clear");
		clearPracticeKeySigButton.setBounds(325, 30, 65, 25);
	}
	return clearPracticeKeySigButton;
}
//-----------------------------------------------------------------------------
private javax.swing.JButton getSharpFlatButton()
{
	if (sharpFlatButton == null) 
	{
		sharpFlatButton = new javax.swing.JButton();
		sharpFlatButton.setName("FlatButton");
		sharpFlatButton.setBackground (java.awt.Color.white);
		// The icon image is loaded through Constants.getIconURL from the images path.
		sharpFlatButton.setIcon (new javax.swing.ImageIcon (com.velvatix.Constants.getIconURL ("images/sharpflat.gif")));
		sharpFlatButton.setBounds (325, 5, 32, 24);
	}
	return sharpFlatButton;
}
//-----------------------------------------------------------------------------
/**
 * Return the PracticePitchesField property value.
 * @return javax.swing.JTextField
 */
private javax.swing.JTextField getPracticePitchesField() 
{
	if (practicePitchesField == null) 
	{
		try 
		{
			practicePitchesField = new javax.swing.JTextField();
			practicePitchesField.setName("PracticePitchesLabel");
			practicePitchesField.setText("");
			practicePitchesField.setBounds(16, 90, 230, 20);
			// A non-editable JTextField still receives key events while it has focus, which lets
			// the key listener work while the user cannot type into the text directly.
			practicePitchesField.addKeyListener (practiceScalesKeyListener);
			practicePitchesField.setEditable (false);
		} catch (java.lang.Throwable exc) 
		{
			handleException(exc);
		}
	}
	return practicePitchesField;
}
/**
 * Return the ByLabel property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getByLabel() 
{
	if (byLabel == null) 
	{
		try 
		{
			byLabel = new javax.swing.JLabel();
			byLabel.setName("ScalePitchesLabel");
			byLabel.setText("Scale Pitches:");
			byLabel.setBounds(16, 70, 230, 14);
		} catch (java.lang.Throwable exc) 
		{
			handleException(exc);
		}
	}
	return byLabel;
}
/**
 * Return the ScaleSteps property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getScaleSteps() 
{
	if (scaleSteps == null) 
	{
		try 
		{
			scaleSteps = new javax.swing.JLabel();
			scaleSteps.setName("ScaleSteps");
			scaleSteps.setText("C");
			scaleSteps.setBounds(16, 285, 230, 14);
		} catch (java.lang.Throwable exc) 
		{
			handleException(exc);
		}
	}
	return scaleSteps;
}
/**
 * Return the PracticePiano property value.
 * @return Piano
 */
private Piano getPracticePiano() 
{
	if (practicePiano == null) 
	{
		try 
		{
			practicePiano = new Piano();
			practicePiano.setName("PracticePiano");
			practicePiano.setToolTipText ("Click on Keys");
			practicePiano.setBounds(16, 5, 226, 56);
			practicePiano.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
			// The piano is set up with init(2) before clicks are allowed and before the handler is
			// added, and the handler is the one actionPerformed uses to recognise piano clicks.
			practicePiano.init (2);
			practicePiano.setAllowUserClicks (true);
			practicePiano.addActionListener (practiceScalesEventHandler);

		} catch (java.lang.Throwable exc) 
		{
			handleException(exc);
		}
	}
	return practicePiano;
}
//-----------------------------------------------------------------------------
private KeySignature getPracticeKeySig ()
{
	if (practiceKeySig == null) 
	{
		// Created with the true flag; the Clear and sharp/flat buttons act on this instance
		// through the event handler.
		practiceKeySig = new KeySignature (true);
		practiceKeySig.setName ("Practice Key Signature");
		practiceKeySig.setBounds (new java.awt.Rectangle (245, 5, 80, 50));
	}
	return practiceKeySig;
}
//-----------------------------------------------------------------------------
private void clearScale ()
{
	showScale = false;
	// Hides the scale's key signature as well, because setScaleSteps only sets it when showScale
	// is true and does not hide it otherwise.
	getScaleKeySig ().hide ();
	setScaleSteps ();
}
//-----------------------------------------------------------------------------
private void showScale ()
{
	showScale = true;
	setScaleSteps ();
}
//-----------------------------------------------------------------------------
protected void setScaleSteps ()
{

	// Always cleared first, so with showScale false the label and scale piano are left empty.
	getScaleSteps ().setText ("");
	getScalePiano ().clearAllKeys ();
	if (showScale == true)
	{
		com.velvatix.PitchsetLists plsts = com.velvatix.PitchsetLists.getPitchsetLists ();
		String thescale = (String) getPitchsetComboBox ().getSelectedItem ();
		String thekey = (String) getKeyComboBox ().getSelectedItem ();
		// The key name from the combo box is converted to a number with MusicKey.getKeyValue, and
		// that number is passed to the PitchsetLists lookups for letters and pitches.
		int key = com.velvatix.MusicKey.getKeyValue (thekey);
		plsts.getOctaveScaleChromaticSteps (thescale, key);
		String itemName = plsts.getOctaveScaleSteps (thescale);
		String itemLetters = plsts.getOctaveScaleLetterSteps (thescale, key);
		int[] pitches = plsts.getOctaveScalePitches (thescale, key);
		// Both the number and letter strings are computed, and the radio selection picks which one
		// the label shows.
		if (getByNumberButton ().isSelected ())
			getScaleSteps ().setText (itemName);
		else
			getScaleSteps ().setText (itemLetters);
		// The scale's pitches are marked on the scale piano, and its key signature is set from the
		// selected scale and key.
		getScalePiano ().markKeys (pitches);
		getScaleKeySig ().setKeySignature (thescale, thekey);
	} 
}
//-----------------------------------------------------------------------------
private void clearPractice ()
{
	// Uses the field directly; the constructor has already created it through
	// getDialogContentPane.
	practicePitchesField.setText ("");
	getPracticePiano ().clearAllKeys ();
}
//-----------------------------------------------------------------------------
private void doNotePlayed (String s)
{
    // The action command is "pitch;clicks"
	int semicolon = s.indexOf (";");
	// For a command such as "14;1" this gives pitch 14 and one click.
	int played = Integer.valueOf (s.substring (0, semicolon)).intValue ();
	int clicks = Integer.valueOf (s.substring (semicolon + 1)).intValue ();
	// Only a single click marks the key, but the text is refreshed whatever the click count.
	if (clicks < 2)
	{
		int[] marked = new int[] { played};
		getPracticePiano ().markKeys (marked);
	}
	setPracticeSteps ();

}
//-----------------------------------------------------------------------------
private void setPracticeSteps ()
{
	String thescale = (String) getPitchsetComboBox ().getSelectedItem ();
	String thekey = (String) getKeyComboBox ().getSelectedItem ();
	int key = com.velvatix.MusicKey.getKeyValue (thekey);
	// The practice text is derived entirely from the piano's currently marked pitches, so clicking
	// and typing keep the field and the piano in step.
	int[] key_pitches = getPracticePiano ().getMarkedPitches ();
	
	// Build the pitch text
	int[] plist = new int [1];
	String numberText = "";
	String letterText = "";
	StringBuffer markedNumbers = new StringBuffer ();
	StringBuffer markedLetters = new StringBuffer ();
	// Both spellings are built from the same pitches, scale and key, and the radio selection below
	// picks which one is shown.
	PitchsetMgr.pitlist2NumText2 (markedNumbers, key_pitches, thescale, key, true);
	PitchsetMgr.pitlist2LetterText2 (markedLetters, key_pitches, thescale, key, true);
	numberText = markedNumbers.toString ();
	letterText = markedLetters.toString ();

	if (getByNumberButton ().isSelected ())
		getPracticePitchesField ().setText (numberText);
	else
		getPracticePitchesField ().setText (letterText);
}
//-----------------------------------------------------------------------------
private void playPracticeScale ()
{
	int[] pitches = getPracticePiano ().getMarkedPitches ();
	// Plays back the marked practice pitches in order through the piano's auto-play; exit stops it
	// if it is still running.
	getPracticePiano ().autoPlayKeys (pitches);
}
//-----------------------------------------------------------------------------
/**
 * Initializes connections
 * @exception java.lang.Exception
 */
private void initConnections() throws java.lang.Exception {
	// The practice piano's listener is added in getPracticePiano, so it does not appear in this
	// list.
	getDoneButton().addActionListener(practiceScalesEventHandler);
	getPlayScaleButton().addActionListener(practiceScalesEventHandler);
	getClearScaleButton ().addActionListener(practiceScalesEventHandler);
	getPlayPracticeButton().addActionListener(practiceScalesEventHandler);
	getClearPracticeButton().addActionListener(practiceScalesEventHandler);
	getShowScaleButton ().addActionListener(practiceScalesEventHandler);

	getPitchsetComboBox().addActionListener(practiceScalesEventHandler);
	getKeyComboBox().addActionListener(practiceScalesEventHandler);
	getByLetterButton ().addActionListener(practiceScalesEventHandler);
	getByNumberButton ().addActionListener(practiceScalesEventHandler);
	getClearPracticeKeySigButton ().addActionListener(practiceScalesEventHandler);
	getSharpFlatButton ().addActionListener(practiceScalesEventHandler);
}

/**
 * initialize
 */
protected void initialize() 
{
	try 
	{
		setName("ImpAppPracticeScales");
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Practice Scales");
		setSize(405, 355);
		setResizable(false);

		// Sets the bounds fields used for the inherited components in this dialog's layout.
		doneButtonBounds = new java.awt.Rectangle(155, 290, 85, 25);
		playScaleButtonBounds = new java.awt.Rectangle(250, 250, 120, 25);
		scalePianoBounds = new java.awt.Rectangle(16, 220, 226, 56);
		pitchsetComboBoxBounds = new java.awt.Rectangle(85, 157, 150, 23);
		keyComboBoxBounds = new java.awt.Rectangle(165, 188, 70, 23);

		pitchsetLabelBounds = new java.awt.Rectangle(20, 161, 55, 14);
		keyLabelBounds = new java.awt.Rectangle(125, 192, 35, 14);
		scaleKeySigBounds = new java.awt.Rectangle (245, 157, 100, 50);

		// Starts with showScale false, which hides the key signature and leaves the scale label
		// and piano empty until Show Scale is pressed.
		clearScale ();

	} catch (java.lang.Throwable exc) 
	{
		handleException(exc);
	}
}
/*
* Main entry point for this dialog
*/
public static void main(String[] args)
{
  try 
  {
		// Passes null as the top-level ImpApp to start the dialog on its own.
		new ImpAppPracticeScales(null);

	} catch (java.lang.Throwable exc) 
	{
		System.err.println("Exception occurred in main() of java.lang.Object");
		exc.printStackTrace(System.out);
	}
}

}
