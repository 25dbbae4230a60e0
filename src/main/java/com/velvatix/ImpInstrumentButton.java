/*
 * Shows a borderless, icon-only button that opens instrument selection when pressed. It asks the
 * Instruments singleton for a choice and passes itself as the callback. When instrumentSelected is
 * called back, the button records the new patch, sets its tooltip to the instrument name and
 * forwards the same event to the listener given at construction.
 */
package com.velvatix;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

public class ImpInstrumentButton extends JButton implements InstrumentSelectListener, MouseListener
{
	private static final String SELECT_TITLE = "Select Instrument: ";
	
	private String selectedInstrumentName = "" ;
	private int selectedInstrument = 0;
	private boolean isMelody = true;
	/**
	 * Receives every selection after this button has updated itself; it must be non-null, or the
	 * first callback throws.
	 */
	private InstrumentSelectListener listener;
	/**
	 * Passed unchanged to Instruments.getInstrument on each press.
	 */
	private Object opaque;
			
	public ImpInstrumentButton(InstrumentSelectListener buttonListener, boolean isMelody)
	{
		super();
		setName("InstrumentButton");
		setToolTipText(SELECT_TITLE);
		setText("");
		setHorizontalTextPosition(SwingConstants.CENTER);
		setIcon(new ImageIcon(Constants.getIconURL("images/violincolor.gif")));
		setBorderPainted(false);
		setContentAreaFilled(false);
		setHorizontalAlignment(SwingConstants.CENTER);
		addMouseListener(this);
		listener = buttonListener;
		this.isMelody = isMelody;
	}
	
	public void setSelectedInstrument(int instrument, boolean isMelody)
	{
		selectedInstrument = instrument;
		selectedInstrumentName = "" ;
		Instruments instrumentMgr = Instruments.getInstance();
		String instname ;
		// The patch number is resolved against the melody or rhythm instrument list depending on
		// the flag.
		if (isMelody)
			instname = instrumentMgr.getMelodyInstrumentName(selectedInstrument);
		else
			instname = instrumentMgr.getRhythmInstrumentName(selectedInstrument);
		Debug.logMsg("selected instrument: "+instrument+"name: "+instname);
		setToolTipText(SELECT_TITLE+instname);
		// Storing the flag makes the next press ask for the same kind of instrument.
		this.isMelody = isMelody;
	}
	
	public void setOpaqueRef(Object ref)
	{
		opaque = ref;
	}
	
	public void instrumentSelected(InstrumentSelectEvent e)
	{
		int instrumentpatch = e.getInstrumentSelection();
		setSelectedInstrument(instrumentpatch, e.getIsMelody());
		// Forwarding comes last, so the listener already sees the new value through
		// getSelectedInstrument.
		listener.instrumentSelected(e);
	}
	
	public int getSelectedInstrument()
	{
		return selectedInstrument;
	}
	
	public void mouseReleased(MouseEvent e){}
	public void mouseClicked(MouseEvent e){}
	public void mouseDragged(MouseEvent e){}
	public void mouseEntered(MouseEvent e){}
	public void mouseExited(MouseEvent e){}
	public void mouseMoved(MouseEvent e){}
	public void mousePressed(MouseEvent e)
	{
		Debug.logMsg("ImpInstrumentButton mousePressed");
		if (e.getSource() == this)
		{
			Debug.logMsg("Block Instrument select");
			int tracknum = 0;
			int currentpatch = selectedInstrument;
			Instruments instrumentMgr = Instruments.getInstance();
			// Passing this as the callback routes the chosen patch back through
			// instrumentSelected.
			instrumentMgr.getInstrument(e, currentpatch, this, opaque, isMelody);
		}
	}
}
