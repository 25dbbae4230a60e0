/*
 * Builds a fixed-layout Swing frame with a wide, horizontally scrolling pane and a narrow column
 * of controls (an icon button, a text field, a borderless image button and a two-icon toggle), and
 * handles drag-and-drop drops of music blocks. The no-argument constructor calls initialize, which
 * installs the content pane. Building that pane pulls in each child through its lazy getter, so
 * every component exists once construction ends. The getters and initialize pass any Throwable to
 * handleException. The drop handler picks the first of MusicBlock.flavors that the drop offers,
 * checks the source's actions against copy-or-move, then reads the data and reports success only
 * for a MusicBlock.
 */
package com.velvatix;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

public class ScratchPad extends JFrame implements DropTargetListener
{
	/**
	 * drop and isDragOk turn away a drag whose source actions share no bit with this copy-or-move
	 * mask. drop also accepts the drop with this same mask.
	 */
	private int acceptableActions = DnDConstants.ACTION_COPY_OR_MOVE;
	/**
	 * Each child component field stays null until its getter first builds it; every later call
	 * returns that cached instance.
	 */
	private JButton ivjDefaultToolBarButton = null;
	private JButton ivjJButtonInst1 = null;
	private JPanel ivjJFrameContentPane = null;
	private JScrollPane ivjJScrollPane1 = null;
	private JTextField ivjJTextFieldRep1 = null;
	private JToggleButton ivjJToggleButton1 = null;

/**
 * Scratchpad constructor comment.
 */
public ScratchPad() {
	super();
	// Builds the child components and installs them as the frame's content pane.
	initialize();
}
/**
 * Scratchpad constructor comment.
 * @param title java.lang.String
 */
public ScratchPad(String title) {
	super(title);
}
/**
 * Return the DefaultToolBarButton property value.
 * @return javax.swing.JButton
 */
private JButton getDefaultToolBarButton() {
	// The button is built only on the first call, so adding it to the pane and reading its name
	// for the constraint refer to one object.
	if (ivjDefaultToolBarButton == null) {
		try {
			ivjDefaultToolBarButton = new javax.swing.JButton();
			ivjDefaultToolBarButton.setName("DefaultToolBarButton");
			ivjDefaultToolBarButton.setToolTipText("Block-It/Unblock-It");
			ivjDefaultToolBarButton.setText("");
			ivjDefaultToolBarButton.setHorizontalTextPosition(SwingConstants.CENTER);
			ivjDefaultToolBarButton.setVerticalTextPosition(SwingConstants.BOTTOM);
			// The icon is loaded from the classpath root, and the button has empty text, so the
			// icon and tooltip are all it shows.
			ivjDefaultToolBarButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/blockit.GIF")));
			ivjDefaultToolBarButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
			// Absolute bounds are required because the content pane uses a null layout; this puts
			// the 25x24 button at x 13, y 92.
			ivjDefaultToolBarButton.setBounds(13, 92, 25, 24);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjDefaultToolBarButton;
}
/**
 * Return the JButtonInst1 property value.
 * @return javax.swing.JButton
 */
private JButton getJButtonInst1() {
	if (ivjJButtonInst1 == null) {
		try {
			ivjJButtonInst1 = new javax.swing.JButton();
			ivjJButtonInst1.setName("JButtonInst1");
			ivjJButtonInst1.setToolTipText("Select Instrument");
			ivjJButtonInst1.setText("");
			ivjJButtonInst1.setHorizontalTextPosition(SwingConstants.CENTER);
			ivjJButtonInst1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ViolinColor1.gif")));
			// With neither a border nor a filled content area painted, only the icon is visible.
			ivjJButtonInst1.setBorderPainted(false);
			ivjJButtonInst1.setContentAreaFilled(false);
			ivjJButtonInst1.setBounds(38, 24, 13, 28);
			ivjJButtonInst1.setHorizontalAlignment(SwingConstants.CENTER);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJButtonInst1;
}
/**
 * Return the JFrameContentPane property value.
 * @return javax.swing.JPanel
 */
private JPanel getJFrameContentPane() {
	if (ivjJFrameContentPane == null) {
		try {
			ivjJFrameContentPane = new javax.swing.JPanel();
			ivjJFrameContentPane.setName("JFrameContentPane");
			// With a null layout, each child's own setBounds call decides where it appears; no
			// layout manager moves or sizes it.
			ivjJFrameContentPane.setLayout(null);
			// These nested getJFrameContentPane calls return the field assigned just above, so no
			// second panel is built. Each child is added with its component name as the
			// constraint.
			getJFrameContentPane().add(getJScrollPane1(), getJScrollPane1().getName());
			getJFrameContentPane().add(getDefaultToolBarButton(), getDefaultToolBarButton().getName());
			getJFrameContentPane().add(getJButtonInst1(), getJButtonInst1().getName());
			getJFrameContentPane().add(getJTextFieldRep1(), getJTextFieldRep1().getName());
			getJFrameContentPane().add(getJToggleButton1(), getJToggleButton1().getName());
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJFrameContentPane;
}
/**
 * Return the JScrollPane1 property value.
 * @return javax.swing.JScrollPane
 */
private JScrollPane getJScrollPane1() {
	if (ivjJScrollPane1 == null) {
		try {
			ivjJScrollPane1 = new javax.swing.JScrollPane();
			ivjJScrollPane1.setName("JScrollPane1");
			// Scrolling is horizontal only: the horizontal bar is always shown and the vertical
			// bar never is.
			ivjJScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
			ivjJScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
			// The pane spans x 66 to 537 of the 546-wide frame, just right of the control column,
			// whose widest member (the toggle, 3 + 59) ends at x 62.
			ivjJScrollPane1.setBounds(66, 22, 471, 141);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJScrollPane1;
}
/**
 * Return the JTextFieldRep1 property value.
 * @return javax.swing.JTextField
 */
private JTextField getJTextFieldRep1() {
	if (ivjJTextFieldRep1 == null) {
		try {
			ivjJTextFieldRep1 = new javax.swing.JTextField();
			ivjJTextFieldRep1.setName("JTextFieldRep1");
			ivjJTextFieldRep1.setBounds(7, 28, 21, 15);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJTextFieldRep1;
}
/**
 * Return the JToggleButton1 property value.
 * @return javax.swing.JToggleButton
 */
private JToggleButton getJToggleButton1() {
	if (ivjJToggleButton1 == null) {
		try {
			ivjJToggleButton1 = new javax.swing.JToggleButton();
			ivjJToggleButton1.setName("JToggleButton1");
			ivjJToggleButton1.setToolTipText("Click to Play and Stop PlayRoom");
			// The selected icon is shown while the toggle is on, and the plain icon set below is
			// shown while it is off.
			ivjJToggleButton1.setSelectedIcon(new javax.swing.ImageIcon(getClass().getResource("/VelvatixHelp/play.GIF")));
			ivjJToggleButton1.setText("");
			// The minimum, preferred and maximum sizes are all 59x37, but under the null layout
			// only the setBounds size of 59x31 takes effect.
			ivjJToggleButton1.setMaximumSize(new java.awt.Dimension(59, 37));
			ivjJToggleButton1.setHorizontalTextPosition(SwingConstants.CENTER);
			ivjJToggleButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/greenstop.GIF")));
			ivjJToggleButton1.setPreferredSize(new java.awt.Dimension(59, 37));
			ivjJToggleButton1.setBounds(3, 58, 59, 31);
			ivjJToggleButton1.setMinimumSize(new java.awt.Dimension(59, 37));
			ivjJToggleButton1.setHorizontalAlignment(SwingConstants.CENTER);
			ivjJToggleButton1.setMargin(new java.awt.Insets(1, 15, 1, 15));
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJToggleButton1;
}
/**
 * Called whenever the part throws an exception.
 * @param exception Throwable
 */
private void handleException(Throwable exception) {
}
/**
 * Initializes the frame.
 */
private void initialize() {
	try {
		setName("ScratchPad");
		// Closing the frame only disposes it; main adds a listener that also ends the process when
		// the frame runs on its own.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		// The 546x169 size is the layout area the components were placed in; main later widens the
		// frame by its insets so that whole area stays visible.
		setSize(546, 169);
		setTitle("Tuneblocks Scratchpad");
		setContentPane(getJFrameContentPane());
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * Starts the application.
 * @param args an array of command-line arguments
 */
public static void main(java.lang.String[] args) {
	try {
		ScratchPad aScratchPad;
		aScratchPad = new com.velvatix.ScratchPad();
			// Closing a window started from main exits the JVM, unlike the dispose-only default
			// set in initialize.
			aScratchPad.addWindowListener( new java.awt.event.WindowAdapter() {
			        public void windowClosing( java.awt.event.WindowEvent e ) {
				      System.exit(0);
		  }
	});

		// The frame is shown before sizing because getInsets reports the border and title-bar
		// sizes only once the native window exists; before that they are zero.
		aScratchPad.show();
		java.awt.Insets insets = aScratchPad.getInsets();
		// For example, with insets of 4 on the left, 4 on the right, 23 on top and 4 on the
		// bottom, 546x169 becomes 554x196.
		aScratchPad.setSize(aScratchPad.getWidth() + insets.left + insets.right, aScratchPad.getHeight() + insets.top + insets.bottom);
		aScratchPad.setVisible(true);
	} catch (Throwable exception) {
		// The message goes to System.err while the stack trace goes to System.out.
		System.err.println("Exception occurred in main() of javax.swing.JFrame");
		exception.printStackTrace(System.out);
	}
}
/**
 * dragEnter method comment.
 * @param e java.awt.dnd.DropTargetDragEvent
 */
public void dragEnter(DropTargetDragEvent e) 
{
}
/**
 * dragExit method comment.
 * @param e java.awt.dnd.DropTargetEvent
 */
public void dragExit(DropTargetEvent e) 
{
}
/**
 * dragOver method comment.
 * @param e java.awt.dnd.DropTargetDragEvent
 */
public void dragOver(DropTargetDragEvent e) 
{
}
/**
 * drop method comment.
 * @param e java.awt.dnd.DropTargetDropEvent
 */
public void drop(DropTargetDropEvent e) 
{
	// The first flavor in MusicBlock.flavors that the drop supports is chosen, so the array's
	// order sets the preference.
	DataFlavor[] flavors = MusicBlock.flavors;	
	DataFlavor chosen = null;
	for (int i=0; i<flavors.length; i++) 
	{			
		if (e.isDataFlavorSupported(flavors[i])) 
		{
			chosen = flavors[i];
			break;
		}
	}
	if (chosen == null) 
	{			
		// A drop offering none of these flavors is rejected before any data is read.
		e.rejectDrop();
		return; 
	}
	int sa = e.getSourceActions();
	// Source actions with no copy or move bit, for example a link-only drag, are rejected.
	if ((sa & acceptableActions) == DnDConstants.ACTION_NONE) 
	{			
		e.rejectDrop();
		return; 
	}
	Object data = null;
	try 
	{		
		// The drop must be accepted before getTransferData is called. A null result is turned into
		// an exception so it follows the same failure path as other errors.
		e.acceptDrop(acceptableActions);
		data = e.getTransferable().getTransferData(chosen);
		if (data == null) 
			throw new NullPointerException();
	} 
	catch (Throwable t) 
	{
		// Any failure while reading the data ends the already accepted drop as unsuccessful.
		t.printStackTrace();
		e.dropComplete(false);
		return;
	}
	
	// Only a MusicBlock instance completes the drop as successful; any other object completes it
	// as failed.
	if (data instanceof MusicBlock)
	{					
		if (data == null) 
		{
			throw new NullPointerException();
		}
		MusicBlock mb = (MusicBlock)data;
		System.out.println("Drop Successful." );
		e.dropComplete(true);
		return;
	}
	e.dropComplete(false);
}
/**
 * dropActionChanged method comment.
 * @param e java.awt.dnd.DropTargetDragEvent
 */
public void dropActionChanged(DropTargetDragEvent e) {}
/**
 * isDragOk method comment.
 * @return boolean
 * @param e java.awt.dnd.DropTargetDragEvent
 */
private boolean isDragOk(DropTargetDragEvent e) 
{
	// Applies the same flavor and action tests as drop, without reading any data, to answer
	// whether a drag could be dropped here.
	DataFlavor[] flavors = MusicBlock.flavors;	
	DataFlavor chosen = null;
	for (int i=0; i<flavors.length; i++) 
	{			
		if (e.isDataFlavorSupported(flavors[i])) 
		{
			chosen = flavors[i];
			break;
		}
	}
	if (chosen == null) 
	{			
		return false; 
	}
	int sa = e.getSourceActions();
	if ((sa & acceptableActions) == DnDConstants.ACTION_NONE) 
	{			
		return false; 
	}
	return true;
}
}
