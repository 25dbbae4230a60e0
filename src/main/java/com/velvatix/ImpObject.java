/*
 * Serves as the abstract base for objects stored in the tune XML format. It holds a name and a
 * type string and defines the element and attribute names that writers and readers share.
 * Subclasses must write themselves to a PrintWriter with toXML and rebuild themselves from a JDOM
 * Element with fromXML.
 */
package com.velvatix;

import java.io.PrintWriter;

import org.jdom.Element;

public abstract class ImpObject implements XMLPersistenceIF
{
	
	// Velvatix XML elements
	public static final String XML_IMP_APP = "VELVATIX";
	public static final String XML_IMP_CANONSUNIT = "CANONSUNIT";
	public static final String XML_IMP_COMMENT = "Velvatix Tune File";
	public static final String XML_IMP_EXPERTMODE = "EXPERTMODE";
	public static final String XML_IMP_GRAPHICS = "GRAPHICS";
	public static final String XML_IMP_KEY = "KEY";
	public static final String XML_IMP_MODE = "mode";
	public static final String XML_IMP_NAME = "name";
	public static final String XML_IMP_PLAYROOM = "Playroom";
	public static final String XML_IMP_TEMPO = "TEMPO";
	public static final String XML_IMP_TOTAL = "total";
	public static final String XML_IMP_TRACK = "TRACK";
	public static final String XML_IMP_TUNE = "TUNE";
	public static final String XML_IMP_SCALE = "SCALE";
	public static final String XML_IMP_STEPS = "steps"; 
	public static final String XML_IMP_USERSCALES = "USERSCALES";
	public static final String XML_IMP_VALUE = "value";
	public static final String XML_IMP_VERSION = "version";
	public static final String XML_IMP_XZOOM = "xzoom";
	public static final String XML_IMP_YZOOM = "yzoom";
	
	//Velvatix XML definitions for music objects
	protected static final String XMLBLOCK = "BLOCK";
	protected static final String XMLBLOCKREF = "BLOCKREF";
	protected static final String XMLIDATTRIBUTE = "id";
	protected static final String XMLCOLORELEMENT = "COLOR";
	/**
	 * The four colour attribute names are written by saveXMLColor and parsed back by readXMLColor
	 * in ImpObjectAdapter, so their spelling must stay in step for saved colours to load.
	 */
	protected static final String XMLRED = "red";
	protected static final String XMLGREEN = "green";
	protected static final String XMLBLUE = "blue";
	protected static final String XMLALPHA = "alpha";

	/**
	 * Set only through setType; it is null until then.
	 */
	protected String type;

	protected String name;
	public String getName()
	{
		return name;
	}

	public String getType()
	{
		return type;
	}

	public void setName(String newName)
	{
		name = newName;
	}

	public void setType(String newType)
	{
		type = newType;
	}

	/**
	 * Writes this object as XML text; the caller owns the writer.
	 */
	public abstract void toXML(PrintWriter pw);

	/**
	 * Rebuilds this object's state from an already parsed element.
	 */
	public abstract void fromXML(Element elem);

}
