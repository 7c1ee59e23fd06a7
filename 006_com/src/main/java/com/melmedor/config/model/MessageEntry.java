/*
 * Holds one message as an id and a text and writes both as attributes of an element whose tag is
 * set at construction. The NameValueProvider methods map name onto id and value onto text, routing
 * through setId and setText so edits made that way fire the same property events under ATTR_ID and
 * ATTR_TEXT.
 */
package com.melmedor.config.model;

import com.welneria.framework.gui.overridetable.NameValueProvider;
import com.melmedor.config.ConfigNode;
import com.melmedor.config.ProjectConfig;

import org.jdom.Element;

public class MessageEntry extends ConfigNode implements NameValueProvider {
    public static final String ATTR_ID = "id";
    public static final String ATTR_TEXT = "text";

    private String elementName;

    private String id = "";
    private String text = "";

    public MessageEntry(final ProjectConfig aBaseConfig, final String aElementName) {
        super(aBaseConfig);
        elementName = aElementName;
    }

    public String getName() {
        return getId();
    }

    public void setName(final String aName) {
        setId(aName);
    }

    public String getValue() {
        return getText();
    }

    public void setValue(final String aValue) {
        setText(aValue);
    }

    public String getId() {
        return id;
    }

    public void setId(final String aId) {
        firePropertyChange(ATTR_ID, id, aId);
        id = aId;
    }

    public String getText() {
        return text;
    }

    public void setText(final String aText) {
        firePropertyChange(ATTR_TEXT, text, aText);
        text = aText;
    }

    /**
     * Both attributes are written every time, empty strings included.
     */
    public void save(final Element aParent) {
        final Element commandElement = new Element(elementName);
        commandElement.setAttribute(ATTR_ID, id);
        commandElement.setAttribute(ATTR_TEXT, text);
        aParent.addContent(commandElement);
    }

    /**
     * Receives the message's own element rather than its parent; MessageSet passes each message
     * child here. The current id and text go to readAttribute as its third argument.
     */
    public void read(final Element aParent) {
        id = readAttribute(aParent, ATTR_ID, id);
        text = readAttribute(aParent, ATTR_TEXT, text);
    }
}
