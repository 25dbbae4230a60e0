/*
 * Keeps deleted but recoverable music blocks in a list shown by its BlockGroupView base, setting
 * each block's in-trash flag on the way in and clearing it on the way out. Every change to the
 * list calls updateView and then fireStateChanged, so the view and change listeners such as a
 * trash button follow it. Drops go through the application manager, and transferred removes a
 * dragged block together with every simple block of a super block.
 */
package com.velvatix;

import java.awt.dnd.DropTargetDropEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * The Trash is for holding blocks that you're not ready to delete.
 */
public class Trash extends BlockGroupView implements Serializable {
    private final String Trash_TITLE = "Trash";
    // blocks in trash
    private ArrayList theTrashBlocks;

    public static Trash createTrash(JFrame ownerIn, MusicBlockMgr musicBlockMgr) {
        Trash instance = new Trash(ownerIn, musicBlockMgr);
        return instance;
    }
	
    public Trash(JFrame ownerIn, MusicBlockMgr musicBlockMgrIn) {
		super(ownerIn,musicBlockMgrIn);
    }
	
    protected void construct() {
        theTrashBlocks = new ArrayList();
    }

    protected String getTitle() {
        return Trash_TITLE;
    }
    protected Iterator getBlocks() {
        return theTrashBlocks.iterator();
    }

    public boolean isEmpty() {
        if (theTrashBlocks.size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    private void removeBlockAndSubblocks(MusicBlock m) {
        removeBlock(m);
        m.setInTrash(false);
        if(! m.isSimple()) {
			// Get simple blocks from SuperBlock and remove it's blocks as well
			SuperBlock sb = (SuperBlock) m;
            ListIterator i = sb.getSimpleBlocks();
            while (i.hasNext()) {
                MusicBlock temp = (MusicBlock) i.next();
                temp.setInTrash(false);
                removeBlock(temp);
            }
        }
    }

    public void transferred(TransferMusicBlock block) {
        MusicBlock mb = block.getBlock();
        removeBlockAndSubblocks(mb);
    }

    public void transfer(MusicBlock block) {
        addBlock(block);
    }

    /**
     * The drag source is cast to JComponent. A block from the music block source is deleted
     * through the manager with this trash passed along; otherwise the selected blocks are taken
     * off the tracks. Returns true in both cases.
     */
    public boolean transfer(TransferMusicBlock block, DropTargetDropEvent de) {
        JComponent parent = (JComponent) (block.getTransferSource());

        MusicBlock mb = block.getBlock();
        ImpAppMgr mgr = ImpAppMgr.getImpAppMgr();

        if (mgr.getMusicBlockManager().isMusicBlockSource(parent)) {
            mgr.deleteBlock(mb, this);
        } else {
            mgr.removeSelectedBlocksFromTracks(block);
        }

        return true;
    }

    public void addBlock(MusicBlock block) {
        block.setInTrash(true);
        theTrashBlocks.add(block);
        updateView();
        fireStateChanged();
    }

    /**
     * Scans the whole list and keeps the last equal index, so if a block was added twice only its
     * last copy is removed. When there is no match, the argument comes back with its flag cleared,
     * and listeners are still notified.
     */
    public MusicBlock removeBlock(MusicBlock block) {
        MusicBlock result = null;
        int index = -1;
        for (int i = 0; i < theTrashBlocks.size(); i++) {
            if (block.equals(theTrashBlocks.get(i))) {
                index = i;
            }
        }

        if (index > -1) {
            MusicBlock mb = (MusicBlock) theTrashBlocks.remove(index);
            mb.setInTrash(false);
            block.setInTrash(false);
            result = mb;
        } else {
            block.setInTrash(false);
            result = block;
        }
        updateView();
        fireStateChanged();
        return result;
    }

    public void emptyTrash() {
        theTrashBlocks.clear();
        updateView();
        fireStateChanged();
    }

}
