/*
 * Carries the result of an instrument choice from the picker to its listener: the patch number,
 * the previous patch, whether it is a melody or rhythm instrument, and an opaque caller reference.
 * The fields stay 0, false and null until their setters are called.
 */
package com.velvatix;

class InstrumentSelectEvent
{
	private int instrumentSelection;
	private int previousSelection;
	private boolean isMelody;
	private Object opaque;
	
	public InstrumentSelectEvent()
	{
	}
	
	public int getInstrumentSelection()
	{
		return instrumentSelection;
	}
	
	public boolean getIsMelody()
	{
		return isMelody;
	}
	
	public Object getOpaque()
	{
		return opaque;
	}
	
	public int getPreviousSelection()
	{
		return previousSelection;
	}
	
	public void setInstrumentSelection(int instrumentSelection)
	{
		this.instrumentSelection = instrumentSelection;
	}
	
	public void setIsMelody(boolean val)
	{
		isMelody = val;
	}
	
	public void setOpaque(Object opaque)
	{
		this.opaque = opaque;
	}
	
	public void setPreviousSelection(int previousSelection)
	{
		this.previousSelection = previousSelection;
	}
}
