/*
 * Zoom slider with a range of 1 to 10, starting at 1, with a tick at every step and a fixed size.
 */
package com.velvatix;

import java.awt.Dimension;

import javax.swing.JSlider;

/**
 * Slider for controlling the amount of zoom.
 */
public
class ZoomControl extends JSlider
{
	public static ZoomControl getZoomControl(boolean vertical, int x, int y)
	{
		if (vertical)
			return new ZoomControl(JSlider.VERTICAL, x, y);
		else
			return new ZoomControl(JSlider.HORIZONTAL, x, y);
	}
	
	private ZoomControl(int orientation, int x, int y)
	{
		super(orientation, 1, 10, 1);
		setMajorTickSpacing(1);
		setPaintTicks(true);
		
		Dimension size = null;
		// Preferred, minimum and maximum are all set to the same size, so layouts keep it at 60 by
		// 20 horizontally or 20 by 60 vertically.
		if (orientation == JSlider.HORIZONTAL)
			size = new Dimension(60, 20);
		else
			size = new Dimension(20, 60);
		setBounds(x, y, size.width, size.height);
		setPreferredSize(size);
		setMinimumSize(size);
		setMaximumSize(size);
	}
	
	
}
