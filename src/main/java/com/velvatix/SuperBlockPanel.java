/*
 * Shows a SuperBlock's direct components as a left-aligned row of icon labels inside a border. It
 * can also show such a panel in a popup just below a given component.
 */
package com.velvatix;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Point;
import java.util.ListIterator;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.border.LineBorder;

/**
 * Displays the icons of the components of a SuperBlock.
 */
public class SuperBlockPanel extends JPanel
{

private static final int GAP_SIZE = 2;

SuperBlockPanel() 
	{
	super();
	initialize();
	}
SuperBlockPanel(SuperBlock source)
	{
	super();
	initialize();
	setBlock(source);
	}
private void initialize() 
	{
	// Icons flow left to right with 2-pixel gaps and wrap when a row is full.
	setLayout(new FlowLayout(FlowLayout.LEFT,GAP_SIZE,GAP_SIZE));
	setBorder(new LineBorder(Color.black, 1));
	}
/***
 * Replaces the shown icons with those of the components of source.
 ***/
public void setBlock(SuperBlock source)
	{
 	// Old labels are removed first, so repeated calls replace the icons rather than append them.
 	// Only direct components are listed; nested SuperBlocks are not expanded.
 	this.removeAll();
 	ListIterator components = source.getComponents();
	while(components.hasNext())
		{
		MusicBlock block = (MusicBlock)components.next();
		ImageIcon icon = block.getObjIcon();
		this.add(new JLabel(icon));
		}
	}
/**
 * creates a popup with a SuperBlockPanel in it
*/
public static Popup createPopup(JComponent owner, SuperBlock superBlock) 
	{
	SuperBlockPanel superBlockPanel = new SuperBlockPanel(superBlock);
	// The popup's panel gets a thicker dark-gray border in place of the black one set by
	// initialize.
	superBlockPanel.setBorder(new LineBorder(Color.darkGray, 2));
	
	PopupFactory factory = PopupFactory.getSharedInstance();
	Point location = owner.getLocationOnScreen();

	// Shifting down by the owner's height puts the popup's top-left corner at the owner's
	// bottom-left corner on screen.
	location.y += owner.getHeight();
	Popup popup = factory.getPopup(owner, superBlockPanel, location.x, location.y);
	// The popup is shown here, and the returned Popup can be passed to hide to close it.
	popup.show();
	return popup;
	}
}
