package com.velvatix;

/**
 * This interface is implemented by listeners who want notification
 * that the edit dialog for a block has been closed.
 */
public interface EditBlockListener
{
	/**
	 * Overwrite this method with code that you want invoked.
	 */
	public void editClosed();
}
