package com.velvatix;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.player.Player;

public class PlayCDExamples implements ActionListener {

	public static PlayCDExamples thePlayer = null;

	/**
	 * Title of this window dialog.
	 */
	static final String PLAY_CD_EXAMPLES_TITLE = "Velvatix - Play CD Examples";

	// Main Window.
	JFrame m_owner = null;

	// Play CD Examples.
	JDialog m_dialog = null;

	// Track List table/list.
	JTable m_trackTable = null;
	CDTrackTableModel m_model = null;
	JScrollPane m_trackTableScrollPane = null;

	// Play control panel.
	JPanel m_playControlPanel = null;
	JButton m_selectButton = null;
	JButton m_pauseButton = null;

	// Title of the current track being played.
	JLabel m_currentTrackTitleField = null;
	static final String NO_TRACK_SELECTED = "No track is selected.";

	// Plays the selected track's audio file.
	Player m_player = null;

	Vector m_trackList = new Vector();

	/**
	 * Constructor.
	 */
	PlayCDExamples(JFrame owner) {
		m_owner = owner;
		initializeDialog();
	}

	/**
	 * Creates one shared player on the first call. The owner passed to later calls is ignored.
	 */
	public static void showWindow(JFrame owner) {
		if (thePlayer == null) {
			thePlayer = new PlayCDExamples(owner);
		}
		thePlayer.m_dialog.setVisible(true);
	}

	// Private methods.

	/**
	 * Initialize the Play CD Examples dialog window.
	 */
	private void initializeDialog() {
		m_dialog = new JDialog(m_owner, PLAY_CD_EXAMPLES_TITLE);
		Container c = m_dialog.getContentPane();
		c.setLayout(new BorderLayout());

		// Track Table.
    m_trackTable = new JTable();
    // The model is created against the table it is then shown in, whose header it listens to for
    // sorting.
    m_model = CDTrackTableModel.create(m_trackTable);
		
		m_trackTable.setModel(m_model);
		m_trackTable.setShowGrid(false);

		m_trackTableScrollPane = new JScrollPane(m_trackTable);
		c.add(m_trackTableScrollPane, BorderLayout.CENTER);

		// Play Control.
		c.add(getPlayControlPanel(), BorderLayout.SOUTH);

		m_dialog.pack();
	}

	/**
	 * Gets the Play control panel.
	 * @return the Play control panel.
	 */
	private JPanel getPlayControlPanel() {
		// Built once and cached, so repeated calls return the same panel and do not add listeners
		// again.
		if (m_playControlPanel == null) {
			m_playControlPanel = new JPanel();
			m_playControlPanel.setLayout(new BorderLayout());

			m_selectButton = new JButton("Select");
			// This object listens to the button; actionPerformed tells sources apart by identity.
			m_selectButton.addActionListener(this);
			m_playControlPanel.add(m_selectButton, BorderLayout.WEST);

			m_currentTrackTitleField = new JLabel();
			m_currentTrackTitleField.setText(NO_TRACK_SELECTED);
			m_playControlPanel.add(m_currentTrackTitleField, BorderLayout.NORTH);
		}
		return m_playControlPanel;
	}

	// Interface ActionListener methods.

	/**
	 * Action performed event occurred.
	 */
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();

		if (source == m_selectButton) {
			// JTable returns -1 when no row is selected, so doSelectTrack can receive -1.
			doSelectTrack(m_trackTable.getSelectedRow());
		}
	}

	/**
	 * Select the track of the given track number for playing and record.
	 * @param trackNumber the track number of the track to be select for play and record.
	 */
	public void doSelectTrack(int trackNumber) {
		// A new selection stops the track that is playing.
		if (m_player != null) {
			m_player.close();
		}
		m_player = null;
		if (trackNumber < 0) {
			m_currentTrackTitleField.setText(NO_TRACK_SELECTED);
			return;
		}
		String path = m_model.getPathToTrack(trackNumber);
		try {
			m_player = new Player(new BufferedInputStream(new FileInputStream(path)));
		} catch (Exception e) {
			Debug.logException(e);
			m_currentTrackTitleField.setText("Cannot play " + path);
			return;
		}
		m_currentTrackTitleField.setText(m_model.getTrackInformationString(trackNumber));
		// Played on a thread of its own, so the dialog stays free.
		new Thread(new TrackPlayer(m_player)).start();
	}

	/**
	 * Plays a track's audio to its end, or until the player is closed.
	 */
	private static class TrackPlayer implements Runnable {
		final Player player;

		TrackPlayer(Player player) {
			this.player = player;
		}

		public void run() {
			try {
				player.play();
			} catch (JavaLayerException e) {
				Debug.logException(e);
			}
		}
	}

}
