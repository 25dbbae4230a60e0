/*
 * Builds a fixed-layout Swing dialog where each of four voices gets a color button and a pair of
 * radio buttons choosing "Voice Color" or "Block Color". Starting colors and flags come from the
 * GraphicsManager. The constructor calls initialize, which builds the content pane through lazy
 * getters, and the color and group getters re-read the manager on every build. Each color button
 * opens a popup color chooser whose selection is stored on the button. OK passes all colors and
 * radio states to updateColors and disposes the dialog; Cancel only disposes it.
 */
package com.velvatix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The dialog listens to its own OK and Cancel buttons and tells them apart by comparing the event
 * source.
 */
public class GraphicsColorDialog extends javax.swing.JDialog implements ActionListener {

	private JPanel dialogContentPane = null;
	private JButton okButton, cancelButton = null;
  private JLabel titleLabel = null;
  private JLabel[] voiceLabels = null;
  private ColorSelectButton[] colorButtons = null;
  private JRadioButton[] voiceRadioButtons, blockRadioButtons = null;
  private ButtonGroup[] buttonGroups = null;
  /**
   * Sets the number of rows; every per-voice array and loop is sized to it.
   */
  private static final int VOICES = 4;

  private GraphicsManager gm;

	public GraphicsColorDialog(GraphicsManager gm) {
		super();
    // The manager must be stored before initialize runs, because building the content pane calls
    // gm.getTrackColors and gm.getUseTrackColors.
    this.gm = gm;
		initialize();
	}


	public void actionPerformed(ActionEvent e) {
		// The getters return the same instances once they exist, so comparing against them matches
		// the buttons that were added to the panel.
		if( e.getSource().equals( getOKButton() ) )
			doOKButtonPressed();
		else
		if( e.getSource().equals( getCancelButton() ) )
			doCancelButtonPressed();
	}


	private JPanel getDialogContentPane() {
		if (dialogContentPane == null) {
			dialogContentPane = new JPanel();
			// With a null layout, each child is placed only by its own setBounds call.
			dialogContentPane.setLayout(null);
			dialogContentPane.add( getOKButton() );
			dialogContentPane.add( getCancelButton() );
      dialogContentPane.add( getTitleLabel() );
		}

    // Order matters: getColorButtons loops over voiceLabels.length, so the labels must be created
    // first or that loop fails with a NullPointerException.
    Component[] voicelabels = getVoiceLabels();
    Component[] colorbuttons = getColorButtons();
    Component[] voicebuttons = getVoiceRadioButtons();
    Component[] blockbuttons = getBlockRadioButtons();
    // Called for its side effects: it creates the groups and sets each row's radio selection from
    // the manager.
    getButtonGroups();

    // Row i sits at y = 40 + i * 35, so the fourth row (i = 3) is at y = 145.
    for( int i = 0; i < VOICES; i++ ){
      dialogContentPane.add( voicelabels[i] );
      dialogContentPane.add( colorbuttons[i] );
      dialogContentPane.add( voicebuttons[i] );
      dialogContentPane.add( blockbuttons[i] );
    }

		return dialogContentPane;
	}

  private JButton getOKButton() {
    if( okButton == null ){
      okButton = new JButton( "OK" );
      // With y = 200, the buttons sit below the last row, which ends at 145 + 25 = 170.
      okButton.setBounds( 90, 200, 70, 25 );
      okButton.addActionListener( this );
    }
    return okButton;
  }


  private JButton getCancelButton() {
    if( cancelButton == null ){
      cancelButton = new JButton( "Cancel" );
      cancelButton.setBounds( 180, 200, 70, 25 );
      cancelButton.addActionListener( this );
    }
    return cancelButton;
  }


  private JLabel getTitleLabel() {
    if( titleLabel == null ){
      titleLabel = new JLabel( "Voice Colors" );
      titleLabel.setBounds( 150, 10, 150, 25 );
    }
    return titleLabel;
  }


  private JLabel[] getVoiceLabels() {
    if( voiceLabels == null ){
      voiceLabels = new JLabel[ VOICES ];
      for( int i = 0; i < voiceLabels.length; i++ ){
        // For i = 0 this produces "Voice 1:".
        voiceLabels[i] = new JLabel( new StringBuffer( "Voice ").append( i + 1 ).append( ":" ).toString() );
        voiceLabels[i].setBounds( 20, 40 + i * 35, 50, 25 );
      }
    }

    return voiceLabels;
  }


  private ColorSelectButton[] getColorButtons() {
    // These defaults stay only in entries that gm.getTrackColors leaves unchanged.
    Color[] trackColors = { Color.red, Color.cyan, Color.green, Color.blue };
    gm.getTrackColors( trackColors );

    if( colorButtons == null ){
      colorButtons = new ColorSelectButton[ VOICES ];
      for( int i = 0; i < voiceLabels.length; i++ ){
        colorButtons[i] = new ColorSelectButton( this, trackColors[i] );
        colorButtons[i].setBounds( 80, 40 + i * 35, 50, 25 );
      }
    }

    // re-init button colors from the graphics manager every time the content is built
    for( int i = 0; i < voiceLabels.length; i++ ){
      // Assigns the field directly, without going through setColor.
      colorButtons[i].color = trackColors[i];
    }

    return colorButtons;
  }


  private JRadioButton[] getVoiceRadioButtons() {
    if( voiceRadioButtons == null ){
      voiceRadioButtons = new JRadioButton[ VOICES ];
      for( int i = 0; i < voiceRadioButtons.length; i++ ){
        voiceRadioButtons[i] = new JRadioButton( "Voice Color" );
        voiceRadioButtons[i].setBounds( 145, 40 + i * 35, 100, 25 );
      }
    }

    return voiceRadioButtons;
  }


  private JRadioButton[] getBlockRadioButtons() {
    if( blockRadioButtons == null ){
      blockRadioButtons = new JRadioButton[ VOICES ];
      for( int i = 0; i < blockRadioButtons.length; i++ ){
        blockRadioButtons[i] = new JRadioButton( "Block Color" );
        blockRadioButtons[i].setBounds( 250, 40 + i * 35, 100, 25 );
      }
    }

    return blockRadioButtons;
  }


  private ButtonGroup[] getButtonGroups() {
    if( buttonGroups == null ){
      buttonGroups = new ButtonGroup[ VOICES ];

      for( int i = 0; i < buttonGroups.length; i++ ){
        buttonGroups[i] = new ButtonGroup();
        // Pairing one row's two radios in a group makes selecting one clear the other.
        buttonGroups[i].add( getVoiceRadioButtons()[i] );
        buttonGroups[i].add( getBlockRadioButtons()[i] );
      }
    }

    // re-init the group selections from the graphics manager every time the content is built
    boolean[] useTrackColors = new boolean[ VOICES ];
    gm.getUseTrackColors( useTrackColors );
    for( int i = 0; i < buttonGroups.length; i++ ){
      // A true flag selects "Voice Color" and false selects "Block Color".
      getVoiceRadioButtons()[i].setSelected( useTrackColors[i] );
      getBlockRadioButtons()[i].setSelected( !useTrackColors[i] );
    }

    return buttonGroups;
  }


  private void doOKButtonPressed() {
    Color[] colors = new Color[ VOICES ];
    boolean[] useTrackColors = new boolean[ VOICES ];
    for( int i = 0; i < VOICES; i++ ){
      // These fields are already filled, because the constructor builds the content before the
      // dialog can be shown.
      colors[i] = colorButtons[i].getColor();
      // A selected block radio leaves the voice radio unselected, so it maps to false.
      useTrackColors[i] = voiceRadioButtons[i].isSelected();
    }
    gm.updateColors( colors, useTrackColors );
    dispose();
  }


  private void doCancelButtonPressed() {
    dispose();
  }


  private void initialize() {
		setName( "GraphicsColorDialog" );
    // Closing through the window frame behaves like Cancel: no update reaches the manager.
    setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
		setTitle( "Set Graphics Colors" );
    setSize( 370, 260 );
		setResizable( false );
		initContent();
	}


	/**
	 * Protected, so a subclass can supply different content.
	 */
	protected void initContent() {
		setContentPane( getDialogContentPane() );
	}


  // ------------------------- inner classes ---------------------

  static class ColorSelectButton extends JButton implements ActionListener {
    /**
     * Read by ColorIcon each time it paints, so the swatch follows this value.
     */
    Color color; // the button's color
    ColorWindow window;

    final GraphicsColorDialog dialog;

    /** Constructs a button that shows the given color and opens a swatch popup when pressed */
    public ColorSelectButton( GraphicsColorDialog dialog, Color color ) {
      this.dialog = dialog;
      this.color = color;
      // The icon keeps a reference to the button rather than a color, so the repaint in setColor
      // shows the new color.
      setIcon( new ColorIcon( this ) );
      // The popup is created once, with the chooser starting at the constructor's color.
      window = new ColorWindow( this );
      addActionListener( this );
    }

    public Color getColor() {
      return color;
    }

    public void setColor( Color color ) {
      this.color = color;
      repaint();
    }

    public void actionPerformed( ActionEvent e ) {
      // A press while the popup is already open does nothing.
      if( e.getSource().equals( this ) && !window.isVisible() ){
        window.display();
      }
    }


    private static class ColorWindow extends JPopupMenu implements ChangeListener {
      JColorChooser jc;

      final ColorSelectButton button;

      public ColorWindow( ColorSelectButton button ){
        this.button = button;
        jc = new JColorChooser( button.color );
        AbstractColorChooserPanel[] panels = jc.getChooserPanels();
        // The first panel is kept if no panel is named "Swatches".
        AbstractColorChooserPanel panel = panels[0];

        // prefer the swatches panel if present
        for( int i = 0; i < panels.length; i++ ){
          // The match is an exact comparison against the panel's display name.
          if( panels[i].getDisplayName().equals( "Swatches" ) )
            panel = panels[i];
        }
        // Only this panel's selection model is observed, so each change it reports calls
        // stateChanged.
        panel.getColorSelectionModel().addChangeListener( this );
        add( panel );
        // pack sizes the popup to fit the chooser panel.
        pack();
        setVisible( false );
      }

      public void display(){
        // The popup is shown relative to the button, offset 25 pixels down, which equals the
        // button's height.
        show( button, getX(), getY() + 25 );
      }

      public void stateChanged( ChangeEvent e ){
          if( e.getSource() instanceof ColorSelectionModel ){
            // Stores the picked color and repaints the button, then hides the popup, so each pick
            // closes it.
            button.setColor( ((ColorSelectionModel) e.getSource()).getSelectedColor() );
            setVisible( false );
          }
      }
    }


    private static class ColorIcon extends ImageIcon {
      final ColorSelectButton button;

      private ColorIcon( ColorSelectButton button ){
        this.button = button;
      }

      public void paintIcon( Component c, Graphics g, int x, int y ){
        g.setColor( button.color );
        // Ignores x and y and fills a 48 by 23 area at (1, 1), leaving a one-pixel margin inside
        // the 50 by 25 button bounds.
        g.fillRect( 1, 1, 48, 23 );
      }
    }
  }
}
