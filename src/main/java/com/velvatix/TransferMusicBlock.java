/*
 * Wraps a music block button as a drag-and-drop payload. It takes its flavor list and flavor
 * checks from the button's current music block, and it carries a copy flag plus an opaque source
 * object for the drop target to read back.
 */
package com.velvatix;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Class for handling transfer of music blocks from one component to another
 */
public class TransferMusicBlock extends ImpObjectAdapter implements Transferable {
    private MusicBlockButton blockButton;
    private Object transferSource;
    private boolean copy;

    /**
     * The copy flag is what isCopyOperation returns, and opaque is handed back unchanged by
     * getTransferSource.
     */
    public TransferMusicBlock(MusicBlockButton button, Object opaque, boolean copy) {
        blockButton = button;
        transferSource = opaque;
        this.copy = copy;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return blockButton.getMusicBlock().getTransferDataFlavors();
    }

    public boolean isCopyOperation() {
        return copy;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return blockButton.getMusicBlock().isDataFlavorSupported(flavor);
    }

    /**
     * For any supported flavor the payload is this wrapper itself, not the block. Any exception,
     * including one from the flavor check, is rethrown as UnsupportedFlavorException for the same
     * flavor.
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        try {
            if (!isDataFlavorSupported(flavor)) {
                throw new UnsupportedFlavorException(flavor);
            }
            return this;
        } catch (Exception e) {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    public MusicBlock getBlock() {
        return blockButton.getMusicBlock();
    }

    public MusicBlockButton getBlockButton() {
        return blockButton;
    }

    public Object getTransferSource() {
        return transferSource;
    }

}
