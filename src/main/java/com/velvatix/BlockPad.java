package com.velvatix;

import java.awt.dnd.DropTargetDropEvent;
import java.util.Iterator;

import javax.swing.JFrame;

/**
 * The block view that holds the clipboard blocks.
 */
public class BlockPad extends BlockGroupView {

    private final String BLOCKPAD_TITLE = "Block Pad";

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
    public BlockPad(JFrame ownerIn, MusicBlockMgr musicBlockMgrIn) {

        super(ownerIn, musicBlockMgrIn);

    }

    /**
     * Called by the constructor to create the GUI.
     */
     protected void construct() {
    }

     protected String getTitle() { return BLOCKPAD_TITLE; }

    /**
     * Drop entry point: adds the dragged block and reports success whether or not the manager
     * accepted it.
     */
    public boolean transfer(TransferMusicBlock block, DropTargetDropEvent de) {

        MusicBlock mb = block.getBlock();

        addBlock(mb);

        return true;

    }

    /**
     * @see com.velvatix.BlockGroupView#getBlocks()
     */
    protected Iterator getBlocks() {

        // Blocks come straight from the manager's clipboard list; the pad keeps no copy.
        return getMusicBlockMgr().getClipBlocks();

    }


    /**
     * Check to see if there are any blocks in the BlockPad.
     * @return  True if there are none.
     */
    public boolean isEmpty() {

        if (getMusicBlockMgr().getClipBlockCount() == 0) {
            return true;
        } else {
            return false;
        }

    }

    public void removeAllBlocks() {

        // Always refreshes and notifies, even if the pad was already empty.
        getMusicBlockMgr().removeAllClipBlocks();
        updateView();
        fireStateChanged();

    }

    public void removeBlock(MusicBlock target) {

        // The view and listeners are updated only when the manager reports that it removed the
        // block.
        if (getMusicBlockMgr().removeClipBlock(target)) {
            updateView();
            fireStateChanged();
        }

    }

    /**
     * Add a block to the pad.
     * @param block  The block to add.
     */
    public void addBlock(MusicBlock block) {

        // Same rule as removal: refresh and notify only when the manager reports that it added the
        // block.
        if (getMusicBlockMgr().addClipboardBlock(block)) {
            updateView();
            fireStateChanged();
        }

    }

}
