package com.velvatix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Class for Velvatix Application Control
 *
 * In keeping with an <B>MVC</B> <i>Model-View-Controller
 * </i> style, this manager coordinates the MusicBlockMgr, which manages the
 * Music Blocks, the JListTrackGroup, which manages the tracks to be played, and the
 * GraphicsManager, which manages the visual musical score. Each of these subcomponents
 * handles its own views and is told by this manager when it is necessary to update them.
 * Controller functions are carried out here in response to user key and mouse events,
 * working in conjunction with the ImpApp top level object.
 */
public class ImpAppMgr implements EditBlockListener {

    /**
     * The singleton is built during class initialization, before any later non-constant static
     * field is assigned. The constructor still works because what it relies on (CONFIGFILE,
     * MAXPOSITIVEKEY, MAXKEYPLUS) are compile-time constants. Any exception from the constructor
     * makes class initialization fail, and every later use of ImpAppMgr fails with it.
     */
    private static ImpAppMgr theImpAppMgr = new ImpAppMgr();

    private static final String CONFIGFILE = "Playrooms.xml";

    // we only have one GUI manager for the application so we can keep a link to it
    // it will provide access to basic GUI operations for updating view
    private ImpApp theApp;

    // a reference to the Edit Block dialog for creating, editing blocks. Persistent for application life
    private ImpAppEditBlock editDialog;

    // *********************************************************************
    // Persistent Application Data Area
    // Data that persists and is pertinent to the application and all playrooms and tunes
    // ************************************************************************
    private int currentKey = 0;
    private int currentTempo = 0;
    /**
     * This field and the graphics and expert-mode fields below are only read from and written to
     * the tune file in this class.
     */
    private int currentCanonsUnit = 0;

    // Graphics data
    private int currentGraphicsMode = 0;
    private int currentGraphicsXZoom = 0;
    private int currentGraphicsYZoom = 0;

    // user editor option
    private boolean currentExpertMode = false;

    // *****************************************************************
    // Catalog data
    // ******************************************************************

    // the current catalog currently selected
    private String currentCatalog;

    // ************************************************************************
    // Tune Data
    // ************************************************************************

    // current tune manager data
    private String currentTuneName = ""; // a full name for a tune (may include path
                                            // info)

    private boolean currentTuneDirty = false;

    private boolean saved = true; // user saved tune at some point

    private Element lastTuneRoot; // the root of most recently loaded tune

    private File saveFileDirectory = null;

    private File openFileDirectory = null;

    // ************************************************************************
    // Members related to top level window creation and "document" management
    // ************************************************************************

    // docmanager objects
    // the main frame (LHS) menu system and BlockArea->just the stuff of MusicBlocks available
    // for use by user
    private MusicBlockMgr blockManager = new MusicBlockMgr();

    // right hand sides
    // TrackAreaManager- all the stuff related to the individual music tracks
    private JListTrackGroup trackGroup;

    // below it - view and settings related to Graphics mode and of generated output
    private GraphicsManager graphicsManager;

    // Pitchset Manager
    private PitchsetMgr pitchManager;

    // -----------------------------------------------------------------------
    // Playroom specific managers. May be recreated depending on playroom
    // but of course only one playroom may be active
    // below it - view and settings related to a particular "Playroom" (or
    // defaultTuneblocks):

    // create a play manager for doing audio in this app
    private PlayManager playManager = PlayManager.getPlayManager();

    // gets definitions of playrooms from Playrooms.xml file
    private PlayroomMgr playroomManager;

    // manager related to finding tune files for current playroom
    private TuneMgr tuneManager;

    // keep a reference to the last playbutton's listener
    private PrivatePlayListener curPlayButtonListener;


    // ***********************************************************************
    // Application Initialization Methods
    // ***********************************************************************

    private ImpAppMgr() {
        // This must exist before loadPlayroomConfiguration, which fills it.
        playroomManager = new PlayroomMgr();

        // The configuration is read as a resource through Constants.getIconURL. Any read or parse
        // failure is rethrown unchecked, which aborts construction of the singleton.
        loadPlayroomConfiguration( CONFIGFILE );

        // Both managers must exist before setCurrentPlayroom below, which sets the graphics
        // choice, initializes the tracks and, through the key reset, repaints the graphics view.
        graphicsManager = new GraphicsManager();
        trackGroup = new JListTrackGroup();

        // The tune manager is needed before the catalog names are read.
        tuneManager = new TuneMgr();

        // A ValidationException from either call is swallowed, so the manager can exist with a
        // catalog chosen but no playroom selected. The catalog list must be non-empty, since index
        // 0 is read unconditionally.
        try {
            setCurrentCatalog( tuneManager.getCatalogNames()[0] );
            setCurrentPlayroom( "Tuneblocks" );
        } catch ( ValidationException ex ) {
            //simply fall through
        }
    }

    public static ImpAppMgr getImpAppMgr() {
        return theImpAppMgr;
    }

    public void exit() {
        playManager.cleanup();
    }

    public  void setImpApp( ImpApp app ) {
        theApp = app;
    }

    protected void doNewTune() {
        // Nothing happens when the user cancels the save prompt.
        if ( verifyChangeToNewTune() ) {
            doNewTuneTracks();
            blockManager.newTuneStart();
            blockManager.newTuneEnd();
        }
    }

    /**
     * Every track is emptied and its repeat value set back to 1; the tracks themselves are kept.
     */
    private void doNewTuneTracks() {
        markDirty();
        for ( int i = 0; i<trackGroup.getNumTracks(); i++ ) {
            MusicTrack temp = trackGroup.getTrackAt( i );
            temp.removeAllBlocks();
            trackGroup.resetRepeatValue( i, 1 );

        }
        getGraphicsView().repaint();
    }

    private void loadPlayroomConfiguration(File aFile) {
        // check it is a real file

        try {
            if ( aFile == null ) {
                Debug.logError("null file in loadPlayroomConfiguration");
            }
            Document doc = XMLFileHandler.getDocument(aFile,false);

            Element rootElement = doc.getRootElement();
            playroomManager.fromXML(rootElement);
        } catch (Exception e) {
            Debug.logException(e);
            throw new RuntimeException( e );
        } // end of try-catch
    }


    private void loadPlayroomConfiguration(String fileResource) {
        try (java.io.InputStream fileStream = Constants.getIconURL(fileResource).openStream()) {
            Document doc = XMLFileHandler.getDocument(fileStream,false);

            Element rootElement = doc.getRootElement();
            playroomManager.fromXML(rootElement);
        } catch (Exception e) {
            Debug.logException(e);
            throw new RuntimeException(e);
        } // end of try-catch
    }

    // *******************************************************************
    // Catalog Methods
    // **********************************************************************
    private void setCurrentCatalog(String catalog) {
        currentCatalog = catalog;
    }

    protected String getCurrentCatalog() {
        return currentCatalog;
    }

    // ***********************************************************
    // Methods related to playroom and trackgroup that work with the playroom
    // **************************************************************

    public void setCurrentPlayroom(String name)  throws ValidationException  {

        playroomManager.selectPlayroom(name);

        // The match ignores case. Only the Drummer playroom gets Rhythm Bars; every other
        // playroom gets Pitch Contour.
        if ( name.equalsIgnoreCase( PlayroomMgr.DRUMMER_NAME ) ) {
            graphicsManager.setGraphicsChoice( GraphicsManager.RHYTHMTRACKS );
        } else {
            graphicsManager.setGraphicsChoice( GraphicsManager.PITCHCONTOUR );
        }

        trackGroup.initialize(playroomManager.createPlayroomTracks() );
                              //need to set top level after  this, since the tracks and staffs etc
                              //do the visual layouts

        setCurrentKey(0);

        // Every playroom change resets the key to 0 and the tempo to 100, including the change
        // made while loading a tune.
        setCurrentTempo(100);
    }

    public String[] getPlayroomNames() {
        return playroomManager.getPlayroomNames();
    }

    public String getCurrentPlayroom() {
        return playroomManager.getCurrentPlayroomName();
    }

    public boolean isRounds() {
        return playroomManager.isProjectCanon();
    }

    public int getTrackStartFactor() {
        return playroomManager.getTrackStartFactor();
    }

    protected int getBlockDefaultEarInstrument( MusicBlockButton mb ) {
        return trackGroup.getBlockDefaultPlayInstrument( mb );
    }

    protected int getRoundsDefaultEarInstrument( MusicBlockButton mb ) {
        return trackGroup.getRoundsDefaultEarInstrument( mb );
    }


    // ***************************************************************
    // Methods related to MusicBlocks
    // **************************************************************

    protected JScrollPane getBlockView() {
        return blockManager.getComponent();
    }

    /**
     * blockManager.remove can return more than the given block. Every returned block is handed to
     * transferTarget, and all of its instances are removed from every track.
     */
    public void deleteBlock(MusicBlock mb, MusicBlockTransferIF transferTarget) {
        markDirty();
        ArrayList blocksRemoved = blockManager.remove(mb);
        getBlockView().repaint();
        for (int j = 0; j < blocksRemoved.size(); j++) {
            MusicBlock temp = (MusicBlock)(blocksRemoved.get(j));
            transferTarget.transfer(temp);
            for (int i = 0; i < trackGroup.getNumTracks(); i++) {
                trackGroup.getTrackAt(i).removeAllInstances(temp);
            }
        }
        getGraphicsView().repaint();
    }

    public void playroomBlockAdded( MusicBlock mb ) {
        createBlock( mb );
    }

    public void tuneChanged() {
        markDirty();
    }

    private void markDirty() {
        currentTuneDirty = true;
    }

    /**
     * A block the block manager already has is not added twice, but the tune is still marked dirty
     * and both views refresh.
     */
    public void createBlock(MusicBlock mb) {
        markDirty();
        if ( !blockManager.hasBlock( mb ) ) {
            blockManager.addBlock(mb);
        }
        getBlockView().repaint();
        refreshGraphicsView();
    }

    public JPanel getTrackView() {
        return trackGroup.getComponent();
    }

    public void removeSelectedBlocksFromTracks(TransferMusicBlock tb) {
        markDirty();
        for (int i = 0; i < trackGroup.getNumTracks(); i++) {
            trackGroup.getTrackAt(i).removeSelectedTrackBlocks(tb);
        }
        getGraphicsView().repaint();
    }

    public void removeSelectedBlocks() {
        markDirty();
        for (int i = 0; i < trackGroup.getNumTracks(); i++) {
            trackGroup.getTrackAt(i).removeAllSelected();
        }
        getGraphicsView().repaint();
    }

    public void clearTracks() {
        markDirty();
        for (int i = 0; i < trackGroup.getNumTracks(); i++) {
            trackGroup.getTrackAt(i).removeAllBlocks();
        }
        getGraphicsView().repaint();
    }

    public JListTrackGroup  getTrackGroup() {
        return trackGroup;
    }

    protected MusicBlockMgr getMusicBlockManager() {
        return blockManager;
    }

    protected boolean isValidBlockAreaTransferSource(JComponent panel) {
        return theApp.isValidBlockAreaTransferSource(panel);
    }

    // ************************************************
    // Methods related to Block Creation and Editing
    // *********************************************

    protected void doImproviseMelody() {
        // The new block is added to the block manager after the edit dialog call returns, whatever
        // the user did in the dialog.
        markDirty();
        MelodyBlock newBlock = new MelodyBlock();
        newBlock.assignRandomIconAndColor();
        showEditNewMelodyBlock( newBlock );
        getMusicBlockManager().addBlock( newBlock );
    }

    protected void doImproviseRhythm() {
        markDirty();
        RhythmBlock newBlock = new RhythmBlock();
        newBlock.assignRandomIconAndColor();
        showEditNewRhythmBlock( newBlock );
        getMusicBlockManager().addBlock( newBlock );
    }

    // **************************************************
    // GUI Activity Methods
    // ****************************************************

    protected BlockPad createBlockPad() {
        return BlockPad.createBlockPad(theApp, blockManager);
    }

    protected Trash createTrash() {
        return Trash.createTrash(theApp,blockManager);
    }

    /**
     * A matching shortcut consumes the key and returns true even when no track has been edited
     * yet, in which case nothing is added. Otherwise the block is appended at the end of the last
     * edited track.
     */
    protected boolean checkShortCutBlockKeyPress( KeyEvent e ) {
        JListTrackGroup grp = getTrackGroup();
        MusicBlockMgr mgr = getMusicBlockManager();

        MusicBlock match = mgr.getMainBlockFromShortCut( e.getKeyChar() );
        if ( match != null ) {
            e.consume();
            MusicTrack current =
                    grp.getLastEditTrack();
            if ( current != null ) {
                current.addTrackBlockAt( match, current.getSize() );
                refreshGraphicsView();
                markDirty();
            }
            return true;
        }
        return false;
    }

    private void doUnBlockIt( int track ) {
        markDirty();
        trackGroup.expandSelectedBlocks( track );
    }

    /**
     * The new SuperBlock repeats once and holds the selected blocks in the order
     * getSelectedButtons returns them. It is registered with the block manager before it replaces
     * the selection in the track.
     */
    private void doBlockIt( int track ) {
        markDirty();
        MusicBlockButton[] selected = trackGroup.getTrackAt( track ).getSelectedButtons();
        int selectedTotal = selected.length;
        SuperBlock newBlock = new SuperBlock();
        newBlock.setRepeats( 1 );
        for (int i = 0; i < selectedTotal; i++) {
            MusicBlock mb  = selected[i].getMusicBlock();
            newBlock.add( mb );
        }
        blockManager.addBlock( newBlock );
        trackGroup.replaceAndRemove( track, newBlock, selected );
    }

    /**
     * Only the first track, in track order, that has any selection is acted on. Two or more
     * selected blocks are grouped into one SuperBlock, and a single selected block is expanded.
     * When no track has a selection nothing changes, but the tune is still marked dirty.
     * Afterwards the BlockIt state is recomputed from whatever is still selected.
     */
    public void executeBlockIt() {
        markDirty();

        int track = 0;

        while ( track < trackGroup.getNumTracks() ) {
            int selectedTotal = trackGroup.getTrackAt( track ).getSelectedCount();
            if (selectedTotal > 1) {
                doBlockIt( track );
                checkSelectionsForBlockIt();  // consolidation
                return;
            } else if (selectedTotal == 1) {
                doUnBlockIt( track );
                checkSelectionsForBlockIt(); // might be something left to do
                return;
            }
            track++;
        }
    }

    /**
     * BlockIt stays enabled while any track has several blocks selected, or exactly one block that
     * is not simple, which is the case executeBlockIt expands.
     */
    public void checkSelectionsForBlockIt() {
        for (int i = 0; i < trackGroup.getNumTracks(); i++) {
            MusicBlockButton[] selected = trackGroup.getTrackAt( i ).getSelectedButtons();
            if ((selected.length > 1) ||
                ((selected.length == 1) &&
                 (!selected[0].getMusicBlock().isSimple())) ) {
                theApp.setBlockItEnabled(true);
                return;
            }
        }
        theApp.setBlockItEnabled(false);
    }

    // **************************************************
    // Graphics Methods
    // ****************************************************
    public JScrollPane getGraphicsView() {
        return graphicsManager.getComponent();
    }

    public JMenu getGraphicsMenu() {
        return graphicsManager.getGraphicsMenu();
    }

    //update the graphics panel to match the track contents
    public void refreshGraphicsView() {
        graphicsManager.refreshView( trackGroup );
    }

    public JPanel getResizeGraphicsPanel() {
        JPanel panel = new JPanel();
        panel.setLayout( new BoxLayout( panel, BoxLayout.Y_AXIS ) );
        JPanel hPanel = new JPanel();
        hPanel.setLayout( new BoxLayout( hPanel, BoxLayout.X_AXIS) );
        // The glue pushes the vertical zoom control to the right edge, and the horizontal zoom
        // control sits beneath that row.
        hPanel.add( Box.createHorizontalGlue() );
        hPanel.add( graphicsManager.getVerticalZoomControl() );
        panel.add( hPanel );
        panel.add( graphicsManager.getHorizontalZoomControl() );
        return panel;
    }

    // **************************************************
    // Play Activity Handling Methods
    // ****************************************************

    /**
     * doPlayButton used when the user hits a button from the Velvatix GUI.
     * If something is already playing, playing is stopped and the button is made
     * unselected. Otherwise playing starts and the button is set to be selected (down)
     * while it is playing; it is made unselected when the playing is finished.
     *
     * @param button JToggleButton
     */
    public void doPlayButton( JToggleButton button ) {
        if (playManager.isPlaying()) {
            if ( button.isSelected() ) {
                button.setSelected(false);
            }
            // stop is given the listener stored by the last successful start, not one made for
            // this button.
            playManager.stop(curPlayButtonListener);
            graphicsManager.setAutoScroll(false);
        } else {
            PrivatePlayListener aPlayButtonListener = new PrivatePlayListener( button );
            // The listener is stored, autoscroll switched on and the button shown pressed only
            // when play reports that it started. Otherwise the button is left as it was.
            if (playManager.play(trackGroup, aPlayButtonListener)) {
                graphicsManager.setAutoScroll(true);
                curPlayButtonListener = aPlayButtonListener;
                if (!button.isSelected()) {
                    button.setSelected(true);
                }
            }
        }
    }

    public void doPlayRealTimeRounds( MusicBlockButton mb ) {
        getRoundsDefaultEarInstrument( mb );
        // The block ID picks the track by modulo, so ID 7 with 3 tracks plays on track 1. At least
        // one track is required, because a zero divisor throws ArithmeticException.
        int tracknum = mb.getMusicBlock().getID() % trackGroup.getNumTracks();
        Debug.logMsg( "doPlayRealTimeRounds track: " + tracknum );
        // This listener is not stored in curPlayButtonListener, so a later stop from doPlayButton
        // passes a different listener.
        PrivatePlayListener aPlayButtonListener = new PrivatePlayListener( mb );
        playManager.playRounds( mb.getMusicBlock(), trackGroup, tracknum, aPlayButtonListener );
    }

    /**
     * A class to keep track of play buttons so that when playing is done,
     * we can make the associated button become unselected to normal status
     * Used only inside of ImpAppMgr
     */
    class PrivatePlayListener implements PlayEventListener {
        private JToggleButton source;

        PrivatePlayListener( JToggleButton button ) {
            source = button;
        }

        /**
         * This runs when playback ends and undoes what doPlayButton set: autoscroll is turned off
         * and the button released. A null source is tolerated.
         */
        public void playDone() {
            graphicsManager.setAutoScroll(false);
            if ( source != null ) {
                source.setSelected( false );  //unselect the button
            }
        }
    }

    // **************************************************
    // File I/O Activity Handling Methods
    // ****************************************************

    public String[] getPlayroomTunes() {
        String[] result =  tuneManager.getTuneNames( currentCatalog, getCurrentPlayroom() );
        // A null from the tune manager becomes an empty array, so callers can iterate without a
        // check.
        if ( result == null ) {
            result = new String[ 0 ];
        }
        return result;
    }

    /**
     * The dialog is created once on first use and reused for the rest of the run, and theApp must
     * already be set. It is centered over the main frame: an 800x600 frame at (100,50) with a
     * 400x300 dialog gives (300,200). A dialog larger than the frame lands left of or above the
     * frame.
     */
    private ImpAppEditBlock getEditBlock() {
        if ( editDialog == null ) {
            editDialog = new ImpAppEditBlock(theApp, this);
            //place the dialog over the center of main frame
            Dimension dialogSize = editDialog.getSize();
            Dimension frameSize = theApp.getSize();
            Point         loc = theApp.getLocation();

            editDialog.setLocation(( frameSize.width - dialogSize.width ) / 2 + loc.x,
                                   ( frameSize.height - dialogSize.height ) / 2 + loc.y);
        }
        return editDialog;
    }

    public void editClosed() {
        theApp.enableSetKeyMenu();
    }

    public void showEditNewRhythmBlock( MusicBlock mb ) {
        getEditBlock().setBlockAndMode( mb, ImpAppEditBlock.IMPROVISE_RHYTHM_MODE );
        getEditBlock().setVisible(true);
        // The Set Key menu stays disabled while the edit dialog is open; editClosed re-enables it.
        theApp.disableSetKeyMenu();
    }

    public void showEditNewMelodyBlock( MusicBlock mb ) {
        getEditBlock().setBlockAndMode( mb, ImpAppEditBlock.IMPROVISE_MELODY_MODE );
        getEditBlock().setVisible(true);
        theApp.disableSetKeyMenu();
    }

    public void showEditBlock( MusicBlock mb ) {
        getEditBlock().setBlockAndMode( mb, ImpAppEditBlock.EDIT_MODE );
        getEditBlock().setVisible(true);
        theApp.disableSetKeyMenu();
    }

    // *************************************************************************
    //  Tune Related Methods
    // **************************************************************************

    //keys above MAXPOSITIVEKEY are stored as the equivalent negative key
    private static final int MAXPOSITIVEKEY = 7;
    private static final int MAXKEYPLUS = 12;

    /**
     * Keys above 7 are stored as the equivalent negative key, and anything 12 or higher is first
     * clamped to 11. For example 9 becomes -3, 11 becomes -1, and 15 becomes 11 and then -1.
     * Values of 7 or less, including negative ones, are stored unchanged.
     */
    public void setCurrentKey(int newkey) {
        if ( newkey > MAXPOSITIVEKEY ) { // we allow + and -
                              // choose the closest key
            if ( newkey >= MAXKEYPLUS ) {
                newkey = MAXKEYPLUS-1;
            }
            newkey -=  MAXKEYPLUS;  //subtracting limits it to 7 or less
        }
        // The block manager receives both the previous and the new key, so this call has to happen
        // before currentKey is overwritten.
        getMusicBlockManager().setBlockPitchesToKey( currentKey, newkey );
        currentKey = newkey;
        getGraphicsView().repaint(); // redraw to new key
    }

    public int getCurrentKey() {
        return currentKey;
    }

    /**
     * A negative stored key is moved back into the positive range by adding 12, so -3 gives 9.
     * Keys of 0 or more are returned as they are.
     */
    public int getNormalizedKey() {
        int ret = currentKey;
        if ( ret < 0 ) {
            ret += MAXKEYPLUS;
        }
        return ret;
    }

    public void setPlayRoomGraphics( Color[] colors, boolean[] useTrackColors ) {
        playroomManager.setPlayRoomGraphics( getTrackGroup(), colors, useTrackColors );
    }

    /**
     * theApp is still null while the singleton is being constructed, so at that point only the
     * play manager receives the tempo.
     */
    public void setCurrentTempo(int tempo) {
        currentTempo = tempo;
        if ( theApp != null ) {
            theApp.setTempoSliderValue( tempo );
            theApp.setTempoField( tempo );
        }
        PlayManager.getPlayManager().setPlayTempo(tempo);
    }

    public int getCurrentTempo() {
        return currentTempo;
    }

    /**
     * On success the absolute path becomes the tune name. On any failure the name and the dirty
     * flag keep their old values and false is returned.
     */
    public boolean loadTune( File file ) {
        boolean result = false;
        try {
            loadTuneFromXML(  tuneManager.getTuneObject( file ) );
            currentTuneName = file.getAbsolutePath();
            currentTuneDirty = false;
            result = true;
        } catch (Exception e) {
            Debug.logError("error loading " + file );
            Debug.logException( e );
        }
        return result;
    }


    public String getCurrentTuneName() {
        return currentTuneName;
    }

    public File getDefaultSaveUserTunesDirectory() {
        return tuneManager.getDefaultSaveUserTunesDirectory( getCurrentPlayroom() );
    }

    public String[] getCatalogNames() {
        return tuneManager.getCatalogNames();
    }

    public boolean changeCatalog( String catalog, String tune ) {
        // currentCatalog changes even when the tune manager reports failure.
        currentCatalog = catalog;
        return tuneManager.changeCatalog( catalog, getCurrentPlayroom(), tune );
    }

    private int userSaysSave() {
        return  JOptionPane.showConfirmDialog( theApp, "Save Changes to this Tune?" );
    }

    private boolean isTuneDirty() {
        return currentTuneDirty;

    }

    private boolean isTuneSaved() {
        return saved;
    }

    /**
     * @param tune String
     */
    protected boolean selectCatalogTune( String tune) {
        boolean fileLoaded = false;
        if  (verifyChangeToNewTune() ) {
            // The wait cursor is always restored, since loadTune catches its own exceptions.
            theApp.setWaitCursor();
            fileLoaded = loadTune( tune );
            if ( fileLoaded ) {
                saved = true;
            }
            theApp.restoreCursor();
        }
        return fileLoaded;
    }

    /**
     * The user is asked only when the tune is dirty. Yes runs Save As and continues only when that
     * save succeeds. No discards the changes, and Cancel stops the change.
     * Closing the prompt continues.
     */
    protected boolean verifyChangeToNewTune() {
        boolean result = true;
        if ( isTuneDirty() ) {
            int reply = userSaysSave();
            if ( reply == JOptionPane.YES_OPTION ) {
                result = doSaveTuneAs();
                saved = result;
            } else if ( reply == JOptionPane.CANCEL_OPTION ) {
                result = false;
            }
        }
        return result;
    }

    protected boolean doSaveTune() {
        return doSaveTuneAs();
    }

    private void loadTuneFromXML( Element tunexml ) throws Exception {
        // A root that is not VELVATIX is refused before the current tune is touched. The root is
        // then kept so reloadLastTune can re-read the same tree; it is assigned before parsing,
        // so it holds the latest attempt even when that attempt fails.
        if ( !"VELVATIX".equals( tunexml.getName() ) ) {
            throw new Exception("Error in loadTuneFromXML");
        }
        lastTuneRoot =   tunexml;
        blockManager.newTuneStart();
        loadTuneObjects( lastTuneRoot);
        blockManager.newTuneEnd();

    }


    /**
     * This works like the File version, but the tune comes from the current catalog and playroom,
     * and its plain name is recorded.
     */
    public boolean loadTune( String name ) {
        boolean result = false;
        try {
            loadTuneFromXML(  tuneManager.getTuneObject( currentCatalog, getCurrentPlayroom(), name) );
            currentTuneName = name;
            currentTuneDirty = false;
            result = true;
        } catch (Exception e) {
            Debug.logException( e );
        }
        return result;
    }


    //** SAVE FILE  Methods **
    protected boolean doSaveTuneAs() {
        boolean result = false;
        JFileChooser chooser = new JFileChooser();
        // The chooser always starts in the playroom's default save directory. The directory
        // recorded after the last save is replaced here.
        saveFileDirectory = getDefaultSaveUserTunesDirectory();
        if ( saveFileDirectory != null ) {
            chooser.setCurrentDirectory( saveFileDirectory  );
        }
        int returnVal = chooser.showSaveDialog( theApp );
        if(returnVal == JFileChooser.APPROVE_OPTION) {
           saveFileDirectory = chooser.getCurrentDirectory();
           File file = chooser.getSelectedFile();
           // The suffix test ignores case, so Song.XML is kept as it is while song becomes
           // song.xml.
           if (!file.getAbsolutePath().toLowerCase().endsWith( Constants.FILE_EXTENSION ) ) {
               file = new File( file.getAbsolutePath() + Constants.FILE_EXTENSION );
           }

           // An existing read-only file is refused before anything is written, and the tune stays
           // dirty.
           if ( file.exists() && ! file.canWrite() ) {
               JOptionPane.showMessageDialog( theApp, LocalizableText.WRITE_PROTECT_MSG );
               return result;
           }

           Debug.logMsg("Saving: " + file.getName() + "." );
           try {
               saveCurrentTuneFile( file );
               // Only a completed write clears the dirty flag.
               currentTuneDirty = false;
               result = true;
           } catch ( IOException e ) {
              JOptionPane.showMessageDialog( theApp, LocalizableText.SAVE_ERROR_MSG );
           }
        } else {
            Debug.logMsg("save command cancelled by user." );
        }
        return result;
    }

    protected boolean doSaveTuneAsMIDIFile() {
        boolean result = false;
        JFileChooser chooser = new JFileChooser();
        int returnVal = chooser.showSaveDialog( theApp );
        if(returnVal == JFileChooser.APPROVE_OPTION) {
            saveFileDirectory = chooser.getCurrentDirectory();
            File file = chooser.getSelectedFile();
            // .mid is appended in the same way. A MIDI export leaves the dirty flag and the tune
            // name untouched.
            if (!file.getAbsolutePath().toLowerCase().endsWith( Constants.MIDIFILE_EXTENSION ) ) {
                file = new File( file.getAbsolutePath() + Constants.MIDIFILE_EXTENSION );
            }

            if ( file.exists() && ! file.canWrite() ) {
                JOptionPane.showMessageDialog( theApp, LocalizableText.WRITE_PROTECT_MSG );
                return result;
            }

            Debug.logMsg("Saving: " + file.getName() + "." );
            try {
                saveCurrentTuneMIDIFile( file );
                result = true;
            } catch ( IOException e ) {
                JOptionPane.showMessageDialog( theApp, LocalizableText.SAVE_ERROR_MSG );
            }
        } else {
            Debug.logMsg("save command cancelled by user." );
        }
        return result;
    }



    //** OPEN FILE  Methods **
    protected boolean doOpenTuneFromFile() {
        if (  verifyChangeToNewTune() ) {
            return newTuneFromFile();
        }
        return false;
    }


    private static String TUNELOADERROR = "Error loading file";

    protected boolean newTuneFromFile() {
        boolean fileLoaded = false;
        JFileChooser chooser = new JFileChooser();
        if ( openFileDirectory != null ) {
            chooser.setCurrentDirectory( openFileDirectory  );
        }
        int returnVal = chooser.showOpenDialog( theApp );
        if(returnVal == JFileChooser.APPROVE_OPTION) {
            // The directory is remembered so the next open starts there.
            openFileDirectory = chooser.getCurrentDirectory();
            File file = chooser.getSelectedFile();
            Debug.logMsg("Opening: " + file.getName() );
            try {
                theApp.setWaitCursor();
                fileLoaded = loadTune( file );
                theApp.restoreCursor();
                if ( fileLoaded ) {
                    currentTuneDirty = false;
                } else {
                    JOptionPane.showMessageDialog( theApp, "There was an error while loading file " +
                                                      file.getName(), "Velvatix",
                                                      JOptionPane.ERROR_MESSAGE);
                }
            } catch ( Exception e ) {
                JOptionPane.showMessageDialog( theApp, TUNELOADERROR );
                Debug.logError( TUNELOADERROR );
            }
        }
        return fileLoaded;
    }

    /**
     * The last loaded tree is read again without the newTuneStart/newTuneEnd bracket that
     * loadTuneFromXML uses. Before any load lastTuneRoot is null; the resulting exception is
     * caught and false is returned.
     */
    public boolean reloadLastTune() {
        boolean result = false;
        try {
            loadTuneObjects( lastTuneRoot);
            currentTuneDirty = false;
            result = true;
        } catch (Exception e) {
            Debug.logException( e );
        }
        return result;
    }

    /**
     * The header must be read first, because it selects the playroom and reinitializes the tracks
     * that the block data then fills.
     */
    public void loadTuneObjects( Element tuneRoot ) throws Exception {
        Element blocksElement =  loadTuneHeader( tuneRoot );
        loadTuneBlocksData( blocksElement );
        loadUserScales( blocksElement );

    }

    // ****************************
    // Methods for loading into ImpApp
    //
    private Element loadTuneHeader(Element elem) throws Exception {
        // TUNE with a TEMPO child is required; loadTuneFromXML checked the root. A missing element
        // or a non-numeric value throws, and loadTune and reloadLastTune report that as a failed
        // load. CANONSUNIT, GRAPHICS and EXPERTMODE are optional and keep their previous values
        // when absent. A missing KEY leaves the 0 set by setCurrentPlayroom.
        Element tuneElems = elem.getChild("TUNE");

        // The playroom has to be set first. setCurrentPlayroom rebuilds the tracks and resets the
        // key to 0 and the tempo to 100, and the TEMPO and KEY values read below then override
        // those defaults.
        setCurrentPlayroom(tuneElems.getAttributeValue( "Playroom" ) );

        Element tempoelem = tuneElems.getChild("TEMPO");
        setCurrentTempo(Integer.parseInt(tempoelem.getAttributeValue( "value" )));

        Element canonsunitelem = tuneElems.getChild( "CANONSUNIT" );
        if ( canonsunitelem != null ) {
           String value = canonsunitelem.getAttributeValue( "value" );
           currentCanonsUnit = Integer.parseInt( value );
        }


        Element graphicselem = tuneElems.getChild("GRAPHICS");
        if ( graphicselem != null ) {
            currentGraphicsMode = Integer.parseInt( graphicselem.getAttributeValue( "mode" ) );
            currentGraphicsXZoom = Integer.parseInt( graphicselem.getAttributeValue( "xzoom" ) );
            currentGraphicsYZoom = Integer.parseInt( graphicselem.getAttributeValue( "yzoom" ) );
        }

        Element keyelem = tuneElems.getChild("KEY");
        if ( keyelem != null ) {
            setCurrentKey( Integer.valueOf( keyelem.getAttributeValue( "value" ) ).intValue() );
        }

        Element expertmodeelem = tuneElems.getChild("EXPERTMODE");
        if ( expertmodeelem != null ) {
            currentExpertMode =
                 Boolean.valueOf( expertmodeelem.getAttributeValue( "value" ) ).booleanValue();
        }

        // TUNE is returned because blocks, tracks and user scales are all read as its children.
        // This matches saveCurrentTuneFile, which writes them before the footer closes TUNE.
        return tuneElems;
    }

    // Methods for loading tune data into ImpApp
    private void loadTuneBlocksData( Element elem ) {
        blockManager.fromXML( elem );
        getTrackGroup().fromXML( elem );
    }

    /**
     * The write order mirrors loading: the header opens VELVATIX and TUNE, the middle sections
     * become children of TUNE, and the footer closes both. PrintWriter records write errors
     * instead of throwing them, so they are checked once it is closed.
     */
    public void saveCurrentTuneFile(File file) throws IOException {
        PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
        saveTuneHeader(pw);
        saveTuneData(pw);
        saveUserGlobalData(pw);
        saveTuneBlocksData(pw);
        saveUserScales( pw ); // save any scales created by the user
        savePlayroomData(pw);
        saveTuneFooter(pw);
        pw.close();
        if ( pw.checkError() ) {
            throw new IOException( "Error writing " + file.getName() );
        }
    }

    public void saveCurrentTuneMIDIFile( File file) throws IOException {
        PlayManager.getPlayManager().saveMIDIFileTracks(  getTrackGroup(), file);
    }

    protected void handleWaitTimesDialog( ImpApp theApp ) {
        // The view is repainted only when the dialog returns true.
        if ( WaitTimesDialog.showDialog( theApp, getTrackGroup() ) ) {
            getGraphicsView().repaint();
        }
    }

    private void savePlayroomData( PrintWriter pw ) {
        // we will allow the playroom class to write any data
        //
        playroomManager.tuneToXML( pw );
    }

    private void saveTuneBlocksData( PrintWriter pw ) {
        blockManager.toXML( pw );
    }

    /**
     * USERSCALES carries a total attribute and becomes a self-closing tag when there are no user
     * scales. Each SCALE holds its pitches on one line separated by spaces, with a trailing space,
     * as in 0 2 4 5 7.
     */
    private void saveUserScales( PrintWriter pw ) {
       // write user scales
       int userScalesCount = PitchsetLists.getPitchsetLists().getNumberUser();
       XMLConstants.printOpenStartXMLTag( pw, "USERSCALES" );
       XMLConstants.printXMLAttribute( pw, "total", userScalesCount );
       if ( userScalesCount != 0 ) {
           XMLConstants.printEndXML( pw );
           for (int i = 0; i < userScalesCount; i++) {
               Pitchset ps = PitchsetLists.getPitchsetLists().getUserPitchset( i );
               int[] pitches = ps.getPitches();
               String name = ps.getName();
               XMLConstants.printOpenStartXMLTag( pw, "SCALE" );
               XMLConstants.printXMLAttribute( pw, "name", name );
               XMLConstants.printXMLAttribute( pw,
                                               "steps", pitches.length );
               XMLConstants.printEndXML( pw );
               for (int pitchIndex = 0; pitchIndex < pitches.length; pitchIndex++) {
                   pw.print(pitches[pitchIndex] );
                   pw.print( " " );
               }
               pw.println();
               XMLConstants.printEndXMLTag( pw, "SCALE" );
           }
           XMLConstants.printEndXMLTag( pw, "USERSCALES" );
       } else {
           XMLConstants.printShortEndXMLTag( pw );
       }
    }

    /**
     * Existing user scales are cleared first, so a tune without USERSCALES leaves none. The total
     * only gates reading: when it is positive, every SCALE child is read whatever their count. A
     * missing or non-numeric total throws and fails the load.
     */
    private void loadUserScales( Element root ) {
       //clear the current user scales
       PitchsetLists.getPitchsetLists().removeAllUserPitchsets();

       Element userscalesElement = root.getChild( "USERSCALES" );
       if ( userscalesElement != null ) {
           int userscalesCount =
                                 Integer.parseInt( userscalesElement.getAttributeValue( "total"  ) );
           if ( userscalesCount > 0  ) {
               // we have some scales
               List children = userscalesElement.getChildren( "SCALE" );
               for (Iterator j = children.iterator(); j.hasNext(); ) {
                   Element currentElement  = ( Element ) j.next();
                   String name = currentElement.getAttributeValue( "name" );
                   String stringPitches = currentElement.getText();
                   Pitchset pitchset = new Pitchset( name, stringPitches );
                   PitchsetLists.getPitchsetLists().addUserPitchset( pitchset );
               }
           }
       }
    }


    private void saveTuneData(PrintWriter pw) {
        //nothing to do!
    }

    private void saveTuneFooter(PrintWriter pw) {
        XMLConstants.printEndXMLTag(pw, "TUNE");
        XMLConstants.printEndXMLTag(pw, "VELVATIX");
    }

    private void saveTuneHeader(PrintWriter pw) {
        XMLConstants.printXMLComment( pw, "Velvatix Tune File" );
        XMLConstants.printOpenStartXMLTag( pw, "VELVATIX" );
        XMLConstants.printXMLAttribute( pw, "version", Constants.APPLICATION_VERSION );
        XMLConstants.printEndXML( pw );     // this is true for all the beginning once that have data in next line


        XMLConstants.printOpenStartXMLTag( pw, "TUNE" );
        // The name is written here, but loadTuneHeader does not read it back.
        XMLConstants.printXMLAttribute( pw, "name", currentTuneName );
        XMLConstants.printXMLAttribute( pw, "Playroom",
                                                playroomManager.getCurrentPlayroomName() );
        XMLConstants.printEndXML( pw );   //have children

        XMLConstants.printOpenStartXMLTag( pw, "TEMPO" );
        XMLConstants.printXMLAttribute( pw, "value",  currentTempo );
        XMLConstants.printShortEndXMLTag( pw );    //no children

        XMLConstants.printOpenStartXMLTag( pw, "CANONSUNIT" );
        XMLConstants.printXMLAttribute( pw, "value",  currentCanonsUnit );
        XMLConstants.printShortEndXMLTag( pw );    //no children

        XMLConstants.printOpenStartXMLTag( pw, "GRAPHICS" );
        XMLConstants.printXMLAttribute( pw, "mode",  currentGraphicsMode );
        XMLConstants.printXMLAttribute( pw, "xzoom",  currentGraphicsXZoom );
        XMLConstants.printXMLAttribute( pw, "yzoom",  currentGraphicsYZoom );
        XMLConstants.printShortEndXMLTag( pw );    //no children

        XMLConstants.printOpenStartXMLTag( pw, "KEY" );
        XMLConstants.printXMLAttribute( pw, "value",  getCurrentKey() );
        XMLConstants.printShortEndXMLTag( pw );    //no children

        XMLConstants.printOpenStartXMLTag( pw, "EXPERTMODE" );
        XMLConstants.printXMLAttribute( pw, "value",  Boolean.toString( currentExpertMode ) );
        XMLConstants.printShortEndXMLTag( pw );    //no children
    }

    private void saveUserGlobalData(PrintWriter pw) {
    }


}
