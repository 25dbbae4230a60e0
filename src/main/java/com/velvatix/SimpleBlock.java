package com.velvatix;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.StringTokenizer;

import org.jdom.Element;

/**
 * The SimpleBlock is a discrete block that holds live data and cannot be broken on the time scale.
 * It is described in terms of the pitches and durations it contains.
 *
 * Each pitch entry is an integer holding a MIDI value, or RESTPITCH for a rest.
 * The durationList holds PitchDuration objects; the block duration is their sum.
 */

public class SimpleBlock extends MusicBlock implements Transferable
{
	/**
	 * 65535 lies outside the MIDI note range 0..127, so it cannot clash with a real pitch.
	 */
	protected static final int RESTPITCH = 65535; //sure to fail legal midi values
	protected static final int MACRESTPITCH = 32767;
	private int[] pitchList;
  private PitchDuration[] durationList;
	private int[] velocityList;
	private double duration; 
	
	private static final String XMLPITCHES = "PITCHES";
	private static final String XMLDURATIONS = "DURATIONS";
	
/**
 * SimpleBlock constructor comment.
*/
protected SimpleBlock() 
	{
	super();
	duration = 0.0;
	pitchList = new int[0]; // can always adjust with offset
	velocityList = new int[0];
	durationList = new PitchDuration[0];
	setPitchset("Major");
	}
/**
 * SimpleBlock constructor comment.
 * @param source SimpleBlock
 */
protected SimpleBlock(SimpleBlock source) 
	{
	// The copy holds the source's duration and velocity arrays themselves, and its own copy of
	// the pitches, which offsetPitchList changes in place.
	setDurationList(source.getDurationList());
	setPitchList(source.getPitchList().clone()); // durations and pitches go together index for index
	setVelocityList(source.getVelocityList());
	}
protected SimpleBlock(org.jdom.Element elem) 
	{
	fromXML(elem);
	}	
public SimpleBlock(int [] pitches, PitchDuration[] durations) 
	{
	// The arrays are kept by reference and pair up index for index. velocityList stays null with
	// this constructor. Every duration entry must be non-null for computeDuration.
	pitchList = pitches;
	durationList = durations;
	computeDuration();
	}
public SimpleBlock(int [] pitches, PitchDuration[] durations, int [] velocities) 
	{
	pitchList = pitches;
	durationList = durations;
	velocityList = velocities;
	computeDuration();
	}
public SuperBlock getComposite() 
	{return null;}
/**
 * Sums the durations of the durationList.
 */
private void computeDuration() 
	{
	PitchDuration curDuration;
	// For example, durations 1.0, 0.5, 0.5 give 2.0. An empty list gives 0.0.
	double temp = 0;
	for(int i=0; i<durationList.length; ++i)
		{
		curDuration = durationList[i];
		temp = temp + curDuration.getDuration();
		}
	duration = temp;
	}
/***
 * Returns the total duration of this block.
 ***/
protected double getBlockDuration()
	{ return duration; }
	
public void draw() 
	{}

public Object clone() 
	{
	return (Object)(new SimpleBlock(this));
	}

public void drawIcon() 
	{}

public ListIterator getSimpleBlocks() 
	{
	return listBlocks();
	}
/**
 * Returns a one-element iterator holding this block, so callers can treat simple and super blocks
 * alike.
 */
protected ListIterator listBlocks()
 	{
 	ArrayList result = new ArrayList();
 	result.add(this);
 	return result.listIterator();
	}
protected MusicBlock[] nextBlock()
	{return null;}

protected MusicBlock[] nextBlock(MusicBlock childBlock)
	{return null;}

protected MusicBlock[] previousBlock()
	{return null;}

protected MusicBlock[] previousBlock(MusicBlock childBlock)
	{return null;}
	
public PitchDuration[] getDurationList() 
	{
	return durationList;
	}
public int[] getPitchList() 
	{
	return pitchList;
	}
public int[] getVelocityList() 
	{
	return velocityList;
	}
public void setDurationList(PitchDuration[] newDurationList) 
	{
	durationList = newDurationList;
	// Duration depends only on durationList, so only this setter recomputes it.
	computeDuration();
	}
public void setPitchList(int[] newPitchList) 
	{
	pitchList = newPitchList;
	}
/***
 * Shifts every non-rest pitch by diff.
 **/
protected void offsetPitchList(int diff)
	{
	// Changes the array in place, which affects every holder of it. With diff 2, pitches 60, R, 64
	// become 62, R, 66. Results are not clamped to any range.
	for(int i=0; i < pitchList.length; ++i)
		if(!MusicBlockMgr.isRest(pitchList[i])) pitchList[i] += diff;
	}
public void setVelocityList(int newVelocityList[]) 
	{
	velocityList = newVelocityList;
	}
/**
 * All MusicBlock descendants must relate to this methodic question.
 ***/
public boolean isSimple() 
	{
	return true;
	}
/**
 * All MusicBlock descendants must relate to this methodic question.
 ***/
public boolean isMelody() 
	{
	return false;
	}
public boolean isRhythm() 
	{
	return false;
	}
/**
 * All MusicBlock descendants must relate to this methodic question.
 ***/
public boolean isChord() 
	{
	return false;
	}
/* XMLtools */

private void saveXMLPitches(PrintWriter pw)
	{
	// Writes space-separated values with rests as "R", for example "60 R 64 ".
	printFullStartXMLTag(pw,XMLPITCHES);
	int size = pitchList.length;
	for(int i = 0; i < size; ++i)
		{	
		int pitch = pitchList[i];
		if(MusicBlockMgr.isRest(pitch))
			pw.print("R ");
		else
			pw.print(pitchList[i] + " ");
		}
	printEndXMLTag(pw,XMLPITCHES);	
	}
private int pitchFromString(String value)
	{	
	// "R" in any case means a rest, and any number that isRest accepts is normalised to RESTPITCH.
	// A non-numeric token throws NumberFormatException.
	if(value.equalsIgnoreCase("R"))
		return RESTPITCH;
	int result = Integer.parseInt(value);
	if(MusicBlockMgr.isRest(result))
		result = RESTPITCH;
	return result;
	}
private void loadXMLPitches(org.jdom.Element elem)
	{
	// JDOM's getChild returns null when the element is absent, and getText then throws.
	org.jdom.Element appElems = elem.getChild(XMLPITCHES);
	String values = appElems.getText();
	int index = 0;
	ArrayList temp = new ArrayList();
	// Splits on whitespace, so the trailing space is ignored and empty text gives an empty array.
	StringTokenizer st = new StringTokenizer(values);
	while(st.hasMoreTokens()) 
		{
		String nextval = st.nextToken();
		temp.add(new Integer(pitchFromString(nextval)));
		}	
	int size = temp.size();
	int[] pitches = new int[size];
	for(int i=0; i<size; ++i)
		pitches[i] = ((Integer)temp.get(i)).intValue();
	setPitchList(pitches);
	}
	
private void saveXMLDurations(PrintWriter pw)
	{
	printFullStartXMLTag(pw,XMLDURATIONS);
	int size = durationList.length;
	for(int i = 0; i < size; ++i)
		{	
		double duration = durationList[i].getDuration();
		// Written with Double.toString, so 0.5 becomes "0.5" and parseDouble reads it back.
		pw.print(duration + " ");
		}
	printEndXMLTag(pw,XMLDURATIONS);	
	}
	
private void loadXMLDurations(org.jdom.Element elem)
	{
	org.jdom.Element appElems = elem.getChild(XMLDURATIONS);
	String values = appElems.getText();
	int index = 0;
	ArrayList temp = new ArrayList();
	StringTokenizer st = new StringTokenizer(values);
	while(st.hasMoreTokens()) 
		{
		String nextval = st.nextToken();
		temp.add(new PitchDuration(Double.parseDouble(nextval)));
		}	
	int size = temp.size();
	PitchDuration[] durations = new PitchDuration[size];
	for(int i=0; i<size; ++i)
		durations[i] = (PitchDuration)temp.get(i);
	setDurationList(durations);
	}
protected void saveBlockSpecifics(PrintWriter pw)
	{
	// Pitches and durations are saved and loaded in the same order, each parsed on its own. Their
	// lengths are not checked against each other.
	saveXMLPitches(pw);
	saveXMLDurations(pw);
	}
protected void loadBlockSpecifics(org.jdom.Element elem)
	{
	loadXMLPitches(elem);
	loadXMLDurations(elem);
	}
  /**
   * Returns the <code>Transferable</code>'s data in the requested DataFlavor if possible.
	 * @param flavor the requested flavor for the data
   * @exception UnsupportedFlavorException if the requested data flavor is not supported.
	 *
  */  
public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException	
	{
	try {
		// Returns this block itself, not a copy. Any failure is reported as
		// UnsupportedFlavorException.
		if (!isDataFlavorSupported(flavor)) throw new UnsupportedFlavorException(flavor); 
		return this;
		}
	catch (Exception e) 
		{ 
		throw new UnsupportedFlavorException(flavor);
		}
	}
}
