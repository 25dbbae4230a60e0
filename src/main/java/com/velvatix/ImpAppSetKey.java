/*
 * Lets the user choose a key in a dialog through a key combo box, a Major/Minor radio pair and
 * invisible toggle buttons placed around a circle image, one per entry of the major key list.
 * Every control reports to actionPerformed, which routes to a handler. A circle button selects the
 * combo entry with its own index, so the combo's selected index, together with the Major radio
 * state, is what paint, the key signature preview and getSelectedKey read. Switching Major/Minor
 * swaps the combo's model but keeps the index. Play sets the app's current key only around one
 * doPlayButton call, OK stores it and closes, and Cancel just closes.
 */
package com.velvatix;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

/**
 *<br>
 *<br>A dialog for setting the Key Signature
 */
// NOTES:
// in order to make the playButton a Push-on/Push-off button
// its model is changed to PlayToggleModel
public class ImpAppSetKey extends JDialog implements ActionListener
{
  /**
   * Owner frame, also asked isWindows to choose where the circle buttons go.
   */
  private ImpApp top;
  /**
   * Each dialog has its own models, so a choice in one does not change another.
   */
  private DefaultComboBoxModel majorKeysModel;
  /**
   * Both models are built in the constructor before initialize runs, because getKeyComboBox
   * installs majorKeysModel when the content pane is first built.
   */
  private DefaultComboBoxModel minorKeysModel;

// UI Variables  
  private JPanel dialogContentPane;
  private JLabel titleLabel;
  private JLabel keyLabel;
  /**
   * The constructor blocks on both images through a MediaTracker so that paint draws loaded
   * images.
   */
  private Image majorCircleImage;
  private Image minorCircleImage;
  private ButtonGroup majminButtonGroup;
  private ButtonGroup circleKeysButtonGroup;
  private JRadioButton majorRButton;
  private JRadioButton minorRButton;
  private JComboBox keyComboBox;
  private JToggleButton playButton;
  private JButton okButton;
  private JButton cancelButton;
  private KeySignature keySignature;
  /**
   * Circle buttons in creation order; position i in this list is the combo index that button
   * selects.
   */
  private ArrayList keybuttons;

  /**
   * Constructor for objects of class ImpAppSetKey
   */
  public ImpAppSetKey(ImpApp top)
  {
    super(top);
    this.top = top;
    Toolkit tk = Toolkit.getDefaultToolkit();

    majorKeysModel = new DefaultComboBoxModel (PitchsetMgr.getMajorKeys());
    minorKeysModel = new DefaultComboBoxModel (PitchsetMgr.getMinorKeys());
    majorCircleImage = tk.getImage (Constants.getIconURL("images/major_circle.gif"));
    minorCircleImage = tk.getImage (Constants.getIconURL("images/minor_circle.gif"));
    // Both images share tracker id 0, so one waitForAll waits for both; an interrupt only ends the
    // wait early.
    MediaTracker mt = new MediaTracker(this);
    mt.addImage( majorCircleImage, 0);
    mt.addImage( minorCircleImage, 0);
    try { mt.waitForAll(); }
    catch ( InterruptedException e){ ; }

	// Must follow the model and image setup above, since it builds every control.
	initialize();
  }

  public void actionPerformed( ActionEvent ae)
  {
    // Sources are compared by identity; any source not matched here is passed on as a possible
    // circle button.
    if ( ae.getSource() == getKeyComboBox())
      { doKeySelected();
      } else if ( ae.getSource() == getMajorRButton())
      {   doMajorScaleSelected();
      } else if ( ae.getSource() == getMinorRButton())
      {   doMinorScaleSelected();
      } else if ( ae.getSource() == getPlayButton())
      {   doPlayButtonPressed();
      } else if ( ae.getSource() == getOKButton())
      {   doOKButtonPressed();
      } else if ( ae.getSource() == getCancelButton())
      {   doCancelButtonPressed();
      } else  // must be a KeyButton
      { keyButtonSelected( ae.getSource());
      }
  }

  /**
   * Finds the source by reference in keybuttons, selects the combo entry with the same index and
   * refreshes the preview; returns false when the source is not a circle button. Example: the
   * fourth button created (i = 3) selects combo index 3.
   */
  private boolean keyButtonSelected( Object source)
  { int i;
    int max = keybuttons.size();

    for ( i=0; i<max; i++)
     {  if ( source == keybuttons.get(i))  // == pointer equality!
        { getKeyComboBox().setSelectedIndex(i);
          doKeySelected();
          return true;
        }
     }

    return false;
  }

  public void paint( Graphics g)
  { double radians;

    super.paint(g);
    // The circle image follows the Major radio state.
    g.drawImage (isMajor()? majorCircleImage : minorCircleImage, 21, 92, this);
    // draw line representing currently selected key
    radians = getKeyComboBox().getSelectedIndex() / 6.0 * Math.PI;
    g.setColor( Color.black);
    g.drawLine( 58, 128,
                58+(int)(20.0*Math.sin(radians)),
                128+(int)(20.0*Math.cos(radians)));
  }

  private boolean isMajor()
  {    return getMajorRButton().isSelected();
  }

  private JPanel getDialogContentPane()
  {
    if ( dialogContentPane == null )
    {
        dialogContentPane = new JPanel();
        // No layout manager: every child is placed by its own setBounds call.
        dialogContentPane.setLayout(null);
        dialogContentPane.add(getTitleLabel());
          
        dialogContentPane.add(getKeyLabel());
        dialogContentPane.add(getKeyComboBox());
        // Grouping the radios makes them mutually exclusive; the group itself is not a component
        // and is not added.
        getMajMinButtonGroup();
        dialogContentPane.add(getMajorRButton());
        dialogContentPane.add(getMinorRButton());
        dialogContentPane.add(getPlayButton());
        dialogContentPane.add(getOKButton());
        dialogContentPane.add(getCancelButton());
        dialogContentPane.add( getKeySignature());
        
    getCircleKeysButtonGroup( dialogContentPane);
        
    }
    return dialogContentPane;
  }

  private JLabel getTitleLabel()
  {  if ( titleLabel == null )
  { titleLabel = new JLabel();
    titleLabel.setText(LocalizableText.SETKEYSIG);
    titleLabel.setBounds(70, 0, 150, 20); }
    return titleLabel;
  }

  private JLabel getKeyLabel()
  { if ( keyLabel == null )
  { keyLabel = new JLabel();
    keyLabel.setText(LocalizableText.KEYLABEL);
    keyLabel.setBounds(15, 30, 30, 20); }
    return keyLabel;
  }

  private JComboBox getKeyComboBox()
  {
    if ( keyComboBox == null )
    {
        keyComboBox = new JComboBox();
        keyComboBox.setModel(majorKeysModel);
        keyComboBox.setBounds(40, 30, 60, 20);
// detect current key and initialize ImpAppSetKey accordingly
  int[] keyPitch = {ImpAppMgr.getImpAppMgr().getNormalizedKey() };
  StringBuffer keyLetter = new StringBuffer();
  String maj = "Major";
  PitchsetMgr.pitlist2LetterText2( keyLetter, keyPitch, maj, ImpAppMgr.getImpAppMgr().getNormalizedKey(), false);
  keyComboBox.setSelectedItem( keyLetter.toString().trim());
        // The listener is added after the preselection so the combo does not reach actionPerformed
        // while still being built. keyComboBox is already assigned, so the getKeyComboBox calls
        // inside doKeySelected return this instance instead of building another.
        keyComboBox.addActionListener(this);
  doKeySelected();
    }
    return keyComboBox;
  }

  private ButtonGroup getMajMinButtonGroup()
  {  if ( majminButtonGroup == null)
  {  majminButtonGroup = new ButtonGroup();
     majminButtonGroup.add(getMajorRButton());
     majminButtonGroup.add(getMinorRButton()); }
    return majminButtonGroup;
  }

  private void getCircleKeysButtonGroup( JPanel parent)
  { String[] keylist;
    int i;
    double theta;
    double r = 34;  // radius of the key circle
    AbstractButton keybutton;
    int xposition, yposition;

	// The buttons are built only on the first call.
	if ( circleKeysButtonGroup == null )
   {  circleKeysButtonGroup = new ButtonGroup();
      keybuttons = new ArrayList();
      keylist = PitchsetMgr.getMajorKeys();
      for ( i=0; i<keylist.length; ++i)
    {  theta = i/6.0 * Math.PI;
    if( top.isWindows() )
    {  r = 33;  // radius of the key circle
      xposition = 49+(int)(r*Math.sin(theta));
      yposition = 94+(int)(r*Math.cos(theta));}
    else
    {  xposition = 52+(int)(r*Math.sin(theta));
      yposition = 100+(int)(r*Math.cos(theta));
    }
       keybutton = getNewInvisibleButtonAt( xposition, yposition);
       keybuttons.add( keybutton);
       parent.add(keybutton);
     }

    }
  }

  /**
   * Toggle button that paints nothing and ignores repaint requests, so only the circle image shows
   * while its bounds still take mouse clicks.
   */
  static class InvisibleRadioButton extends JToggleButton
  {
    InvisibleRadioButton( String name){super( name); }
    public void paint( Graphics g){ ; }
    public void repaint() { ; }
  }

  private AbstractButton getNewInvisibleButtonAt(int x, int y)
  { AbstractButton result = new InvisibleRadioButton("");
    // A 16 by 15 pixel hit area with its top-left corner at the computed circle point; not
    // focusable, so keyboard focus skips the circle.
    result.setBounds(x, y, 16, 15);
    result.setOpaque( false);
    result.setFocusable(false);
    
    result.addActionListener( this);
    return result;
  }
    
  private JRadioButton getMajorRButton()
  {  if ( majorRButton == null)
  {  majorRButton = new JRadioButton("Major");
     majorRButton.setBounds(5, 160, 65, 25);
     // Major starts selected, matching the majorKeysModel the combo starts with.
     majorRButton.setSelected(true);
     majorRButton.addActionListener(this); }
    return majorRButton;
  }

  private JRadioButton getMinorRButton()
  {  if ( minorRButton == null)
  {  minorRButton = new JRadioButton("Minor");
     minorRButton.setBounds(70, 160, 65, 25);
     minorRButton.addActionListener(this); }
    return minorRButton;
  }

  private JToggleButton getPlayButton()
  {  if ( playButton == null)
  {  playButton = new JToggleButton(LocalizableText.PLAYSTR);
// the model switches the button text between Play and Stop
// i.e., push-on/push-off behavior
     playButton.setModel( new PlayToggleModel( getPlayButton()));  // sets as owner
     playButton.setBounds(160, 140, 60, 25);
     playButton.addActionListener(this); }
    return playButton;
  }

  private JButton getOKButton()
  { if ( okButton == null)
  {  okButton = new JButton("OK");
     okButton.setBounds(30, 215, 70, 25);
     okButton.addActionListener(this); }
    return okButton;
  }

  private JButton getCancelButton()
  { if ( cancelButton == null)
  {  cancelButton = new JButton(LocalizableText.CANCEL);
     cancelButton.setBounds(120, 215, 70, 25);
     cancelButton.addActionListener(this); }
    return cancelButton;
  }

  private KeySignature getKeySignature()
  { if ( keySignature == null)
  {  keySignature = new KeySignature(false);
    keySignature.setBounds(150, 50, 80, 50); }
    return keySignature;
  }

  /**
   * Looks up the name at the combo index in the major or minor list, per the radio state, and
   * passes it with the mode to the key signature preview; repaint then redraws the indicator line.
   */
  private void doKeySelected()
  {  String[] keyarray;
     String selection;
     if ( isMajor())
     {  keyarray = PitchsetMgr.getMajorKeys();
        selection = "Major";  }
     else
     {  keyarray = PitchsetMgr.getMinorKeys();
        selection = "Minor";  }
        getKeySignature().setKeySignature( selection, keyarray[ getKeyComboBox().getSelectedIndex()]);
        repaint();
        
  }

  private void doMajorScaleSelected()
  { int selected = keyComboBox.getSelectedIndex();
    keyComboBox.setModel (majorKeysModel);
    keyComboBox.setSelectedIndex( selected);
  }

  private void doMinorScaleSelected()
  { int selected = keyComboBox.getSelectedIndex();
    keyComboBox.setModel (minorKeysModel);
    keyComboBox.setSelectedIndex( selected);
  }

  private void doPlayButtonPressed()
  {  int currkey = ImpAppMgr.getImpAppMgr().getCurrentKey();
     ImpAppMgr.getImpAppMgr().setCurrentKey( getSelectedKey());
     ImpAppMgr.getImpAppMgr().doPlayButton( getPlayButton());
     // restore original key
     ImpAppMgr.getImpAppMgr().setCurrentKey( currkey);
  }

  /**
   * Always reads the major list: in minor mode this returns the major key at the same circle
   * position. The result is the first pitch of that key, within one octave: letterText2Pitlist
   * reads letters in the octave that starts at the tune's current key.
   */
  private int getSelectedKey()
  { String[] keyarray;
    int[] keyPitches;
    String keyLetter;
    keyarray = PitchsetMgr.getMajorKeys();
    keyLetter = keyarray[ getKeyComboBox().getSelectedIndex()];
    keyPitches = PitchsetMgr.letterText2Pitlist( keyLetter, "Major", 0);
    return keyPitches[0] % 12;
  }

  private void doOKButtonPressed()
  { ImpAppMgr.getImpAppMgr().setCurrentKey( getSelectedKey());
    dispose();
  }

  private void doCancelButtonPressed()
  {
     dispose();
  }    
      
  private void initialize()
  {
    setName("ImpAppSetKey");
    setDefaultCloseOperation( DISPOSE_ON_CLOSE);
    setTitle(LocalizableText.SETKEY);
	setSize(240, 280);
    setResizable(false);
    // Setting the content pane builds every control through the lazy getters.
    setContentPane(getDialogContentPane());
  }

  private static class PlayToggleModel extends JToggleButton.ToggleButtonModel
  {
    private JToggleButton owner;

    /**
     * Holds the button whose text this model switches.
     */
    public PlayToggleModel( JToggleButton button){ owner = button; }

    public void setSelected( boolean b)
    { super.setSelected( b);
      // The text follows isSelected() after super has applied the change, so the button reads Stop
      // while on and Play while off.
      owner.setText( isSelected()? LocalizableText.STOPSTR:LocalizableText.PLAYSTR);
    }
  }

}
