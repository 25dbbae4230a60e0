/*
 * Builds the main window and sends every user command to the ImpAppMgr. The left side holds the
 * block view above the block pad and trash buttons; the right side holds the play, BlockIt and
 * tempo controls above a split of the track view and the graphics view. Buttons, menu items and
 * the tempo field all report to actionPerformed, which picks the command by event source or by
 * action-command prefix, calls the manager, and then refreshes through tuneChanged. The frame also
 * registers as a key event dispatcher, so typed keys can add shortcut blocks.
 */
package com.velvatix;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.text.JTextComponent;

/**
 * The Velvatix main window. It shows the block area, the tracks and the graphics view, and
 * its menus and controls hand the user's commands to the ImpAppMgr.
 */
public class ImpApp extends JFrame implements ActionListener, ChangeListener, MenuListener,
        KeyEventDispatcher {

    /**
     * The tempo slider range and the check on typed tempos in actionPerformed both use these
     * bounds, inclusive.
     */
    private static final String TITLE = "Velvatix";
    private static final int MINTEMPO = 30;
    private static final int MAXTEMPO = 240;

    // prefixes of the action commands of the menu items made from names
    private static final String PLAYROOM_COMMAND = "playroom:";
    /**
     * Each prefix is joined to a name, so "catalog:" plus "Basic" gives "catalog:Basic", and
     * actionPerformed takes substring(8) to get "Basic" back.
     */
    private static final String CATALOG_COMMAND = "catalog:";
    private static final String TUNE_COMMAND = "tune:";

    /**
     * This field is set before the constructor body runs, so initialize and every helper can use
     * it.
     */
    private ImpAppMgr mgr = ImpAppMgr.getImpAppMgr();

    private JToggleButton playButton;
    private JButton blockItButton;
    private JSlider tempoSlider;
    private JTextField tempoField;
    private BlockPad blockPad;
    private Trash trash;
    private BlockPadButton blockPadButton;
    private TrashButton trashButton;

    private JMenuItem newTuneMenuItem, openMenuItem, revertMenuItem, saveMenuItem,
            saveMIDIMenuItem, exitMenuItem;
    private JMenu tunesMenu;
    private JMenuItem newMelodyMenuItem, newRhythmMenuItem, removeSelectedMenuItem,
            clearTracksMenuItem;
    private JMenu playroomMenu;
    private JMenuItem setKeyMenuItem, showScalesMenuItem, practiceScalesMenuItem,
            waitTimesMenuItem, playCDMenuItem;

    public ImpApp() {
        super(TITLE);
        // The block pad and the trash are made with this frame as their owner.
        mgr.setImpApp(this);
        initialize();
    }

    private void initialize() {
        // Closing the window does nothing by itself; the listener below routes the close to
        // doExit, which keeps the window open when verifyChangeToNewTune returns false.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                doExit();
            }
        });
        setJMenuBar(getImpAppMenuBar());

        JPanel graphicsPanel = new JPanel(new BorderLayout());
        graphicsPanel.add(mgr.getGraphicsView(), BorderLayout.CENTER);
        // The resize panel sits to the right of the graphics view, inside the lower half of the
        // split.
        graphicsPanel.add(mgr.getResizeGraphicsPanel(), BorderLayout.EAST);

        JSplitPane tracksAndGraphics = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                mgr.getTrackView(), graphicsPanel);
        // A weight of 0.5 shares any extra height equally between the tracks and the graphics when
        // the window grows.
        tracksAndGraphics.setResizeWeight(0.5);

        JPanel rightPanel = new JPanel(new BorderLayout());
        rightPanel.add(getControlPanel(), BorderLayout.NORTH);
        rightPanel.add(tracksAndGraphics, BorderLayout.CENTER);

        JPanel leftPanel = new JPanel(new BorderLayout());
        leftPanel.add(mgr.getBlockView(), BorderLayout.CENTER);
        leftPanel.add(getBlockGroupPanel(), BorderLayout.SOUTH);

        JSplitPane mainPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, rightPanel);
        // The left part starts 260 pixels wide.
        mainPane.setDividerLocation(260);
        getContentPane().add(mainPane);

        // A dispatcher registered with the current focus manager receives key events for every
        // window of the application, which is why dispatchKeyEvent checks isActive.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this);
        setSize(1000, 700);
        updateTitle();
    }

    private JPanel getControlPanel() {
        JPanel panel = new JPanel();
        playButton = new JToggleButton(LocalizableText.PLAYSTR);
        playButton.addActionListener(this);
        panel.add(playButton);

        blockItButton = new JButton("BlockIt");
        blockItButton.addActionListener(this);
        // BlockIt starts disabled, and only setBlockItEnabled changes that.
        blockItButton.setEnabled(false);
        panel.add(blockItButton);

        panel.add(new JLabel("Tempo:"));
        // One tempo value seeds both the slider and the field, so the two agree at start.
        int tempo = mgr.getCurrentTempo();
        tempoSlider = new JSlider(MINTEMPO, MAXTEMPO, tempo);
        tempoSlider.addChangeListener(this);
        panel.add(tempoSlider);
        tempoField = new JTextField(String.valueOf(tempo), 4);
        // The field fires an action on Enter, and actionPerformed checks the typed value.
        tempoField.addActionListener(this);
        panel.add(tempoField);
        return panel;
    }

    private JPanel getBlockGroupPanel() {
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEtchedBorder());
        // blockPad and trash are kept in fields because actionPerformed shows them and
        // isValidBlockAreaTransferSource asks them about drag sources; the buttons are kept so
        // events can be matched by source.
        blockPad = mgr.createBlockPad();
        blockPadButton = BlockPadButton.create(blockPad);
        addBlockGroupButton(panel, blockPadButton, "Block Pad");
        trash = mgr.createTrash();
        trashButton = TrashButton.create(trash);
        addBlockGroupButton(panel, trashButton, "Trash");
        return panel;
    }

    /**
     * button is final so the mouse listener can reach it; the listener sets the button's
     * mouse-over flag as the pointer enters and leaves.
     */
    private void addBlockGroupButton(JPanel panel, final BlockGroupButton button, String tip) {
        button.setToolTipText(tip);
        button.addActionListener(this);
        button.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent e) {
                button.setMouseOver(true);
            }
            public void mouseExited(MouseEvent e) {
                button.setMouseOver(false);
            }
        });
        panel.add(button);
    }

    private JMenuBar getImpAppMenuBar() {
        JMenuBar menuBar = new JMenuBar();

        JMenu fileMenu = new JMenu("File");
        newTuneMenuItem = addMenuItem(fileMenu, "New Tune");
        openMenuItem = addMenuItem(fileMenu, "Open...");
        JMenu catalogMenu = new JMenu("Catalog");
        ButtonGroup catalogGroup = new ButtonGroup();
        // The catalog items are selected only here, to match the manager's current catalog; after
        // that the button group keeps the clicked item selected.
        String[] catalogs = mgr.getCatalogNames();
        for (int i = 0; i < catalogs.length; i++) {
            JMenuItem item = addRadioItem(catalogMenu, catalogGroup, catalogs[i], CATALOG_COMMAND);
            item.setSelected(catalogs[i].equals(mgr.getCurrentCatalog()));
        }
        fileMenu.add(catalogMenu);
        tunesMenu = new JMenu("Tunes");
        // The menu starts empty, and menuSelected fills it each time it opens.
        tunesMenu.addMenuListener(this);
        fileMenu.add(tunesMenu);
        revertMenuItem = addMenuItem(fileMenu, "Revert");
        fileMenu.addSeparator();
        saveMenuItem = addMenuItem(fileMenu, "Save");
        saveMIDIMenuItem = addMenuItem(fileMenu, "Save as MIDI...");
        fileMenu.addSeparator();
        exitMenuItem = addMenuItem(fileMenu, "Exit");
        menuBar.add(fileMenu);

        JMenu blocksMenu = new JMenu("Blocks");
        newMelodyMenuItem = addMenuItem(blocksMenu, "New Melody Block");
        newRhythmMenuItem = addMenuItem(blocksMenu, "New Rhythm Block");
        blocksMenu.addSeparator();
        removeSelectedMenuItem = addMenuItem(blocksMenu, "Remove Selected Blocks");
        clearTracksMenuItem = addMenuItem(blocksMenu, "Clear Tracks");
        menuBar.add(blocksMenu);

        playroomMenu = new JMenu("Playroom");
        ButtonGroup playroomGroup = new ButtonGroup();
        String[] playrooms = mgr.getPlayroomNames();
        for (int i = 0; i < playrooms.length; i++) {
            addRadioItem(playroomMenu, playroomGroup, playrooms[i], PLAYROOM_COMMAND);
        }
        // The selection comes from the manager's current playroom, and tuneChanged repeats this
        // after every command.
        updatePlayroomMenu();
        menuBar.add(playroomMenu);

        menuBar.add(mgr.getGraphicsMenu());

        JMenu toolsMenu = new JMenu("Tools");
        setKeyMenuItem = addMenuItem(toolsMenu, "Set Key...");
        showScalesMenuItem = addMenuItem(toolsMenu, "Show Scales...");
        practiceScalesMenuItem = addMenuItem(toolsMenu, "Practice Scales...");
        waitTimesMenuItem = addMenuItem(toolsMenu, "Wait Times...");
        playCDMenuItem = addMenuItem(toolsMenu, "Play CD Examples...");
        menuBar.add(toolsMenu);

        return menuBar;
    }

    /**
     * No action command is set, so Swing reports the item text as the command; actionPerformed
     * matches these items by source instead.
     */
    private JMenuItem addMenuItem(JMenu menu, String text) {
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(this);
        menu.add(item);
        return item;
    }

    /**
     * The item shows the bare name while its command carries prefix plus name, so actionPerformed
     * can tell which menu the name came from.
     */
    private JMenuItem addRadioItem(JMenu menu, ButtonGroup group, String name, String command) {
        JMenuItem item = new JRadioButtonMenuItem(name);
        item.setActionCommand(command + name);
        item.addActionListener(this);
        group.add(item);
        menu.add(item);
        return item;
    }

    private void updatePlayroomMenu() {
        for (int i = 0; i < playroomMenu.getItemCount(); i++) {
            JMenuItem item = playroomMenu.getItem(i);
            // An item is selected only when its text equals the current playroom name exactly.
            item.setSelected(item.getText().equals(mgr.getCurrentPlayroom()));
        }
    }

    private void updateTitle() {
        String name = mgr.getCurrentTuneName();
        // An empty name gives just "Velvatix", and a tune named "Blue Moon" gives "Velvatix - Blue
        // Moon".
        setTitle(name.length() == 0 ? TITLE : TITLE + " - " + name);
    }

    /**
     * Lays out the tracks and the graph again after the tune or the playroom changed.
     */
    private void tuneChanged() {
        updatePlayroomMenu();
        updateTitle();
        mgr.refreshGraphicsView();
        // validate lays out the content pane again before the repaint.
        getContentPane().validate();
        repaint();
    }

    /**
     * Source checks come first; only an event from none of the stored components is matched by its
     * command prefix, and an event that matches nothing still reaches tuneChanged.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        String command = e.getActionCommand();
        if (source == playButton) {
            mgr.doPlayButton(playButton);
        } else if (source == blockItButton) {
            mgr.executeBlockIt();
        } else if (source == tempoField) {
            try {
                // The text is trimmed first, so " 120 " is accepted as 120.
                int tempo = Integer.parseInt(tempoField.getText().trim());
                // An out-of-range value is handled like unparsable text: "300" is above 240, lands
                // in the catch, and the field is reset to the manager's tempo, which stays
                // unchanged.
                if (tempo < MINTEMPO || tempo > MAXTEMPO) throw new NumberFormatException();
                mgr.setCurrentTempo(tempo);
            } catch (NumberFormatException ex) {
                setTempoField(mgr.getCurrentTempo());
            }
        } else if (source == blockPadButton) {
            blockPad.show(blockPadButton);
        } else if (source == trashButton) {
            trash.show(trashButton);
        } else if (source == newTuneMenuItem) {
            mgr.doNewTune();
        } else if (source == openMenuItem) {
            mgr.doOpenTuneFromFile();
        } else if (source == revertMenuItem) {
            mgr.reloadLastTune();
        } else if (source == saveMenuItem) {
            mgr.doSaveTune();
        } else if (source == saveMIDIMenuItem) {
            mgr.doSaveTuneAsMIDIFile();
        } else if (source == exitMenuItem) {
            doExit();
        } else if (source == newMelodyMenuItem) {
            mgr.doImproviseMelody();
        } else if (source == newRhythmMenuItem) {
            mgr.doImproviseRhythm();
        } else if (source == removeSelectedMenuItem) {
            mgr.removeSelectedBlocks();
            // Removing or clearing blocks changes the selection, so BlockIt's enabled state is
            // checked again.
            mgr.checkSelectionsForBlockIt();
        } else if (source == clearTracksMenuItem) {
            mgr.clearTracks();
            mgr.checkSelectionsForBlockIt();
        } else if (source == setKeyMenuItem) {
            // Each choice opens a new dialog and passes this frame to it.
            new ImpAppSetKey(this).setVisible(true);
        } else if (source == showScalesMenuItem) {
            new ImpAppShowScales(this).setVisible(true);
        } else if (source == practiceScalesMenuItem) {
            new ImpAppPracticeScales(this).setVisible(true);
        } else if (source == waitTimesMenuItem) {
            mgr.handleWaitTimesDialog(this);
        } else if (source == playCDMenuItem) {
            PlayCDExamples.showWindow(this);
        } else if (command.startsWith(PLAYROOM_COMMAND)) {
            // The prefix is cut off to leave the name as shown in the menu.
            selectPlayroom(command.substring(PLAYROOM_COMMAND.length()));
        } else if (command.startsWith(CATALOG_COMMAND)) {
            mgr.changeCatalog(command.substring(CATALOG_COMMAND.length()), null);
        } else if (command.startsWith(TUNE_COMMAND)) {
            mgr.selectCatalogTune(command.substring(TUNE_COMMAND.length()));
        }
        // every command may have changed the tune, the playroom or the tracks
        tuneChanged();
    }

    /**
     * A rejected playroom is only logged; the tuneChanged that follows sets the menu back to the
     * manager's current playroom, so the menu does not show the refused one.
     */
    private void selectPlayroom(String name) {
        try {
            mgr.setCurrentPlayroom(name);
        } catch (ValidationException ex) {
            Debug.logException(ex);
        }
    }

    private void doExit() {
        // Nothing happens when the check returns false; otherwise the manager exits first, then
        // the frame is disposed and the JVM ends with status 0.
        if (mgr.verifyChangeToNewTune()) {
            mgr.exit();
            dispose();
            System.exit(0);
        }
    }

    /**
     * The tempo slider was moved.
     */
    public void stateChanged(ChangeEvent e) {
        // This runs on every value change, including while the knob is dragged and when
        // setTempoSliderValue changes the value; the tempo field is not updated here.
        mgr.setCurrentTempo(tempoSlider.getValue());
    }

    /**
     * The Tunes menu lists the tunes of the current catalog for the current playroom.
     */
    public void menuSelected(MenuEvent e) {
        // Old items are removed first so each opening lists only the current tunes; each item's
        // command carries TUNE_COMMAND, so actionPerformed sends it to selectCatalogTune.
        tunesMenu.removeAll();
        String[] tunes = mgr.getPlayroomTunes();
        for (int i = 0; i < tunes.length; i++) {
            JMenuItem item = addMenuItem(tunesMenu, tunes[i]);
            item.setActionCommand(TUNE_COMMAND + tunes[i]);
        }
    }

    /**
     * The items are left in place until the next opening.
     */
    public void menuDeselected(MenuEvent e) {
    }

    public void menuCanceled(MenuEvent e) {
    }

    /**
     * A key typed outside a text field that is a block's type-it shortcut adds that block.
     */
    public boolean dispatchKeyEvent(KeyEvent e) {
        // Because the dispatcher sees every key event, it acts only on typed keys while this frame
        // is active and outside text components such as the tempo field; returning true stops
        // further dispatch of the key, and false lets it go on normally.
        if (e.getID() == KeyEvent.KEY_TYPED && isActive()
                && !(e.getComponent() instanceof JTextComponent)) {
            return mgr.checkShortCutBlockKeyPress(e);
        }
        return false;
    }

    public void setBlockItEnabled(boolean enabled) {
        blockItButton.setEnabled(enabled);
    }

    public void enableSetKeyMenu() {
        setKeyMenuItem.setEnabled(true);
    }

    public void disableSetKeyMenu() {
        setKeyMenuItem.setEnabled(false);
    }

    /**
     * Swing fires stateChanged when the value differs, which passes the tempo to the manager
     * again.
     */
    public void setTempoSliderValue(int tempo) {
        tempoSlider.setValue(tempo);
    }

    public void setTempoField(int tempo) {
        // Only the text is set; setText fires no action event, so the value is neither checked nor
        // sent.
        tempoField.setText(String.valueOf(tempo));
    }

    public void setWaitCursor() {
        // The cursor applies to this frame, and restoreCursor sets it back.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public void restoreCursor() {
        setCursor(Cursor.getDefaultCursor());
    }

    /**
     * The block lists of the block pad and trash windows may hand blocks to the block area.
     */
    public boolean isValidBlockAreaTransferSource(JComponent panel) {
        // True when the panel is a block source of either the block pad or the trash.
        return blockPad.isBlockSource(panel) || trash.isBlockSource(panel);
    }

    public boolean isWindows() {
        // Compares the start of the "os.name" system property with Constants.OS_NAME_WINDOWS.
        return System.getProperty("os.name").startsWith(Constants.OS_NAME_WINDOWS);
    }

    /**
     * Starts Velvatix: the splash screen shows while the window is built.
     */
    public static void main(String[] args) {
        // The splash is centered on screen and shown before any of the loading work.
        ImpAppSplashScreen splash = new ImpAppSplashScreen();
        splash.setLocationRelativeTo(null);
        splash.setVisible(true);

        ImpAppMgr mgr = ImpAppMgr.getImpAppMgr();
        // User tunes are unpacked for each playroom name before the frame and its views are built.
        TuneMgr.unpackUserTunes(mgr.getPlayroomNames());
        ImpApp app = new ImpApp();
        // the graph has no tracks to draw until this is called
        mgr.refreshGraphicsView();
        app.setLocationRelativeTo(null);
        app.setVisible(true);
        // The splash closes only after the main window is visible.
        splash.dispose();
    }
}
