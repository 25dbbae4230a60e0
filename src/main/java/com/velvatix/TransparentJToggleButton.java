package com.velvatix;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.border.Border;

/**
 * Non-opaque JToggleButton that paints only its icon and shows a border while the mouse is over it.
 */
public class TransparentJToggleButton extends JToggleButton implements MouseListener {
    /**
     * Both borders use this width, so hovering does not move the icon or change the button's size.
     */
    private final int borderWidth = 2; // width in pixels of the button borders
    private final Color borderColor = Color.GRAY;
    boolean buttonDown = false;

    Border mouseInBorder = BorderFactory.createLineBorder(borderColor, borderWidth);
    Border mouseOutBorder = BorderFactory.createEmptyBorder(borderWidth, borderWidth, borderWidth, borderWidth);

    public TransparentJToggleButton() {
        super();
        initialize();
    }

    public TransparentJToggleButton(String text) {
        super(text);
        initialize();
    }

    public TransparentJToggleButton(Action a) {
        super(a);
        initialize();
    }

    public TransparentJToggleButton(Icon icon) {
        super(icon);
        initialize();
    }

    public TransparentJToggleButton(String text, Icon icon) {
        super(text, icon);
        initialize();
    }

    /**
     * Every constructor calls this after super, so the button listens to its own mouse events and
     * starts with the empty border.
     */
    private void initialize() {
        this.setOpaque(false);
        this.addMouseListener(this);
        this.setBorder(mouseOutBorder);
    }

    /**
     * Paints only the icon, with no background or text. Drawing follows the selected state rather
     * than the mouse.
     */
    protected void paintComponent(Graphics g) {
        Icon icon = null;
        int xOffset = 0; // displacement of the icon from the upper left corner
        int yOffset = 0;

        if (this.isSelected()) {
            icon = getSelectedIcon();
            // Without a selected icon, the normal icon stays shifted by the border width for as
            // long as the toggle is selected.
            if (icon == null) {
                // Button is selected, however there is no selected icon set
                // Use regular icon but offset it by number of border pixels
                icon = getIcon();
                xOffset = borderWidth;
                yOffset = borderWidth;
            }
        } else {
            icon = getIcon();
        }

        if (icon != null) {
            icon.paintIcon(this, g, xOffset, yOffset);
        }
    }

    public void mouseClicked(MouseEvent e) {}

    public void mouseEntered(MouseEvent e) {
        this.setBorder(mouseInBorder);
    }

    public void mouseExited(MouseEvent e) {
        this.setBorder(mouseOutBorder);
    }

    public void mousePressed(MouseEvent e) {
        buttonDown = true;
    }

    public void mouseReleased(MouseEvent e) {
        buttonDown = false;
    }
}
