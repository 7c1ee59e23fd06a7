/*
 * Base for beans that keep PropertyChangeSupport listeners and map themselves to JDOM elements
 * through save and read, which subclasses override since both are empty here. The typed
 * readAttribute helpers fall back to the given default when an attribute is absent or cannot be
 * parsed. File path attributes are turned into platform separators on read and forward slashes on
 * write, unless preserveFileAttribute says to keep them as written. The firePropertyChange
 * overloads notify listeners only when the old and new values differ.
 */
package com.welneria.framework.util;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;

import org.jdom.Element;

public abstract class XMLBean 
{
	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
	
	public XMLBean()
	{
	}
	
	public void addPropertyChangeListener(PropertyChangeListener l) 
	{
		propertyChangeSupport.addPropertyChangeListener(l);
	}
	
	public void addPropertyChangeListener(String propname, PropertyChangeListener l) 
	{
		propertyChangeSupport.addPropertyChangeListener(propname, l);
	}
	
	public void removePropertyChangeListener(String propname, PropertyChangeListener l) 
	{
		propertyChangeSupport.removePropertyChangeListener(propname, l);
	}
	
	public void removePropertyChangeListener(PropertyChangeListener l) 
	{
		propertyChangeSupport.removePropertyChangeListener(l);
	}
	
	public void removeAllPropertyChangeListeners()
	{
		// Works on a snapshot array, so removing listeners inside the loop does not disturb the
		// iteration.
		PropertyChangeListener[] l = propertyChangeSupport.getPropertyChangeListeners();
		for (int i = 0; i < l.length; i++)
		{
			removePropertyChangeListener(l[i]);
		}
	}
	
	public void save(Element parent)
	{
		
	}
	
	public void read(Element parent)
	{
		
	}
	
	protected String readAttribute(Element el, String attName, String dflt)
	{
		String val = el.getAttributeValue(attName);
		if (val == null)
		{
			return dflt;
		}
		
		// Whitespace-only text counts as absent, but a non-blank value comes back untrimmed: " a "
		// stays " a ".
		return val.trim().length() == 0 ? dflt : val;
	}
	
	protected int readAttribute(Element el, String attName, int dflt)
	{
		String val = el.getAttributeValue(attName);
		if (val != null)
		{
			// No trimming is done, so "12px" or " 12" both yield dflt.
			try { return Integer.parseInt(val); } catch (NumberFormatException e) { }
		}
		
		return dflt;
	}

	protected float readAttribute(Element el, String attName, float dflt)
	{
		String val = el.getAttributeValue(attName);
		if (val != null)
		{
			try { return Float.parseFloat(val); } catch (NumberFormatException e) { }
		}
		
		return dflt;
	}

	protected boolean readAttribute(Element el, String attName, boolean dflt)
	{
		String val = el.getAttributeValue(attName);
		// Only exact lowercase "true" or "false" count; "TRUE" or "yes" gives dflt.
		if (val != null &&
			(val.equals("true") || val.equals("false")))
		{
			return val.equals("true");
		}
		
		return dflt;
	}
	
	protected String readFileAttribute(Element el, String attName, String dflt)
	{
		String val = el.getAttributeValue(attName);
		if (val == null || val.trim().length() == 0)
		{
			return dflt;
		}
		
		if (preserveFileAttribute(val))
		{
			return val;
		}
		else
		{
			// Both slash kinds become the platform separator, so "a\b/c" reads as a/b/c on Unix.
			return val.replace('\\', File.separatorChar).replace('/', File.separatorChar);
		}
	}
	
	protected String toFileAttribute(String val)
	{
		// val must be non-null here, because the replace call would otherwise throw.
		if (preserveFileAttribute(val))
		{
			return val;
		}
		else
		{
			return val.replace('\\', '/');
		}
	}

	/**
	 * Hook that keeps a value exactly as written in both directions when it returns true.
	 */
	protected boolean preserveFileAttribute(String val)
	{
		return false;
	}
	
	protected void firePropertyChange(String attName, String origVal, String val)
	{
		// Fires when exactly one side is null, or when both are non-null and unequal; two nulls
		// pass the reference check and never reach equals.
		if ((origVal == null)^(val == null) ||
			(origVal != val && !origVal.equals(val)))
		{
			propertyChangeSupport.firePropertyChange(attName, origVal, val);
		}
	}
	
	
	protected void firePropertyChange(String attName, boolean origVal, boolean val)
	{
		if (origVal != val)
		{
			propertyChangeSupport.firePropertyChange(attName, origVal, val);
		}
	}
	
	
	protected void firePropertyChange(String attName, int origVal, int val)
	{
		if (origVal != val)
		{
			propertyChangeSupport.firePropertyChange(attName, origVal, val);
		}
	}

}
