/*
 * Holds one location string for an XML entry whose tag name is fixed at construction, and offers
 * saveExtra and readExtra hooks so subclasses can add attributes to that same element.
 */
package com.melmedor.config.model;

import com.melmedor.config.ConfigNode;
import com.melmedor.config.ProjectConfig;

import org.jdom.Element;

public class LocationEntry extends ConfigNode {
    public static final String LOCATION_ATTR = "location";

    private String elementName;

    private String location = "";

    public LocationEntry(final ProjectConfig aBaseConfig, final String aElementName) {
        super(aBaseConfig);
        elementName = aElementName;
    }

    public String getLocation(final boolean aResolved) {
        return resolveValue(location, aResolved);
    }

    public void setLocation(final String aLocation) {
        firePropertyChange(LOCATION_ATTR, location, aLocation);
        location = aLocation;
    }

    public void save(final Element aParent) {
        final Element entryElement = new Element(elementName);
        // The location goes through toFileAttribute on write and readFileAttribute on read,
        // keeping both directions paired.
        entryElement.setAttribute(LOCATION_ATTR, toFileAttribute(location));
        saveExtra(entryElement);
        aParent.addContent(entryElement);
    }

    /**
     * Unlike save, which creates a new child of its argument, read expects the entry's own
     * element; ClassPath.readEntry passes each child this way.
     */
    public void read(final Element aParent) {
        location = readFileAttribute(aParent, LOCATION_ATTR, location);
        readExtra(aParent);
    }

    protected void saveExtra(final Element aEntryElement) {

    }

    protected void readExtra(final Element aEntryElement) {

    }
}
