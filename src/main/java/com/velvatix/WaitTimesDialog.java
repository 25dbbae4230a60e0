package com.velvatix;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A modal dialog for setting the wait times for
 * individual voices.
 */
public
class WaitTimesDialog implements ActionListener
{
	// the dialog
	private JDialog dialog = null;
	private JPanel dialogContents = null;
	private GridBagLayout layout = null;
	/**
	 * This default is always replaced by the track count in the constructor.
	 */
	private int voiceCount = 4;

	private final String dialogTitle = "Standard Settings";
	private final String dialogInstructions = "Select Wait Times for each Voice:";
	private final String voiceLabelPrefix = "Voice ";
	private final String voiceLabelSuffix = ":";

	private final int INSET_SIZE = 4;
	private final int PADX_SIZE = 0;
	private final int PADY_SIZE = 0;
	private final int VOICE_FIELD_WIDTH = 8;
	private final int VSPACE_SIZE = 8;
	private final int HSPACE_SIZE = 16;

	// the controls
	JLabel instructions = null;
	JLabel voiceLabels[] = null;
	JTextField voiceFields[] = null;
	Component verticalSpace = null;
	JButton okButton = null,
	cancelButton = null;

	// Was the user's input successfully processed?
	private boolean succeeded = false;

	// the starting wait times (used for change detection)
	private int startingWaitTimes[] = null;

	// current values
	private int waitTimes[] = null;

	/**
	 * Shows the modal dialog with which we process user's input
	 * about wait times, and applies changed values to the tracks.
	 * @param owner the parent frame (ImpApp)
	 * @param tracks the JListTrackGroup for which to set values
	 * @return true if values were changed and confirmed with OK
	 */
	public static boolean showDialog(ImpApp owner, JListTrackGroup tracks)
	{

		boolean valuesChanged = false;
		int XOFFSET = 250;
		int YOFFSET = 50;

		// Invoke the dialog
		WaitTimesDialog instance = new WaitTimesDialog(owner, tracks);

		// set our destination location at an offset from the owner frame
		instance.dialog.setLocation(owner.getLocation().x + XOFFSET,
			owner.getLocation().y + YOFFSET);
		// ... and show!
		instance.dialog.setVisible(true);

		// Once the dialog is closed, apply the values only if the user
		// kept changes with OK (as opposed to Cancel) and something changed
		if (instance.succeeded && instance.valuesChanged())
		{
			// The modal setVisible call blocks until the dialog is hidden. Closing the window by
			// its frame leaves succeeded false, so that counts as Cancel.
			for (int i = 0; i < tracks.getNumTracks(); i++)
			{
				// waitTimes was sized from getNumTracks() at construction, so this index stays in
				// range only while the track count is unchanged.
				tracks.getTrackAt(i).setTrackPickup(instance.waitTimes[i]);
			}
			valuesChanged = true;
		}
		return valuesChanged;
	}

	/**
	 * Constructor
	 */
	public WaitTimesDialog(JFrame owner, JListTrackGroup tracks)
	{
		// Set our voiceCount
		this.voiceCount = tracks.getNumTracks();

		// setup arrays for waitTimes and tracks
		waitTimes = new int[voiceCount];
		startingWaitTimes = new int[voiceCount];

		// get initial/starting values of `things'
		for (int i = 0; i < voiceCount; i++)
		{
			// These values are kept unchanged so valuesChanged() can compare the edited values
			// against them.
			startingWaitTimes[i] = tracks.getTrackAt(i).getTrackPickup();
			waitTimes[i] = startingWaitTimes[i];
		}
		// Setup the dialog controls
		createControls(owner);

		// assign this object's values to the controls
		setControls(startingWaitTimes);
	}

	private void createControls(JFrame owner)
	{
		// create the dialog
		dialog = new JDialog(owner, dialogTitle
				, true);
		dialog.setResizable(false);
		/**
		 ** Build the dialog contents:
		 **/
		layout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		Container contentPane = dialog.getContentPane();

		contentPane.setLayout(layout);

		/**
		 ** the strut on the left side
		 **/
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(INSET_SIZE, INSET_SIZE, INSET_SIZE, INSET_SIZE);
		c.ipadx = PADX_SIZE;
		c.ipady = PADY_SIZE;
		contentPane.add(Box.createHorizontalStrut(HSPACE_SIZE), c);
		/**
		 ** the strut on the right side
		 **/
		c.gridx = 6;
		// strut
		contentPane.add(Box.createHorizontalStrut(HSPACE_SIZE), c);

		/**
		 ** The dialog instructions
		 **/
		c.gridx = 1;
		c.gridy = 1;
		c.gridwidth = 5;

		instructions = new JLabel(dialogInstructions);
		contentPane.add(instructions, c);

		/**
		 ** Setup each of the Voice(i) fields and Labels
		 **/
		voiceLabels = new JLabel[voiceCount];
		voiceFields = new JTextField[voiceCount];
		// For each voice:
		for (int voice = 0; voice < voiceCount; voice++)
		{
			c.gridx = 2;
			// Rows 0 to 2 hold a strut, the instructions and a strut, so voices start at row 3.
			// With 4 voices, they fill rows 3 to 6.
			c.gridy = 3 + voice;
			c.gridwidth = 1;

			// create/add the ( left aligned, label)
			String label = new StringBuffer(voiceLabelPrefix).
				append(Integer.toString(voice + 1)).append(voiceLabelSuffix).toString();
			voiceLabels[voice] = new JLabel(label);
			contentPane.add(voiceLabels[voice], c);

			c.gridx = 3;
			// create/add the (right aligned ,textfield )
			voiceFields[voice] = new JTextField(VOICE_FIELD_WIDTH);
			voiceFields[voice].setHorizontalAlignment(JTextField.RIGHT);
			contentPane.add(voiceFields[voice], c);

		}
		// the Cancel button
		c.gridx = 4;
		// This is one row past the strut that follows the voices. With 4 voices, the strut is on
		// row 7 and the buttons are on row 8.
		c.gridy = voiceCount + 4;
		c.gridwidth = 1;
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);
		contentPane.add(cancelButton, c);
		// This first pack gives the Cancel button a real size, which the OK button copies below.
		// Before packing, getSize() would be zero.
		dialog.pack();

		// the OK button
		c.gridx = 3;
		c.gridwidth = 1;
		okButton = new JButton("OK");
		contentPane.add(okButton, c);

		// make 'em equal sizes
		okButton.setPreferredSize(cancelButton.getSize());

		okButton.addActionListener(this);
		// Enter fires OK, so it goes through the same parse check as a click.
		dialog.getRootPane().setDefaultButton(okButton);

		/**
		 ** Add 4 struts
		 **	above the instructions
		 **	beneath the instructions
		 **	between voices & buttons
		 **	beneath the buttons
		 **/
		c.gridx = 0;
		c.gridy = 0;
		// above instructions
		verticalSpace = Box.createVerticalStrut(VSPACE_SIZE);
		contentPane.add(verticalSpace, c);

		c.gridy = 2;
		verticalSpace = Box.createVerticalStrut(VSPACE_SIZE);
		contentPane.add(verticalSpace, c);

		// These two rows bracket the button row, at voiceCount + 4.
		c.gridy = voiceCount + 3;
		verticalSpace = Box.createVerticalStrut(VSPACE_SIZE);
		contentPane.add(verticalSpace, c);

		c.gridy = voiceCount + 5;
		verticalSpace = Box.createVerticalStrut(VSPACE_SIZE);
		contentPane.add(verticalSpace, c);

		// cause the "pack" of the window parameters
		dialog.pack();
	}

	/**
	 * populates the dialogs fields with the given
	 * wait times
	 */
	private void setControls(int waitTimes[])
	{
		for (int i = 0; i < voiceCount; i++)
			voiceFields[i].setText(Integer.toString(waitTimes[i]));
	}

	/**
	 * Copies the user's input from the
	 * dialogs fields to the wait times; a field that
	 * is not a number is stored as -1
	 * @return boolean true if all fields parsed, false otherwise
	 */
	private boolean getUserInput()
	{
		boolean result = true;

		// for each voice
		for (int i = 0; i < voiceCount; i++)
		{
			// Grab the user's waitTime entry for this voice.
			int value = -1;
			try
			{
				// parseInt rejects empty text and surrounding spaces, but it accepts a sign. A
				// negative wait time therefore parses and is kept.
				value = Integer.parseInt(voiceFields[i].getText());
			} catch (NumberFormatException e)
			{
				// The loop keeps going, so every field is still copied, with -1 for each field
				// that fails.
				result = false;
			}

			// set the value
			waitTimes[i] = value;
		}
		return result;
	}

	/**
	 * Does any current wait time differ from its
	 * starting value?
	 */
	public boolean valuesChanged()
	{
		boolean result = false;
		for (int i = 0; i < waitTimes.length; i++)
		{
			// This is true if any voice differs. With zero voices, it returns false.
			result |= (waitTimes[i] != startingWaitTimes[i]);
		}
		return (result);
	}

	/**
	 * Callback function that fires when
	 * the user selects OK or Cancel
	 * @param e the event, whose source is
	 * compared to the OK and Cancel buttons
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Both buttons share this listener and are told apart by object identity.
		if (e.getSource() == okButton)
		{
			// If any field fails to parse, the dialog stays open and succeeded is left unchanged.
			// No message is shown to the user.
			if (getUserInput() == true)
			{
				// hide the dialog, leaving
				// result as is
				succeeded = true;
				dialog.setVisible(false);
			}
		} else if (e.getSource() == cancelButton)
		{
			// hide the dialog, discarding
			// the user's input
			succeeded = false;
			dialog.setVisible(false);
		}
	}

}
