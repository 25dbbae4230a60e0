/*
 * Creates a SAX reader chosen at run time and loads JDOM documents from a file name, a File or an
 * input stream. createParser takes its class name from the system property org.xml.sax.parser,
 * falls back to the Xerces parser, and on any reflection or cast failure logs the problem and
 * returns null. Each getDocument builds a new SAXBuilder per call, so no parser state is shared
 * between loads, and prints then rethrows a JDOMException while letting an IOException pass
 * straight through.
 */
package com.velvatix;

import org.xml.sax.XMLReader;

public class XMLFileHandler
{

	private static final String SAX_PARSER =
		"org.apache.xerces.parsers.SAXParser";

	private static void logError(String msg)
	{
		Debug.logError(msg);
	}

	public static XMLReader createParser()
	{
		String parserClassName =
			System.getProperty("org.xml.sax.parser");
		if (parserClassName == null)
		{ // use the default parser
			parserClassName = SAX_PARSER;
		}
		try
		{
			// The class needs an accessible no-argument constructor, and the cast fails with
			// ClassCastException if it is not an XMLReader.
			return (XMLReader) Class.forName(parserClassName).newInstance();
		} catch (ClassNotFoundException e)
		{
			logError("Could not find " + parserClassName);
		} catch (InstantiationException e)
		{
			logError("Could not instantiate " + parserClassName);
		} catch (IllegalAccessException e)
		{
			logError("Could not access " + parserClassName);
		} catch (ClassCastException e)
		{
			logError(parserClassName + " is not a SAX driver");
		}
		// This is reached on every caught failure, after logError has reported it.
		return null;
	}

	public static org.jdom.Document getDocument(String fileName, boolean valid)
		 throws org.jdom.JDOMException, java.io.IOException
	{
		org.jdom.Document doc = null;
		try
		{
			// With true the builder validates against the document's DTD, so an invalid document
			// ends in a JDOMException.
			org.jdom.input.SAXBuilder builder =
				new org.jdom.input.SAXBuilder(valid);
			doc = builder.build(new java.io.File(fileName));
		} catch (org.jdom.JDOMException e)
		{
			doc = null;
			e.printStackTrace();
			throw e;
		}
		return doc;
	}

	public static org.jdom.Document getDocument(java.io.File f, boolean valid)
		 throws org.jdom.JDOMException, java.io.IOException
	{
		org.jdom.Document doc = null;
		try
		{
			org.jdom.input.SAXBuilder builder =
				new org.jdom.input.SAXBuilder(valid);
			doc = builder.build(f);
		} catch (org.jdom.JDOMException e)
		{
			doc = null;
			e.printStackTrace();
			throw e;
		}
		return doc;
	}

	public static org.jdom.Document getDocument(java.io.InputStream io,
		boolean valid)
		 throws org.jdom.JDOMException, java.io.IOException
	{
		org.jdom.Document doc = null;
		try
		{
			org.jdom.input.SAXBuilder builder =
				new org.jdom.input.SAXBuilder(valid);
			doc = builder.build(io);
		} catch (org.jdom.JDOMException e)
		{
			doc = null;
			e.printStackTrace();
			throw e;
		}
		return doc;
	}

	public static org.jdom.Document getDocument(String fileName)
		 throws org.jdom.JDOMException, java.io.IOException
	{
		org.jdom.Document doc = null;
		try
		{
			// This form always asks for validation, so a document without a valid DTD is rejected.
			doc = getDocument(fileName, true);
		} catch (org.jdom.JDOMException e)
		{
			doc = null;
			throw e;
		}
		return doc;
	}

}
