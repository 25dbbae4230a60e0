package com.velvatix;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.ListIterator;

import org.jdom.Element;

/**
 * A block that refers to either SimpleBlocks, SuperBlocks or a combination of Superblocks and SimpleBlocks.
 *
 * When loaded from XML, the component references are only recorded as IDs; they are resolved
 * later through linkReferences() against a MusicBlockMgr.
 */
public class SuperBlock extends MusicBlock 
{
/**
 * Ordered and may hold duplicates. remove() drops only the first equal entry.
 */
private ArrayList components = new ArrayList();
private transient ArrayList loadedReferences;
/**
 * False only between loadBlockSpecifics and linkReferences.
 */
private boolean linked = true;

/**
 * SuperBlock Constructor.
 */
protected SuperBlock() 
	{
	super();
	}
/**
 * SuperBlock copy constructor.
 * @param source SuperBlock
 */
protected SuperBlock(SuperBlock source) 
	{
	super(source);
	// Adds the source's child objects, so the copy shares its children with the source.
	add(source.getBlocks());
	}
protected SuperBlock(org.jdom.Element elem) 
	{
	fromXML(elem);
	}	
/* 
 * Reindexes this block and then its components.
 */
protected void reIndex()
	{
	// Reindexes this block first, then recurses into each child.
	super.reIndex();
	for(int i=0; i<components.size(); ++i)
		{
		MusicBlock temp = (MusicBlock)components.get(i);
		temp.reIndex();	
		}
	}
/**
 * This utilizes the copy constructor.
 */
public Object clone() 
	{
	return (Object)(new SuperBlock(this));
	}
public void draw() 
	{}
public void drawIcon() 
	{}
public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException	
	{
	try {
		if (!isDataFlavorSupported(flavor)) throw new UnsupportedFlavorException(flavor); 
		return this;
		}
	catch (Exception e) 
		{ 
		throw new UnsupportedFlavorException(flavor);
		}
	}
public boolean isSimple() { return false; }
/**
 * A SuperBlock is a melody unless it contains a rhythm block.
 */
public boolean isMelody() 
	{
	// An empty SuperBlock has no rhythm, so it counts as a melody.
	return !isRhythm();
	}
public boolean isChord() 
	{ return false; }
public boolean isRhythm() 
	{
	SimpleBlock sb;
	ListIterator l = getSimpleBlocks();
	while(l.hasNext())
		{
		sb = (SimpleBlock)l.next();
		if(sb.isRhythm()) return true;
		}
	return false;
	}
public SuperBlock getComposite() 
	{
	return this;
	}

public void add(MusicBlock component)
	{
	components.add(component);
	}
public void add(ArrayList componentsIn)
	{
	ListIterator i= componentsIn.listIterator();
	while(i.hasNext())
		add((MusicBlock)i.next());
	}
public void remove(MusicBlock component)
	{
	components.remove(component);
	}
/* XMLtools */
protected void saveBlockSpecifics(PrintWriter pw)
	{
	// Writes only child references. The children themselves are saved elsewhere.
	int size = this.size();
	for(int i=0; i<size; ++i)
		{
		MusicBlock temp = get(i);
		temp.saveExternalXMLReference(pw);
		}
	}
protected boolean isLinked()
	{
	return linked;
	}
protected boolean linkReferences(MusicBlockMgr mgr)
	{
	// Call once, after loadBlockSpecifics; it clears loadedReferences. IDs that are not found are
	// skipped, so fewer components than saved may result. Always returns true.
	int size = loadedReferences.size();
	int id;
	for(int i=0; i<size; ++i)		
		{
		id = ((Integer)loadedReferences.get(i)).intValue();
		MusicBlock temp = mgr.getMainBlockFromID(id);
		if(temp !=null) // references not found are skipped
			add(temp);
		}
	linked = true;
	loadedReferences = null;
	return isLinked();
	}
protected void loadBlockSpecifics(org.jdom.Element elem)
	{
	loadedReferences = loadExternalXMLReferences(elem);
	linked = false;
	}

/**
 * Same result as getComponents.
 */
protected ListIterator listBlocks()
	{
	return getComponents();
	}
protected MusicBlock[] nextBlock()
	{return null;}

protected MusicBlock[] nextBlock(MusicBlock childBlock)
	{return null;}

protected MusicBlock[] previousBlock()
	{return null;}

protected MusicBlock[] previousBlock(MusicBlock childBlock)
	{return null;}
/**
 * The duration is the sum of the durations of the children.
 */
protected double getBlockDuration()
 	{
 	// Counts each child once; getRepeats() is not applied. For example, children of 2.0 and 1.5
 	// give 3.5.
 	double temp = 0.0;
 	for(int i=0; i < components.size(); i++)
		{
		MusicBlock tb = (MusicBlock)components.get(i);
		temp += tb.getBlockDuration();
		}
	return temp;
 	}
public ListIterator getComponents()
 	{
 	return components.listIterator();
	}
/*
 * Flattens this SuperBlock into its simple blocks, repeated getRepeats() times.
 */
public ListIterator getSimpleBlocks()
	{
	ArrayList result = new ArrayList();
	// With 2 repeats and children A and B, the result is A, B, A, B. Nested repeats multiply, and
	// repeats of 0 or less give an empty result.
	int max = getRepeats();
	for (int j=0; j<max; j++)
		{
		for(int i=0; i<this.size(); ++i)
			{
			MusicBlock child = this.get(i);
			if(child instanceof SuperBlock)
				{
				ListIterator iterator = ((SuperBlock)child).getSimpleBlocks();
				while(iterator.hasNext())
					result.add(iterator.next());
				}
			else
				result.add(child);
			}
		}
	return result.listIterator();
	}
/***
 * Simple lookup by index 
 *
 ***/
protected MusicBlock get(int index)
 	{
 	return(MusicBlock)components.get(index);
	}
/**
 * Returns the component list itself.
 */
protected ArrayList getBlocks()
	{
	// The live list, so changes to it change this block.
	return components;
	}
protected int size()
	{
	return components.size();
	}
}
