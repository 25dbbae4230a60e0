/*
 * Shows a fixed-layout dialog with three sliders and three grid radio buttons for the graphics
 * scale. updateControls loads the zooms from the graphics manager's zoom controls, and the bar
 * height and grid from this dialog's own fields. OK saves the bar height and grid into those
 * fields, passes all four values to gm.updateScaleFactors and disposes the dialog. Cancel, or
 * closing the window, only disposes it.
 */
package com.velvatix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;

public class GraphicsScalingDialog extends javax.swing.JDialog implements ActionListener {

  private JPanel dialogContentPane = null;
  private JButton okButton, cancelButton = null;
  private JSlider hScaleSlider, vScaleSlider, rhythmHeightSlider = null;
  private JRadioButton[] gridRadioButtons = null;
  /**
   * Index i stands for grid type GraphicsManager.GRAPHNOGRID + i, so these labels must stay in the
   * order of those consecutive constants; both updateControls and doOKButtonPressed depend on it.
   */
  private static final String[] GRID_LABELS = { "No Grid", "Tonic and Tritone", "Tonic and Dominant" };
  private static final int MINRHYTHMHEIGHT = 4;
  private static final int MAXRHYTHMHEIGHT = 60;

  // the bar height and grid as last set; the graph starts with these
  private int rhythmHeight = 20;
  private int gridType = GraphicsManager.GRAPHNOGRID;

  private GraphicsManager gm;

  /**
   * The constructor builds the controls but does not load values into them, so updateControls must
   * run before the dialog is shown.
   */
  public GraphicsScalingDialog(GraphicsManager gm) {
    super();
    this.gm = gm;
    initialize();
  }


  public void actionPerformed(ActionEvent e) {
    if( e.getSource().equals( okButton ) )
      doOKButtonPressed();
    else
    if( e.getSource().equals( cancelButton ) )
      doCancelButtonPressed();
  }


  /**
   * dialogContentPane is assigned before the addSlider calls because addSlider adds its label and
   * slider to this field.
   */
  private JPanel getDialogContentPane() {
    if (dialogContentPane == null) {
      dialogContentPane = new JPanel();
      // With a null layout, every child needs explicit setBounds or it is not visible.
      dialogContentPane.setLayout(null);

      // The slider rows sit at y 20, 60 and 100, and both zooms range from 1 to 10.
      hScaleSlider = addSlider( "Horizontal Scale:", 20, 1, 10 );
      vScaleSlider = addSlider( "Vertical Scale:", 60, 1, 10 );
      rhythmHeightSlider = addSlider( "Rhythm Bar Height:", 100, MINRHYTHMHEIGHT, MAXRHYTHMHEIGHT );

      JLabel gridLabel = new JLabel( "Grid:" );
      gridLabel.setBounds( 20, 140, 130, 25 );
      dialogContentPane.add( gridLabel );
      ButtonGroup group = new ButtonGroup();
      gridRadioButtons = new JRadioButton[ GRID_LABELS.length ];
      for( int i = 0; i < GRID_LABELS.length; i++ ){
        gridRadioButtons[i] = new JRadioButton( GRID_LABELS[i] );
        // The buttons stack 25 pixels apart, at y 140, 165 and 190.
        gridRadioButtons[i].setBounds( 160, 140 + i * 25, 180, 25 );
        group.add( gridRadioButtons[i] );
        dialogContentPane.add( gridRadioButtons[i] );
      }

      okButton = new JButton( "OK" );
      okButton.setBounds( 90, 230, 70, 25 );
      okButton.addActionListener( this );
      dialogContentPane.add( okButton );
      cancelButton = new JButton( "Cancel" );
      cancelButton.setBounds( 180, 230, 90, 25 );
      cancelButton.addActionListener( this );
      dialogContentPane.add( cancelButton );
    }
    return dialogContentPane;
  }


  private JSlider addSlider( String text, int y, int min, int max ) {
    JLabel label = new JLabel( text );
    label.setBounds( 20, y, 140, 25 );
    dialogContentPane.add( label );
    JSlider slider = new JSlider( min, max );
    slider.setBounds( 160, y, 150, 40 );
    slider.setPaintLabels( true );
    // A spacing of max - min labels only the two ends, for example 1 and 10, or 4 and 60 for the
    // bar height.
    slider.setMajorTickSpacing( max - min );
    dialogContentPane.add( slider );
    return slider;
  }


  /**
   * Loads the current values into the controls: the zooms from the graphics manager's zoom
   * controls, the bar height and the grid as last set.
   */
  protected void updateControls() {
    hScaleSlider.setValue( gm.getHorizontalZoomControl().getValue() );
    vScaleSlider.setValue( gm.getVerticalZoomControl().getValue() );
    rhythmHeightSlider.setValue( rhythmHeight );
    // Subtracting the offset turns the type into a button index, so GRAPHNOGRID + 2 selects the
    // third button; the ButtonGroup deselects the others.
    gridRadioButtons[ gridType - GraphicsManager.GRAPHNOGRID ].setSelected( true );
  }


  private void doOKButtonPressed() {
    rhythmHeight = rhythmHeightSlider.getValue();
    // If no button is selected, gridType keeps its last value.
    for( int i = 0; i < gridRadioButtons.length; i++ ){
      if( gridRadioButtons[i].isSelected() )
        gridType = GraphicsManager.GRAPHNOGRID + i;
    }
    // The zooms are not kept here; the next updateControls reads them back from gm's zoom
    // controls.
    gm.updateScaleFactors( hScaleSlider.getValue(), vScaleSlider.getValue(), rhythmHeight, gridType );
    dispose();
  }


  private void doCancelButtonPressed() {
    // Cancel drops any changes without telling the graphics manager.
    dispose();
  }


  private void initialize() {
    setName( "GraphicsScalingDialog" );
    // Closing the window works like Cancel: the dialog is disposed and gm is not updated.
    setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
    setTitle( "Set Graphics Scale" );
    // The size is fixed and resizing is off because every control has an absolute position.
    setSize( 370, 300 );
    setResizable( false );
    setContentPane( getDialogContentPane() );
  }
}
