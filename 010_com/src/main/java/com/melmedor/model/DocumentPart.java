package com.melmedor.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.jdom2.Element;

/**
 * A part of a project document that stores its settings under the document's element and tells
 * its listeners about each change.
 */
public abstract class DocumentPart {
    private final Document document;
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    protected DocumentPart(Document document) {
        this.document = document;
    }

    public Document getDocument() {
        return document;
    }

    public void addListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    /**
     * Adds this part's element to the document's element.
     */
    public abstract void writeConfig(Element configElement);

    /**
     * Reads this part's settings from the document's element.
     */
    public abstract void readConfig(Element configElement);
}
