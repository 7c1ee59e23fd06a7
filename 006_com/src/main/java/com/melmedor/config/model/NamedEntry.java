/*
 * Holds one name for an XML entry whose tag is fixed at construction. Subclasses add attributes
 * through saveExtra and readExtra and can drop the name attribute on save by overriding
 * hasNameAttribute.
 */
package com.melmedor.config.model;

import com.melmedor.config.ConfigNode;
import com.melmedor.config.ProjectConfig;

import org.jdom.Element;

public class NamedEntry extends ConfigNode implements Cloneable {
    public static final String NAME_ATTR = "name";

    private String elementName;

    private String name = "";

    public NamedEntry(final ProjectConfig aBaseConfig, final String aElementName) {
        super(aBaseConfig);
        elementName = aElementName;
    }

    public String getElementName() {
        return elementName;
    }

    /**
     * Passes the stored name and the flag to resolveValue; toString returns the stored name
     * without that step.
     */
    public String getName(final boolean aResolved) {
        return resolveValue(name, aResolved);
    }

    public void setName(final String aName) {
        firePropertyChange(NAME_ATTR, name, aName);
        name = aName;
    }

    public void save(final Element aParent) {
        final Element entryElement = new Element(elementName);
        // When a subclass makes this hook return false, the element is written with no name
        // attribute.
        if (hasNameAttribute()) {
            entryElement.setAttribute(NAME_ATTR, name);
        }
        saveExtra(entryElement);
        aParent.addContent(entryElement);
    }

    /**
     * Reads from the entry's own element, while save adds a new element to its argument.
     */
    public void read(final Element aParent) {
        name = readAttribute(aParent, NAME_ATTR, name);
        readExtra(aParent);
    }

    public String toString() {
        return name;
    }

    protected boolean hasNameAttribute() {
        return true;
    }

    protected void saveExtra(final Element aEntryElement) {

    }

    protected void readExtra(final Element aEntryElement) {

    }

    /**
     * Returns whatever super.clone() gives, or null if it throws CloneNotSupportedException.
     */
    protected Object clone() {
        Object n = null;
        try {
            n = super.clone();
        } catch (CloneNotSupportedException ce) {
            n = null;
        }
        return n;
    }
}
