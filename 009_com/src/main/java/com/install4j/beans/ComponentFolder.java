package com.install4j.beans;

import com.framework.config.ConfigContext;
import com.install4j.config.beans.Component;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * A folder of the installation component tree that groups components and other folders.
 */
public class ComponentFolder extends Component {
    public static final String FOLDER_ELEMENT = "folder";
    private static final String CHILDREN_ELEMENT = "children";
    private static final String EXPANDED_ATTRIBUTE = "expanded";
    private List<Component> children;
    private boolean initiallyExpanded;

    public ComponentFolder(final ConfigContext context) {
        super(context, "folder");
        this.children = new ArrayList<Component>();
        this.initiallyExpanded = false;
    }

    public boolean isInitiallyExpanded() {
        return this.initiallyExpanded;
    }

    public boolean isExpanded() {
        return this.initiallyExpanded;
    }

    public void setInitiallyExpanded(final boolean initiallyExpanded) {
        this.notifyBooleanChange("initiallyExpanded", this.initiallyExpanded, initiallyExpanded);
        this.initiallyExpanded = initiallyExpanded;
    }

    /**
     * The live list of child components.
     */
    public List<Component> getChildren() {
        return this.children;
    }

    public List<Component> getChildComponents() {
        return this.children;
    }

    @Override
    protected void writeElement(final Element element) {
        super.writeElement(element);
        this.writeBooleanAttribute(element, EXPANDED_ATTRIBUTE, this.initiallyExpanded);
        final Element childrenElement = new Element(CHILDREN_ELEMENT);
        Component.writeComponents(childrenElement, this.children);
        element.addContent(childrenElement);
    }

    @Override
    protected void readElement(final Element element) {
        super.readElement(element);
        this.initiallyExpanded = this.readBooleanAttribute(element, EXPANDED_ATTRIBUTE, this.initiallyExpanded);
        this.children.clear();
        final Element childrenElement = element.getChild(CHILDREN_ELEMENT);
        if (childrenElement != null) {
            Component.readComponents(childrenElement, this.children, this.getContext());
        }
    }
}
