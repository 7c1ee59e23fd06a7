package com.install4j.beans;

import com.framework.config.ConfigContext;
import com.install4j.config.beans.Component;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * An installation component the user can select, with the ids of the components it depends on.
 */
public class ComponentItem extends Component {
    public static final String COMPONENT_ELEMENT = "component";
    private static final String SELECTED_ATTRIBUTE = "selected";
    private static final String MANDATORY_ATTRIBUTE = "mandatory";
    private static final String DOWNLOADABLE_ATTRIBUTE = "downloadable";
    private static final String DEPENDENCIES_ELEMENT = "dependencies";
    private static final String DEPENDENCY_ELEMENT = "component";
    private static final String ID_ATTRIBUTE = "id";
    private boolean initiallySelected;
    private boolean mandatory;
    private boolean downloadable;
    private List<String> dependencies;
    private final FileSet fileSet;

    public ComponentItem(final ConfigContext context) {
        super(context, "component");
        this.initiallySelected = true;
        this.mandatory = false;
        this.downloadable = false;
        this.dependencies = new ArrayList<String>();
        this.fileSet = new FileSet(context);
    }

    /**
     * The files of the distribution tree that this component installs.
     */
    public FileSet getFileSet() {
        return this.fileSet;
    }

    public boolean isInitiallySelected() {
        return this.initiallySelected;
    }

    public boolean isSelected() {
        return this.initiallySelected;
    }

    public void setInitiallySelected(final boolean initiallySelected) {
        this.notifyBooleanChange("initiallySelected", this.initiallySelected, initiallySelected);
        this.initiallySelected = initiallySelected;
    }

    public boolean isMandatory() {
        return this.mandatory;
    }

    public void setMandatory(final boolean mandatory) {
        this.notifyBooleanChange("mandatory", this.mandatory, mandatory);
        this.mandatory = mandatory;
    }

    public boolean isDownloadable() {
        return this.downloadable;
    }

    public boolean isDownloaded() {
        return this.downloadable;
    }

    public void setDownloadable(final boolean downloadable) {
        this.notifyBooleanChange("downloadable", this.downloadable, downloadable);
        this.downloadable = downloadable;
    }

    /**
     * The live list of the ids of the components this one depends on.
     */
    public List<String> getDependencies() {
        return this.dependencies;
    }

    public List<String> getDependsOn() {
        return this.dependencies;
    }

    @Override
    protected void writeElement(final Element element) {
        super.writeElement(element);
        this.fileSet.saveToXml(element);
        this.writeBooleanAttribute(element, SELECTED_ATTRIBUTE, this.initiallySelected);
        this.writeBooleanAttribute(element, MANDATORY_ATTRIBUTE, this.mandatory);
        this.writeBooleanAttribute(element, DOWNLOADABLE_ATTRIBUTE, this.downloadable);
        final Element dependenciesElement = new Element(DEPENDENCIES_ELEMENT);
        for (String id : this.dependencies) {
            final Element dependencyElement = new Element(DEPENDENCY_ELEMENT);
            dependencyElement.setAttribute(ID_ATTRIBUTE, id);
            dependenciesElement.addContent(dependencyElement);
        }
        element.addContent(dependenciesElement);
    }

    @Override
    protected void readElement(final Element element) {
        this.fileSet.loadFromXml(element);
        super.readElement(element);
        this.initiallySelected = this.readBooleanAttribute(element, SELECTED_ATTRIBUTE, this.initiallySelected);
        this.mandatory = this.readBooleanAttribute(element, MANDATORY_ATTRIBUTE, this.mandatory);
        this.downloadable = this.readBooleanAttribute(element, DOWNLOADABLE_ATTRIBUTE, this.downloadable);
        this.dependencies.clear();
        final Element dependenciesElement = element.getChild(DEPENDENCIES_ELEMENT);
        if (dependenciesElement != null) {
            for (Object child : dependenciesElement.getChildren(DEPENDENCY_ELEMENT)) {
                this.dependencies.add(((Element) child).getAttributeValue(ID_ATTRIBUTE));
            }
        }
    }
}
