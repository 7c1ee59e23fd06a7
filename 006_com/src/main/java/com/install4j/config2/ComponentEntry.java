/*
 * Component entry that adds an include filter to the identified entry's data. readExtra and
 * saveExtra run the superclass step first, then let the filter read or write its own part of the
 * same element.
 */
package com.install4j.config2;

import com.melmedor.config.ProjectConfig;

import org.jdom.Element;

public class ComponentEntry extends IdentifiedEntry {

    private static final String COMPONENT_TAG = "component";
    private IncludeFilter includeSettings;

    public ComponentEntry(ProjectConfig rootConfig) {
        super(rootConfig, COMPONENT_TAG);
        // Created once with the same root config; no setter replaces it, so the getter always
        // returns this instance.
        this.includeSettings = new IncludeFilter(getRootConfig());
    }

    public IncludeFilter getIncludeSettings() {
        return includeSettings;
    }

    protected void readExtra(Element el) {
        super.readExtra(el);
        includeSettings.read(el);
    }

    protected void saveExtra(Element el) {
        super.saveExtra(el);
        includeSettings.save(el);
    }

}
