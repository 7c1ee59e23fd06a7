package com.install4j.config.styles;

import com.melmedor.config.ConfigRoot;
import com.install4j.api.beans.Bean;
import com.install4j.config.ConfigDocument;
import com.install4j.config.settings.MergedProject;

import org.jdom2.Element;

/**
 * A reference to a screen, action, group or form component defined elsewhere, in this project or
 * in a merged project.
 */
public class LinkConfig extends ConfigItem<Bean> {
    private String label = "";
    private String linkedId = "";
    private ConfigType linkedType;
    private transient MergedProject project;

    public LinkConfig(ConfigRoot root, ConfigType linkedType) {
        super(root, "link");
        this.linkedType = linkedType;
    }

    @Override
    public ConfigType getType() {
        return linkedType;
    }

    public String getLabel(boolean resolve) {
        return label;
    }

    public void setLabel(String label) {
        fireStringPropertyChange("label", this.label, label);
        this.label = label;
    }

    public String getLinkedId() {
        return linkedId;
    }

    public void setLinkedId(String linkedId) {
        fireStringPropertyChange("linkedId", this.linkedId, linkedId);
        this.linkedId = linkedId;
    }

    public ConfigType getLinkedType() {
        return linkedType;
    }

    /**
     * The linked item, found by id in the document of this link or, for a link into a merged
     * project, in that project; null if it does not resolve.
     */
    public ConfigItem getLinkedConfig() {
        if (getRoot() instanceof ConfigDocument) {
            ConfigDocument document = (ConfigDocument)getRoot();
            if (project != null) {
                try {
                    document = document.loadMergedProject(project);
                } catch (java.io.IOException e) {
                    return null;
                }
            }
            return document.findItemById(linkedId);
        }
        return null;
    }

    public String getDisplayId() {
        return getDisplayedId();
    }

    public boolean isLocal() {
        return project == null;
    }

    public MergedProject getProject() {
        return project;
    }

    public void setProject(MergedProject project) {
        this.project = project;
    }

    @Override
    protected void readConfig(Element element) {
        super.readConfig(element);
        label = readString(element, "label", "");
        linkedId = readString(element, "linkedId", "");
        linkedType = (ConfigType)readEnum(element, "linkedType", linkedType);
    }

    @Override
    protected void writeConfig(Element element) {
        super.writeConfig(element);
        writeString(element, "label", label);
        writeString(element, "linkedId", linkedId);
        writeEnum(element, "linkedType", linkedType);
    }

    @Override
    public void writeToElement(Element parent) {
        Element element = new Element("link");
        writeConfig(element);
        parent.addContent(element);
    }

    @Override
    public String toString() {
        return label.length() > 0 ? label : "Link";
    }
}
