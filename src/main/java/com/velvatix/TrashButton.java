/*
 * Builds a trash button that follows a Trash: create registers the button as the trash's change
 * listener and drag component. On each change the button reads emptiness from the event source,
 * which must be a Trash. The empty and full states each use one image, and the dark variants reuse
 * the normal ones.
 */
package com.velvatix;

import javax.swing.ImageIcon;
import javax.swing.event.ChangeEvent;

/** Create a button to display the Trash.
 *  The button can be dropped onto for purposes of deleting blocks */
public class TrashButton extends BlockGroupButton {
	
	public static TrashButton create(Trash theTrash) {
		TrashButton button =  new TrashButton();
		theTrash.addChangeListener(button);
		theTrash.setDragComponent(button);
		return button;
	}

	
	protected boolean isEmpty(ChangeEvent event) {
		Trash trash = (Trash) (event.getSource());
		return trash.isEmpty();
	}

	protected ImageIcon getEmptyIcon() {
		return new ImageIcon(Constants.getIconURL("images/trash_can.gif"));
	}

	protected ImageIcon getEmptyDarkIcon() {
		return new ImageIcon(Constants.getIconURL("images/trash_can.gif"));
	}

	protected ImageIcon getFullIcon() {
		return new ImageIcon(Constants.getIconURL("images/trash_can_full.gif"));
	}

	protected ImageIcon getFullDarkIcon() {
		return new ImageIcon(Constants.getIconURL("images/trash_can_full.gif"));
	}

}
