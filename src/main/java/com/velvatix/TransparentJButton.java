package com.velvatix;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.Border;

/**
 * Non-opaque JButton that paints only its icon and shows a border while the mouse is over it.
 */
public class TransparentJButton extends JButton implements MouseListener {
    /**
     * Both borders use this width, so hovering does not move the icon or change the button's size.
     */
    private final int borderWidth = 2; // width in pixels of the button borders
    private final Color borderColor = Color.GRAY;
    boolean buttonDown = false;

    Border mouseInBorder = BorderFactory.createLineBorder(borderColor, borderWidth);
    Border mouseOutBorder = BorderFactory.createEmptyBorder(borderWidth, borderWidth, borderWidth, borderWidth);

    public TransparentJButton() {
        super();
        initialize();
    }

    public TransparentJButton(String text) {
        super(text);
        initialize();
    }

    public TransparentJButton(Action a) {
        super(a);
        initialize();
    }

    public TransparentJButton(Icon icon) {
        super(icon);
        initialize();
    }

    public TransparentJButton(String text, Icon icon) {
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
     * Paints only the icon, with no background or text. With no pressed icon, the normal icon is
     * drawn 2 pixels right and 2 down to look pressed.
     */
    protected void paintComponent(Graphics g) {
        Icon icon = null;
        int xOffset = 0; // displacement of the icon from the upper left corner
        int yOffset = 0;

        // This flag changes only through the mouse press and release handlers below.
        if (buttonDown) {
            icon = getPressedIcon();
            if (icon == null) {
                // Button is down, however there is no pressed icon set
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
