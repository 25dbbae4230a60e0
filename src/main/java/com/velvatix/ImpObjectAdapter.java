package com.velvatix;

import java.awt.Color;
import java.io.PrintWriter;

import org.jdom.Element;

/**
 * Gives empty toXML and fromXML bodies, so subclasses override only what they need. It also
 * provides helpers that write XML text piece by piece.
 */
public class ImpObjectAdapter extends ImpObject
		
{
	public ImpObjectAdapter()
	{
		super();
	}
	
	public void fromXML(Element elem)
	{

	}
	
	/* Extract a color from a passed color element */	
	Color readXMLColor(Element colorElement)
	{
		// All four attributes are required. A missing one gives parseInt a null, which throws
		// NumberFormatException, and values outside 0 to 255 make Color throw.
		int red = Integer.parseInt(colorElement.getAttributeValue(XMLRED));
		int green = Integer.parseInt(colorElement.getAttributeValue(XMLGREEN));
		int blue = Integer.parseInt(colorElement.getAttributeValue(XMLBLUE));
		int alpha = Integer.parseInt(colorElement.getAttributeValue(XMLALPHA));
		return new Color(red, green, blue, alpha);
	}

	public void toXML(PrintWriter pw)
	{

	}

	public void printEndXMLTag(PrintWriter pw, String tag)
	{
		pw.println("</" + tag + ">");
	}

	public void printEndXML(PrintWriter pw)
	{
		//end of a start tag.
		pw.println(">");
	}

	public void printFullStartXMLTag(PrintWriter pw, String tag)
	{
		pw.println("<" + tag + ">");
	}

	public void printOpenStartXMLTag(PrintWriter pw, String tag)
	{
		// Leaves the tag open with a trailing space. It must be followed by attributes and then
		// printEndXML or printShortEndXMLTag.
		pw.print("<" + tag + " ");
	}

	public void printEmptyXmlElement(PrintWriter pw, String tag)
	{
		printOpenStartXMLTag(pw, tag);
		printShortEndXMLTag(pw);
	}

	public void printShortEndXMLTag(PrintWriter pw)
	{
		pw.println(" />");
	}

	public void printXMLComment(PrintWriter pw, String comment)
	{
		pw.println("<!-- " + comment + "  -->");
	}

	// single name="value" element, no End element
	protected void printXMLAttribute(PrintWriter pw, String attribute,
			String value)
	{
		// Markup characters in the value are written as entities.
		XMLConstants.printXMLAttribute(pw, attribute, value);
	}

	// single name="value" element, no End element
	protected void printXMLAttribute(PrintWriter pw, String attribute,
			int value)
	{
		pw.print(" " + attribute + "=\"" + value + "\"");
	}

	protected void printXMLName(PrintWriter pw)
	{
		// Has no leading space, so it relies on the space left by printOpenStartXMLTag.
		pw.print("name=" + "\"" + XMLConstants.attributeValue(this.getName()) + "\"");
	}

	// write a color as an empty COLOR element with red, green, blue and alpha attributes
	protected void saveXMLColor(PrintWriter pw, Color theColor)
	{
		printOpenStartXMLTag(pw, XMLCOLORELEMENT);
		pw.print(" " + XMLRED + "=\"" + theColor.getRed() + "\"");
		pw.print(" " + XMLGREEN + "=\"" + theColor.getGreen() + "\"");
		pw.print(" " + XMLBLUE + "=\"" + theColor.getBlue() + "\"");
		pw.print(" " + XMLALPHA + "=\"" + theColor.getAlpha() + "\"");
		printShortEndXMLTag(pw);
	}

}
