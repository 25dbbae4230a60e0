package com.velvatix;

import javax.swing.ImageIcon;
import javax.swing.event.ChangeEvent;

public class BlockPadButton extends BlockGroupButton {

    public static BlockPadButton create(BlockPad blockPad) {
        
        BlockPadButton button = new BlockPadButton();

        // As a listener, the icon follows the pad's empty state; until the first change it shows
        // the empty icon.
        blockPad.addChangeListener(button);

        // Drops onto this button are handled by the pad.
        blockPad.setDragComponent(button);

        return button;

    }

    /**
     * Is it empty?
     * @param event  Change event whose source is the BlockPad.
     */
    protected boolean isEmpty(ChangeEvent event) {

        // The cast holds because BlockPad fires its events with itself as source.
        BlockPad blockPad = (BlockPad)event.getSource();

        return blockPad.isEmpty();

    }

    /**
     * Icon to show when there are no blocks
     */
    protected ImageIcon getEmptyIcon() {

        // Loaded once per button, from initialize().
        return new ImageIcon(Constants.getIconURL("images/blockpad_empty.gif"));

    }

    protected ImageIcon getEmptyDarkIcon() {

        return new ImageIcon(Constants.getIconURL("images/blockpad_empty_dark.gif") );

    }

    /**
     * Icon to show when the pad has blocks
     */
    protected ImageIcon getFullIcon() {

        return new ImageIcon(Constants.getIconURL("images/blockpad_full.gif"));

    }

    protected ImageIcon getFullDarkIcon() {

        return new ImageIcon(Constants.getIconURL("images/blockpad_full_dark.gif") );

    }

}
