/*
 * Holds the messages for one language: a language attribute plus an ordered list of MessageEntry
 * objects, stored in a messageSet element. read rebuilds the list from the message children, and
 * save writes the language and then each message in list order.
 */
package com.melmedor.config.model;

import com.welneria.framework.util.XMLBean;
import com.melmedor.config.CommonConfig;
import com.melmedor.config.ConfigNode;
import com.melmedor.config.ProjectConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class MessageSet extends ConfigNode {
    public static final String TAG_MESSAGE = "message";
    public static final String TAG_MESSAGE_SET = "messageSet";

    private static final String ATTR_LANGUAGE = "language";

    private String language;
    private List messages = new ArrayList();

    public MessageSet(final ProjectConfig aBaseConfig) {
        super(aBaseConfig);
    }

    public void inheritLanguage() {
        // Copies the language of the first set held by CommonConfig.getInstance(); List.get(0)
        // throws if that list is empty.
        language = ((MessageSet) CommonConfig.getInstance().getMessageSets().get(0)).getLanguage();
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Unlike the other setters in these classes, this one fires no property-change event.
     */
    public void setLanguage(final String aLanguage) {
        language = aLanguage;
    }

    public List getMessages() {
        return messages;
    }

    public void save(final Element aParent) {
        final Element messageSetElement = new Element(TAG_MESSAGE_SET);
        messageSetElement.setAttribute(ATTR_LANGUAGE, language);
        for (Iterator it = messages.iterator(); it.hasNext();) {
            XMLBean xmlBean = (XMLBean) it.next();
            xmlBean.save(messageSetElement);
        }
        aParent.addContent(messageSetElement);
    }

    /**
     * Expects the messageSet element itself, although save adds a new child to its argument. A
     * null argument empties the list and leaves the language as it was.
     */
    public void read(final Element aParent) {
        messages.clear();
        if (aParent != null) {
            language = readAttribute(aParent, ATTR_LANGUAGE, language);
            // Only children named message are taken; any other child is ignored.
            for (Iterator it = aParent.getChildren(TAG_MESSAGE).iterator(); it.hasNext();) {
                Element messageElement = (Element) it.next();
                XMLBean xmlBean = new MessageEntry(getRootConfig(), TAG_MESSAGE);
                xmlBean.read(messageElement);
                messages.add(xmlBean);
            }
        }
    }

    /**
     * Returns null until the language has been set, read or inherited.
     */
    public String toString() {
        return language;
    }
}
