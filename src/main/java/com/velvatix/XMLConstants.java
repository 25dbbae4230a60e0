package com.velvatix;

import java.io.PrintWriter;

/**
 * Static class to help with some of the verbose XML formatting issues.
 */
public class XMLConstants
{
	public static void printEndXMLTag(PrintWriter pw, String s)
	{
		pw.println(new StringBuffer("</").append(s).append(">").toString());
	}

	public static void printEndXML(PrintWriter pw)
	{
		pw.println(">");
	}

	public static void printFullStartXMLTag(PrintWriter pw, String s)
	{
		pw.println(new StringBuffer("<").append(s).append(">").toString());
	}

	/**
	 * This leaves the tag open with a trailing space. Follow it with attributes, then printEndXML
	 * or printShortEndXMLTag.
	 */
	public static void printOpenStartXMLTag(PrintWriter pw, String s)
	{
		pw.print(new StringBuffer("<").append(s).append(" ").toString());
	}

	public static void printShortEndXMLTag(PrintWriter pw)
	{
		pw.println(" />");
	}

	public static void printXMLComment(PrintWriter pw, String comment)
	{
		pw.println(new StringBuffer("<!-- ").append(comment).append("  -->").
			toString());
	}

	public static void printXMLAttribute(PrintWriter pw, String attribute,
		String value)
	{
		// The value is written between double quotes, its markup characters as entities.
		pw.print(new StringBuffer(" ").append(attribute).append("=\"").append(
			attributeValue(value)).append("\"").toString());
	}

	/**
	 * The value with the characters that would end or break an attribute written as entities.
	 */
	public static String attributeValue(String value)
	{
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
			.replace(">", "&gt;").replace("\"", "&quot;");
	}

	public static void printXMLAttribute(PrintWriter pw, String attribute,
		int value)
	{
		pw.print(new StringBuffer(" ").append(attribute).append("=\"").append(
			value).append("\"").toString());
	}
}
