/*
 * Holds a view's height and width as plain mutable fields, both zero until set; Draw does nothing.
 */
package com.velvatix;

public class GraphicView {
	private int viewHeight;
	private int viewWidth;
	
	public int getViewHeight() {
		return viewHeight;
	}
	
	public int getViewWidth() {
		return viewWidth;
	}

	public void setViewHeight(int newViewHeight) {
		viewHeight = newViewHeight;
	}

	public void setViewWidth(int newViewWidth) {
		viewWidth = newViewWidth;
	}

	// This is a placeholder for future plans.

	public void Draw() {
	}

}
