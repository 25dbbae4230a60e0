package com.velvatix;

import java.io.PrintWriter;

import org.jdom.Element;

/**
 * Interface for classes and objects whose state is to be saved
 * and restored across sessions, using toXML and fromXML.
 */
public interface XMLPersistenceIF
{

	/**
	 * Store object to be restored later INTO the
	 * given PrintWriter
	 * @param pw the PrintWriter
	 */
	public void toXML(PrintWriter pw);

	/**
	 * Restore state of an object in an implementation-specific
	 * manner.  When this method returns, the object will
	 * have restored its state from the given Element
	 * @param el the XML Element containing information saved
	 * by the object via the toXML interface
	 */
	public void fromXML(Element el);

}
