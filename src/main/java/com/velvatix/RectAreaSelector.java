/*
 * Tracks a rubber-band rectangle on one panel. mousePressed records the start point and switches
 * to a crosshair cursor, and mouseDragged redraws the outline in XOR mode as the pointer moves.
 * mouseReleased restores the cursor, repaints the outlined area and clears all state. The caller
 * routes mouse events in, and events from any component other than the constructor's panel throw
 * IllegalArgumentException.
 */
package com.velvatix;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/*
 * Contains code to implement rectangular selection.
 */

public class RectAreaSelector {

	 /*The area we listen for mouse motion on.*/
	private JPanel source;
	
	public RectAreaSelector(JPanel where){
	 source = where;
	}

	/*
	 * The cursor in use before we change it
	 */
	protected transient Cursor previousCursor = null;

	/**
	 * Bounds of the current selection rectangle.
	 */
	protected Rectangle marqueeBounds;

	protected Point startPoint;

	protected Point currentPoint;

	public boolean isForceMarqueeEvent(MouseEvent event) {
		return event.isAltDown();
	}
	public void mouseReleased(MouseEvent e) {
		try {
			// A release without an earlier press finds marqueeBounds null and only resets the
			// fields in the finally block.
			if (e != null && !e.isConsumed() && marqueeBounds != null)	{
				if (e.getSource() != source) {
					throw new IllegalArgumentException(
							"RectAreaSelector cannot handle event from unknown source: " + e);
				}
				/*restore the cursor in use before the selection*/
                source.setCursor( previousCursor );
				//Clean up from last paintComponent
				Rectangle dirty = new Rectangle(marqueeBounds);
				// drawRect covers width+1 by height+1 pixels, so the dirty area grows by one in
				// each direction to erase the right and bottom edges.
				dirty.width ++;
				dirty.height ++;
				source.repaint(dirty);
				e.consume();
			}//close if not consumed
		} finally {
				currentPoint = null;
				startPoint = null;
				marqueeBounds = null;
				previousCursor = null;
		}//close finally
	}

	/*
	 * Get the color for the marquee.
	 */
	private Color getMarqueeColor() {
		return Color.GRAY;
	}

	public void mouseDragged(MouseEvent e) {
		if (!e.isConsumed() && startPoint != null) {
			if (e.getSource() != source) {
				throw new IllegalArgumentException(
						"MarqueeHandler cannot handle event from unknown source: " + e);
			}

			Graphics g = source.getGraphics();
			Color bg = source.getBackground();
			Color fg = getMarqueeColor();
			g.setColor(fg);
			// Drawing the same rectangle twice in XOR mode restores the pixels, so this pass
			// erases the previous outline and the second pass draws the new one.
			g.setXORMode(bg);
			overlay(g);

			currentPoint = e.getPoint();
			// The rectangle starts with zero size at the start point and grows to include the
			// current point; dragging from (50,50) to (20,30) gives x=20, y=30, width 30, height
			// 20.
			marqueeBounds = new Rectangle(startPoint);
			marqueeBounds.add(currentPoint);

			g.setColor(bg);
			g.setXORMode(fg);
			overlay(g);
			g.dispose();
			e.consume();
		}
	}

	public void paint(Graphics g) {
		overlay(g);
	}

	protected void overlay(Graphics g) {
		if (marqueeBounds != null) {
			g.drawRect(marqueeBounds.x, marqueeBounds.y, marqueeBounds.width, marqueeBounds.height);
		}//close if
	}

	public void mousePressed(MouseEvent e) {
		if (!e.isConsumed()) {
			if (e.getSource() != source) {
				throw new IllegalArgumentException(
						"MarqueeHandler cannot handle event from unknown source: " + e);
			}
			startPoint = e.getPoint();
			// Non-null bounds let mouseReleased do its cleanup even when no drag happened in
			// between.
			marqueeBounds = new Rectangle(startPoint);
			previousCursor = source.getCursor();
			source.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
			e.consume();
		}
	}

	private void mouseMoved(MouseEvent e) {
	}

	private Point getCurrentPoint() {
		return currentPoint;
	}

	public Rectangle getMarqueeBounds() {
		return marqueeBounds;
	}

	private Cursor getPreviousCursor() {
		return previousCursor;
	}

	private Point getStartPoint() {
		return startPoint;
	}

	private void setCurrentPoint(Point point) {
		currentPoint = point;
	}

	private void setMarqueeBounds(Rectangle rectangle) {
		marqueeBounds = rectangle;
	}

	private void setPreviousCursor(Cursor cursor) {
		previousCursor = cursor;
	}

	private void setStartPoint(Point point) {
		startPoint = point;
	}

}
