/*
 * Shows a chosen pitchset as a scale in a chosen key. Two combo boxes feed setScaleSteps, which
 * asks PitchsetLists for one octave's chromatic steps, step names, letters and pitches, writes the
 * three labels, marks the pitches on a small piano and updates a key signature preview. Components
 * are built lazily by getters that place each one at its Rectangle field under a null layout and
 * log, rather than throw, any failure. initialize builds the pane, then attaches one shared
 * listener, then fills the display once. The listener reruns setScaleSteps when either combo
 * changes, plays the scale on Play It, and on Done stops playback, closes the piano and disposes
 * the dialog.
 */
package com.velvatix;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *<br>
 *<br>A Dialog for Looking at Pitchsets
 */
public class ImpAppShowScales extends JDialog {

	protected ImpApp top;
	
	protected JPanel	dialogContentPane	=	null;
	protected JButton	doneButton	=	null;
	/**
	 * Fixed pixel bounds; the content pane has no layout manager, so these rectangles alone place
	 * the controls.
	 */
	protected Rectangle doneButtonBounds = new Rectangle	(355,186,85,25);
	protected JButton	playScaleButton	=	null;
	protected Rectangle playScaleButtonBounds = new Rectangle	(354,23,85,25);
	protected JLabel chromSteps	=	null;
	protected Rectangle chromStepsLabelBounds = new Rectangle	(27,82,230,14);
	protected JLabel	pitchSteps	=	null;
	protected Rectangle pitchStepsLabelBounds = new Rectangle	(27,105,230,14);
	protected JLabel	letterSteps	=	null;
	protected Rectangle letterStepsLabelBounds = new Rectangle( 27,136,230,14);
	protected JLabel	pitchsetLabel	=	null;
	protected Rectangle pitchsetLabelBounds = new Rectangle	(27,161,55,14);
	protected JLabel	keyLabel	=	null;
	protected Rectangle keyLabelBounds = new Rectangle	(29,192,45,14);
	protected JComboBox	pitchsetComboBox	=	null;
	protected Rectangle pitchsetComboBoxBounds = new Rectangle	(89,157,130,23);
	protected JComboBox	keyComboBox	=	null;
	protected Rectangle keyComboBoxBounds = new Rectangle	(89,188,130,23);
	protected Piano scalePiano;
	protected Rectangle scalePianoBounds = new Rectangle( 16,10,226,56);
	protected KeySignature scaleKeySig;
	protected Rectangle scaleKeySigBounds = new Rectangle( 230,157,100,50);

    //Our event handler
    ShowScalesEventHandler showScalesEventHandler = new ShowScalesEventHandler();
    
  class ShowScalesEventHandler implements ActionListener {

    public void actionPerformed(ActionEvent e) {
      // Each source is tested separately rather than with else; the four sources are distinct
      // objects, so at most one branch runs per event.
      if (e.getSource() == getDoneButton())
        exit();
        
      if (e.getSource() == getPlayScaleButton())
        playPitchsetScale();
  
      if (e.getSource() == getPitchsetComboBox())
        setScaleSteps();
  
      if (e.getSource() == getKeyComboBox())
        setScaleSteps();
    }
  }
    

  public ImpAppShowScales(ImpApp top) {
    super (top);
    this.top = top;
    initialize();
  }

	/**
	 * Stops any running auto-play before closing the piano, then disposes; if a step throws, the
	 * failure is logged and the steps after it, including dispose, do not run.
	 */
	protected void exit() {
	
		try{
		     if ( getScalePiano().isAutoPlay())
		        getScalePiano().stopAutoPlay();
    		 scalePiano.close();
			dispose();
		}catch(Throwable exc){handleException(exc);}
	
	}

	protected JButton getDoneButton() {
		if( doneButton	==	null	)
		{
			try
			{
				doneButton	=	new JButton();
				doneButton.setName("DoneButton");
				doneButton.setText("Done");
				doneButton.setBounds(doneButtonBounds);
			}catch(Throwable exc){handleException(exc);}
		}
		return doneButton;
	}


	protected JButton getPlayScaleButton() {
		if( playScaleButton	==	null	)
		{
			try
			{
				playScaleButton	=	new JButton();
				playScaleButton.setName("PlayScaleButton");
				playScaleButton.setText("Play It");
				playScaleButton.setBounds(playScaleButtonBounds);
			}catch(Throwable exc){handleException(exc);}
		}
		return playScaleButton;
	}
  
	protected JComboBox getPitchsetComboBox() {
		if( pitchsetComboBox	==	null	)
		{
			try
			{
				pitchsetComboBox	=	new JComboBox();
				pitchsetComboBox.setName("PitchsetComboBox");
				pitchsetComboBox.setBounds(pitchsetComboBoxBounds);

        // The second name is preselected. With fewer than two names the indexing throws, the
        // exception is logged, and the box keeps the items already added.
        String[] scaleNames = PitchsetMgr.getAllNames();
        for (int i=0; i<scaleNames.length; i++) 
          pitchsetComboBox.addItem(scaleNames[i]);
        // Selected before any listener is attached, so this fires no scale update.
        pitchsetComboBox.setSelectedItem( scaleNames[1]);
        
				pitchsetComboBox.getAccessibleContext().setAccessibleName("Pitchsets");
				pitchsetComboBox.getAccessibleContext().setAccessibleDescription("Choose a Pitchset");
			}catch(Throwable exc){handleException(exc);}
		}
		return pitchsetComboBox;
	}

	protected JComboBox getKeyComboBox() {
  	  String[] keys;
      int i, max;

		if( keyComboBox	==	null	)
		{
			try
			{
				keyComboBox	=	new JComboBox();
				keyComboBox.setName("KeyComboBox");
				keyComboBox.setBounds(keyComboBoxBounds);

        keys = MusicKey.getAllKeyCircleNames();
        max  = keys.length;
        for (i=0; i<max; i++)
          keyComboBox.addItem( keys[i]);

				keyComboBox.getAccessibleContext().setAccessibleName("Key");
				keyComboBox.getAccessibleContext().setAccessibleDescription("Choose a Key");
				// Preselected while no listener is attached, like the pitchset box.
				keyComboBox.setSelectedItem( MusicKey.getKeyCircleDefault());
			}catch(Throwable exc){handleException(exc);}
		}
		return keyComboBox;
	}

	private JPanel getJDialogContentPane() {
		if( dialogContentPane	==	null	)
		{
			try
			{
				dialogContentPane	=	new JPanel();
				dialogContentPane.setName("JDialogContentPane");
				dialogContentPane.setLayout(null);
				// dialogContentPane is already assigned, so these nested getJDialogContentPane
				// calls return the same panel. Under the null layout the name passed with each
				// child is not used to place it.
				getJDialogContentPane().add(getChromSteps(), getChromSteps().getName() );
				getJDialogContentPane().add(getPitchsetLabel(), getPitchsetLabel().getName() );
				getJDialogContentPane().add(getKeyLabel(), getKeyLabel().getName() );
				getJDialogContentPane().add(getPlayScaleButton(), getPlayScaleButton().getName() );
				getJDialogContentPane().add(getDoneButton(), getDoneButton().getName() );
				getJDialogContentPane().add(getPitchSteps(), getPitchSteps().getName() );
				getJDialogContentPane().add(getLetterSteps(), getLetterSteps().getName() );
				getJDialogContentPane().add(getPitchsetComboBox(), getPitchsetComboBox().getName() );
				getJDialogContentPane().add(getKeyComboBox(), getKeyComboBox().getName() );
        getJDialogContentPane().add( getScalePiano(), getScalePiano().getName());
        getJDialogContentPane().add( getScaleKeySig(), getScaleKeySig().getName());
			}catch(Throwable exc){handleException(exc);}
		}
		return dialogContentPane;
	}

	protected JLabel getChromSteps() {
		if( chromSteps	==	null	)
		{
			try
			{
				chromSteps	=	new JLabel();
				chromSteps.setName("ChromSteps");
				chromSteps.setText("1");
				chromSteps.setBounds(chromStepsLabelBounds);
			}catch(Throwable exc){handleException(exc);}
		}
		return chromSteps;
	}
  
	protected JLabel getPitchSteps() {
		if( pitchSteps	==	null	)
		{
			try
			{
				pitchSteps	=	new JLabel();
				pitchSteps.setName("PitchSteps");
				pitchSteps.setText("1");
				pitchSteps.setBounds(pitchStepsLabelBounds);
			}catch(Throwable exc){handleException(exc);}
		}
		return pitchSteps;
	}
  
	protected JLabel getLetterSteps() {
		if( letterSteps	==	null	)
		{
			try
			{
				letterSteps	=	new JLabel();
				letterSteps.setName("LetterSteps");
				letterSteps.setText("C");
				letterSteps.setBounds(letterStepsLabelBounds);
			}catch(Throwable exc){handleException(exc);}
		}
		return letterSteps;
	}
  
	protected JLabel getPitchsetLabel() {
		if( pitchsetLabel	==	null	)
		{
			try
			{
				pitchsetLabel	=	new JLabel();
				pitchsetLabel.setName("PitchsetLabel");
				pitchsetLabel.setText("Pitchset:");
				pitchsetLabel.setBounds( pitchsetLabelBounds);
			}catch(Throwable exc){handleException(exc);}
		}
		return pitchsetLabel;
	}
  
	protected JLabel getKeyLabel() {
		if( keyLabel	==	null	)
		{
			try
			{
				keyLabel	=	new JLabel();
				keyLabel.setName("KeyLabel");
				keyLabel.setText(LocalizableText.KEYLABEL);
				keyLabel.setBounds( keyLabelBounds);
			}catch(Throwable exc){handleException(exc);}
		}
		return keyLabel;
	}
  
  /**
   * Reads both combo selections on every call, so it reflects whichever one changed. The key name
   * becomes a number through MusicKey.getKeyValue for the step and pitch lookups, while the key
   * signature receives the scale and key names as text.
   */
  protected void setScaleSteps() {
 
    PitchsetLists plsts = PitchsetLists.getPitchsetLists();
    String thescale = (String)getPitchsetComboBox().getSelectedItem();
    String thekey = (String)getKeyComboBox().getSelectedItem();
    int key = MusicKey.getKeyValue( thekey);
    String itemSteps = plsts.getOctaveScaleChromaticSteps( thescale, key);
    String itemName = plsts.getOctaveScaleSteps( thescale);
    String itemLetters = plsts.getOctaveScaleLetterSteps( thescale,key);

    int[] pitches = plsts.getOctaveScalePitches( thescale, key);

    getChromSteps().setText( itemSteps);
    getPitchSteps().setText( itemName);
    getLetterSteps().setText( itemLetters);

    getScalePiano().clearAllKeys();
    getScalePiano().markKeys( pitches);

    getScaleKeySig().setKeySignature( thescale, thekey);
  }

  /**
   * Uses the same pitch lookup as setScaleSteps for the current selections, so it plays the
   * pitches the piano shows; exit stops this auto-play before closing the piano.
   */
  protected void playPitchsetScale() {

    PitchsetLists plsts = PitchsetLists.getPitchsetLists();
    String thescale = (String)getPitchsetComboBox().getSelectedItem();
    String thekey = (String)getKeyComboBox().getSelectedItem();
    int key = MusicKey.getKeyValue( thekey);
    int[] pitches = plsts.getOctaveScalePitches( thescale, key);
    
    getScalePiano().autoPlayKeys( pitches);
  }

  /**
   * Built on first use, when the content pane adds it; setScaleSteps, playPitchsetScale and exit
   * drive it afterwards.
   */
  protected Piano getScalePiano()
  { if ( scalePiano == null)
    { try
      { scalePiano = new Piano();
        scalePiano.setName("ScalePiano");
        scalePiano.setToolTipText("Click on Keys");
        scalePiano.setBounds( scalePianoBounds);
        scalePiano.setCursor( new Cursor (Cursor.HAND_CURSOR) );
        scalePiano.init( 2);
        scalePiano.setAllowUserClicks( false);
      }catch(Throwable exc){handleException(exc);}
    }
    return scalePiano;
  }

  /**
   *<br>
   *<br>Get the Scale Key Signature
   *<br>@return The Scale KeySignature Object
   */
  protected KeySignature getScaleKeySig()
  {
    if ( scaleKeySig == null)
    { scaleKeySig = new KeySignature( false);
      scaleKeySig.setName("Scale Key Signature");
      scaleKeySig.setBounds( scaleKeySigBounds);
    } 
    
    return scaleKeySig;
  }
  
	/**
	 * Handle the Exception argument.
	 *<br>@param exception the exception to manage
	 */
	protected void handleException(Throwable exception) {
		// Every guarded getter, exit and initialize send their caught Throwables here, so a
		// failure is logged and construction carries on.
		Debug.logException( exception);
	}
  
	/**
	 * Initialize the event handlers.
	 */
	private void initConnections() throws Exception {
		// Attached only after the content pane has built and preselected both combo boxes, so
		// setScaleSteps does not run before every control exists.
		getDoneButton().addActionListener(showScalesEventHandler);
		getPlayScaleButton().addActionListener(showScalesEventHandler);
		getPitchsetComboBox().addActionListener(showScalesEventHandler);
		getKeyComboBox().addActionListener(showScalesEventHandler);
	}

	/**
	 * Initialize the dialog.
	 */
	protected void initialize() {
    try {
      setName("ImpAppShowScales");
      setDefaultCloseOperation( DISPOSE_ON_CLOSE);
      setTitle("Show Scales");
      setSize(467, 280);
      setResizable(false);
      setContentPane( getJDialogContentPane() );
      initConnections();
    } catch (Throwable exception) {
      handleException(exception);
    }
    // Outside the try, so the labels, piano and key signature are filled for the default
    // selections even when setup logged a failure.
    setScaleSteps();
	}

	public static void main(String[] args) {

		try
		{
			// Builds the dialog with no owner; a Throwable is reported on standard error, with its
			// stack trace on standard output.
			new	ImpAppShowScales(null);
		}catch(Throwable exception){
			System.err.println("Exception occurred in main() of java.lang.Object");
			exception.printStackTrace(System.out);
		}
	}
}
