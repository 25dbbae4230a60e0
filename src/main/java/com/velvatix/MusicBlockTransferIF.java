package com.velvatix;

import java.awt.dnd.DropTargetDropEvent;

/**
 * Implemented by the places a music block can be dragged from or dropped on.
 * A drop asks the source handler (transferTo), hands the block to the target handler
 * (transfer) and then tells the source (transferred).
 */
public interface MusicBlockTransferIF {

    /**
     * Asked of the source handler: may the block go to the target?
     */
    boolean transferTo(TransferMusicBlock block, MusicBlockTransferIF target, DropTargetDropEvent de);

    /**
     * The target takes the block.
     */
    boolean transfer(TransferMusicBlock block, DropTargetDropEvent de);

    /**
     * Told to the source after the target took the block.
     */
    void transferred(TransferMusicBlock block);

    /**
     * Takes a block removed from the tune.
     */
    void transfer(MusicBlock block);
}
