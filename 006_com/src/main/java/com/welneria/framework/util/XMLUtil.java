/*
 * Turns a string into its XML-escaped text form by writing it out as a JDOM Text node with a
 * pretty-format outputter, under a class-wide lock.
 */
package com.welneria.framework.util;

import org.jdom.Text;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class XMLUtil 
{
	private static XMLOutputter outputter;
	private static boolean initialized = false;

	private static void checkInitialized()
	{
		if (!initialized)
		{
 	  		outputter = new XMLOutputter(Format.getPrettyFormat());
		}
	}
	
	public synchronized static String getXmlString(String txt)
	{
		checkInitialized();
		
		return outputter.outputString(new org.jdom.Text(txt));
	}
	
	private XMLUtil()
	{

	}
}
