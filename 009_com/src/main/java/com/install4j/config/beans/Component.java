package com.install4j.config.beans;

import com.framework.config.ConfigContext;
import com.install4j.beans.ComponentFolder;
import com.install4j.beans.ComponentItem;
import com.install4j.beans.IdentifiedItem;

import java.util.List;

import org.jdom.Element;

/**
 * A node of the installation component tree: a component or a folder of components.
 */
public abstract class Component extends IdentifiedItem {
    protected Component(final ConfigContext context, final String elementName) {
        super(context, elementName);
    }

    public static void writeComponents(final Element parent, final List<Component> components) {
        for (Component component : components) {
            component.saveToXml(parent);
        }
    }

    /**
     * Appends the components stored below the parent; elements of other names are skipped.
     */
    public static void readComponents(final Element parent, final List<Component> components, final ConfigContext context) {
        for (Object child : parent.getChildren()) {
            final Element element = (Element) child;
            Component component = null;
            if (element.getName().equals(ComponentItem.COMPONENT_ELEMENT)) {
                component = new ComponentItem(context);
            } else if (element.getName().equals(ComponentFolder.FOLDER_ELEMENT)) {
                component = new ComponentFolder(context);
            }
            if (component != null) {
                component.loadFromXml(element);
                components.add(component);
            }
        }
    }
}
