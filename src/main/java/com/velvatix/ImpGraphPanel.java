package com.velvatix;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

public class ImpGraphPanel extends JPanel
{
	private GraphicsManager manager;
	private boolean markerOnly = false;
	public  int graphicsChoice = GraphicsManager.PITCHCONTOUR;

	public int zoomwidthvar = 4;
	public int yzoomwidthvar = 3;
	public int RHYTHMBARHEIGHT = 20;
	public int showGraphicGrid = GraphicsManager.GRAPHNOGRID;
	
	private int RHYTHMBARSPACING = 10;
	private int RHYTHMBARRESTHEIGHT = 4;
	private int RHYTHMBARTHICKNESS = 1;
	private int NOTEWIDTH = 6;
	private int X_START = 5;

	private int[] voiceColorModes = new int[] {1, 1, 1, 1 };            
		
	//                               0  1  2  3  4  5  6  7   8  9  10 11
	private int[] xzoomVals = new int[] { 1, 1, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
										  11, 12, 13, 14, 16, 20, 30, 35, 50}; 

	private Font captionFont = new Font("SansSerif", Font.PLAIN, 8);

	protected ImpGraphPanel(GraphicsManager manager)
	{
		super();
		this.manager = manager;
	}

	public boolean isOptimizedDrawingEnabled() 
	{
		// our composite component can assume our children will always stay inside our bounds
		return true;
	}
	
	private static final int X_HEADROOM = 15;
	/**
	 * Evaluated at construction, before the panel has a size, so center starts at 0;
	 * paintComponent then shifts it.
	 */
	private double center = getHeight()/2; // centermark
	private static final int RESTHEIGHT = 1; 

	public void paintComponent(Graphics g) 
	{
		super.paintComponent(g);
		if (markerOnly)	return;
		g.setFont(captionFont);
		int centerpitch = ImpAppMgr.getImpAppMgr().getCurrentKey() ;
		int normalpitch = ImpAppMgr.getImpAppMgr().getNormalizedKey() ;
		String pitchLetter = PitchsetMgr.pitch2Letter(normalpitch) ;
		if (showGraphicGrid >= GraphicsManager.GRAPHXYGRID)
			drawGrid(g, centerpitch, pitchLetter);

		int lastright = 0;
		// drawTrack returns the right and bottom edges and leaves its top in lastTrackTop.
		int lasttop = (int)center;
		int lastbottom = (int)center;
		double dfactor = ImpAppMgr.getImpAppMgr().getTrackStartFactor(); //determine factor from start of item
		for (int i=0; i<manager.getTrackGroups().getNumTracks(); i++)
		{ 	
			MusicTrack currentTrack = manager.getTrackGroups().getTrackAt(i);
			if (currentTrack.isDrawTrack())
			{
				Dimension td = drawTrack(g, currentTrack, i, dfactor, centerpitch);	// returns x,y dimension
				if (td.width > lastright)
				{
					lastright = td.width; 
				} 
				if (td.height > lastbottom) 
				{
					lastbottom = td.height;
				}
				if (lastTrackTop < lasttop)
				{
					lasttop = lastTrackTop;
				}
			}
		}
		Dimension newPref = new Dimension(lastright+X_HEADROOM,lastbottom);
		// to adjust center, consider the difference between the window height and the component height
		int windowHeight = manager.getComponent().getHeight();
		setPreferredSize(newPref);
		// If the drawn range fits the window, center moves to split the spare space evenly. For
		// example, with lasttop 100, lastbottom 300 and window 300, the offset is 50, so center
		// rises by 50. The paint then runs again at once with the new center.
		if (lastbottom - lasttop <= windowHeight) 
		{
			int offset = (lastbottom+lasttop-windowHeight)/2;
			if (offset != 0)
			{
				center -= offset;
				paintComponent(g); 		// repaint with new center
			} 
			else
			{
				setPreferredSize(newPref);
				revalidate();				// revalidate is required for scrollbar to move correctly
			}
		} 
		else if (lasttop != 0)
		{
			center -= lasttop;
			paintComponent(g); 
		} 
		else
		{
			setPreferredSize(newPref);
			revalidate();				// revalidate is required for scrollbar to move correctly
		}
	}  // end of paint
	private int lastpitchtop = 0;
	private int lastTrackTop = 0; // top edge of the track drawTrack drew last

	private Dimension drawTrack(Graphics g, MusicTrack currentTrack, int trackindex, double dfactor, int centerpitch)
	{
		int currXOffset = 0;
		int lastright = 0;
		int lasttop = (int)center;
		// Rests in pitch mode are drawn at this height until the first pitched note sets it. It is
		// reset for each track.
		lastpitchtop = lasttop;
		int lastbottom = (int)center;
		// Left edge of the track is 6 px plus its pickup. With pickup 2, dfactor 1.0 and
		// zoomwidthvar 4, x starts at 14.
		double x = GraphicsManager.STARTDRAW_X + currentTrack.getTrackPickup()*dfactor*zoomwidthvar; //dfactor is Track start factor
		for (int repeatTrack = 0; repeatTrack < currentTrack.getRepeat(); repeatTrack++)
		{                     
			g.setColor(currentTrack.getTrackColor());
			int tempright = (int)x; //x
			SimpleBlockList trackBlocks = manager.getTrackGroups().getTrackSimpleBlocks(currentTrack);
			for (int k = 0; k < trackBlocks.size(); k++)
			{
				SimpleBlock current = trackBlocks.get(k); // currently playing block
				if (!currentTrack.isUseTrackColor())
				{
					g.setColor(current.getObjColor());
				}
				int[] pitches = current.getPitchList();
				PitchDuration[] durations = current.getDurationList();
				for (int repeatBlock = 0; repeatBlock < current.getRepeats(); repeatBlock++)
				{
					for (int l=0; l < pitches.length; l++) // start of notes for each (possibly multiple) pitch
					{
						int note = pitches[l];
						double duration = 0.0;
						if (current.isChord())
						{
							duration = durations[0].getDuration(); // chord notes share the first duration
						}
						else
						{
							duration = durations[l].getDuration();
						}
						// Higher notes are drawn higher up. With center 200, note 10 and
						// yzoomwidthvar 3, y is 170.
						double y = center-note*yzoomwidthvar;
						int temptop    = (int)y;
						int tempbottom = (int)y+NOTEWIDTH;
						int templeft = (int)x-currXOffset;
						// For a chord, x advances only after the last pitch, so all chord notes
						// share one left edge.
						if ((l==pitches.length -1) || (current.isChord() != true))
						{
							x += duration*zoomwidthvar;
						}
						tempright = (int)x;

						if (graphicsChoice == GraphicsManager.RHYTHMTRACKS) 
							drawRhythmTrackNote(g, trackindex, templeft, note);
						// Rhythm Bars also reaches drawPitchTrackNote, which draws only for Pitch
						// Contour and Piano Roll.
						if (graphicsChoice == GraphicsManager.RHYTHMROLL) 
							drawRhythmBarNote (g, trackindex, templeft, tempright, note);
						else
							drawPitchTrackNote(g, trackindex, temptop, templeft, tempright, MusicBlockMgr.isRest(note));
						if (x > lastright)  		lastright  = (int)x;
						if (tempbottom > lastbottom) 	lastbottom = tempbottom;
						// A rest's pitch is far above any note, so it does not count.
						if (temptop < lasttop && !MusicBlockMgr.isRest(note))	 	lasttop    =	temptop;
					}
				}
			}
		}
		lastTrackTop = lasttop;
		return new Dimension(lastright,lastbottom);
	}


	private void drawPitchTrackNote(Graphics g, int trackindex, int temptop, int templeft, int tempright, boolean isRest)
	{
		if (graphicsChoice == GraphicsManager.PIANOROLL) // draw rectangular note
		{
			if (isRest != true)
			{
				g.fillRect(templeft,temptop,tempright-templeft-1,GRIDSPACE);
			}  
		}  // end of rectangular
		else if (graphicsChoice == GraphicsManager.PITCHCONTOUR)
		{
			int height = NOTEWIDTH;
			if (isRest)
			{
				height=2;
				temptop = lastpitchtop;
			} 
			else 
			{
				lastpitchtop = temptop; // must follow preceding note.
			}

			// Only tracks 0 to 3 get a shape; higher track indexes draw nothing in this mode.
			switch (trackindex)         			//current track?
			{
				case 0: g.fillOval(templeft,temptop,NOTEWIDTH,height); 
				break;
				case 1: g.drawOval(templeft,temptop,NOTEWIDTH,height); 
				break;
				case 2: g.fillRect(templeft,temptop,NOTEWIDTH,height);   
				break;
				case 3:	g.drawRect(templeft,temptop,NOTEWIDTH,height); 
				break;
			}
		}

		g.setPaintMode(); // restore normal paint mode
	}

	// draw a bar for a duration of a block
	private void drawRhythmBarNote (Graphics g, int trackindex, int templeft, int tempright, int note)
	{
		// Each track gets a 30 px band (height 20 plus spacing 10). With track 2, the bar sits at
		// y 60+20=80 and is 4 px high.
		int rhythmy = trackindex * (
				RHYTHMBARHEIGHT + RHYTHMBARSPACING );
		int barheight = GRIDSPACE;
		int RHYTHMROLLBARGAP = 2; 
		int RHYTHMROLLRESTWIDTH = 1; 
		int barwidth ;
		if (MusicBlockMgr.isRest(note))
		{
			barwidth = RHYTHMROLLRESTWIDTH;
		} 
		else
		{
			// Notes are shortened by 2 px so that neighbouring bars stay apart; rests are 1 px
			// wide.
			barwidth = tempright - templeft - RHYTHMROLLBARGAP;
		}
		g.fillRect(templeft, rhythmy + RHYTHMBARHEIGHT, barwidth, barheight) ;
		g.setPaintMode(); // restore normal paint mode
	}

	// draw a box
	private void drawRhythmTrackNote(Graphics g, int trackindex, int templeft, int note)
	{
		int rhythmy = RHYTHMBARSPACING + trackindex * (
				RHYTHMBARHEIGHT + RHYTHMBARSPACING );
		int barheight = RHYTHMBARHEIGHT;
		if (MusicBlockMgr.isRest(note))
		{
			barheight = RHYTHMBARRESTHEIGHT;
			// A rest is 4 px tall and is moved down by 16, so its bottom lines up with the full
			// note boxes.
			rhythmy += RHYTHMBARHEIGHT - RHYTHMBARRESTHEIGHT;
		}
		g.drawRect(templeft, rhythmy,  RHYTHMBARTHICKNESS, barheight) ;
		g.setPaintMode(); // restore normal paint mode
	}

	private static final int OCTAVE = 12;
	private static final int GRIDSPACE = 4;
	private static final int ARITHMETICCENTER = 6;
	private static final int DOMINANTCENTER = 7;

	private void drawGrid(Graphics g, int centerpitch, String pitchLetter)
	{
		Rectangle r = getBounds(); //frame size
		g.setColor(getBackground().darker() ); // grid colour
		int octavezoom = OCTAVE*yzoomwidthvar;
		int keycenter = (int)(center-centerpitch*yzoomwidthvar);
		if (graphicsChoice <= GraphicsManager.PIANOROLL) //pitchtracks
		{
			// Draws one line per octave, starting at keycenter mod the octave height. With center
			// 200, pitch 60 and yzoom 3, keycenter is 20 and the lines fall at 23, 59 and so on.
			for (int i=keycenter%octavezoom+NOTEWIDTH/2; i<r.height; i+=octavezoom) 
			{
				g.drawLine(0,i,r.width,i);
				g.drawString(pitchLetter, 1, i-1); // caption relative to pitch central mark
			}
			// GRAPHXYGRID puts the second line 6 steps below the key; any higher grid puts it 7
			// steps below.
			int middle = (showGraphicGrid==GraphicsManager.GRAPHXYGRID)? ARITHMETICCENTER:DOMINANTCENTER;
			for (int i=(keycenter-middle*yzoomwidthvar)%octavezoom+NOTEWIDTH/2; i<r.height; i+=octavezoom) //adjust for note middle
			{
				g.drawLine(0,i,r.width,i);
			}  
		}
		// Vertical lines start at 9 px and are spaced GRIDSPACE times zoomwidthvar apart, which is
		// 16 px at zoom 4.
		for (int i=ARITHMETICCENTER+NOTEWIDTH/2; i<r.width; i+=GRIDSPACE*zoomwidthvar) {
			g.drawLine(i,0,i,r.height);
		}
	}                                       
}
