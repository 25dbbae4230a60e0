/*
 * Builds and runs the track area: one row per MusicTrack, with a toolbar of instrument, play and
 * repeat controls on the left, the tracks stacked in the centre, and a shared horizontal scroll
 * bar beneath them. initialize supplies the tracks and builds one toolbar and one list listener
 * per track; each listener resizes the scroll bar when its track's contents change and records
 * that track as the last one edited. A press, drag and release on the tracks panel draws a
 * rubber-band rectangle that selects the block buttons it touches, while a click that doesn't land
 * on a block button clears all selections. toXML writes the tracks inside a PLAYROOM element;
 * fromXML loads them back and then updates each toolbar's repeat box and instrument button to
 * match its track.
 */
package com.velvatix;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.jdom.Element;

public class JListTrackGroup {

    /**
     * Toolbar for a single track with absolutely positioned controls. It writes the user's play,
     * repeat and instrument choices straight into its MusicTrack.
     */
    private static class TrackComponentPanel extends JToolBar 
        implements ActionListener, ChangeListener, InstrumentSelectListener {
        private ImpInstrumentButton trackInstButton;
        private RepeatBox trackRept;
        private JToggleButton trackPlayButton;
        private JLabel cycleArrow;
        private MusicTrack track;
        final JListTrackGroup group;
    
        public TrackComponentPanel(JListTrackGroup group, MusicTrack track) {
            super();
            this.group = group;
            trackInstButton = null;
            trackRept = null;
            trackPlayButton = null;
            cycleArrow = null;
            setFloatable(false);
            this.track = track;
            // With no layout manager, each control is placed only by the setBounds call in its
            // lazy getter.
            setLayout(null);
            add(getInstrumentButton());
            add(getTrackPlayButton());
            add(getRepeatBox());
            
            // MELODY_TRACK means melody here, the same test getInstrumentButton uses.
            if (track.type == Playroom.MELODY_TRACK) {
                add(getCycleArrow());
            }
        }
    
        /**
         * Each control is created on the first call and reused afterwards, so the constructor and
         * the event handlers all reach the same instance through these getters.
         */
        protected RepeatBox getRepeatBox() {
            if (trackRept == null) {
                trackRept = RepeatBox.getRepeatBox();
                trackRept.setName("RepeatBox");
                trackRept.setBounds(18, 3, 36, 18);
                trackRept.setBorder(null);
                trackRept.setToolTipText("Click to set Repeats");
                trackRept.addChangeListener(this);
            }
            
            return trackRept;
        }
    
        protected JToggleButton getTrackPlayButton() {
            if (trackPlayButton == null) {
                trackPlayButton = new JToggleButton();
                trackPlayButton.setBorder(null);
                trackPlayButton.setName("trackPlayButton");
                trackPlayButton.setToolTipText("Voice On/Off");
                trackPlayButton.setIcon(new ImageIcon(Constants.getIconURL("images/gray_right_arrow.gif")));
                trackPlayButton.setText("");
                trackPlayButton.setBounds(39, 25, 16, 13);
                trackPlayButton.setMargin(new Insets(1, 15, 1, 15));
                trackPlayButton.setSelectedIcon(new ImageIcon(Constants.getIconURL("images/green_right_arrow.gif")));
                // The button starts on, so a new track plays with the repeat count shown in the
                // box.
                trackPlayButton.setSelected(true);
                trackPlayButton.addActionListener(this);
            }
            
            return trackPlayButton;
        }
    
        protected JLabel getCycleArrow() {
            if (cycleArrow == null) {
                cycleArrow = new JLabel();
                cycleArrow.setIcon(new ImageIcon(Constants.getIconURL("images/cycle_arrow.gif")));
                cycleArrow.setBounds(12, 23, 25, 16);
             }
            
             return cycleArrow;
        }
    
        protected ImpInstrumentButton getInstrumentButton() {
            if (trackInstButton == null) {
                boolean isMelody = (track.type == Playroom.MELODY_TRACK);
                trackInstButton = new ImpInstrumentButton(this, isMelody); 
                trackInstButton.setBounds(0, 2, 13, 28);
            }
            
            return trackInstButton;
        }
    
        protected void setInstrument(int instrument, boolean melody) {
            trackInstButton.setSelectedInstrument(instrument, melody);
        }
    
        /**
         * Turning the play button off mutes the track by setting its repeat count to 0, and
         * turning it back on copies the box's count into the track. In both cases the graphics
         * view is redrawn.
         */
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == getTrackPlayButton()) {
                if (!getTrackPlayButton().isSelected()) {
                    track.setRepeat(0);
                }
                else {
                    track.setRepeat(getRepeatBox().getRepeat());
                }
        
                ImpAppMgr.getImpAppMgr().refreshGraphicsView();
            }
        }
    
    
        /**
         * A new repeat value reaches the track only while play is on. While the track is muted it
         * keeps 0, and the box holds the new value until play is turned back on.
         */
        public void stateChanged(ChangeEvent e) {
            if (e.getSource() == getRepeatBox()) {
                if (getTrackPlayButton().isSelected()) {
                    track.setRepeat(getRepeatBox().getRepeat());
                }
        
                ImpAppMgr.getImpAppMgr().refreshGraphicsView();
            }
        }
    
    
        /**
         * Only the chosen index is used; the event's previous selection, melody flag and opaque
         * reference are not read here.
         */
        public void instrumentSelected(InstrumentSelectEvent e) {
            track.setInstrument(e.getInstrumentSelection());
        }
    }
    
    /**
     * Listens to one track's list data and to the shared scroll bar. initialize creates one
     * listener per track, and one more with no track serves only the scroll bar, whose handler
     * never reads mtrack.
     */
    private class TrackListener implements AdjustmentListener,
        ListDataListener {

        MusicTrack mtrack;

        public TrackListener(MusicTrack track) {
            mtrack = track;
        }

        public void intervalAdded(ListDataEvent e) {
        }
        
        public void intervalRemoved(ListDataEvent e) {
        }

        /**
         * The bar's range is sized to the largest overflow across tracks. For example, with track
         * sizes 10 and 6 and 8 visible each, overflow = max(2, -2) = 2 and size = 10, giving
         * maximum 12 with extent 10, so the value runs 0 to 2. When no track overflows, maximum
         * and extent are both 0 and the bar cannot move.
         */
        public void contentsChanged(ListDataEvent e) {
            int overflow = 0;
            int size = 0;
            
            /** Depending on what happened we may have to adjust scrollbars */
            for (int i = 0; i < tracks.length; i++) {
                overflow = Math.max(overflow, tracks[i].getSize() - tracks[i].getMaxVisible());
                size = Math.max(size, tracks[i].getSize());
            }

            if (overflow > 0) { 
                getTrackScrollBar().setMaximum(size + overflow);
                getTrackScrollBar().setVisibleAmount(size);
            }
            else {
                getTrackScrollBar().setVisibleAmount(0);
                getTrackScrollBar().setMaximum(0);
            }
            
            // Records the track whose contents just changed, which getLastEditTrack then returns.
            lastEditTrack = mtrack;
        }

        /**
         * Gives every track the same scroll offset so their rows stay aligned.
         */
        public void adjustmentValueChanged(AdjustmentEvent e) {
            int value = getTrackScrollBar().getValue();
            
            for (int i = 0; i < tracks.length; i++) {
                tracks[i].setScrollFrom(value);
            }
        }
    }

    
    /**
     * Empty until initialize supplies the tracks. trackPanels stays null until then, and
     * afterwards it is indexed in step with tracks.
     */
    private MusicTrack []tracks = new MusicTrack[0];
    private MusicTrack lastEditTrack;
    private TrackComponentPanel []trackPanels;
    private TrackListener trackAdjListener = new TrackListener(null);
    private static final int TRACKICONSIZE = 32;
    private static final int TRACKHEIGHT = 34;
 
   
    /**
     * initialize indexes this table by track position, so it can set up at most four tracks.
     */
    private static final Color []TRACK_COLORS = { Color.red, 
				                  Color.cyan,
			                          Color.green,
			                          Color.blue };
    
    /**
     * Clears both panels and rebuilds them from the given tracks, giving each track a colour, a
     * list listener, a row in the tracks panel and a toolbar.
     */
    public void initialize(MusicTrack []tracks) {
        this.tracks = tracks;
        getTracksPanel().removeAll();
        trackPanels = new TrackComponentPanel[tracks.length];
        getTrackComponentsPanel().removeAll();
        lastEditTrack = null;
        
        for (int i = 0; i < tracks.length; i++) {
            tracks[i].setTrackColor(TRACK_COLORS[i]);
            tracks[i].addListDataListener(new TrackListener(tracks[i]));
            getTracksPanel().add(tracks[i].getComponent());
            trackPanels[i] = new TrackComponentPanel(this, tracks[i]);
            getTrackComponentsPanel().add(trackPanels[i]);
       }
        
        // Lays the view out again after its children have been replaced.
        getComponent().validate();
    }

    /**
     * Falls back to the first track when no track's contents have changed yet, so it needs at
     * least one track.
     */
    public MusicTrack getLastEditTrack() {
        if (lastEditTrack == null) {
            return tracks[0];
        }

        return lastEditTrack;
    }

    private JPanel tracksView;
    private JComponent tracksPanel;
    private boolean dragging = false;
    RectAreaSelector rectSelector;
    private JComponent trackComponents;
    SelectionMouseAdapter mouseadapter;
    private JScrollBar trackScrollBar;
    
    /**
     * Drives rubber-band selection on the tracks panel. dragging is a shared flag, also read by
     * TrackPanel.paint, that marks a press-drag-release sequence in progress.
     */
    private static class SelectionMouseAdapter extends MouseAdapter 
        implements MouseMotionListener {
        final JListTrackGroup group;
    
        private SelectionMouseAdapter(JListTrackGroup group) {
            this.group = group;
        }
        
        public void mouseClicked(MouseEvent e) {
            Component subject =
                ((Component)e.getSource()).getComponentAt(e.getPoint());
            
            // Clicking anything other than a block button clears the selection in every track,
            // after which ImpAppMgr re-checks the selections.
            if (!(subject instanceof MusicBlockButton)) {
                for (int i = 0; i < group.getNumTracks(); i++)  {
                    group.tracks[i].clearAllButtons();
                }
                ImpAppMgr.getImpAppMgr().checkSelectionsForBlockIt();
                
                e.consume();
                return;
            }
        }
    
        public void mouseMoved(MouseEvent e) {
        }
      
        public void mouseDragged(MouseEvent e) {
            // Drags are forwarded only between a press and its release.
            if (!group.dragging) {
                return;
            }
      
            if (group.rectSelector != null) {
                group.rectSelector.mouseDragged(e);
                return;
            }
            
            e.consume();
        }
        
        public void mouseReleased(MouseEvent e) {
            if (!group.dragging) {
                return;
            }
        
            group.dragging = false;
            
            if (group.rectSelector != null) {
                // The marquee bounds are read before the release is forwarded. Focus and rollover
                // are then turned back on, and every block touching the rectangle is selected.
                Rectangle selection = group.rectSelector.getMarqueeBounds();
                group.rectSelector.mouseReleased(e);
                group.focusBlocks(true);
                group.selectBlocks(selection);
                ImpAppMgr.getImpAppMgr().checkSelectionsForBlockIt();
                return;
            }
        }
        
        public void mousePressed(MouseEvent e) {
            // A second press before the release is ignored, which keeps each drag to a single
            // rectangle.
            if (group.dragging) {
                return;
            }
            
            group.dragging = true;
            
            if (group.rectSelector != null) {
                // Block buttons lose focus and rollover while the rectangle is drawn, and
                // mouseReleased turns both back on.
                group.focusBlocks(false);
                group.rectSelector.mousePressed(e);
                return;
            }
            
            e.consume();
        }
    }
    
    static class TrackPanel extends JPanel {
        final JListTrackGroup group;
        
        TrackPanel(JListTrackGroup group) {
            this.group = group;
        }
    
        /**
         * Children are painted first, so the rectangle is drawn on top of them, and only while a
         * drag is in progress.
         */
        public void paint(Graphics g) {
            super.paint(g);
            
            if (group.rectSelector != null && group.dragging) {
                 group.rectSelector.paint(g);
            }
        }
    }

    private static final String PLAYROOM = "PLAYROOM";
    private static final String PLAYROOMTRACKS = "tracks";

    /**
     * Returns the instrument of the first track, in order, that is not a rhythm track, or 0 when
     * every track is a rhythm track.
     */
    private int getFirstMelodyVoice() {
        for (int i = 0; i < tracks.length; i++) {
            if (!tracks[i].isRhythm()) {
                return tracks[i].getInstrument();
            }
        }
                
        return 0;
    }

    private int getFirstRhythmVoice() {
        for (int i = 0; i < tracks.length; i++) {
            if (tracks[i].isRhythm()) {
                return tracks[i].getInstrument();
            }
        }
                
        return 0;
    }

    protected int getRoundsDefaultEarInstrument(MusicBlockButton mb) {
        return 0;
    }

    /**
     * Looks for the button by identity in every track and takes that track's instrument. break
     * leaves only the inner loop, so the scan continues through later tracks. A button found in no
     * track gets the first melody or first rhythm track's instrument, chosen by its block's type.
     */
    protected int getBlockDefaultPlayInstrument(MusicBlockButton mb) {
        int instrument = -1;

        for (int i = 0; i < tracks.length; i++) {
            for (int j = 0; j < tracks[i].getSize(); j++) {
                MusicBlockButton temp = tracks[i].getButtonAt(j);

                if (temp == mb) {
                    instrument = tracks[i].getInstrument();
                    break;
                }
            }
        }

        if (instrument < 0) {
            if (mb.getMusicBlock().isMelody()) {
                instrument = getFirstMelodyVoice();
            }
            else {
                instrument = getFirstRhythmVoice();
            }
        }

        return instrument;
    }


    /**
     * Button bounds are relative to the track component, so only the parent's y offset is added.
     * Blocks outside the area keep their state, and so do blocks scrolled out of view, which have
     * no parent.
     */
    private void selectBlocks(Rectangle selectionArea) {
        // One rectangle is refilled in place by getBounds for every button.
        Rectangle blockbounds = new Rectangle();

        for (int i = 0; i < tracks.length; i++) {
            for (int j = 0; j < tracks[i].getSize(); j++) {
                MusicBlockButton temp = tracks[i].getButtonAt(j);
                Component parent = temp.getParent();
                if (parent == null) continue;
                Point loc = parent.getLocation();
                temp.getBounds(blockbounds);
                blockbounds.y += loc.y;
                
                if (selectionArea.intersects(blockbounds)) {
                    temp.setSelected(true);
                }
            }
        }
    }

    /**
     * Called with false when a drag starts and with true when it ends.
     */
    private void focusBlocks(boolean focusStatus) {
        for (int i = 0; i < tracks.length; i++) {
            for (int j = 0; j < tracks[i].getSize(); j++) {
                MusicBlockButton temp = tracks[i].getButtonAt(j);
                temp.setFocusable(focusStatus);
                temp.setRolloverEnabled(focusStatus);
            }
        }
    }


    private JComponent getTracksPanel() {
        if (tracksPanel == null) {
        	tracksPanel = new TrackPanel(this);
            // One column with any number of rows and a 2-pixel gap, so each track component takes
            // one equal-height row.
            tracksPanel.setLayout(new GridLayout(0, 1, 0, 2));
            mouseadapter = new SelectionMouseAdapter(this);
            // The selector is created before the mouse listeners are added, so the handlers find
            // rectSelector already set.
            rectSelector = new RectAreaSelector((JPanel)tracksPanel);
            tracksPanel.addMouseListener(mouseadapter);
            tracksPanel.addMouseMotionListener(mouseadapter);
        }
        
        return tracksPanel;
    }

    private JScrollBar getTrackScrollBar() {
        if (trackScrollBar == null) {
            // Value, extent, minimum and maximum all start at 0, so the bar cannot move until
            // contentsChanged gives it a range. Each unit or block step moves the bar by one
            // position.
            trackScrollBar = new JScrollBar(Adjustable.HORIZONTAL, 0, 0, 0, 0);
            trackScrollBar.setBlockIncrement(1);
            trackScrollBar.setUnitIncrement(1);
            trackScrollBar.addAdjustmentListener(trackAdjListener);
        }
        
        return trackScrollBar;
    }

    private JComponent getTrackComponentsPanel() {
        if (trackComponents == null) {
            trackComponents = new JPanel();
            // Toolbars stack the same way as the tracks, one per row, with a 1-pixel gap.
            trackComponents.setLayout(new GridLayout(0, 1, 0, 1));
            trackComponents.setPreferredSize(new Dimension(60, 100));
        }
        
        return trackComponents;
    }
    
    /**
     * Built once: the toolbars sit on the west side with a 20-pixel strut below them, and the
     * tracks panel with its scroll bar fills the centre.
     */
    public JPanel getComponent() {
        if (tracksView == null) {
            tracksView = new JPanel();
            tracksView.setLayout(new BorderLayout(0, 0));
            Box componentsBox = Box.createVerticalBox();
            componentsBox.add(getTrackComponentsPanel());
            componentsBox.add(Box.createVerticalStrut(20));
            Box tracksBox = Box.createVerticalBox();
            tracksBox.setBorder(UIManager.getDefaults().getBorder("ScrollPane.border"));
            tracksBox.add(getTracksPanel());
            tracksBox.add(getTrackScrollBar());
            tracksView.add(componentsBox, BorderLayout.WEST);
            tracksView.add(tracksBox, BorderLayout.CENTER);
            
        }
        
        return tracksView;
    }
    
    public void replaceAndRemove(int index, MusicBlock newblock, Object []remove) {
	tracks[index].replaceAndRemove(newblock, remove);
    }

    /**
     * Expands from the first selected button of the track, so at least one button must be
     * selected.
     */
    public void expandSelectedBlocks(int index) {
    	MusicTrack track = tracks[index];
    	MusicBlockButton []selected = track.getSelectedButtons();
    	track.expandSelectedBlocks(selected[0]);
    }
    
    public int getNumTracks() {
        return tracks.length;
    }

    public MusicTrack getTrackAt(int theTrack) {
        return tracks[theTrack];
    }

    /**
     * The repeat box is set from the value the track stores after setRepeat, not directly from the
     * argument.
     */
    protected void resetRepeatValue(int theTrack, int value) {
        MusicTrack temp = getTrackAt(theTrack);
        temp.setRepeat(value);
        TrackComponentPanel tcp = trackPanels[theTrack];
        tcp.getRepeatBox().setRepeat(temp.getRepeat());
    }

    public SimpleBlockList getTrackSimpleBlocks(int index) {
        MusicTrack currentTrack = getTrackAt(index);
        return currentTrack.getTrackSimpleBlocks();
    }

    public SimpleBlockList getTrackSimpleBlocks(MusicTrack currentTrack) {
        return currentTrack.getTrackSimpleBlocks();
    }

    /**
     * Removes blocks only; the tracks and their toolbars stay in place.
     */
    private void resetTracks() {
        /** for every track, remove every block */
        int numberTracks = getNumTracks();

        for (int i = 0; i < numberTracks; i++) {
            MusicTrack temp = getTrackAt(i);
            temp.removeAllBlocks();
        }
    }

    private void saveXMLTrackNum(PrintWriter pw) {
        pw.print(" tracks=\"" + this.getNumTracks() + "\"");
    }

    /**
     * Writes the PLAYROOM start tag with a tracks attribute holding the count (tracks="4" for four
     * tracks), then each track's own XML in order, then the end tag. The attribute has to be
     * printed between printOpenStartXMLTag and printEndXML.
     */
    private void saveXMLPlayRoom(PrintWriter pw) {
        XMLConstants.printOpenStartXMLTag(pw, PLAYROOM);
        this.saveXMLTrackNum(pw); 
        XMLConstants.printEndXML(pw);

        int size = this.getNumTracks();

        for (int i = 0; i < size; i++) {
            MusicTrack temp = getTrackAt(i);
            temp.toXML(pw);
        }
        
        XMLConstants.printEndXMLTag(pw, PLAYROOM);
    }

    public void toXML(PrintWriter pw) {
        saveXMLPlayRoom(pw);
    }

    /**
     * Clears every track's blocks, then reads the count from the tracks attribute of the PLAYROOM
     * child and loads that many TRACK elements into the existing tracks in order; any further
     * TRACK elements are skipped. A missing PLAYROOM child fails with a NullPointerException, and
     * a missing or non-numeric count fails with a NumberFormatException.
     */
    public void fromXML(Element elem) {
        List listOfBlocks = new ArrayList();
        this.resetTracks();
        Element blockElems = elem.getChild(PLAYROOM);
        String numBlockString = blockElems.getAttributeValue(PLAYROOMTRACKS);
        int numTracks = Integer.parseInt(numBlockString);
        List children = blockElems.getChildren("TRACK");
        int total = 0;
        Iterator j = children.iterator();

        while(j.hasNext()) {
            Element currentElement = (Element)j.next();

            // The count must not exceed the number of tracks set up by initialize, because it
            // indexes trackPanels and tracks directly.
            if (total < numTracks) {
                TrackComponentPanel tcp = trackPanels[total];
                MusicTrack temp = getTrackAt(total++);
                temp.fromXML(currentElement);
                // After each track loads, its toolbar's repeat box and instrument button are set
                // to show the restored values.
                tcp.getRepeatBox().setRepeat(temp.getRepeat());
                tcp.setInstrument(temp.getInstrument(), !temp.isRhythm());
            }
        }
    }
}
