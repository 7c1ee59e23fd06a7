/*
 * Holds one directory setting and stores it as the config attribute of a directoryPresets child
 * element, using XMLBean's file-attribute helpers. Subclasses can add their own data through
 * saveExtra and readExtra.
 */
package com.melmedor.license;

import com.welneria.framework.util.XMLBean;

import org.jdom.Element;

public class DirectoryPresets extends XMLBean
{
	private static final String DIRECTORY_PRESETS = "directoryPresets";
	private static final String CONFIG_ATTRIBUTE = "config";

	private String directory = "";

	public String getDirectory()
	{
		return directory;
	}

	public void setDirectory(String directory)
	{
		this.directory = directory;
	}

	public void save(Element parent)
	{
		Element element = new Element(DIRECTORY_PRESETS);
		element.setAttribute(CONFIG_ATTRIBUTE, toFileAttribute(directory));
		// Hook runs after the attribute is set and before the element is attached to parent; it
		// does nothing here.
		saveExtra(element);
		parent.addContent(element);
	}

	public void read(Element parent)
	{
		Element element = parent.getChild(DIRECTORY_PRESETS);
		// A missing child leaves directory and any subclass state unchanged.
		if (element == null) return;

		directory = readFileAttribute(element, CONFIG_ATTRIBUTE, directory);
		readExtra(element);
	}

	protected void saveExtra(Element element)
	{
	}

	protected void readExtra(Element element)
	{
	}
}
