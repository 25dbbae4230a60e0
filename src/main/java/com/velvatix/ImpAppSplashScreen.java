/*
 * Shows a borderless 800x500 window holding a single image label inside an etched-border panel,
 * and disposes of the window when it receives a window-closing event. The constructors all call
 * initialize, which sizes the window, installs the content pane and registers the close handler.
 * The content pane and label are built lazily by their getters on first call and reused
 * afterwards. Any exception raised while building or closing is passed to handleException, which
 * logs it instead of letting it propagate. The main method opens one splash screen on its own and
 * exits the program when that window closes.
 */
package com.velvatix;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.ImageIcon;

/**
 * Splash screen for Velvatix
 */
public class ImpAppSplashScreen extends javax.swing.JWindow {
	/**
	 * Shared close handler; initConnections registers it on this window, and it only disposes when
	 * the event comes from this window.
	 */
	IvjEventHandler ivjEventHandler = new IvjEventHandler();
	/**
	 * Built on first call to getJLabel1 and reused afterwards, so the icon is loaded once.
	 */
	private javax.swing.JLabel ivjJLabel1 = null;
	private javax.swing.JPanel ivjJWindowContentPane = null;

class IvjEventHandler implements java.awt.event.WindowListener {
		public void windowActivated(java.awt.event.WindowEvent e) {}
		public void windowClosed(java.awt.event.WindowEvent e) {}
		public void windowClosing(java.awt.event.WindowEvent e) {
			// Ignores closing events from any other window this handler might be attached to.
			if (e.getSource() == ImpAppSplashScreen.this) 
				connEtoC1(e);
		}
		public void windowDeactivated(java.awt.event.WindowEvent e) {}
		public void windowDeiconified(java.awt.event.WindowEvent e) {}
		public void windowIconified(java.awt.event.WindowEvent e) {}
		public void windowOpened(java.awt.event.WindowEvent e) {}
	}
/**
 * Creates and initializes the splash screen.
 */
public ImpAppSplashScreen() {
	super();
	// Every constructor builds the label, content pane and close handler.
	initialize();
}
/**
 * ImpAppSplashScreen constructor.
 * @param owner java.awt.Frame
 */
public ImpAppSplashScreen(Frame owner) {
	super(owner);
	initialize();
}
/**
 * ImpAppSplashScreen constructor.
 * @param owner java.awt.Window
 */
public ImpAppSplashScreen(Window owner) {
	super(owner);
	initialize();
}
/**
 * connEtoC1:  (window.windowClosing(java.awt.event.WindowEvent) --> dispose())
 * @param arg1 java.awt.event.WindowEvent
 */
private void connEtoC1(java.awt.event.WindowEvent arg1) {
	try {
		// Failures here are logged rather than thrown, so a failed dispose does not reach the
		// event dispatcher.
		dispose();
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * Return the JLabel1 property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabel1() {
	if (ivjJLabel1 == null) {
		try {
			// The field is assigned before configuration, so if a later step throws, the partly
			// configured label is still returned and the getter never rebuilds it.
			ivjJLabel1 = new javax.swing.JLabel();
			ivjJLabel1.setName("JLabel1");
			ivjJLabel1.setText("");
			ivjJLabel1.setMaximumSize(new java.awt.Dimension(800, 500));
			// The minimum, preferred and maximum sizes are all 800x500, so the label keeps the
			// size of the splash image no matter what the layout manager asks for.
			ivjJLabel1.setIcon(new ImageIcon(Constants.getIconURL("images/ImpSplash.gif")));
			ivjJLabel1.setPreferredSize(new java.awt.Dimension(800, 500));
			ivjJLabel1.setMinimumSize(new java.awt.Dimension(800, 500));
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJLabel1;
}
/**
 * Return the JWindowContentPane property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJWindowContentPane() {
	if (ivjJWindowContentPane == null) {
		try {
			ivjJWindowContentPane = new javax.swing.JPanel();
			ivjJWindowContentPane.setName("JWindowContentPane");
			ivjJWindowContentPane.setPreferredSize(new java.awt.Dimension(800, 500));
			ivjJWindowContentPane.setBorder(new javax.swing.border.EtchedBorder());
			ivjJWindowContentPane.setLayout(new java.awt.BorderLayout());
			// This call returns the field assigned just above rather than recursing, because the
			// field is no longer null.
			getJWindowContentPane().add(getJLabel1(), "Center");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJWindowContentPane;
}
/**
 * Called whenever the part throws an exception.
 * @param exception java.lang.Throwable
 */
private void handleException(java.lang.Throwable exception) {
	Debug.logException(exception);
}
/**
 * Initializes connections
 * @exception java.lang.Exception The exception description.
 */
private void initConnections() throws java.lang.Exception {
	this.addWindowListener(ivjEventHandler);
}
/**
 * Initialize the class.
 */
private void initialize() {
	try {
		setName("ImpAppSplashScreen");
		// Matches the content pane's preferred size of 800x500.
		setSize(800, 500);
		setContentPane(getJWindowContentPane());
		// Registers the close handler last, after the window is built; if an earlier step throws,
		// the handler is never added.
		initConnections();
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
			ImpAppSplashScreen aImpAppSplashScreen;
			aImpAppSplashScreen = new ImpAppSplashScreen();
			// Adds a second listener so closing the window also ends the process; the built-in
			// handler still disposes it.
			aImpAppSplashScreen.addWindowListener(new java.awt.event.WindowAdapter() {
				public void windowClosing(java.awt.event.WindowEvent e) {
					System.exit(0);
				}
			});
			Insets insets;
			aImpAppSplashScreen.show();
			// Insets are read after show() so that they reflect the displayed window.
			insets = aImpAppSplashScreen.getInsets();
			// Enlarges the window by its borders so the 800x500 content is not clipped; for
			// example, insets of 2 on every side give 804x504.
			aImpAppSplashScreen.setSize(aImpAppSplashScreen.getWidth() + insets.left + insets.right, aImpAppSplashScreen.getHeight() + insets.top + insets.bottom);
			aImpAppSplashScreen.setVisible(true);
	} catch (java.lang.Throwable exception) {
		System.err.println("Exception occurred in main() of javax.swing.JWindow");
		exception.printStackTrace(System.out);
	}
}
}
