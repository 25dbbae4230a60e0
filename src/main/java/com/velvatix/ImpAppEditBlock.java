/*
 * A Swing dialog for editing one music block: its name, type-it shortcut, repeat count,
 * instrument, icon and color, plus the pitch and duration text of simple blocks in a chosen
 * pitchset and notation. setBlockAndMode sets the title and notation, then offers to save pending
 * edits before initialize(blk) loads the block into controls that are built lazily on first use.
 * One shared event handler routes button, checkbox, combo and text events to the do... methods,
 * and most of them clear isSaved. Save, New and the save-before-leaving prompt run through
 * validateAndNotify. That method checks the text fields and then copies control values into a
 * block via copyControlValues and trimPitchesAndDurations. Play and Sing build temporary blocks
 * and pass paired toggle models as listeners, so each button is disabled while the other plays.
 */
package com.velvatix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.ImageObserver;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Besides being the dialog, it is the drop listener of its content pane, and it is the
 * instrument-select listener handed to the ImpInstrumentButton constructor.
 */
public class ImpAppEditBlock extends JDialog
		implements DropTargetListener, InstrumentSelectListener {
	/**
	 * A single object receives window, action, document and image events. actionPerformed picks
	 * the action by comparing the event source with the dialog's control fields by identity. It
	 * reads those fields directly, so they must already be built; getJDialogContentPane builds all
	 * of them during construction.
	 */
	private static class EditBlockEventHandler extends WindowAdapter
			implements ActionListener, DocumentListener, ImageObserver {
		final ImpAppEditBlock dialog;

		private EditBlockEventHandler(ImpAppEditBlock dialog) {
			this.dialog = dialog;
		}

		/**
		 * Closing the window takes the same path as the Done button, so the unsaved-changes prompt
		 * in dispose runs here too.
		 */
		public void windowClosing(WindowEvent e) {
			dialog.doExitButtonPressed();
		}

		public void windowStateChanged(WindowEvent e) {
		}

		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == dialog.getNameIconButton()) {
				dialog.doNameIconButtonPressed();
			} else if (e.getSource() == dialog.getSelectIconButton()) {
				dialog.doSelectBlockIcon();
				dialog.isSaved = false;
			} else if (e.getSource() == dialog.colorButton) {
				dialog.doColorButtonPressed();
			} else if (e.getSource() == dialog.clearButton) {
				dialog.doClearButtonPressed();
			} else if (e.getSource() == dialog.playButton) {
				dialog.doPlayButtonPressed();
			} else if (e.getSource() == dialog.saveButton) {
				// Save does nothing while isSaved is true. A second press after a successful save
				// is ignored until some edit clears the flag again.
				if (!dialog.isSaved) {
					try {
						dialog.validateAndNotify(MusicBlockMgr.SAVE_MUSIC_BLOCK);
					} catch (ValidationException ve) {
						dialog.reportValidationException(ve);
					}
				}
			} else if (e.getSource() == dialog.singButton) {
				// Errors from copyControlValues, such as unparsable durations, arrive here as
				// ValidationException and are shown in an error box.
				try {
					dialog.doSingButtonPressed();
				} catch (ValidationException ex) {
					dialog.reportValidationException(ex);
				}
			} else if (e.getSource() == dialog.exitButton) {
				dialog.doExitButtonPressed();
			} else if (e.getSource() == dialog.newBlockButton) {
				// The flag is cleared before validating, so even a successful New still leaves the
				// dialog asking to save when it closes.
				dialog.isSaved = false;
				try {
					dialog.validateAndNotify(MusicBlockMgr.NEW_MUSIC_BLOCK);
				} catch (ValidationException ve) {
					dialog.reportValidationException(ve);
				}
			} else if (e.getSource() == dialog.instrPopupButton) {
				// isRhythm is true only when editBlock is a rhythm block; with no block loaded,
				// the melody instrument popup is shown.
				if (dialog.isRhythm()) {
					dialog.instrumentMgr.getRhythmInstrumentPopup().setVisible(
							true);
				} else {
					dialog.instrumentMgr.getMelodyInstrumentPopup()
					.setVisible(true);
				}
			} else if (e.getSource() instanceof JMenuItem) {
				JMenuItem source = (JMenuItem) e.getSource();
			} else if (e.getSource() == dialog.pitchCheckBox) {
				dialog.isSaved = false;

				// Besides showing or hiding the P row, this checkbox decides whether
				// validateAndNotify and copyControlValues read the pitch text at all.
				if (dialog.pitchCheckBox.isSelected()) {
					dialog.pitchesLabel.setVisible(true);
					dialog.pitchesTextField.setVisible(true);
				} else {
					dialog.pitchesLabel.setVisible(false);
					dialog.pitchesTextField.setVisible(false);
				}

			} else if (e.getSource() == dialog.durationCheckBox) {
				dialog.isSaved = false;

				// Likewise, the D checkbox decides whether durations are validated and parsed from
				// the text, or taken from the block unchanged.
				if (dialog.durationCheckBox.isSelected()) {
					dialog.durationsLabel.setVisible(true);
					dialog.durationsTextField.setVisible(true);
				} else {
					dialog.durationsLabel.setVisible(false);
					dialog.durationsTextField.setVisible(false);
				}

			} else if (e.getSource() == dialog.chordCheckBox) {
				dialog.isSaved = false;

				// isChord follows the checkbox. doPlayButtonPressed and copyControlValues read it
				// when they build or fill a MelodyBlock.
				if (dialog.chordCheckBox.isSelected()) {
					dialog.isChord = true;
				} else {
					dialog.isChord = false;
				}

			} else if (e.getSource() == dialog.pitchsetComboBox) {
				// A new pitchset choice rewrites the pitch text through convertPitchListText,
				// which reads the old text under the previous pitchset.
				dialog.isSaved = false;
				dialog.convertPitchListText();

			} else if (e.getSource() == dialog.pitchesByNumberRadioButton
					|| e.getSource() == dialog.pitchesByLetterRadioButton) {
				// Both radio buttons go to one method, which parses the text in the old notation
				// and rewrites it in the newly selected one.
				dialog.doPitchesByRadioButtonPressed();
			}
		}

		/**
		 * Attribute changes in any listened field only mark the block unsaved.
		 */
		@Override
		public void changedUpdate(DocumentEvent de) {
			dialog.isSaved = false;

		}

		/**
		 * Every typed or pasted character in the name, type-it, pitch or duration field clears
		 * isSaved. So do setText calls made while loading a block, which is why initialize(blk)
		 * sets the flag back to true at its end.
		 */
		@Override
		public void insertUpdate(DocumentEvent de) {
			dialog.doCorrectDurationLineup();
			dialog.isSaved = false;
		}

		@Override
		public void removeUpdate(DocumentEvent de) {
			dialog.doCorrectDurationLineup();
			dialog.isSaved = false;
		}

		/**
		 * Returning false tells the image producer that this observer wants no further
		 * notifications.
		 */
		@Override
		public boolean imageUpdate(Image img, int infoflags, int x, int y,
				int width, int height) {
			// Only serves as the ImageObserver when drawing the name icon
			return false;
		}

	}

	/**
	 * An ImageIcon with no image that paints a solid swatch of its color, outlined in a fixed
	 * blue-gray frame. It is the icon of the color button.
	 */
	private static class ColorIcon extends ImageIcon {
		private Color frameColor = new Color(0x7F9DB9);
		Color color = Color.magenta;
		/**
		 * width and height are the painted size. The color button passes its own size, which is 50
		 * by 25 from its bounds.
		 */
		int width = 0;
		int height = 0;
		final ImpAppEditBlock dialog;

		public ColorIcon(ImpAppEditBlock dialog, Color color, int w, int h) {
			this.dialog = dialog;
			this.color = color;
			width = w;
			height = h;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(color);
			g.fillRect(0, 0, width, height);

			g.setColor(frameColor);
			// The outline is inset by one pixel so it stays inside the fill. For a 50 by 25
			// swatch, drawRect(0, 0, 49, 24) covers pixels 0..49 by 0..24.
			g.drawRect(0, 0, width - 1, height - 1);
		}
	}

	private JButton nameIconButton;
	private JButton colorButton;
	private JButton clearButton;
	private JButton saveButton;
	private JButton exitButton;

	/**
	 * Each control field is created once by its getter below. Handlers that read a field directly
	 * rely on getJDialogContentPane having already built it.
	 */
	private JButton newBlockButton = null;
	private JComboBox selectIconList = null;
	private BlockIconSelectButton selectIconButton = null;
	private JToggleButton playButton;
	private JToggleButton singButton = null;
	private ImpInstrumentButton instrPopupButton = null;
	private JCheckBox pitchCheckBox;
	private JCheckBox durationCheckBox;
	private JCheckBox chordCheckBox = null;
	private JComboBox pitchsetComboBox = null;
	private JPanel contentPane = null;
	private JLabel nameLabel;
	private JLabel typeItLabel;
	private JLabel repeatLabel;
	private JLabel pitchsetLabel;
	private JLabel pitchesLabel;
	private JLabel durationsLabel = null;
	private JRadioButton pitchesByNumberRadioButton;
	private JRadioButton pitchesByLetterRadioButton = null;
	private ButtonGroup buttonGroup = null;
	private JTextField nameTextField;
	private JTextField typeItTextField;
	private JTextField pitchesTextField;
	private JTextField durationsTextField = null;
	private RepeatBox repeatBox = null;
	private SuperBlockPanel superBlockPanel = null;

	private BlockIconList iconList = null;
	/**
	 * The notation the pitch text is currently written in. doPitchesByRadioButtonPressed parses
	 * the old text with this value, then updates it to the new radio state.
	 */
	private boolean isPitchesByNumberSelected;
	/**
	 * Returned and reset by playRequested.
	 */
	private boolean isPlayRequested = false;
	private boolean isChord = false;
	/**
	 * True when no edit has happened since the block was loaded or saved. Almost every control
	 * handler clears it. saveBeforeProceeding and the Save button test it.
	 */
	private boolean isSaved = true;

	// Make magenta the initial "invalid" color.
	private Color theIconColor = Color.magenta;
	/**
	 * The pitchset the pitch text is currently expressed in. convertPitchListText parses with it
	 * and then replaces it with the combo's selection, so it trails the combo by one change.
	 */
	private String thePitchset = "Major";
	/**
	 * Holds the number text produced by the last pitchset conversion; setBlockAndMode resets it to
	 * null.
	 */
	private String editNumberPitches = null;
	private ImageIcon violinIcon = null;
	/**
	 * Created in a field initializer, so it exists before the constructor body runs initialize and
	 * the getters register it as a listener.
	 */
	private EditBlockEventHandler theEventHandler = new EditBlockEventHandler(
			this);

	/**
	 * The block being edited, or null when none is loaded. With null, isSimple and isMelody report
	 * true and isRhythm false, and Save creates a new MelodyBlock.
	 */
	private MusicBlock editBlock;
	private int acceptableActions = DnDConstants.ACTION_COPY_OR_MOVE;
	private Instruments instrumentMgr = Instruments.getInstance();

	private EditBlockListener blocklistener;
	/**
	 * The toggle models of the Play and Sing buttons. Each is also passed to play as the
	 * PlayEventListener, so its button returns to its play label when playback reports done.
	 */
	private PlayToggleModel playListener;
	private PlayToggleModel singListener;
	private ImpApp top;

	/**
	 * The mode only selects the window title in setBlockAndMode.
	 */
	public static final int EDIT_MODE = 1;
	public static final int IMPROVISE_MELODY_MODE = 2;
	public static final int IMPROVISE_RHYTHM_MODE = 3;

	private static final String EDIT_MODE_TITLE = "Edit a Music Block";
	private static final String IMPROVISE_MELODY_TITLE = "Improvise a Melody";
	private static final String IMPROVISE_RHYTHM_TITLE = "Improvise a Rhythm";

	/**
	 * Creates the edit dialog. The listener is told when the dialog is
	 * closed.
	 * 
	 * @see JDialog
	 */
	protected ImpAppEditBlock(ImpApp top, EditBlockListener listener) {
		super(top);
		this.top = top;
		blocklistener = listener;
		// Builds every control while editBlock is still null, so the dialog starts laid out for a
		// simple melody block.
		initialize();
	}

	/**
	 * Loads a block directly. blocklistener stays null, so dispose notifies no one.
	 */
	private ImpAppEditBlock(ImpApp top, MusicBlock blk) {
		super(top);
		this.top = top;
		initialize(blk);
	}

	/**
	 * Makes this block the initialized block, after offering to save unsaved
	 * changes. Displays the proper contents.
	 * 
	 * @see JDialog
	 */

	private void setBlock(MusicBlock blk) {
		// If the user cancels the prompt, or the save fails validation, the current block stays
		// loaded and blk is ignored.
		if (saveBeforeProceeding())
			initialize(blk);
	}

	private int editMode = EDIT_MODE;
	/**
	 * The constant duration value that numText2Singlist gives each sung pitch.
	 */
	private static final double SINGVALUE = 4.0;

	/**
	 * Sets the edit block and the edit mode. The edit mode is a constant that
	 * specifies the operation of the edit dialog as one of EDIT_MODE,
	 * IMPROVISE_MELODY_MODE or IMPROVISE_RHYTHM_MODE.
	 */
	public void setBlockAndMode(MusicBlock blk, int mode) {
		// An unknown mode leaves the title empty. The rhythm case has no break, but it falls only
		// into the empty default.
		String title = "";
		switch (mode) {
		case EDIT_MODE:
			title = EDIT_MODE_TITLE;
			break;
		case IMPROVISE_MELODY_MODE:
			title = IMPROVISE_MELODY_TITLE;
			break;
		case IMPROVISE_RHYTHM_MODE:
			title = IMPROVISE_RHYTHM_TITLE;
		default:
		}
		// A programmatic setSelected fires no action event, so isPitchesByNumberSelected is set by
		// hand to match. initialize(blk) then formats the pitches as numbers.
		getPitchesByNumberRadioButton().setSelected(true);
		isPitchesByNumberSelected = true;
		editNumberPitches = null;
		setTitle(title);
		setBlock(blk);
	}

	/**
	 * With a null parent, the message box is centered on the screen rather than over the dialog.
	 */
	private void reportValidationException(ValidationException ve) {
		JOptionPane.showMessageDialog(null, ve.getMessage(), "Error",
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Closes this dialog.
	 * 
	 * @see JDialog
	 */
	private void closeImpDialog() {
		// The unsaved-changes prompt runs inside dispose.
		dispose();
		// Note that this acts like a cancel command, in the sense that
		// it makes sure that the next dispose() will actually dispose
		isSaved = true;
	}

	/**
	 * The answer from saveBeforeProceeding is not used here, so choosing Cancel in the prompt
	 * still closes the dialog.
	 */
	@Override
	public void dispose() {
		saveBeforeProceeding();
		// Set before super.dispose, so a second dispose, such as the one from DISPOSE_ON_CLOSE
		// after windowClosing, does not prompt again.
		isSaved = true;
		super.dispose();
		if (blocklistener != null)
			blocklistener.editClosed();
	}

	/**
	 * The drag feedback hooks do nothing; a drop is accepted or rejected in drop.
	 */
	@Override
	public void dragEnter(DropTargetDragEvent e) {
	}

	@Override
	public void dragExit(DropTargetEvent e) {
	}

	@Override
	public void dragOver(DropTargetDragEvent e) {
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent e) {
	}

	/**
	 * Records the chosen patch on the instrument button and marks the block unsaved. getOpaque
	 * must return an Integer or null, or the cast throws ClassCastException.
	 */
	@Override
	public void instrumentSelected(InstrumentSelectEvent e) {
		int instrumentpatch = e.getInstrumentSelection();
		Integer tracknum = (Integer) e.getOpaque();

		instrPopupButton.setSelectedInstrument(instrumentpatch, e.getIsMelody());
		isSaved = false;
	}

	public String getBlockName() throws ValidationException {
		return nameTextField.getText();
	}

	public String getDurations() {
		return durationsTextField.getText();
	}

	/**
	 * Magenta until a block is loaded or a color is chosen.
	 */
	public Color getIconColor() {
		return theIconColor;
	}

	/**
	 * Takes the first flavor in MusicBlock.flavors order that the drop supports. The drop is
	 * rejected if no flavor matches, or if the source offers neither copy nor move. It is
	 * completed as successful only when the transferred object is a MusicBlock.
	 */
	@Override
	public void drop(DropTargetDropEvent e) {
		DataFlavor[] flavors = MusicBlock.flavors;
		DataFlavor chosen = null;

		for (int i = 0; i < flavors.length; i++) {
			if (e.isDataFlavorSupported(flavors[i])) {
				chosen = flavors[i];
				break;
			}
		}

		if (chosen == null) {
			e.rejectDrop();
			return;
		}

		int sa = e.getSourceActions();
		if ((sa & acceptableActions) == 0) {
			e.rejectDrop();
			return;
		}

		Object data = null;
		try {
			// The drop must be accepted before getTransferData is called. Any failure, including
			// the null check below, ends in dropComplete(false).
			e.acceptDrop(acceptableActions);
			data = e.getTransferable().getTransferData(chosen);
			// I am paranoid about this
			if (data == null)
				throw new NullPointerException();

		} catch (Throwable t) {
			t.printStackTrace();
			e.dropComplete(false);
			return;
		}

		// I am paranoid about this, also
		if (data instanceof MusicBlock) {
			if (data == null)
				throw new NullPointerException();

			MusicBlock block = (MusicBlock) data;
			e.dropComplete(true);
			return;
		}
		e.dropComplete(false);
	}

	/**
	 * Runs the same flavor and action tests as drop, without accepting anything.
	 */
	private boolean isDragOk(DropTargetDragEvent e) {
		DataFlavor[] flavors = MusicBlock.flavors;
		DataFlavor chosen = null;

		for (int i = 0; i < flavors.length; i++) {
			if (e.isDataFlavorSupported(flavors[i])) {
				chosen = flavors[i];
				break;
			}
		}

		if (chosen == null)
			return false;

		int sa = e.getSourceActions();
		if ((sa & acceptableActions) == 0)
			return false;

		return true;
	}

	/**
	 * The name always comes from the melody instrument table.
	 */
	public String getInstrumentName() {
		return instrumentMgr.getMelodyInstrumentName(getInstrPopupButton()
				.getSelectedInstrument());
	}

	/**
	 * Return NameIconButton property value.
	 */
	private JButton getNameIconButton() {
		// Every getX below follows one pattern: it builds the control on its first call, gives it
		// absolute bounds for the null layout, and wires it to the shared handler. An exception is
		// only logged, which can leave the field null.
		if (nameIconButton == null) {
			try {
				nameIconButton = new JButton();
				nameIconButton.setName("NameIconButton");
				nameIconButton.setToolTipText("Create Icon from Block name");
				nameIconButton.setText("Name->Icon");
				nameIconButton.setBounds(250, 15, 125, 25);
				nameIconButton.addActionListener(theEventHandler);
			} catch (java.lang.Throwable ex) {
				handleException(ex);
			}
		}
		return nameIconButton;
	}

	/**
	 * Return JComboBox selectIconList property value.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private JComboBox getSelectIconList() {
		// Building this combo also replaces iconList with a fresh list, colored from editBlock or
		// black when no block is loaded.
		if (selectIconList == null) {
			try {
				Color blockColor = Color.BLACK;
				if (editBlock != null)
					blockColor = editBlock.getObjColor();

				iconList = new BlockIconList(blockColor);
				selectIconList = new JComboBox();
				selectIconList.setName("SelectIconList");
				selectIconList.setToolTipText("Select block icon");
				selectIconList.setBounds(10, 10, 55, 40);
				selectIconList.addActionListener(theEventHandler);
			} catch (java.lang.Throwable ex) {
				handleException(ex);
			}
		}
		return selectIconList;
	}

	/**
	 * The icon list starts in the block's color, or black with no block. resetIconList replaces it
	 * whenever a block is loaded or a color or name icon is chosen.
	 */
	private BlockIconSelectButton getSelectIconButton() {
		if (selectIconButton == null) {
			try {
				Color blockColor = Color.BLACK;
				if (editBlock != null)
					blockColor = editBlock.getObjColor();

				iconList = new BlockIconList(blockColor);
				selectIconButton = new BlockIconSelectButton();
				selectIconButton.setIconList(iconList);
				selectIconButton.setName("SelectIconButton");
				selectIconButton.setToolTipText("Select block icon");
				selectIconButton.setBounds(10, 10, 50, 50);
				selectIconButton.addActionListener(theEventHandler);
			} catch (java.lang.Throwable ex) {
				handleException(ex);
			}
		}
		return selectIconButton;
	}

	private JButton getColorButton() {
		if (colorButton == null) {
			try {
				colorButton = new JButton();
				colorButton.setName("ColorButton");
				colorButton.setToolTipText("Select block color");
				colorButton.setBounds(10, 70, 50, 25);
				// The first swatch is magenta, matching the initial theIconColor.
				colorButton.setIcon(new ColorIcon(this, Color.magenta, 50, 25));
				colorButton.addActionListener(theEventHandler);
			} catch (java.lang.Throwable ex) {
				handleException(ex);
			}
		}
		return colorButton;
	}

	private JButton getClearButton() {
		if (clearButton == null) {
			try {
				clearButton = new JButton();
				clearButton.setName("ClearButton");
				clearButton.setText("Clear");
				clearButton.setBounds(475, 75, 65, 25);
				clearButton.addActionListener(theEventHandler);
			} catch (java.lang.Throwable ex) {
				handleException(ex);
			}
		}
		return clearButton;
	}

	/**
	 * The default model is replaced by a PlayToggleModel, so selection switches the label between
	 * the play text and STOPSTR. The model must exist before getJDialogContentPane pairs it with
	 * the Sing model.
	 */
	private JToggleButton getPlayButton() {
		if (playButton == null) {
			try {
				playButton = new JToggleButton(LocalizableText.PLAYSTR);
				playButton.setName("PlayButton");
				playButton.setToolTipText("Play Block");
				playButton.setText(LocalizableText.PLAYSTR);
				playButton.setBounds(475, 110, 65, 25);
				playListener = new PlayToggleModel(playButton, LocalizableText.PLAYSTR);
				playButton.setModel(playListener);
				playButton.addActionListener(theEventHandler);
			} catch (java.lang.Throwable ex) {
				handleException(ex);
			}
		}
		return playButton;
	}

	private JButton getSaveButton() {
		if (saveButton == null) {
			try {
				saveButton = new JButton();
				saveButton.setName("SaveButton");
				saveButton.setToolTipText("Save Block");
				saveButton.setText("Save");
				saveButton.setBounds(550, 110, 65, 25);
				saveButton.setHorizontalTextPosition(SwingConstants.LEFT);
				saveButton.addActionListener(theEventHandler);
			} catch (java.lang.Throwable ex) {
				handleException(ex);
			}
		}
		return saveButton;
	}

	private JToggleButton getSingButton() {
		if (singButton == null) {
			try {
				singButton = new JToggleButton();
				singButton.setName("SingButton");
				singButton.setToolTipText("Play Block with constant durations");
				singButton.setText(LocalizableText.SINGSTR);
				singButton.setHorizontalTextPosition(SwingConstants.LEFT);
				singButton.setActionCommand("Sing");
				singButton.setBounds(475, 145, 65, 25);
				singListener = new PlayToggleModel(singButton, LocalizableText.SINGSTR);
				singButton.setModel(singListener);
				singButton.addActionListener(theEventHandler);
			} catch (java.lang.Throwable ex) {
				handleException(ex);
			}
		}
		return singButton;
	}

	private JButton getExitButton() {
		if (exitButton == null) {
			try {
				exitButton = new JButton();
				exitButton.setName("ExitButton");
				exitButton.setToolTipText("Exit dialog");
				exitButton.setText("Done");
				exitButton.setBounds(550, 145, 65, 25);
				exitButton.addActionListener(theEventHandler);
			} catch (java.lang.Throwable ex) {
				handleException(ex);
			}
		}
		return exitButton;
	}

	private JButton getNewBlockButton() {
		if (newBlockButton == null) {
			try {
				newBlockButton = new JButton();
				newBlockButton.setName("NewBlockButton");
				newBlockButton.setToolTipText("Define as New Block");
				newBlockButton.setText("New");
				newBlockButton.setBounds(550, 75, 65, 25);
				newBlockButton.addActionListener(theEventHandler);
			} catch (java.lang.Throwable ex) {
				handleException(ex);
			}
		}
		return newBlockButton;
	}

	/**
	 * Return InstrPopupButton property value.
	 */
	private ImpInstrumentButton getInstrPopupButton() {
		if (instrPopupButton == null) {
			try {
				// Built during construction while editBlock is null, so isMelody() is true here.
				// initialize(blk) later passes the real block kind to setSelectedInstrument.
				instrPopupButton = new ImpInstrumentButton(this, isMelody());
				instrPopupButton.setBounds(210, 50, 15, 25);
			} catch (java.lang.Throwable ex) {
				handleException(ex);
			}
		}
		return instrPopupButton;
	}

	private JCheckBox getPitchCheckBox() {
		if (pitchCheckBox == null) {
			try {
				pitchCheckBox = new JCheckBox();
				pitchCheckBox.setName("PitchCheckBox");
				pitchCheckBox.setToolTipText("Display pitches");
				pitchCheckBox.setText("P");
				pitchCheckBox.setBounds(80, 85, 35, 25);
				// P and D start checked, so both rows are visible and are read on save and
				// validation.
				pitchCheckBox.setSelected(true);
				pitchCheckBox.addActionListener(theEventHandler);
			} catch (java.lang.Throwable ex) {
				handleException(ex);
			}
		}
		return pitchCheckBox;
	}

	private JCheckBox getDurationCheckBox() {
		if (durationCheckBox == null) {
			try {
				durationCheckBox = new JCheckBox();
				durationCheckBox.setName("DurationCheckBox");
				durationCheckBox.setToolTipText("Display durations");
				durationCheckBox.setText("D");
				durationCheckBox.setBounds(120, 85, 40, 25);
				durationCheckBox.setSelected(true);
				durationCheckBox.addActionListener(theEventHandler);
			} catch (java.lang.Throwable ex) {
				handleException(ex);
			}
		}
		return durationCheckBox;
	}

	private JCheckBox getChordCheckBox() {
		if (chordCheckBox == null) {
			try {
				chordCheckBox = new JCheckBox();
				chordCheckBox.setName("ChordCheckBox");
				chordCheckBox.setToolTipText("Enable block chord mode");
				chordCheckBox.setText("Chord");
				chordCheckBox.setBounds(160, 85, 70, 25);
				chordCheckBox.addActionListener(theEventHandler);
			} catch (java.lang.Throwable ex) {
				handleException(ex);
			}
		}
		return chordCheckBox;
	}

	/**
	 * Return JComboBox pitchsetComboBox property value.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private JComboBox getPitchsetComboBox() {
		// Items follow the order of PitchsetLists.getAllNames(). The listener is added after
		// filling, so the automatic first selection does not trigger convertPitchListText.
		if (pitchsetComboBox == null) {
			try {
				pitchsetComboBox = new JComboBox();
				pitchsetComboBox.setName("PitchsetComboBox");
				pitchsetComboBox.setBounds(315, 50, 130, 25);
				String[] names = PitchsetLists.getPitchsetLists()
						.getAllNames();
				for (int i = 0; i < names.length; i++)
					pitchsetComboBox.addItem(names[i]);
				pitchsetComboBox.addActionListener(theEventHandler);
			} catch (java.lang.Throwable ex) {
				handleException(ex);
			}
		}
		return pitchsetComboBox;
	}

	/**
	 * Return JDialogContentPane property value.
	 */
	private JPanel getJDialogContentPane() {
		// The null layout means every child relies on its own setBounds. The nested
		// getJDialogContentPane() calls return the field that was just assigned, because
		// contentPane is no longer null.
		if (contentPane == null) {
			try {
				contentPane = new JPanel();
				contentPane.setName("JDialogContentPane");
				contentPane.setLayout(null);
				getJDialogContentPane().add(getNameLabel(),
						getNameLabel().getName());
				getJDialogContentPane().add(getNameTextField(),
						getNameTextField().getName());
				getJDialogContentPane().add(getNameIconButton(),
						getNameIconButton().getName());
				getJDialogContentPane().add(getTypeItLabel(),
						getTypeItLabel().getName());
				getJDialogContentPane().add(getTypeItTextField(),
						getTypeItTextField().getName());
				getJDialogContentPane().add(getPitchCheckBox(),
						getPitchCheckBox().getName());
				getJDialogContentPane().add(getDurationCheckBox(),
						getDurationCheckBox().getName());
				getJDialogContentPane().add(getChordCheckBox(),
						getChordCheckBox().getName());
				getJDialogContentPane().add(getRepeatLabel(),
						getRepeatLabel().getName());
				getJDialogContentPane().add(getRepeatBox(),
						getRepeatBox().getName());
				getJDialogContentPane().add(getInstrPopupButton(),
						getInstrPopupButton().getName());
				getJDialogContentPane().add(getPitchsetComboBox(),
						getPitchsetComboBox().getName());
				getJDialogContentPane().add(getPitchsetLabel(),
						getPitchsetLabel().getName());
				// Creating the group also creates both radio buttons, and it makes them mutually
				// exclusive.
				getButtonGroup();
				getJDialogContentPane().add(getPitchesByNumberRadioButton(),
						getPitchesByNumberRadioButton().getName());
				getJDialogContentPane().add(getPitchesByLetterRadioButton(),
						getPitchesByLetterRadioButton().getName());
				getJDialogContentPane().add(getPitchesLabel(),
						getPitchesLabel().getName());
				getJDialogContentPane().add(getDurationsLabel(),
						getDurationsLabel().getName());
				getJDialogContentPane().add(getPitchesTextField(),
						getPitchesTextField().getName());
				getJDialogContentPane().add(getDurationsTextField(),
						getDurationsTextField().getName());
				getJDialogContentPane().add(getSelectIconButton(),
						getSelectIconButton().getName());
				getJDialogContentPane().add(getColorButton(),
						getColorButton().getName());
				getJDialogContentPane().add(getClearButton(),
						getClearButton().getName());
				getJDialogContentPane().add(getPlayButton(),
						getPlayButton().getName());
				getJDialogContentPane().add(getSingButton(),
						getSingButton().getName());
				getJDialogContentPane().add(getNewBlockButton(),
						getNewBlockButton().getName());
				getJDialogContentPane().add(getSaveButton(),
						getSaveButton().getName());
				getJDialogContentPane().add(getExitButton(),
						getExitButton().getName());

				// This must come after getPlayButton and getSingButton have created the two
				// models. PlayToggleModel.setSelected dereferences its partner.
				singListener.setMirror(playListener);
				playListener.setMirror(singListener);
				// Change for the superblock panel.
				getJDialogContentPane().add(getSuperBlockPanel(),
						getSuperBlockPanel().getName());
				// The dialog itself handles drops of copy or move actions anywhere on the pane.
				contentPane.setDropTarget(new DropTarget(this,
						DnDConstants.ACTION_COPY_OR_MOVE, this));
			} catch (java.lang.Throwable ex) {
				handleException(ex);
			}
		}
		return contentPane;
	}

	/**
	 * Return NameLabel property value.
	 */
	private JLabel getNameLabel() {
		if (nameLabel == null) {
			try {
				nameLabel = new JLabel();
				nameLabel.setName("NameLabel");
				nameLabel.setText("Name:");
				nameLabel.setBounds(80, 15, 40, 25);
			} catch (java.lang.Throwable ex) {
				handleException(ex);
			}
		}
		return nameLabel;
	}

	/**
	 * Return JLabelTypeIt property value.
	 */
	private JLabel getTypeItLabel() {
		if (typeItLabel == null) {
			try {
				typeItLabel = new JLabel();
				typeItLabel.setName("TypeItLabel");
				typeItLabel.setToolTipText("Enter block keyboard entry shortcut");
				typeItLabel.setText("Type-it:");
				typeItLabel.setBounds(475, 15, 60, 25);
			} catch (java.lang.Throwable ex) {
				handleException(ex);
			}
		}
		return typeItLabel;
	}

	/**
	 * Return JLabel property value.
	 */
	private JLabel getRepeatLabel() {
		if (repeatLabel == null) {
			try {
				repeatLabel = new JLabel();
				repeatLabel.setName("RepeatLabel");
				repeatLabel.setToolTipText("Enter number of block play repeats");
				repeatLabel.setText("Repeat:");
				repeatLabel.setBounds(80, 50, 50, 25);
			} catch (java.lang.Throwable ex) {
				handleException(ex);
			}
		}
		return repeatLabel;
	}

	/**
	 * Return JLabelPitchset property value.
	 */
	private JLabel getPitchsetLabel() {
		if (pitchsetLabel == null) {
			try {
				pitchsetLabel = new JLabel();
				pitchsetLabel.setName("PitchsetLabel");
				pitchsetLabel.setText("Pitchset:");
				pitchsetLabel.setBounds(250, 50, 60, 25);
			} catch (java.lang.Throwable ex) {
				handleException(ex);
			}
		}
		return pitchsetLabel;
	}

	/**
	 * Return PitchesLabel property value.
	 */
	private JLabel getPitchesLabel() {
		if (pitchesLabel == null) {
			try {
				pitchesLabel = new JLabel();
				pitchesLabel.setName("PitchesLabel");
				pitchesLabel.setToolTipText("Enter pitch list: e.g. 1 3 5");
				pitchesLabel.setText("P:");
				pitchesLabel.setBounds(40, 120, 15, 25);
			} catch (java.lang.Throwable ex) {
				handleException(ex);
			}
		}
		return pitchesLabel;
	}

	/**
	 * Return DurationsLabel property value.
	 */
	private JLabel getDurationsLabel() {
		if (durationsLabel == null) {
			try {
				durationsLabel = new JLabel();
				durationsLabel.setName("DurationsLabel");
				durationsLabel.setToolTipText("Enter duration list: e.g. 2 2 4");
				durationsLabel.setText("D:");
				durationsLabel.setBounds(40, 155, 15, 25);
			} catch (java.lang.Throwable ex) {
				handleException(ex);
			}
		}
		return durationsLabel;
	}

	/**
	 * Return JRadioButtonPitchesByNumber property value.
	 */
	private JRadioButton getPitchesByNumberRadioButton() {
		if (pitchesByNumberRadioButton == null) {
			try {
				pitchesByNumberRadioButton = new JRadioButton();
				pitchesByNumberRadioButton.setName("PitchesByNumberRadioButton");
				pitchesByNumberRadioButton
				.setToolTipText("Display pitches in number notation");
				pitchesByNumberRadioButton.setText("by Number");
				pitchesByNumberRadioButton.setBounds(250, 85, 100, 25);
				pitchesByNumberRadioButton.setSelected(true);
				// Keeps the notation flag in step with the default selection.
				isPitchesByNumberSelected = true;
				pitchesByNumberRadioButton.addActionListener(theEventHandler);
			} catch (java.lang.Throwable ex) {
				handleException(ex);
			}
		}
		return pitchesByNumberRadioButton;
	}

	/**
	 * Return JRadioButtonPitchesByLetter property value.
	 */
	private JRadioButton getPitchesByLetterRadioButton() {
		if (pitchesByLetterRadioButton == null) {
			try {
				pitchesByLetterRadioButton = new JRadioButton();
				pitchesByLetterRadioButton.setName("PitchesByLetterRadioButton");
				pitchesByLetterRadioButton
				.setToolTipText("Display pitches in Letter notation");
				pitchesByLetterRadioButton.setText("by Letter");
				pitchesByLetterRadioButton.setBounds(360, 85, 100, 25);
				pitchesByLetterRadioButton.setSelected(false);
				pitchesByLetterRadioButton.addActionListener(theEventHandler);
			} catch (java.lang.Throwable ex) {
				handleException(ex);
			}
		}
		return pitchesByLetterRadioButton;
	}

	private ButtonGroup getButtonGroup() {
		if (buttonGroup == null) {
			try {
				buttonGroup = new ButtonGroup();
				buttonGroup.add(getPitchesByLetterRadioButton());
				buttonGroup.add(getPitchesByNumberRadioButton());
			} catch (java.lang.Throwable ex) {
				handleException(ex);
			}
		}
		return buttonGroup;
	}

	/**
	 * Return JTextField property value.
	 */
	private JTextField getNameTextField() {
		if (nameTextField == null) {
			try {
				nameTextField = new JTextField();
				nameTextField.setName("NameTextField");
				nameTextField.setBounds(130, 15, 100, 25);
				// Each edit of the name clears isSaved through the shared document listener.
				nameTextField.getDocument().addDocumentListener(theEventHandler);
			} catch (java.lang.Throwable ex) {
				handleException(ex);
			}
		}
		return nameTextField;
	}

	/**
	 * Return JTypeItTextField property value.
	 */
	private JTextField getTypeItTextField() {
		if (typeItTextField == null) {
			try {
				typeItTextField = new JTextField();
				typeItTextField.setName("TypeItTextField");
				typeItTextField.setBounds(540, 15, 30, 25);
				typeItTextField.getDocument().addDocumentListener(theEventHandler);
			} catch (java.lang.Throwable ex) {
				handleException(ex);
			}
		}
		return typeItTextField;
	}

	/**
	 * Return RepeatBox repeatBox property value.
	 */
	private RepeatBox getRepeatBox() {
		if (repeatBox == null) {
			try {
				// Obtained from RepeatBox's factory rather than a constructor. Any change the box
				// reports marks the block unsaved.
				repeatBox = RepeatBox.getRepeatBox();
				repeatBox.setName("RepeatBox");
				repeatBox.setBounds(130, 50, 40, 25);
				repeatBox.addChangeListener(new ChangeListener() {
					@Override
					public void stateChanged(ChangeEvent e) {
						isSaved = false;
					}
				});
			} catch (java.lang.Throwable ex) {
				handleException(ex);
			}
		}
		return repeatBox;
	}

	/**
	 * Return JTextField property value.
	 */
	private JTextField getPitchesTextField() {
		if (pitchesTextField == null) {
			try {
				pitchesTextField = new JTextField();
				pitchesTextField.setName("PitchesTextField");
				pitchesTextField.setBounds(60, 120, 400, 25);
				pitchesTextField.setToolTipText("Enter pitch list: e.g. 1 3 5");
				pitchesTextField.getDocument().addDocumentListener(theEventHandler);
				// Both list fields use the same monospaced font. Durations formatted against the
				// pitch text by lineupDurations therefore keep their columns.
				pitchesTextField
				.setFont(new Font("Monospaced", Font.BOLD, 12));
			} catch (java.lang.Throwable ex) {
				handleException(ex);
			}
		}
		return pitchesTextField;
	}

	/**
	 * Return DurationsTextField property value.
	 */
	private JTextField getDurationsTextField() {
		if (durationsTextField == null) {
			try {
				durationsTextField = new JTextField();
				durationsTextField.setName("DurationsTextField");
				durationsTextField.setBounds(60, 155, 400, 25);
				durationsTextField.setToolTipText("Enter duration list: e.g. 2 2 4");
				durationsTextField.getDocument().addDocumentListener(theEventHandler);
				durationsTextField
				.setFont(new Font("Monospaced", Font.BOLD, 12));
			} catch (java.lang.Throwable ex) {
				handleException(ex);
			}
		}
		return durationsTextField;
	}

	/**
	 * The raw text, in whichever notation the radio buttons currently show.
	 */
	public String getPitches() {
		return pitchesTextField.getText();
	}

	private void setPitches(String pitches) {
		pitchesTextField.setText(pitches);
		// Moving the caret to 0 shows the start of a long list instead of its end.
		pitchesTextField.setCaretPosition(0);
	}

	private void setDurations(String durations) {
		durationsTextField.setText(durations);
		durationsTextField.setCaretPosition(0);
	}

	public int getRepeat() {
		return repeatBox.getRepeat();
	}

	private void setRepeat(int repeats) {
		repeatBox.setRepeat(repeats);
	}

	public String getTypeIt() {
		return typeItTextField.getText();
	}

	/**
	 * The match ignores case. A name with no match leaves the current selection, and thePitchset,
	 * unchanged.
	 */
	private void setPitchset(String pitchsetname) {
		for (int i = 0; i < pitchsetComboBox.getItemCount(); i++) {
			if (((String) pitchsetComboBox.getItemAt(i))
					.equalsIgnoreCase(pitchsetname)) {
				// Selecting an entry fires the combo's action listener, which runs
				// convertPitchListText on the text already in the field.
				pitchsetComboBox.setSelectedIndex(i);
				break;
			}
		}
	}

	/**
	 * Unlike the other getters, this one has no exception handler, so a failure propagates to
	 * getJDialogContentPane's catch.
	 */
	private SuperBlockPanel getSuperBlockPanel() {
		if (superBlockPanel == null) {
			superBlockPanel = new SuperBlockPanel();
			superBlockPanel.setBounds(62, 78, 412, 105);
			superBlockPanel.setName("SuperBlockPanel");
			superBlockPanel.setToolTipText("");
		}
		return superBlockPanel;
	}

	/**
	 * Logs an exception thrown while building the controls.
	 * 
	 * @param exception
	 *            java.lang.Throwable
	 */
	private void handleException(Throwable exception) {
		Debug.logException(exception);
	}

	/**
	 * Initializes the dialog's name, close operation, size and content pane.
	 * 
	 * @see JDialog#JDialog()
	 */
	private void initialize() {
		// setContentPane runs on every call, but the pane is built only once, so loading another
		// block reuses the same controls.
		try {
			setName("ImpAppEditBlock");
			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			setSize(670, 220);
			setContentPane(getJDialogContentPane());
		} catch (java.lang.Throwable ex) {
			handleException(ex);
		}
		// editBlock is reset here, so initialize(blk) must assign the new block after calling
		// this.
		editBlock = null;
	}

	/**
	 * The visibility rules are as follows. A simple melody block shows every control. A simple
	 * rhythm block shows only the instrument, the duration row, Clear and New among these. A super
	 * block shows only the super-block panel. The non-short-circuit & gives the same result as &&
	 * on booleans.
	 */
	private void showAppropriateControls(MusicBlock block) {
		boolean showSimpleBlockControls = true;
		boolean showSuperBlockControls = false;
		boolean showMelodyControls = true;

		if (block.isSimple()) {
			if (block.isRhythm()) {
				showMelodyControls = false;
			}
		} else {
			// disable Simple Block controls
			showSimpleBlockControls = false;
			showSuperBlockControls = true;
		}

		getPitchCheckBox().setVisible(showSimpleBlockControls & showMelodyControls);
		getDurationCheckBox().setVisible(showSimpleBlockControls & showMelodyControls);
		getChordCheckBox().setVisible(showSimpleBlockControls & showMelodyControls);
		getInstrPopupButton().setVisible(showSimpleBlockControls);
		getPitchsetComboBox().setVisible(showSimpleBlockControls & showMelodyControls);
		getPitchsetLabel().setVisible(showSimpleBlockControls & showMelodyControls);
		getPitchesByNumberRadioButton().setVisible(showSimpleBlockControls & showMelodyControls);
		getPitchesByLetterRadioButton().setVisible(showSimpleBlockControls & showMelodyControls);
		getPitchesLabel().setVisible(showSimpleBlockControls & showMelodyControls);
		// The duration row stays visible for rhythm blocks, whose pitches copyControlValues
		// derives from the durations.
		getDurationsLabel().setVisible(showSimpleBlockControls);
		getPitchesTextField().setVisible(showSimpleBlockControls & showMelodyControls);
		getDurationsTextField().setVisible(showSimpleBlockControls);
		getSingButton().setVisible(showSimpleBlockControls & showMelodyControls);
		getClearButton().setVisible(showSimpleBlockControls);
		getNewBlockButton().setVisible(showSimpleBlockControls);
		getSuperBlockPanel().setVisible(showSuperBlockControls);
	}

	/**
	 * editBlock is set before showAppropriateControls and isMelody run, because both depend on it.
	 * The pitches are formatted in the notation the radio buttons currently show. Further down,
	 * resetIconList with clearSelection true selects the last entry, which is the block's own icon
	 * when it has one.
	 */
	private void initialize(MusicBlock blk) {
		initialize();
		BlockIconList.refreshList();
		editBlock = blk;
		// editBlock stays null. The dialog shows a blank melody block's values, and a later Save
		// creates a new block.
		if (blk == null)
			blk = new MelodyBlock();

		SimpleBlock simpleBlock = null;
		if (blk.isSimple()) {
			simpleBlock = (SimpleBlock) blk;
		}

		setRepeat(blk.getRepeats());
		showAppropriateControls(blk);
		if (blk.isSimple()) {
			String pitchset = simpleBlock.getPitchset();
			StringBuffer result = new StringBuffer();
			int[] pitchlist = simpleBlock.getPitchList();
			// The application's current key, needed to convert between pitch numbers, letters and
			// pitch values.
			int blockkey = ImpAppMgr.getImpAppMgr().getCurrentKey();
			int tokenwidth = 0;
			if (getPitchesByNumberRadioButton().isSelected()) {
				tokenwidth = PitchsetMgr.pitlist2NumText2(result,
						pitchlist, pitchset, blockkey, false);
			} else {
				tokenwidth = PitchsetMgr.pitlist2LetterText2(result,
						pitchlist, pitchset, blockkey, false);
			}
			String pitches = result.toString();
			// Rhythm blocks skip the pitch text and chord state, so isChord keeps whatever value
			// it already had.
			if (isMelody()) {

				isChord = blk.isChord();

				// The pitchset first: selecting it re-reads the text in the field, which must
				// then be replaced by this block's pitches.
				setPitchset(pitchset);
				setPitches(pitches);
			}

			chordCheckBox.setSelected(isChord);
			// Durations are formatted against the same pitch text buffer, so their tokens line up
			// under the pitches.
			lineupDurations(simpleBlock, result);
		} else {
			// A block that is not simple is cast to SuperBlock; any other kind throws
			// ClassCastException.
			superBlockPanel.setBlock((SuperBlock) blk);
		}
		// the following methods are independent of mode

		resetIconList(blk.getObjColor(), blk.getObjIcon(), true);
		getNameTextField().setText(blk.getName());
		theIconColor = blk.getObjColor();
		getColorButton().setIcon(
				new ColorIcon(this, theIconColor, getColorButton()
						.getWidth(), getColorButton().getHeight()));

		// A space or a NUL character counts as no shortcut and leaves the field empty.
		char shortcut = blk.getKeyEquivalent();
		if ((shortcut != ' ') && (shortcut != 0))
			getTypeItTextField().setText(new StringBuffer().append(shortcut).toString());
		else
			getTypeItTextField().setText("");

		instrPopupButton.setSelectedInstrument(
				blk.getInstrument(), isMelody());
		// Loading the fields fired document and change listeners that cleared the flag. A freshly
		// loaded block counts as saved.
		isSaved = true;
	}

	/**
	 * Rebuilds the icon list in the given color and appends currentIcon when it is not null. It
	 * keeps the previous index when that index is still valid, otherwise it selects the last
	 * entry. For example, previous index 5 with 4 entries becomes 3, and an empty list selects -1.
	 */
	private void resetIconList(Color color, ImageIcon currentIcon,
			boolean clearSelection) {
		// get currently selected item
		int selectedItem = getSelectIconButton().getSelectedIndex();
		if (clearSelection)
			selectedItem = -1;

		iconList = new BlockIconList(color);
		if (currentIcon != null)
			iconList.addElement(currentIcon);

		getSelectIconButton().setIconList(iconList);

		if (selectedItem < 0 || selectedItem >= iconList.getSize()) {
			selectedItem = iconList.getSize() - 1;
		}
		getSelectIconButton().setSelectedIndex(selectedItem);
	}

	/** marks the block unsaved when an icon has been selected */
	private void doSelectBlockIcon() {
		// The flag is cleared only when an icon is actually selected, that is when the index is 0
		// or above.
		int selectedItem = getSelectIconButton().getSelectedIndex();
		if (selectedItem >= 0) {
			ImageIcon newIcon = (ImageIcon) getSelectIconButton()
					.getItemAt(selectedItem);
			isSaved = false;
		}
	}

	/**
	 * Formats the block's durations against the given pitch text and shows
	 * them in the durations field.
	 */
	private void lineupDurations(SimpleBlock block, StringBuffer pitchtext) {
		// The duration list is formatted against the given pitch text, then placed in the
		// durations field with the caret at the start.
		String durations = PitchsetMgr.durlist2NumText(
				block.getDurationList(), pitchtext);
		setDurations(durations);
	}

	/**
	 * Only a loaded non-simple block makes this false; with no block, it reports simple.
	 */
	protected boolean isSimple() {
		if (editBlock != null && !editBlock.isSimple())
			return false;
		return true;
	}

	protected boolean isRhythm() {
		if (editBlock != null)
			return editBlock.isRhythm();

		return false;
	}

	/**
	 * True for a simple, non-rhythm block, and also when no block is loaded.
	 */
	protected boolean isMelody() {
		if (!isSimple())
			return false;

		if (editBlock != null && editBlock.isRhythm())
			return false;

		return true;
	}

	/**
	 * A standalone harness with no owner and no listener.
	 */
	public static void main(java.lang.String[] args) {
		try {
			ImpAppEditBlock dialog = new ImpAppEditBlock((ImpApp) null,
					(EditBlockListener) null);
			// Modal, so show() returns only after the dialog is hidden. The window is then
			// enlarged by its insets and shown again.
			dialog.setModal(true);
			dialog.show();
			Insets insets = dialog.getInsets();
			dialog.setSize(dialog.getWidth() + insets.left + insets.right,
					dialog.getHeight() + insets.top + insets.bottom);
			dialog.setVisible(true);
		} catch (Throwable exception) {
			Debug.logError("Exception occurred in main() of JDialog");
			exception.printStackTrace(System.out);
		}
	}

	/**
	 * Resets or returns the value of the playRequested flag. Value is cleared
	 * after access.
	 */
	public boolean playRequested() {
		// One-shot read: a true result resets the flag, so the next call returns false.
		if (isPlayRequested) {
			isPlayRequested = false;
			return true;
		} else
			return false;
	}

	/**
	 * Offers Yes, No and Cancel. Closing the prompt by its window button returns CLOSED_OPTION.
	 */
	private int userSaysSave(){
		return JOptionPane.showConfirmDialog(this,
				"Save Changes to this Music Block?");
	}

	/**
	 * Calls validation module with user action, then carries out the
	 * command. Throws if validation fails.
	 * 
	 * @see ValidationException
	 */
	private void validateAndNotify(int cmd) throws ValidationException {
		// Checks run in a fixed order: the command, then the pitch text (only for a melody with P
		// checked, in the shown notation), then the durations (D checked and a simple block), then
		// type-it. Only then does the command run. The first failing check stops everything, and
		// nothing is written.
		try {
			Validation.validateCommand(cmd);

			if (pitchCheckBox.isSelected()) {
				if (isMelody()) {
					if (pitchesByNumberRadioButton.isSelected())
						Validation.validatePitchNumbers(pitchesTextField.getText());
					else
						Validation.validatePitchLetters(pitchesTextField.getText());
				}
			}

			if(durationCheckBox.isSelected() && isSimple())
				Validation.validateDurations(durationsTextField.getText());
			Validation.validateTypeIt(typeItTextField.getText());

			// do command: play, sing, save, new
			if (cmd == MusicBlockMgr.PLAY_MUSIC_BLOCK)
				doPlayButtonPressed();

			else if (cmd == MusicBlockMgr.SING_MUSIC_BLOCK) {
				doSingButtonPressed();
			}

			else if (cmd == MusicBlockMgr.SAVE_MUSIC_BLOCK) {
				// The block is marked saved once it is written.
				doSaveButtonPressed();
				// Set only after the save completes without throwing. Play, Sing and New leave the
				// flag as it was.
				isSaved = true;
			}

			else if (cmd == MusicBlockMgr.NEW_MUSIC_BLOCK) {
				doNewButtonPressed();
			}

		} catch (ValidationException ve) {
			// Failures from validation and from the command itself leave here as a new
			// ValidationException carrying the same message.
			throw new ValidationException(ve.getMessage());
		}
	}

	public String getPitchset() {
		return thePitchset;
	}

	/**
	 * Draws the block name as a 32 by 32 icon in the current icon color and makes it the selected
	 * icon. The flag is cleared even when the name is empty and nothing is drawn.
	 */
	private void doNameIconButtonPressed() {
		isSaved = false;
		Font font = new Font("Sanserif", Font.PLAIN, 26);
		String text = getNameTextField().getText();
		if (text.equals(""))
			return;

		// This first image only supplies a Graphics for measuring the text. Component.createImage
		// returns null while the dialog is not displayable, so this needs a shown dialog.
		Image image = createImage(32, 32);
		Graphics g = image.getGraphics();
		g.setFont(font);
		FontMetrics fm = g.getFontMetrics();

		int w = fm.stringWidth(text);
		int h = fm.getAscent() + fm.getDescent();
		image = createImage(w, h);
		g = image.getGraphics();
		g.setFont(font);
		g.setColor(Color.white);
		g.fillRect(0, 0, w, h);
		g.setColor(theIconColor);
		g.drawString(text, 0, fm.getAscent());
		Image scaledImage = createImage(32, 32);
		int scaledWidth = 32;
		// The text is scaled to 32 pixels wide, keeping its aspect ratio. For a 120 by 30 text,
		// the height is 30 * 32 / 120 = 8.
		int scaledHeight = h * scaledWidth / w;

		// Text that would be taller than 20 is fitted by height instead. For a 40 by 30 text, the
		// height 24 becomes 20 and the width becomes 40 * 20 / 30 = 26.
		if (scaledHeight > 20) {
			scaledHeight = 20;
			scaledWidth = w * scaledHeight / h;
		}

		scaledImage = image.getScaledInstance(scaledWidth, scaledHeight,
				Image.SCALE_SMOOTH);
		Image finalImage = createImage(32, 32);
		g = finalImage.getGraphics();
		// fill in white background
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 32, 32);
		// The scaled text is centered. For the 26 by 20 case above, it is drawn at (3, 6).
		g.drawImage(scaledImage, (32 - scaledWidth) / 2,
				(32 - scaledHeight) / 2, scaledWidth, scaledHeight,
				theEventHandler);

		// finally, plug the icon into the icon list

		resetIconList(theIconColor, new ImageIcon(finalImage), true);
	}

	private void doCorrectDurationLineup() {
		isSimple();
	}

	/**
	 * The chooser starts at the loaded block's color, or white with no block. The flag is cleared
	 * even when the chooser is cancelled.
	 */
	private void doColorButtonPressed() {
		isSaved = false;
		try {
			Color current = Color.white;
			if (editBlock != null)
				current = editBlock.getObjColor();
			Color newColor = JColorChooser.showDialog(colorButton,
					"Choose a color for your icon.", current);
			// A null result means Cancel, and everything is left as it was.
			if (newColor != null) {
				theIconColor = newColor;
				colorButton.setIcon(new ColorIcon(this, theIconColor,
						getColorButton().getWidth(), getColorButton()
						.getHeight()));
				// With no block there is no icon of its own to recolor.
				ImageIcon recoloredIcon = editBlock == null ? null : BlockIconList.setIconColor(editBlock
						.getObjIcon(), theIconColor);
				// Passing false keeps the current icon index if the rebuilt list still has it.
				resetIconList(newColor, recoloredIcon, false);
			}
		} catch (HeadlessException he) {
			JOptionPane.showMessageDialog(null, he.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Only the text fields and the repeat count, reset to 1, are cleared. Instrument, icon, color,
	 * pitchset and checkboxes keep their values.
	 */
	private void doClearButtonPressed() {
		isSaved = false;
		nameTextField.setText("");
		typeItTextField.setText("");
		repeatBox.setRepeat(1);
		setPitches("");
		setDurations("");
	}

	/**
	 * Only reached for a loaded super block. The instrument and repeat count are written into
	 * editBlock itself before playing, whether or not the user saves.
	 */
	private void doPlaySuperPressed() {
		int reps = repeatBox.getRepeat();
		editBlock.setInstrument(getInstrPopupButton().getSelectedInstrument());
		editBlock.setRepeats(reps);
		editBlock.play(playListener);
	}

	// this is a common PlayEventListener for both the Play and Sing buttons
	private static class PlayToggleModel extends JToggleButton.ToggleButtonModel
			implements PlayEventListener {
		private JToggleButton owner;
		private String playStr;
		private PlayToggleModel mirrorPartner;

		public PlayToggleModel(JToggleButton button, String theplayStr) {
			playStr = theplayStr;
			owner = button;
		}

		public void setMirror(PlayToggleModel p) {
			mirrorPartner = p;
		}

		/**
		 * While one button is selected, its partner is disabled, and its label reads STOPSTR. The
		 * partner must be set first, which getJDialogContentPane does.
		 */
		public synchronized void setSelected(boolean b) {
			super.setSelected(b);
			mirrorPartner.setEnabled(!b);
			owner.setText((isSelected()) ? LocalizableText.STOPSTR : playStr);
		}

		/**
		 * Called when playback ends. It deselects the button, restores its label and re-enables
		 * the partner.
		 */
		@Override
		public synchronized void playDone() {
			setSelected(false);
		}
	}

	// scarf up whatever user has entered as a pitch list and convert
	// to the version compatible with the currently selected pitchset.
	private void convertPitchListText() {
		// The current text is read under the previous pitchset, thePitchset, and reformatted as
		// continuous number text. Only then does thePitchset take the combo's new value. In letter
		// mode, that number text is parsed again under the new pitchset and rewritten as letters.
		int[] pitchlist = null;
		int tokenwidth = 0;
		int blockkey = ImpAppMgr.getImpAppMgr().getCurrentKey();
		StringBuffer result = new StringBuffer();
		// snarf up the text as either Number or Letter.
		if (getPitchesByNumberRadioButton().isSelected()) {
			pitchlist = PitchsetMgr.numText2Pitlist(
					pitchesTextField.getText(), thePitchset, blockkey, 0);
			tokenwidth = PitchsetMgr.pitlist2ContinuousNumText(result,
					pitchlist, thePitchset, blockkey, false);
		} else {
			pitchlist = PitchsetMgr.letterText2Pitlist(
					pitchesTextField.getText(), thePitchset, 0);
			tokenwidth = PitchsetMgr.pitlist2ContinuousNumText(result,
					pitchlist, thePitchset, blockkey, false);
		}
		String pitches = result.toString();
		editNumberPitches = new StringBuffer().append(pitches).toString();

		// This must follow the parse above, so the old text is read with the pitchset it was
		// written in.
		thePitchset = (String) pitchsetComboBox.getSelectedItem();
		if (getPitchesByNumberRadioButton().isSelected()) {
			pitchesTextField.setText(pitches);
		} else {
			StringBuffer result2 = new StringBuffer();
			pitchlist = PitchsetMgr.numText2Pitlist(pitches, thePitchset,
					blockkey, 0);
			tokenwidth = PitchsetMgr.pitlist2LetterText2(result2,
					pitchlist, thePitchset, blockkey, false);
			pitchesTextField.setText(result2.toString());
		}
	}

	private void doPlayButtonPressed() {
		int[] pitches = null;
		PitchDuration[] durs = null;

		// If anything is playing, a press stops it and plays nothing.
		if (PlayManager.getPlayManager().isPlaying()) {
			PlayManager.getPlayManager().stop(null);
			return;
		}

		if (!isSimple()) {
			doPlaySuperPressed();
			return;
		}

		if (pitchCheckBox.isSelected()) {
		}
		String psetname = (String) pitchsetComboBox.getSelectedItem();

		// The pitch text is parsed in the shown notation with the combo's pitchset, whether or not
		// P is checked.
		if (getPitchesByNumberRadioButton().isSelected()) {
			pitches = PitchsetMgr.numText2Pitlist(
					pitchesTextField.getText(), psetname,
					ImpAppMgr.getImpAppMgr().getCurrentKey(), 0);
		} else {
			pitches = PitchsetMgr.letterText2Pitlist(
					pitchesTextField.getText(), psetname, 0);
		}

		if (durationCheckBox.isSelected()) {
		}
		try {
			durs = PitchsetMgr.numText2Durlist(durationsTextField.getText());
			// For a rhythm block, the pitches come from the durations and the pitch text is not
			// used.
			if (!isMelody()) {
				pitches = PitchsetMgr.durlistToRhythmPitlist(durs);
			}
		} catch (ParserException pe) {
			JOptionPane.showMessageDialog(null,
					"Bad duration values while trying to play", "Error",
					JOptionPane.ERROR_MESSAGE);
			// Nothing is played, so the toggle goes back to Play.
			playButton.setSelected(false);
			return;
		}
		int reps = repeatBox.getRepeat();

		SimpleBlock playBlock;
		// A temporary block is played, so editBlock is untouched.
		if (isRhythm()) {
			playBlock = new RhythmBlock(pitches, durs);
		} else {
			playBlock = new MelodyBlock(pitches, durs);
			if (isChord)
				((MelodyBlock) playBlock).setIsChord(isChord);
		}

		// Both lists are cut to the shorter length before playing. For example, 5 pitches and 3
		// durations play as 3 notes.
		trimPitchesAndDurations(playBlock, pitches, durs);

		playBlock.setInstrument(getInstrPopupButton()
				.getSelectedInstrument());
		playBlock.setRepeats(reps);
		playBlock.play(playListener);
	}

	/**
	 * If anything is playing, a press stops it. Otherwise a plain SimpleBlock is filled from the
	 * controls with one constant duration per pitch token and played.
	 */
	private void doSingButtonPressed() throws ValidationException {
		if (PlayManager.getPlayManager().isPlaying()) {
			PlayManager.getPlayManager().stop(null);
			return;
		}

		SimpleBlock playBlock = new SimpleBlock();

		// copyControlValues returns the block's duration list as it was before it was overwritten.
		PitchDuration[] prev = copyControlValues(playBlock, true);

		playBlock.play(singListener);

		// After play returns, that earlier duration list is put back on the temporary block.
		playBlock.setDurationList(prev);
	}

	private void doNewButtonPressed() throws ValidationException {
		// The clone receives the control values and is registered as a new block. editBlock itself
		// is left as it was, and isSaved stays false. With no edited block, as in Save, a new
		// MelodyBlock takes the values.
		MusicBlock newBlock = editBlock == null ? new MelodyBlock() : (MusicBlock) editBlock.clone();
		copyControlValues(newBlock, false);
		ImpAppMgr.getImpAppMgr().createBlock(newBlock);
	}

	/**
	 * A loaded block is updated in place. With no block, a new MelodyBlock is filled and
	 * registered, while editBlock stays null. Either way the tune is told it changed.
	 */
	private void doSaveButtonPressed() throws ValidationException {
		MusicBlock saveBlock = null;
		if (editBlock == null)
			saveBlock = new MelodyBlock();
		else
			saveBlock = editBlock;

		copyControlValues(saveBlock, false);
		if (editBlock == null) {
			ImpAppMgr.getImpAppMgr().createBlock(saveBlock);
		}
		ImpAppMgr.getImpAppMgr().tuneChanged();
	}

	// save the contents of the control boxes into the target
	// if singit is true, then the value returned is the orig durs,
	// having been replaced by constant durations value set by user.
	private PitchDuration[] copyControlValues(MusicBlock target,
			boolean singit) throws ValidationException {
		// Parses the controls and writes icon, pitchset, repeats, name, instrument, color and,
		// when given, the shortcut into target. For a simple target it also sets chord state and
		// the trimmed pitch and duration lists. It returns the target's duration list as it was
		// before, or null for a block that is not simple.
		int[] pitches = null;
		PitchDuration[] durs = null;
		PitchDuration[] result = null;
		// Pitch text is parsed in the notation the radio buttons show, as Play does. If the P
		// box is unchecked, pitches stays null.
		if (pitchCheckBox.isSelected()) {
			String psetname = (String) pitchsetComboBox.getSelectedItem();
			if (getPitchesByNumberRadioButton().isSelected())
				pitches = PitchsetMgr.numText2Pitlist(pitchesTextField.getText(),
						psetname, ImpAppMgr.getImpAppMgr().getCurrentKey(), 0);
			else
				pitches = PitchsetMgr.letterText2Pitlist(pitchesTextField.getText(), psetname, 0);
		}

		if (durationCheckBox.isSelected()) {
			// this action changes based on singit
			try {
				// When singing, the durations come from the pitch text, one SINGVALUE duration per
				// token, instead of from the duration field.
				if (singit)
					durs = PitchsetMgr.numText2Singlist(pitchesTextField
							.getText(), SINGVALUE);
				else
					durs = PitchsetMgr.numText2Durlist(durationsTextField
							.getText());
				// For rhythm and super blocks, the pitch list is derived from the durations and
				// replaces any parsed pitch text.
				if (!isMelody())
					pitches = PitchsetMgr.durlistToRhythmPitlist(durs);
			} catch (ParserException pe) {
				throw new ValidationException(
						"Bad duration values attempting to playEditBlock");
			}
		}

		int repeats = repeatBox.getRepeat();

		// The currently selected icon is stored as the block's icon; getSelectedItem can return
		// null when nothing is selected.
		target.setObjIcon((ImageIcon) getSelectIconButton()
				.getSelectedItem());
		target.setPitchset(pitchsetComboBox.getSelectedItem().toString());
		if (target.isSimple()) {
			// result is read before trimPitchesAndDurations overwrites the list. The chord flag is
			// set first because trimming checks block.isChord().
			result = ((SimpleBlock) target).getDurationList();
			if (target instanceof MelodyBlock)
				((MelodyBlock) target).setIsChord(isChord);
			// A row whose box is unchecked leaves the block's own list as it is.
			if (pitches == null)
				pitches = ((SimpleBlock) target).getPitchList();
			if (durs == null)
				durs = result;
			trimPitchesAndDurations((SimpleBlock) target, pitches, durs);
		}
		target.setRepeats(repeats);
		target.setName(getNameTextField().getText());
		target.setInstrument(getInstrPopupButton().getSelectedInstrument());
		target.setObjColor(theIconColor);

		// Only the first character is used. An empty field leaves the block's existing shortcut.
		if (getTypeItTextField().getText().length() > 0)
			target.setKeyEquivalent(getTypeItTextField().getText().charAt(0));

		return result;
	}

	/**
	 * This utility routine helps clarify the logic of other routines. If the
	 * pitch list and duration lists have different lengths, then the shorter is
	 * declared the proper length, and the longer one is trimmed. In special
	 * cases, groups of pitches may be accompaigned by a single duration value.
	 * 
	 * @param block
	 *            the target block. Its getPitchList and getDurationList will be
	 *            fixed after processing.
	 * @param pitches
	 *            the proposed PitchList.
	 * @param durations
	 *            the proposed DurationList.
	 */
	private void trimPitchesAndDurations(SimpleBlock block, int[] pitches,
			PitchDuration[] durations) {
		// Both arrays must be non-null. Lists of equal length are stored as given.
		int[] pits = pitches;
		PitchDuration[] durs = durations;
		int psize = pitches.length;
		int dsize = durs.length;

		// superspecial case: a chord subject to dur of len 1
		if (block.isChord() && psize >= dsize && dsize == 1) {
			// For example, a chord with 3 pitches and 1 duration keeps all 3 pitches under that
			// single duration.
			block.setDurationList(durs);
			block.setPitchList(pits);
			return;
		}

		if (psize != dsize) {
			int size = psize;
			if (size > dsize)
				size = dsize;
			// Fresh arrays hold the first size entries. For example, 4 pitches and 2 durations
			// store 2 of each.
			pits = new int[size];
			durs = new PitchDuration[size];
			for (int i = 0; i < size; i++) {
				pits[i] = pitches[i];
				durs[i] = durations[i];
			}
		}

		block.setDurationList(durs);
		block.setPitchList(pits);
	}

	/**
	 * Returns true when the caller may go on: nothing was unsaved, the user said No, or a Yes save
	 * passed validation. It returns false on Cancel or a failed save.
	 */
	private boolean saveBeforeProceeding() {
		boolean proceed = true;

		// CLOSED_OPTION matches none of the branches, so dismissing the prompt proceeds without
		// saving.
		if (!isSaved) {
			int ans = userSaysSave();
			if (ans == JOptionPane.YES_OPTION) {
				try {
					validateAndNotify(MusicBlockMgr.SAVE_MUSIC_BLOCK);
					proceed = true;
				} catch (ValidationException ve) {
					JOptionPane.showMessageDialog(null, ve.getMessage(),
							"Error", JOptionPane.ERROR_MESSAGE);
					proceed = false;
				}
			} else if (ans == JOptionPane.NO_OPTION) {
				proceed = true;
			}
			// cancel means don't do the subsequent action.
			else if (ans == JOptionPane.CANCEL_OPTION) {
				proceed = false;
			}
		} else
			proceed = true;

		return proceed;
	}

	/**
	 * Done closes the dialog through dispose, which offers to save first.
	 */
	private void doExitButtonPressed() {
		closeImpDialog();
	}

	/**
	 * Flushes the pitch list text field, replacing it with either a number or a
	 * letter string as specified by the current pitch setting.
	 */
	private void doPitchesByRadioButtonPressed() {
		// The text is parsed in the notation recorded before the click, then rewritten in the one
		// now selected. Clicking the already selected button reparses and reformats the text in
		// that same notation.
		String psetname = (String) pitchsetComboBox.getSelectedItem();
		int key = ImpAppMgr.getImpAppMgr().getCurrentKey();
		int[] pitches;
		if (isPitchesByNumberSelected) {
			pitches = PitchsetMgr.numText2Pitlist(pitchesTextField.getText(),
					psetname, key, 0);
		} else {
			pitches = PitchsetMgr.letterText2Pitlist(pitchesTextField
					.getText(), psetname, 0);
		}
		StringBuffer buffer = new StringBuffer();
		if (getPitchesByNumberRadioButton().isSelected()) {
			PitchsetMgr.pitlist2NumText2(buffer, pitches, psetname, key, false);
			isPitchesByNumberSelected = true;
		} else {
			PitchsetMgr.pitlist2LetterText2(buffer, pitches, psetname, key,
					false);
			isPitchesByNumberSelected = false;
		}
		getPitchesTextField().setText(buffer.toString());
	}

}
