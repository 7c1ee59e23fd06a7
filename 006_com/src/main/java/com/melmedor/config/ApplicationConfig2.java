/*
 * Stores an application's name and distribution source directory, reports each change to
 * registered listeners, and maps both to attributes of an "application" element. save appends a
 * new element to the given parent and read looks for that child, so both must be handed the same
 * parent level. Subclasses add their own content through saveExtra and readExtra, which receive
 * that same element after the two standard attributes are handled.
 */
package com.melmedor.config;

import java.beans.PropertyChangeListener;

import org.jdom.Element;

public class ApplicationConfig2 extends ConfigNode {
    public static final String NAME_ATTRIBUTE = "name";
    public static final String DISTRIBUTION_SOURCE_DIR_ATTRIBUTE = "distributionSourceDir";

    private static final String APPLICATION_ELEMENT = "application";

    private String applicationName = "";
    private String distributionSourceDir = "";

    public ApplicationConfig2(ProjectConfig root) {
        super(root);
    }

    public void addChangeListener(PropertyChangeListener listener) {
        addPropertyChangeListener(listener);
    }

    public void removeChangeListener(PropertyChangeListener listener) {
        removePropertyChangeListener(listener);
    }

    /**
     * With resolve true the stored name passes through the root config's path resolver; with false
     * the raw text comes back.
     */
    public String getApplicationName(boolean resolve) {
        return resolveValue(applicationName, resolve);
    }

    public void setApplicationName(String applicationName) {
        // The event is fired before the field changes, so the old value is still in the field and
        // both values go in as arguments.
        firePropertyChange(NAME_ATTRIBUTE, this.applicationName, applicationName);
        this.applicationName = applicationName;
    }

    public String getDistributionSourceDir() {
        return distributionSourceDir;
    }

    public void setDistributionSourceDir(String distributionSourceDir) {
        firePropertyChange(DISTRIBUTION_SOURCE_DIR_ATTRIBUTE, this.distributionSourceDir, distributionSourceDir);
        this.distributionSourceDir = distributionSourceDir;
    }

    public void save(Element root) {
        Element appElement = new Element(APPLICATION_ELEMENT);
        appElement.setAttribute(NAME_ATTRIBUTE, applicationName);
        appElement.setAttribute(DISTRIBUTION_SOURCE_DIR_ATTRIBUTE, toFileAttribute(distributionSourceDir));
        saveExtra(appElement);
        root.addContent(appElement);
    }

    public void read(Element root) {
        Element appElement = root.getChild(APPLICATION_ELEMENT);
        // Without an application child every field keeps its current value and readExtra is not
        // called.
        if (appElement != null) {
            applicationName = readAttribute(appElement, NAME_ATTRIBUTE, applicationName);
            distributionSourceDir = readFileAttribute(appElement, DISTRIBUTION_SOURCE_DIR_ATTRIBUTE, distributionSourceDir);
            readExtra(appElement);
        }
    }

    protected void saveExtra(Element appElement) {
    }

    protected void readExtra(Element appElement) {
    }
}
