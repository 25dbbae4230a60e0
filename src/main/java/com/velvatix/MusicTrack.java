package com.velvatix;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.jdom.Element;

/**
 * MusicTrack is the representation of an individual Track.
 *
 */

public class MusicTrack extends ImpObjectAdapter implements ListModel {
    private ArrayList trackBlocks = new ArrayList();
    private ArrayList listeners = new ArrayList();
    private SimpleBlockList simpleBlocks = null;
	

    private int repeat = 1; //default looping status


    private int trackPickup = 0;

    private int instrument = 0;
    private int midichannel = 0;

    private Color trackColor = Color.RED;

    private boolean useTrackColor = true;
    private boolean drawTrack = true;

    private MusicBlockButton highlitedBlock;

    private boolean inPlay;
    private boolean invisible;

    /**
     * Playroom.RHYTHM_TRACK marks a rhythm track (see isRhythm). Type is final, so it is fixed at
     * construction.
     */
    final public int type;
    final public int size;
    final public int rows;

    
    private MusicTrackPanel trackPanel; 

    //XML related stuff
    private static final String XMLTRACKBLOCKS = "blocks";
    private static final String XMLTRACKREPEATS = "repeat";
    private static final String XMLTRACKINSTRUMENT = "instrument";
    private static final String XMLTRACKPICKUP = "pickup";
    private static final String XMLRHYTHMPITCH = "rhythmpitch";
    private static final String XMLRHYTHMTRACK = "rhythmtrack";
    private static final String XMLMIDICHANNEL = "midichannel";

    public MusicTrack(int type, int size, int rows) {
    		
        super();
        this.trackPanel = new MusicTrackPanel(this); 
        this.type = type;
        this.size = size; 
        this.rows = rows;
        this.trackPanel.setBackground(Constants.TRACK_BACKGROUND_COLOR);
    }

    /**
     * Built lazily. notifyChanges sets it back to null, so the next call rebuilds it from the
     * current blocks.
     */
    public SimpleBlockList getTrackSimpleBlocks() {
        if (simpleBlocks == null) {
            simpleBlocks = new SimpleBlockList(this);
        }
        return simpleBlocks;
    }

    
    
    protected boolean isRhythm() {
        if (type == Playroom.RHYTHM_TRACK)
            return true;
        else
            return false;
    }
    

    /* * * * * * * * * * * * *
     * Save to XML methods *
     * * * * * * * * * * * * */

    public void toXML(PrintWriter pw) {
        // All attributes must be printed between the open start tag and printEndXML. The color and
        // block references are child elements, so they come after it.
        XMLConstants.printOpenStartXMLTag(pw, "TRACK");
        saveXMLMidiChannel(pw);
        // fromXML reads this count back and ignores any BLOCKREF beyond it.
        saveXMLBlockNum(pw);
        saveXMLRepeat(pw);
        saveXMLTrackType(pw);
        saveXMLInstrument(pw);
        saveXMLPickup(pw);
        printEndXML(pw);

        saveXMLColor(pw, trackColor);

        int size = trackBlocks.size();
        for (int i = 0; i < size; i++) {
            MusicBlock temp = getBlockAt(i);
            temp.saveExternalXMLReference(pw);
        }

        printEndXMLTag(pw, "TRACK");
    }

    /* Parses a DOM tag into a MusicTrack object
     * @param elem the DOM element associated with this element
     */
    public void fromXML(Element elem) {
        //read in track attributes
        int instrument = Integer.parseInt(elem.getAttributeValue(XMLTRACKINSTRUMENT));
        String rhythmtype = elem.getAttributeValue(XMLRHYTHMTRACK);
        // The attribute value is compared case-insensitively. If the attribute is absent,
        // equalsIgnoreCase on null throws NullPointerException. Missing numeric attributes make
        // parseInt throw NumberFormatException.
        if (rhythmtype.equalsIgnoreCase("true")) {
            int rhythmpitch = Integer.parseInt(elem.getAttributeValue(XMLRHYTHMPITCH));
            // For rhythm tracks the saved rhythm pitch is mapped through getLocalRhythmInstrument.
            // The instrument attribute is not used in that case.
            setRhythmInstrument(rhythmpitch);
        } else {
            setInstrument(instrument);
        }
        int repeat = Integer.parseInt(elem.getAttributeValue(XMLTRACKREPEATS));
        setRepeat(repeat);
        // Only the pickup value is trimmed before parsing.
        int pickup = Integer.parseInt(elem.getAttributeValue(XMLTRACKPICKUP).trim());
        setTrackPickup(pickup);

        //now read in block information
        int numBlocks = Integer.parseInt(elem.getAttributeValue(XMLTRACKBLOCKS));
        List children = elem.getChildren("BLOCKREF");
        int total = 0;
        Iterator j = children.iterator();
        while (j.hasNext()) {
            Element currentElement = (Element) j.next();
            // Only the first numBlocks references are added. With fewer children, only those
            // present are added. Each add calls notifyChanges and revalidates the panel.
            if (total < numBlocks) {
                int blockid = Integer.parseInt(currentElement.getAttributeValue("id"));
                //look up the main block for the referenced id
                MusicBlock temp = MusicBlockMgr.getMainBlockFromIDRef(blockid);
                total++;
                addTrackBlock(temp);
            }
        }

        //now get track color information
        Element colorElement = elem.getChild("COLOR");
        // The color element is optional. If it is absent, the current color (red by default)
        // stays.
        if (colorElement != null)
            trackColor = readXMLColor(colorElement);
    }

    /* prints out the total number of blocks to the xml file */
    private void saveXMLBlockNum(PrintWriter pw) {
        printXMLAttribute(pw, XMLTRACKBLOCKS, trackBlocks.size());
    }

    /* prints out the track type */
    private void saveXMLTrackType(PrintWriter pw) {
        String value = "false";
        if (isRhythm())
            value = "true";
        printXMLAttribute(pw, XMLRHYTHMTRACK, value);
    }

    /* prints out the track's repeat status to the xml file */
    private void saveXMLRepeat(PrintWriter pw) {
        printXMLAttribute(pw, XMLTRACKREPEATS, repeat);
    }

    /* prints out the current instrument to the xml file */
    private void saveXMLInstrument(PrintWriter pw) {
        int rhythmpitch = 0;

        printXMLAttribute(pw, XMLTRACKINSTRUMENT, instrument);
        // Non-rhythm tracks write 0 here. fromXML reads this attribute only when rhythmtrack is
        // true.
        if (isRhythm())
            rhythmpitch = getRhythmInstrument();
        printXMLAttribute(pw, XMLRHYTHMPITCH, rhythmpitch);
    }
    /* prints out the midi channel to the xml file */
    private void saveXMLMidiChannel(PrintWriter pw) {
        printXMLAttribute(pw, XMLMIDICHANNEL, midichannel);
    }

    /* prints out the track pickup to the xml file */
    private void saveXMLPickup(PrintWriter pw) {
        printXMLAttribute(pw, XMLTRACKPICKUP, trackPickup);
    }

    /* * * * * * * * * * * *
     * individual Handlers *
     * * * * * * * * * * * */

    public int getInstrument() {
        return instrument;
    }
    private int getRhythmInstrument() {
        return PlayManager.getPlayManager().getRhythmPitch(instrument);
    }

    public int getRepeat() {
        return repeat;
    }

    public Color getTrackColor() {
        return trackColor;
    }

    /*
     * isInPlay - returns the in-play flag of the track
     * @return boolean indicating true if the track is in play
     */
    private boolean isInPlay() {
        return inPlay;
    }

    /*
     * isInvisible - returns the invisible flag of the track
     * @return boolean indicating true if the track is invisible
     */
    private boolean isInvisible() {
        return invisible;
    }

    /*
     * setInPlay - sets the in-play flag of the track
     * @param boolean indicating true if the track is in play
     */
    private void setInPlay(boolean newInPlay) {
        inPlay = newInPlay;
    }

    /**
     * setInstrument - sets the instrument for performance
     * @param int newInstrument track instrument
     */
    public void setInstrument(int newInstrument) {
        ImpAppMgr.getImpAppMgr().tuneChanged();
        instrument = newInstrument;
    }

    public void setRhythmInstrument(int newInstrument) {
        ImpAppMgr.getImpAppMgr().tuneChanged();
        // setInstrument calls tuneChanged as well, so this path reports the change twice.
        setInstrument(PlayManager.getPlayManager().getLocalRhythmInstrument(newInstrument));
    }

    /*
     * setInvisible - sets the invisible flag of the track
     * @param boolean indicating true if the track is invisible
     */
    private void setInvisible(boolean newInvisible) {
        invisible = newInvisible;
    }

    /**
     * setRepeat - sets the repeat count for the track
     * @param int newRepeat repeat count
     */
    public void setRepeat(int newRepeat) {
        ImpAppMgr.getImpAppMgr().tuneChanged();
        repeat = newRepeat;
    }

    /**
     * setTrackColor - sets background color for track
     * @param Color newTrackColor background color
     */
    public void setTrackColor(Color newTrackColor) {
        trackColor = newTrackColor;
    }

    /************************
     * ListModel Interface Implementation
     ************************/
    public void addListDataListener(ListDataListener l) {
        listeners.add(l);
    }

    /*
     * Used to keep track of listners for direct notifications of updates,
     * such as adding and subtraction
     */
    private void notifyChanges() {
        // The ContentsChanged range is 0 to size-1. On an empty track the end index is -1.
        int totallisteners = listeners.size();

        //invalidate simple Block List so it is recalculated
        simpleBlocks = null;

        ListDataEvent event = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, getSize() - 1);
        for (int i = 0; i < totallisteners; i++) {
            ListDataListener ld = (ListDataListener) listeners.get(i);
            ld.contentsChanged(event);
        }
        // The panel's validate override re-adds the visible window of buttons, so every list
        // change refreshes what is shown.
        trackPanel.validate();
    }

    /*****************************
     *	Methods for manipulating arraylist which contains blocks
     ****************************/
    private void addTrackBlock(MusicBlock theBlock) {
        trackBlocks.add(MusicBlockButton.getMusicTrackButton(theBlock, trackPanel));
        notifyChanges();
    }

    public void addTrackBlockAt(MusicBlock theBlock, int i) {
        ImpAppMgr.getImpAppMgr().tuneChanged();
        trackBlocks.add(i, MusicBlockButton.getMusicTrackButton(theBlock, trackPanel));
        notifyChanges();
    }

    public void removeAllBlocks() {
        ImpAppMgr.getImpAppMgr().tuneChanged();
        trackBlocks.clear();
        notifyChanges();
    }

    public void removeTrackBlock(TransferMusicBlock theBlock) {
        ImpAppMgr.getImpAppMgr().tuneChanged();
        // tuneChanged is reported even when the button is not on this track and nothing is
        // removed.
        int index = trackBlocks.indexOf(theBlock.getBlockButton());
        if (index >= 0) {
            trackBlocks.remove(index);
            notifyChanges();
        }
    }
    //removes the given block and all selected blocks from the track
    public void removeSelectedTrackBlocks(TransferMusicBlock theBlock) {
        ImpAppMgr.getImpAppMgr().tuneChanged();
        removeTrackBlock(theBlock);
        // Iterating from the end keeps removals from shifting indices not yet visited. Listeners
        // are notified once per removed block.
        for (int i = trackBlocks.size()-1; i >= 0; i-- ) {
            MusicBlockButton temp = getButtonAt(i);
            if (temp.isSelected()) {
                trackBlocks.remove(i);
                notifyChanges();
            }
        }                
    }
    
    /**
     * Compares by identity and scans from the end, so it returns the last match. Returns -1 if the
     * block is absent.
     */
    private int getBlockIndex(MusicBlock theBlock) {
        for (int i = trackBlocks.size()-1; i >= 0; i--) {
           MusicBlock temp = ((MusicBlockButton)trackBlocks.get(i)).getMusicBlock();
           if (temp == theBlock) return i;
        }
        return -1;                        
    }

    private void moveTrackBlock(TransferMusicBlock theBlock , int index) {
        int oldindex = trackBlocks.indexOf(theBlock.getBlockButton());
        if (oldindex == index) return;
        // The index is an insertion point in the list before removal. Removing an earlier entry
        // shifts it left by one. Example: in [A,B,C,D], moving A to 3 (before D) inserts at 2,
        // giving [B,C,A,D].
        if (oldindex < index) index--;
        Object previous = trackBlocks.remove(oldindex);
        trackBlocks.add(index, previous);
        notifyChanges();
    }

    private void insertTrackBlock(TransferMusicBlock theBlock , int index) {
        trackBlocks.add(index, MusicBlockButton.getMusicTrackButton(theBlock.getBlock(), trackPanel));
        notifyChanges();
    }

    /**
     * remove must be non-empty and every entry must be on this track; otherwise remove(-1) throws
     * IndexOutOfBoundsException. The new button takes the slot of remove[0] and starts selected.
     */
    public void replaceAndRemove(MusicBlock newblock, Object[] remove) {
        int firstindex = trackBlocks.indexOf(remove[0]);
        trackBlocks.remove(firstindex);
        MusicBlockButton newButton = MusicBlockButton.getMusicTrackButton(newblock, trackPanel);
        newButton.setSelected(true);
        trackBlocks.add(firstindex,newButton);
        int removetotal = remove.length;
        for (int i = 1; i < removetotal; i++) {
            int index = trackBlocks.indexOf(remove[i]);
            trackBlocks.remove(index);
        }
        notifyChanges();
    }

    public void expandSelectedBlocks(Object expand) {
        MusicBlock superblock = ((MusicBlockButton)expand).getMusicBlock();
        if (superblock.isSimple()) return;
        int firstindex = trackBlocks.indexOf(expand);
        trackBlocks.remove(firstindex);
        int total = superblock.size();
        // Children are inserted repeats times, in order, at the old position, and all are
        // selected. Example: children [X,Y] with 2 repeats give X,Y,X,Y.
        int repeats = superblock.getRepeats();
        for (int j = 0; j<repeats; j++)
            for (int i = 0; i < total; i++) {
                MusicBlockButton temp = MusicBlockButton.getMusicTrackButton(superblock.get(i), trackPanel);
                temp.setSelected(true);
                trackBlocks.add(firstindex++,temp);
            }
        notifyChanges();
    }
    /**
     * Matches with equals, unlike getBlockIndex, which compares identity. Removing through the
     * ListIterator avoids ConcurrentModificationException.
     */
    public void removeAllInstances(MusicBlock mb) {
        ListIterator li = trackBlocks.listIterator();
        while (li.hasNext()) {
            MusicBlock temp = ((MusicBlockButton)li.next()).getMusicBlock();
            if (temp.equals(mb)) li.remove();
        }
        notifyChanges();
    }

    public void removeAllSelected() {
        ListIterator li = trackBlocks.listIterator();
        while (li.hasNext()) {
            MusicBlockButton temp = (MusicBlockButton)li.next();
            if (temp.isSelected()) li.remove();
        }
        notifyChanges();
    }

    public MusicBlock getBlockAt(int index) {
        MusicBlockButton mbb = (MusicBlockButton)trackBlocks.get(index);
        return mbb.getMusicBlock();
    }
    public MusicBlockButton getButtonAt(int index) {
        return (MusicBlockButton)trackBlocks.get(index);
    }

    public Object getElementAt(int index) {
        return trackBlocks.get(index);
    }
    public int getSize() {
        return trackBlocks.size();
    }
    public void removeListDataListener(ListDataListener l) {
        listeners.remove(l);
    }



    /**
     * is the track colored
     * @return boolean indicating true if the track should be colored
     */
    public boolean isUseTrackColor() {
        return useTrackColor;
    }

    /**
     * sets if the track is colored
     * @param boolean indicating true if the track should be colored
     */
    public void setUseTrackColor(boolean useTrackColor) {
        this.useTrackColor = useTrackColor;
    }

    /**
     * gets the pickup value for this track
     * @return the pickup value for this track
     */
    public int getTrackPickup() {
        return trackPickup;
    }

    /**
     * sets the pickup value for this track
     * @param trackPickup indicate number of pickup clicks
     */
    public void setTrackPickup(int trackPickup) {
        this.trackPickup = trackPickup;
    }

    /**
     * determines whether the track is drawn
     * in the simple graphics mode
     */ 
    public boolean isDrawTrack() {
        return drawTrack;
    }

    /**
     * sets whether the track is drawn
     * in the simple graphics mode
     */ 
    public void setDrawTrack(boolean drawTrack) {
        this.drawTrack = drawTrack;
    }
    
    /**
     * Gets a count of total number of selected blocks
     */
    public int getSelectedCount() {
        int result = 0;
        for (int i = 0; i < trackBlocks.size();i++) {
            if (getButtonAt(i).isSelected()) result++;
        }        
        return result;
    }
    
    public MusicBlockButton[] getSelectedButtons() {
        // The array is sized from a separate count. Selection must not change between the count
        // and the fill loop.
        MusicBlockButton[] result = new MusicBlockButton[getSelectedCount()];
        int j = 0;
        for (int i = 0; i < trackBlocks.size();i++) {
            MusicBlockButton current = getButtonAt(i);
            if (current.isSelected()) result[j++] = current;
        }        
        return result;        
    }
    
    public void clearAllButtons() {
        for (int i = 0; i < trackBlocks.size(); i++) {
            getButtonAt(i).setSelected(false);
        }
    }
    
    /**
     * Index of the first block shown on the panel.
     */
    int SCROLLFROM = 0;
    
    private final static int BLOCK_XSPACE = 44;
    private final static int BLOCK_YSPACE = 44;

    public JComponent getComponent() {
        return trackPanel;
    }
    
    /**
     * With no blocks, a 33-pixel width and the configured rows are used. Otherwise each cell is 44
     * by 44 pixels. Example: a 440x100 panel gives 10 columns times 2 rows, so 20 are visible.
     * Columns are at least 1, but a panel under 44 pixels high yields 0 rows.
     */
    public int getMaxVisible() {

        int blockwidth = 33;
        int numrows = rows;

        // if not have track blocks then things 
        // get weird otherwise do division
        if (trackBlocks.size() > 0) {
            //get the first block in the track to judge row heights
            MusicBlockButton temp = ((MusicBlockButton)trackBlocks.get(0));
            blockwidth = BLOCK_XSPACE;
            numrows = trackPanel.getHeight()/BLOCK_YSPACE;
        }

        //this unfortunately has the block button width hard-coded
        //can't figure out way for panel to allow FlowLayout to determine
        // minimum width
        int columns = Math.max(1,trackPanel.getWidth()/blockwidth);
        return  columns * numrows;
    }

    /**
     * A drop listener that does what a track panel's drop does, for the other places a block
     * can be dropped on: the handler registered for the component dropped on takes the block.
     */
    static DropTargetListener createDropListener() {
        return new MusicTrackPanel(null);
    }

    public void setScrollFrom(int s) {
        // Clamped only at 0. A value past the end simply shows no blocks.
        SCROLLFROM = Math.max(0,s);
        trackPanel.validate();
    }
    
    /**
     * A static nested class, so it reaches the owning track only through the track field.
     */
    private static class MusicTrackPanel extends JPanel 
    		implements DropTargetListener, MusicBlockTransferIF {

        private DropTarget target;

        final MusicTrack track;
        
        public MusicTrackPanel(MusicTrack track) {
        		this.track = track;
            final int H_BLOCK_SPACE = 4;
            final int V_BLOCK_SPACE = 6;
            // Gaps of 4 pixels horizontally and 6 vertically between buttons.
            setLayout(new FlowLayout(FlowLayout.LEFT,H_BLOCK_SPACE, V_BLOCK_SPACE));
            setBackground(Color.white);
            // Accepts drops for both copy and move.
            target = new DropTarget(this,DnDConstants.ACTION_COPY_OR_MOVE, this);
            setBorder(BorderFactory.createEtchedBorder());
            DragDropManager.getManager().registerComponentHandler(this, this);
        }
    
        
        
        /**
         * Rebuilds the children as the window from SCROLLFROM to min(size, SCROLLFROM +
         * getMaxVisible()). Example: SCROLLFROM 5, 20 visible and 12 blocks show indices 5 to 11.
         */
        public void validate() {
            removeAll();
            for (int i = track.SCROLLFROM;
            i < Math.min(track.trackBlocks.size(), track.SCROLLFROM + track.getMaxVisible());
            i++) {
                add((MusicBlockButton)track.trackBlocks.get(i));
            }
            super.validate();
            repaint();
        }
    
    
    
        /******************************
         * MusicTrackTransferIF - for MusicBlockButton copy and paste events
         *****************************/
    
        public boolean transferTo(TransferMusicBlock block, MusicBlockTransferIF target,
                DropTargetDropEvent de) {

            // refuse the transfer when the drop target is the block manager panel
            
            JComponent parent = null;
            parent = (JComponent)block.getTransferSource();
            DropTargetContext dtc = de.getDropTargetContext();
            Component targetComponent = dtc.getComponent();
            Component blockPanel = ImpAppMgr.getImpAppMgr().getMusicBlockManager().getComponent();

            // Called on the source handler. It refuses only drops whose target component is the
            // block manager panel.
            if ((targetComponent == blockPanel)) return false;
            return true;
        }
    
        public boolean transfer(TransferMusicBlock transferdata, DropTargetDropEvent e) {
            MusicBlock mb = null;
            JComponent parent = null;
       
            mb = transferdata.getBlock();
            parent = (JComponent)transferdata.getTransferSource();

            // A transfer without a block is rejected with an explicit NullPointerException.
            if (mb == null)
                throw new NullPointerException();


            MusicBlockButton newButton = 
                MusicBlockButton.getMusicTrackButton(mb ,this);
            // Only a block that came from a track panel arrives selected.
            if (parent instanceof MusicTrackPanel)
            newButton.setSelected(true);
            
            // A move removes the block from its source track before the insertion position is
            // computed. Within the same track, the position is then measured with the moved button
            // already gone.
            if (parent instanceof MusicTrackPanel) {
                if (transferdata.isCopyOperation()) { 
                    transferdata.getBlockButton().setSelected(true);
                    transferdata.getBlockButton().doClick();
                }
                else {
                    ((MusicTrackPanel)parent).removeFromTrack(transferdata);
                }
            }
            // this adds any new blocks to the playroom window
            ImpAppMgr.getImpAppMgr().playroomBlockAdded(mb);
            // add block according to relatve drop location
            int position = findInsertionPosition(e.getLocation());
            track.trackBlocks.add(position,newButton);
            track.notifyChanges();

            ImpAppMgr.getImpAppMgr().refreshGraphicsView();

            return true;
        }
    
        public void transferred(TransferMusicBlock block) {
        }
    
        public void transfer(MusicBlock block) {
        }
      
        public void dragEnter(DropTargetDragEvent e) {
        }
        public void dragExit(DropTargetEvent e) {
        }
        public void dragOver(DropTargetDragEvent e) {
        }
        public void dropActionChanged(DropTargetDragEvent e) {
        }
        
        public void drop(DropTargetDropEvent e) {
            DataFlavor [] flavors = MusicBlock.flavors;
            DataFlavor chosen = null;
            int i;
            // The first flavor in MusicBlock.flavors that the drop supports wins.
            for ( i = 0; i < flavors.length; i++) {
                if (e.isDataFlavorSupported(flavors[i])) {
                    chosen = flavors[i];
                    break;
                }
            }
    
            if (chosen == null ||
                    ((e.getSourceActions() & target.getDefaultActions()) == 0))  {
                e.rejectDrop();
                return;
                }
    
            Object data = null;
            e.getTransferable();
            try {
                // The drop must be accepted before its transfer data is read. Any failure while
                // reading is logged and ends the drop as unsuccessful.
                e.acceptDrop(target.getDefaultActions());
                data = e.getTransferable().getTransferData(chosen);
                if (data == null) throw new NullPointerException();
            }
            catch(Throwable t1) {
                Debug.logException(t1);
                e.dropComplete(false);
                
                return;
            }
    
    
            JComponent parent = null;
            MusicBlock mb = null;
            DropTargetContext dtc = e.getDropTargetContext();
            Component targetComponent = dtc.getComponent();

            TransferMusicBlock transferdata = (TransferMusicBlock)data;
            
            // The source handler comes from the dragged button, and the target handler from the
            // component registry. The source decides whether the transfer may happen.
            MusicBlockTransferIF 
            	fromHandler = transferdata.getBlockButton().getDragHandler();
            MusicBlockTransferIF 
        	toHandler = DragDropManager.getManager().getComponentHandler(targetComponent);

            if (fromHandler.transferTo(transferdata, toHandler, e)) {            
                boolean result = toHandler.transfer(transferdata,e);
                // transferred is called only when the target reports success.
                if (result)
                    	fromHandler.transferred(transferdata);
                e.dropComplete(true);
                return;
            }     
            e.dropComplete(false);
        }
        
        /**
         * Each shown button's zone runs from the previous button's horizontal midpoint to its own,
         * starting at x=0 for the first. Example: buttons at x=4 and x=48, each 40 wide, give 0
         * for x<24, 1 for 24 to 67, otherwise 2, counted from SCROLLFROM. When a row wraps, the
         * width is negative and contains never matches. Buttons scrolled out of view are not on
         * the panel and their bounds are stale, so only the shown ones are measured. No match
         * appends at the end.
         */
        protected int findInsertionPosition(Point dropLocation) {
            MusicBlockButton previousButton = null;
            MusicBlockButton currentButton = null;
            Rectangle r = null;
            int first = Math.min(track.SCROLLFROM, track.trackBlocks.size());
            Iterator i = track.trackBlocks.listIterator(first);
            int insertionPosition = first;
            
            while(i.hasNext() && insertionPosition < first + getComponentCount()) {
                currentButton = (MusicBlockButton)i.next();
                if (previousButton == null) {
                    r = new Rectangle(0,currentButton.getY(), currentButton.getX() + currentButton.getWidth()/2, currentButton.getHeight());
                }
                else {
                    r = new Rectangle(previousButton.getX() + previousButton.getWidth()/2, previousButton.getY() , (currentButton.getX() + currentButton.getWidth()/2 )- (previousButton.getX() + previousButton.getWidth()/2), currentButton.getHeight());
                }
                if (r.contains(dropLocation)) {
                    return insertionPosition;
                }
                else insertionPosition++;
                previousButton = currentButton;
            }
            return track.trackBlocks.size();
        }

        
        public void removeFromTrack(TransferMusicBlock block) {
            track.removeTrackBlock(block);
        }
    }

	public MusicBlockButton getHighlitedBlock() {
		return highlitedBlock;
	}

	public void setHighlitedBlock(MusicBlockButton button) {
		this.highlitedBlock = button;
	}

}
