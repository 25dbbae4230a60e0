package com.velvatix;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A window listing a group of blocks.  It is used as the Pad, Clipboard, etc.
 */
public abstract class BlockGroupView extends WindowAdapter implements MusicBlockTransferIF {

    /**
     * Sizes of the block window and its cells.
     **/
    private final int BLOCKVIEW_WIDTH    = 500;
    private final int BLOCKVIEW_HEIGHT   = 100;
    private final int LIST_CELL_HEIGHT   = 50;
    private final int LIST_CELL_WIDTH    = 50;

    /**
     * Horizontal gap between neighbouring block buttons; BLOCK_MARGIN is the inset from the
     * panel's left and top edges.
     */
    private final int GAP_SIZE = 4;

    private static final int BLOCK_MARGIN = 4;
    
    // Show in a dialog or frame.
    private boolean bShowInDialog = false;
    /**
     * Read only when bShowInDialog is true, as the modal flag of the dialog.
     */
    private boolean bDialogModal = true;

    private JFrame owner = null;

    private MusicBlockMgr musicBlockMgr = null;

    private Window containingWindow = null;

    private JDialog blockDialog;
    private JFrame blockFrame;
    private JScrollPane blockScrollPane;
    private BlockGroupViewPanel blockList;

    public static BlockPad createBlockPad(JFrame ownerIn, MusicBlockMgr musicBlockMgr) {
        BlockPad instance = new BlockPad(ownerIn, musicBlockMgr);

        return instance;
    }

    public static BlockPad createBlockPad(JFrame ownerIn) {
        return createBlockPad(ownerIn, null);
    }

    /**
     * Create a set of blocks.
     * @param ownerIn  Frame that is the owner of this block window.
     * @param musicBlockMgrIn  Manager that holds the blocks.
     */
    public BlockGroupView(JFrame ownerIn, MusicBlockMgr musicBlockMgrIn) {

        owner = ownerIn;
        this.musicBlockMgr = musicBlockMgrIn;

        // The order matters: construct() runs before initialize(), so blockList and the window are
        // still null inside it. updateView() already runs here, so getBlocks() must work during
        // construction.
        construct();

        initialize();

        updateView();

    }

    /**
     * Hands this component and this view to the DragDropManager, so drops on the component reach
     * this view's transfer methods.
     */
    protected void setDragComponent(Component comp) {
        DragDropManager.getManager().registerComponentHandler(comp, this);
        new DropTarget(comp, DnDConstants.ACTION_COPY_OR_MOVE, MusicTrack.createDropListener());
    }

    private static class BlockGroupViewPanel extends JPanel {

        final BlockGroupView groupView;

        protected BlockGroupViewPanel(BlockGroupView view) {
            groupView = view;
        }

        @Override
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            Debug.logError("BlockGroupViewPanel paintComponent");
        }

    }

    /**
     * Check whether the given component is the list of blocks of this view.
     * @param comp  The component to check.
     * @return  True if it is the block list.
     */
     public boolean isBlockSource(JComponent comp) {
         // Identity comparison: only the panel this view created counts as the source.
         if (comp == blockList) {
             return true;
         }
         return false;
     }

    /**
     * Called by the constructor to create the GUI.
     */
     protected abstract void construct();

     protected abstract String getTitle();
    
    /**
     * @return  The blocks to show in the view.
     */
     protected abstract Iterator getBlocks();

    public abstract boolean isEmpty();
    
    /**
     * Always reports success and does nothing else.
     */
    public boolean transferTo(TransferMusicBlock block, MusicBlockTransferIF target, DropTargetDropEvent de) {
        return true;
    }

    public void transferred(TransferMusicBlock block) {
    }

    /**
     * Does nothing in this view.
     * @param block  The transferred block.
     */
    public void transfer(MusicBlock block) {
    }

    protected MusicBlockMgr getMusicBlockMgr() { return musicBlockMgr; }
    
    /**
     * Does everything necessary that needs to happen in all constructors.
     */
    private void initialize() {

        blockList = new BlockGroupViewPanel(this);

        blockScrollPane = new JScrollPane(blockList);
        // Blocks sit in one row, so the view never offers a vertical scroll bar and always shows
        // the horizontal one.
        blockScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        blockScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

        if (bShowInDialog) {
            blockDialog = new JDialog(owner, getTitle(), bDialogModal);
            blockDialog.getContentPane().add(blockScrollPane);
            blockDialog.setResizable(false);
            containingWindow = blockDialog;
        } else {
            blockFrame = new JFrame(getTitle());
            blockFrame.getContentPane().add(blockScrollPane);
            blockFrame.setResizable(false);

            containingWindow = blockFrame;
        }

        // The view listens to its own window so that windowDeactivated can hide it.
        containingWindow.addWindowListener(this);

    }

    public void paintComponent(Graphics g) {

    }

    protected void updateView() {

        // The row is rebuilt from scratch each time, so blocks that are no longer returned by
        // getBlocks() disappear.
        blockList.removeAll();

        Iterator i = getBlocks();
        
        int x_num = 0;

        // Lay the block buttons out in a single row.
        while (i.hasNext()) {
            MusicBlock block = (MusicBlock)i.next();

            MusicBlockButton mButton = MusicBlockButton.getMusicBlockButton(block, this);

            // Buttons are placed at BLOCK_MARGIN + n*(GAP_SIZE + width). For a width of 40, the
            // third button (n=2) lands at x = 4 + 2*(4+40) = 92.
            mButton.setBounds(BLOCK_MARGIN+(x_num*GAP_SIZE)+(x_num*mButton.getPreferredWidth()), BLOCK_MARGIN, mButton.getPreferredWidth(), mButton.getPreferredHeight());

            blockList.add(mButton);
            
            x_num++;

        }

        blockList.repaint(blockList.getBounds());

    }

    /**
     * Show the block window to the right of the component provided.
     * @param neighbor  The component to show the window relative to.
     */
    public void show(JComponent neighbor) {

        // The left edge sits at the neighbor's right edge. The top is the neighbor's vertical
        // middle minus the full window height, so the window's bottom lines up with that middle.
        // For example, with y=300 and height 40, top = 300+20-100 = 220.
        Rectangle r = new Rectangle(neighbor.getLocationOnScreen().x+neighbor.getWidth(), neighbor.getLocationOnScreen().y+neighbor.getHeight()/2-BLOCKVIEW_HEIGHT, BLOCKVIEW_WIDTH, BLOCKVIEW_HEIGHT);

        containingWindow.setBounds(r);
        containingWindow.setVisible(true);
        blockFrame.setVisible(true);
        blockList.setVisible(true);
        blockScrollPane.setVisible(true);

        // Refreshed after showing, so the row reflects the blocks as they are now.
        updateView();

    }

    /**
     * Close the box if it is no longer focused.
     * @param e
     */
    public void windowDeactivated(WindowEvent e) {

        // Hides the window whenever it loses activation, for example when another window is
        // clicked.
        containingWindow.setVisible(false);

    }

    private Vector changeListeners = new Vector();

    public void addChangeListener(ChangeListener l) {
        // Duplicates are ignored, so each listener is notified once per change.
        if (!changeListeners.contains(l)) changeListeners.add(l);
    }

    public void removeChangeListener(ChangeListener l) {
        changeListeners.remove(l);
    }

    protected void fireStateChanged() {
        Iterator i = changeListeners.iterator();
        // A single event with this view as source is shared by all listeners; receivers rely on
        // that source to query the view.
        ChangeEvent event = new ChangeEvent(this);
        while (i.hasNext()) {
            ChangeListener l = (ChangeListener)i.next();
            l.stateChanged(event);
        }
    }

}
