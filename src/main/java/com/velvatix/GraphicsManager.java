/*
 * GraphicsManager builds the music display: an ImpGraphPanel inside a DurationScrollPane, a
 * Graphics menu, and a matching popup menu. Menu items switch the panel's drawing mode or open the
 * scaling and color dialogs. Menu, mouse, scroll and property events all go through one
 * IvjEventHandler, and a mouse press on the panel shows the popup. Zoom controls and the scaling
 * dialog write zoom values straight into the panel's fields and repaint it. Play positions arrive
 * from PlayManager and are drawn by the scroll pane as a red marker, which can also drive
 * auto-scrolling.
 */
package com.velvatix;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Holds the shared view state: the panel, the current track group, the two zoom controls and the
 * lazily created dialogs. It also receives zoom changes through ChangeListener and play positions
 * through PlayPositionReader.
 */
public class GraphicsManager extends ImpObjectAdapter
						implements ChangeListener, PlayPositionReader {
	public static final double STARTDRAW_X = 6.0;
	public static final double DISPLAYSTART = 10.0;
	
	// grid types
	public static final int GRAPHNOGRID = 1;
	/**
	 * Grid type codes reach graph.showGraphicGrid through the gridtype argument of
	 * updateScaleFactors.
	 */
	public static final int GRAPHXYGRID = 2;
	public static final int GRAPHTDGRID = 3;
	
	public static final int SUPERZOOMWIDTH = 1;
	public static final int HIZOOMWIDTH = 2;
	public static final int MEDZOOMWIDTH = 3;
	public static final int NORMALZOOMWIDTH = 4;
	public static final int NOTEWIDTH = 6;

	public static final int FGWIDTH = 300;
	public static final int FGHEIGHT = 140;
	public static final int ROLLBARHEIGHT = 4;
	public static final int MAXSCALEVAL = 20;
	public static final int MINHSCALEVAL = 2;
	public static final int MAXVSCALEVALPLUS = 21;
	
	/**
	 * Mode codes are stored in graph.graphicsChoice, and updateMenus maps each one back to its
	 * label.
	 */
	public static final int PITCHCONTOUR = 1;
	public static final int PIANOROLL = 2;
	public static final int RHYTHMROLL = 3;
	public static final int RHYTHMTRACKS = 4;

	/**
	 * The labels are both the radio item texts and the keys updateMenus compares,
	 * case-insensitively, to pick the selected item, so a label and its item text must stay equal.
	 */
	public static final String PITCHCONTOUR_LABEL = "Pitch Contour";
	public static final String PIANOROLL_LABEL = "Piano Roll";
	public static final String RHYTHMROLL_LABEL = "Rhythm Roll";
	public static final String RHYTHMTRACKS_LABEL = "Rhythm Bars";
	
	// View-|Controller-like vars
	private final JPopupMenu graphicsPopMenu;
	/**
	 * The main menu and the popup each get their own item instances with the same labels, so the
	 * action handler must check both instances of every item.
	 */
	private final JMenu graphicsMenu;
	private IvjEventHandler ivjEventHandler;
	private ZoomControl vzoom, hzoom;
	private JMenuItem rhythm_BarsMenuItem;
	private JMenuItem rhythm_RollMenuItem;
	private JMenuItem piano_RollMenuItem;
	private JMenuItem pitch_ContourMenuItem;
	private JMenuItem colorMenuItem;
	private JMenuItem scaleMenuItem;
	
	private JMenuItem popRhythm_BarsMenuItem;
	private JMenuItem popRhythm_RollMenuItem;
	private JMenuItem popPiano_RollMenuItem;
	private JMenuItem popPitch_ContourMenuItem;
	private JMenuItem popColorMenuItem;
	private JMenuItem popScaleMenuItem;

	/**
	 * Collects every item made by the get...MenuItem helpers, six for each menu, so updateMenus
	 * can keep the radio selections of both menus in step.
	 */
	private Vector menuItems;
	
	private String[] modecategories = {"Percussion1",
							 			"Percussion2",
							 			"Percussion3",
	 									"Percussion4"};

	private final static int MARK_HEIGHT = 8;
	// graphics panel for music display
	private ImpGraphPanel graph;

	private final DurationScrollPane graphicsScrollPane; 

	private GraphicsScalingDialog gsd;
	private GraphicsColorDialog gcd;
	
	private JListTrackGroup curGroup;
	
	/**
	 * Left pixel offset of the play marker, added in DurationScrollPane.paint before the scaled
	 * position.
	 */
	private static int X_START = 5;
	
	/**
	 * Order matters here. menuItems and ivjEventHandler must exist before the menu helpers run,
	 * because each helper adds its item to the list and registers the handler. The panel must
	 * exist before the scroll pane wraps it.
	 */
	protected GraphicsManager() {
		super();
		
		curGroup = null;
		
		menuItems = new Vector();
		ivjEventHandler = new IvjEventHandler();

		graph = new ImpGraphPanel(this);
		
		//
		// Create menus for reuse for graphics popmenu, main graphics menu,
		// but appliable to same results
		//
		this.graphicsMenu = new JMenu();
		// Each helper call builds a new item, so these calls and the popup calls below give two
		// independent sets of items with identical text.
		graphicsMenu.setName("GraphicsMenu");
		graphicsMenu.setText("Graphics");
			graphicsMenu.add(pitch_ContourMenuItem = getPitch_ContourMenuItem());
			graphicsMenu.add(piano_RollMenuItem = getPiano_RollMenuItem());							
			graphicsMenu.add(rhythm_BarsMenuItem = getRhythm_BarsMenuItem());			
			graphicsMenu.add(rhythm_RollMenuItem = getRhythm_RollMenuItem());
			graphicsMenu.add(new JSeparator());
			graphicsMenu.add(scaleMenuItem = getScaleMenuItem());									
			graphicsMenu.add(colorMenuItem = getColorMenuItem());									
			
		// POP menu
		this.graphicsPopMenu = new JPopupMenu();
		graphicsPopMenu.add(popPitch_ContourMenuItem = getPitch_ContourMenuItem());
		graphicsPopMenu.add(popPiano_RollMenuItem = getPiano_RollMenuItem());							
		graphicsPopMenu.add(popRhythm_BarsMenuItem = getRhythm_BarsMenuItem());			
		graphicsPopMenu.add(popRhythm_RollMenuItem = getRhythm_RollMenuItem());
		graphicsPopMenu.add(new JSeparator());
		graphicsPopMenu.add(popScaleMenuItem = getScaleMenuItem());									
		graphicsPopMenu.add(popColorMenuItem = getColorMenuItem());									

		// Any mouse press on the panel reaches mousePressed in the handler, which opens the popup
		// menu.
		graph.addMouseListener(ivjEventHandler);
		graph.addMouseMotionListener(ivjEventHandler);
		graph.addPropertyChangeListener(ivjEventHandler);
		
		graphicsScrollPane = new DurationScrollPane(this, graph);
		graphicsScrollPane.addPropertyChangeListener(ivjEventHandler);
		graphicsScrollPane.getHorizontalScrollBar().addPropertyChangeListener(ivjEventHandler);
		// The adjustment listener lets the handler see horizontal scrollbar moves after the user
		// releases the slider.
		graphicsScrollPane.getHorizontalScrollBar().addAdjustmentListener(ivjEventHandler);
		
		// From here on, PlayManager pushes positions into currentPlayPosition.
		PlayManager.getPlayManager().addPlayPositionListener(this);
	}
	
	protected void setAutoScroll(boolean onOff) {
		graphicsScrollPane.setAutoScroll(onOff);
	}

	protected JScrollPane getComponent() {
		return(graphicsScrollPane);
	}

	protected JMenu getGraphicsMenu() {
	return(graphicsMenu);
	}

	/**
	 * Stores the group that the color helpers iterate, then repaints the panel.
	 */
	protected void refreshView(JListTrackGroup group) {
		curGroup = group;
		
		graph.repaint();
	}
	
	protected JListTrackGroup getTrackGroups() {
		return curGroup;
	}
	/**
	 * Created on first use and seeded from the panel's current horizontal zoom. The listener is
	 * added only on that first call.
	 */
	protected ZoomControl getHorizontalZoomControl() {
		if (hzoom == null) {
			hzoom = ZoomControl.getZoomControl(false, 0, 0); // false == horizontal
			hzoom.setValue(graph.zoomwidthvar);
			hzoom.addChangeListener(this);			
		}
		return hzoom;
	}
		
	/**
	 * Same lazy pattern as the horizontal control, seeded from yzoomwidthvar.
	 */
	protected ZoomControl getVerticalZoomControl() {
		if (vzoom == null) {				
			vzoom = ZoomControl.getZoomControl(true, 0, 0); // vertical
			vzoom.setValue(graph.yzoomwidthvar); 
			vzoom.addChangeListener(this);						
		}
		return vzoom;
	}
	
	/**
	 * Always replaces both zoom controls, placing them inside the given bounds. For example, where
	 * (10,20) and size 300x140 put hzoom at (10,155) and vzoom at (305,20). The new controls are
	 * not seeded from the panel's zoom values.
	 */
	protected void addExternalWidgets(JComponent parent, Point where, Dimension size) {
		this.hzoom = ZoomControl.getZoomControl(false, where.x, where.y+size.height-5); // false == horizontal		
		this.vzoom = ZoomControl.getZoomControl(true, where.x+size.width-5, where.y); // vertical

		JLabel separator = new JLabel();
		Dimension dim = new Dimension(20, 20);
		separator.setPreferredSize(dim);
		separator.setMinimumSize(dim);
		separator.setSize(dim);
		
		parent.add(vzoom);
		parent.add(Box.createVerticalStrut(20));
		parent.add(separator);
		parent.add(hzoom);
		hzoom.addChangeListener(this);
		vzoom.addChangeListener(this);
	}
	
	/**
	 * Only the controls currently held in hzoom and vzoom are recognised. Each match copies the
	 * control's value into the panel and repaints it.
	 */
	public void stateChanged(ChangeEvent e) {
		if (e.getSource() == hzoom) {
			graph.zoomwidthvar = hzoom.getValue();
			graph.repaint();
		}
		if (e.getSource() == vzoom) {
			graph.yzoomwidthvar = vzoom.getValue();
			graph.repaint();
		}
	}
	
	/* called from GraphicsScalingDialog */
	public void updateScaleFactors(int hscale, int vscale, int rheight, int gridtype) {
		
		// Expects hzoom and vzoom to have been created already, by the getters or by
		// addExternalWidgets, because both are written here.
		graph.zoomwidthvar = hscale;
		hzoom.setValue(hscale);
		
		graph.yzoomwidthvar = vscale;
		vzoom.setValue(vscale);
		
		graph.RHYTHMBARHEIGHT = rheight;
		graph.showGraphicGrid = gridtype;
		// paint with new scaling values
		graph.repaint();
	}
	
	/* called from GraphicsColorDialog */
	public void updateColors(Color []  colors, boolean [] useTrackColors) {
		// The colors are handed to the application manager, and the repaint then draws with them.
		ImpAppMgr.getImpAppMgr().setPlayRoomGraphics(colors, useTrackColors);
		graph.repaint();

	}
	
	// used by GraphicsColorDialog
	protected void getUseTrackColors(boolean [] drawtrackcolors) {
		MusicTrack curTrack;
		// Expects refreshView to have set a group, and the caller's array to have at least
		// getNumTracks() slots. Slot i receives track i's flag.
		for(int i=0; i<curGroup.getNumTracks(); i++) {
			 curTrack = curGroup.getTrackAt(i);
			 drawtrackcolors[i]=curTrack.isUseTrackColor();			 
		}		
	}

	// used by GraphicsColorDialog
	protected void getTrackColors(Color [] colors ) {
		MusicTrack curTrack;
		// Fills slot i with track i's color under the same preconditions as getUseTrackColors.
		for(int i=0; i<curGroup.getNumTracks(); i++) {
			 curTrack = curGroup.getTrackAt(i);
			 colors[i]=curTrack.getTrackColor();			 
		}		
	}

	/*
	 * updater for radio buttons
	 */
	public void updateMenus() {
		
		// If graphicsChoice is not one of the four codes, name stays empty, no radio item matches,
		// and all radio items are deselected.
		String name = "";
		switch (graph.graphicsChoice) {
		case PITCHCONTOUR:
			name = PITCHCONTOUR_LABEL;
			break;
		case PIANOROLL:
			name = PIANOROLL_LABEL;
			break;
		case RHYTHMROLL:
			name = RHYTHMROLL_LABEL;
			break;
		case RHYTHMTRACKS:
			name = RHYTHMTRACKS_LABEL;
			break;
		}

		JMenuItem item;
		for( Iterator i = menuItems.iterator(); i.hasNext();) {
			item = (JMenuItem)i.next();
			if (item != null) {
			// The exact-class test skips the plain Scale and Color items. Each radio item is
			// selected only if its text matches the current mode's label.
			if (item.getClass() == JRadioButtonMenuItem.class) {
				boolean match =  item.getText().equalsIgnoreCase(name);
				((JRadioButtonMenuItem)item).setSelected(match);
			}
			}
		}
	}
	// PlayPositionReader interface  
	public void currentPlayPosition(double position) {
		// Forwards every play position to the scroll pane, which stores it and repaints the
		// marker.
		graphicsScrollPane.setCurPosition(position);			
	}
	
	/**
	 * Each call returns a fresh item that is already recorded in menuItems and wired to the shared
	 * handler.
	 */
	private JMenuItem getPitch_ContourMenuItem() {
		JMenuItem result;
			result = new JRadioButtonMenuItem(PITCHCONTOUR_LABEL);
			menuItems.add(result);
			result.addActionListener(ivjEventHandler);
		return result;
	}

	private JMenuItem getPiano_RollMenuItem() {
		JMenuItem result;
			result = new JRadioButtonMenuItem(PIANOROLL_LABEL);
			menuItems.add(result);
			result.addActionListener(ivjEventHandler);
		return result;
	}

	private JMenuItem getRhythm_BarsMenuItem() {
		JMenuItem result;
			result = new JRadioButtonMenuItem(RHYTHMTRACKS_LABEL);
			menuItems.add(result);
			result.addActionListener(ivjEventHandler);
		return result;
	}

	private JMenuItem getRhythm_RollMenuItem() {
		JMenuItem result;
			result = new JRadioButtonMenuItem(RHYTHMROLL_LABEL);
			menuItems.add(result);
			result.addActionListener(ivjEventHandler);
		return result;
	}

	private JMenuItem getScaleMenuItem() {
		JMenuItem result;
			result = new JMenuItem("Scale...");
			menuItems.add(result);
			result.addActionListener(ivjEventHandler);
		return result;
	}

	private JMenuItem getColorMenuItem() {
		JMenuItem result;
			result = new JMenuItem("Color...");
			menuItems.add(result);
			result.addActionListener(ivjEventHandler);
		return result;
	}

	/**
	 * Sets the mode, redraws the panel, then syncs the radio buttons in both menus to the new
	 * mode.
	 */
	public void setGraphicsChoice(int newState) {
		this.graph.graphicsChoice = newState;
		graph.repaint();
		updateMenus();
	}

	/**
	 * Logs the given exception.
	 * @param exception The exception to be handled
	 */
	private void handleException(java.lang.Throwable exception) {
		Debug.logException(exception);
	}

	class IvjEventHandler implements
			java.awt.event.ActionListener, java.awt.event.MouseListener,
			java.awt.event.MouseMotionListener, AdjustmentListener,
			java.beans.PropertyChangeListener {

		/**
		 * The source is compared with both the main menu item and the popup item for each action,
		 * so either menu triggers the same mode change or dialog.
		 */
		public void actionPerformed(java.awt.event.ActionEvent e) {
			Object sourceobj = e.getSource();
			Debug.logError("GraphicsManager actionPerformed");
			if (sourceobj == GraphicsManager.this.popPiano_RollMenuItem || sourceobj == GraphicsManager.this.piano_RollMenuItem) 
				{ mPiano_RollMenuItem(); }
			if (sourceobj == GraphicsManager.this.popPitch_ContourMenuItem || sourceobj == GraphicsManager.this.pitch_ContourMenuItem) 
				{ mPitch_ContourMenuItem(); }
			if (sourceobj == GraphicsManager.this.popRhythm_BarsMenuItem || sourceobj == GraphicsManager.this.rhythm_BarsMenuItem) 
				{ mRhythm_BarsMenuItem(); }
			if (sourceobj == GraphicsManager.this.popRhythm_RollMenuItem || sourceobj == GraphicsManager.this.rhythm_RollMenuItem) 
				{ mRhythm_RollMenuItem(); }
			if (sourceobj == GraphicsManager.this.popColorMenuItem || sourceobj == GraphicsManager.this.colorMenuItem) { mColorMenuItem(); }
			if (sourceobj == GraphicsManager.this.popScaleMenuItem || sourceobj == GraphicsManager.this.scaleMenuItem) { mScaleMenuItem(); }
		}
		public void mouseClicked(java.awt.event.MouseEvent e) {
			Debug.logMsg("GraphicsManager mouseClicked");
			e.getSource();
		}
		public void mouseDragged(java.awt.event.MouseEvent e) {
		}
		public void mouseEntered(java.awt.event.MouseEvent e) {
		}
		public void mouseExited(java.awt.event.MouseEvent e) {
		}
		public void mouseMoved(java.awt.event.MouseEvent e) {
		}
		public void mouseReleased(java.awt.event.MouseEvent e) {
		}
		/**
		 * Any button press on the panel opens the popup at the press point.
		 */
		public void mousePressed(java.awt.event.MouseEvent e) {
			Debug.logMsg("GraphicsManager mousePressed");
			getGraphicsMode(e, graph.graphicsChoice);
		}
		
		public void getGraphicsMode(java.awt.event.MouseEvent e, int currentMode) {
			// The popup appears at the event's coordinates relative to the pressed component.
			graphicsPopMenu.show(e.getComponent(), e.getX(), e.getY());
		}
		
		public void propertyChange(java.beans.PropertyChangeEvent evt) {
		}
		
		public void adjustmentValueChanged(AdjustmentEvent evt) {
			Adjustable source = evt.getAdjustable();
			// Events fired while the slider is still being dragged are dropped, so only the final
			// value passes on.
			if (evt.getValueIsAdjusting()) {
				return;
			}
			// the user has finished moving the slider.
			int orient = source.getOrientation();

            int type = evt.getAdjustmentType();
            switch (type) {
                default:
                    break;
            }
		}

		private void mPiano_RollMenuItem() {
			Debug.logError("GraphicsManager mPiano_RollMenuItem: ");
			GraphicsManager.this.setGraphicsChoice(PIANOROLL);
		}

		private void mPitch_ContourMenuItem() {
			Debug.logError("GraphicsManager mPitch_ContourMenuItem: ");
			GraphicsManager.this.setGraphicsChoice(PITCHCONTOUR);
		}

		private void mRhythm_BarsMenuItem() {
			Debug.logError("GraphicsManager mRhythm_BarsMenuItem: ");
			GraphicsManager.this.setGraphicsChoice(RHYTHMTRACKS);
		}

		private void mRhythm_RollMenuItem() {
			Debug.logError("GraphicsManager mRhythm_RollMenuItem: ");
			GraphicsManager.this.setGraphicsChoice(RHYTHMROLL);
		}
		/**
		 * The modal color dialog is created once and reused. initContent refreshes it before each
		 * showing, and setVisible blocks until the dialog closes.
		 */
		private void mColorMenuItem() {
			if (gcd == null) {
				gcd = new GraphicsColorDialog(GraphicsManager.this);
				gcd.setLocation(100,100);
				gcd.setModal(true);
			}
			gcd.initContent();
			
			gcd.setVisible(true);
			
		}
		/**
		 * The scaling dialog follows the same pattern, with updateControls loading current values
		 * before it is shown.
		 */
		private void mScaleMenuItem() {
			if (gsd == null) {
				gsd = new GraphicsScalingDialog(GraphicsManager.this);
				gsd.setLocation(100,100);
				gsd.setModal(true);
			}
			
			gsd.updateControls();
		
			gsd.setVisible(true);
		}
	}

 /**
  * Wraps the graph panel and paints a red play marker over it. When autoScroll is on, it jumps the
  * view a page to the right once the marker passes the right margin.
  */
 static class DurationScrollPane extends JScrollPane
	{
 	private double curPosition;
	private double oldPosition;
 	private boolean autoScroll;
 	/**
 	 * Width of the marker's base row, also added to the vertical scrollbar width to keep a right
 	 * margin for auto-scrolling.
 	 */
 	private static final int MAX_MARKWIDTH = 11;
 	
	/**
	 * Set just after an auto-scroll jump so the repaint that follows draws the marker instead of
	 * jumping again. The next normal paint clears it.
	 */
	private boolean scrollreset;
	final GraphicsManager manager;

 			public DurationScrollPane(GraphicsManager manager, ImpGraphPanel comp) {
				super(comp);
				this.manager = manager;
 
 				curPosition = 0.0;
 				oldPosition = 0.0;
 				autoScroll = false;
				scrollreset = false;
 				
 				setOpaque(false);
 			}

 			protected void setAutoScroll(boolean onOff) {
 				autoScroll = onOff;
 			}
 			
			/*
 			 * @see java.awt.Component#paint(Graphics)
 			 */
			public void paint(Graphics gr) {
				super.paint(gr);
 				// The position is scaled before it is truncated. For example, position 3.7 with
 				// zoomwidthvar 4 and the view at x 0 gives 5 + (int)14.8 - 0 = 19.
 				int x = X_START + (int)(curPosition*manager.graph.zoomwidthvar) - getViewport().getViewPosition().x;
				int y =  getViewport().getHeight();
	 			// With a 600-pixel viewport and a 15-pixel scrollbar, barwidth is 26 and rightedge
	 			// is 574.
	 			int barwidth = manager.graphicsScrollPane.getVerticalScrollBar().getWidth() + MAX_MARKWIDTH;
	 			int viewwidth = getViewport().getWidth();
	 			int rightedge = viewwidth-barwidth;
	 			double preferredwidth = getViewport().getPreferredSize().getWidth();
	 			int viewposition = getViewport().getViewPosition().x;
	 			boolean isAdjusting = manager.graphicsScrollPane.getHorizontalScrollBar().getValueIsAdjusting();
	 			
	 			// A jump happens only when the marker is past the margin and the user is not
	 			// dragging the horizontal scrollbar.
	 			if (autoScroll && x > rightedge && !scrollreset && !isAdjusting) {
	 				// reposition scroll to show next screen of graph
					Point curp = getViewport().getViewPosition();
					curp.x += rightedge;
					scrollreset = true;
					// The view advances by rightedge pixels but is clamped so that its start never
					// goes beyond preferredwidth minus rightedge. From 0 with rightedge 574 and
					// width 1000, 574 plus 574 exceeds 1000, so the view moves to 426.
					if (curp.x + rightedge > preferredwidth) {
						curp.x = (int)(preferredwidth - rightedge); // adjust for last page to stick at extreme right
					}
					getViewport().setViewPosition(curp);
					// Nothing is drawn on this pass, and the repaint recomputes the marker against
					// the new view origin.
					repaint(); // reset coordinates
					return;
	 			}
	 			scrollreset = false;
				gr.setColor(Color.RED);
				// draw the position marker as a small stepped triangle at the bottom
				gr.drawLine(x, y, x + MAX_MARKWIDTH, y);
				// Each following row moves one pixel right and one up and shrinks by 2, giving six
				// rows with offsets from 11 down to 1: a stepped triangle.
				x++;
				y--;
				gr.drawLine(x, y, x + MAX_MARKWIDTH-2, y);
				x++;
				y--;
				gr.drawLine(x, y, x + MAX_MARKWIDTH-4, y);
				x++;
				y--;
				gr.drawLine(x, y, x + MAX_MARKWIDTH-6, y);
				x++;
				y--;
				gr.drawLine(x, y, x + MAX_MARKWIDTH-8, y);
				x++;
				y--;		
				gr.drawLine(x, y, x + MAX_MARKWIDTH-10, y);

			}
 			
			// called from the play position listener
 			protected void setCurPosition(double pos) {
				// The previous position is kept only to detect a backward move, such as a restart.
				oldPosition = curPosition;
 				curPosition = pos;
				if (oldPosition > pos) { // position moved backwards, scroll back to the start
					Point curp = getViewport().getViewPosition();
					curp.x = 0;
					getViewport().setViewPosition(curp);
				}
	 			repaint();	
 			}


	}

}
