/*
 * Keeps the ids of selected components under a configurable tag and maps them back to the
 * project's component entries. setComponents stores only the ids of the given entries, and
 * getComponents looks the entries up in the project's file settings on every call. read and save
 * write the ids as one componentIds child per id, each with a refId attribute, under an element
 * named by the tag.
 */
package com.install4j.config2;

import com.melmedor.config.ConfigNode;
import com.melmedor.config.ProjectConfig;
import com.install4j.config.InstallerProject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class ComponentList extends ConfigNode {

    private static final String COMPONENT_IDS_TAG = "componentIds";
    private static final String REF_ID_ATTR = "refId";
    private String tagName;
    private ArrayList componentRefs;

    public ComponentList(ProjectConfig rootConfig, String tagName) {
        super(rootConfig);
        this.tagName = tagName;
        componentRefs = new ArrayList();
    }

    public ArrayList getComponentRefs() {
        return componentRefs;
    }

    public void setComponents(List components) {
        // The old ids are copied before clearing so the new list can be compared with equals; a
        // null argument clears all ids.
        ArrayList oldCompRefs = (ArrayList)componentRefs.clone();
        componentRefs.clear();
        if (components != null) {
            for (Iterator iterator = components.iterator(); iterator.hasNext();) {
                ComponentEntry componentEntry = (ComponentEntry)iterator.next();
                componentRefs.add(componentEntry.getId());
            }
        }
        if (!oldCompRefs.equals(componentRefs)) {
            // Fixed true and false values are passed instead of the lists, so listeners learn only
            // that the id list changed.
            firePropertyChange(COMPONENT_IDS_TAG, true, false);
        }
    }

    public List getComponents() {
        // returned in the order of the project's component list
        ArrayList components = new ArrayList();
        for (Iterator iterator = ((InstallerProject)getRootConfig()).getFilesSettings().getComponents().iterator(); iterator.hasNext();) {
            ComponentEntry componentEntry = (ComponentEntry)iterator.next();
            // Ids with no matching project component are skipped. Example: stored ids b, a against
            // project components a, b, c give a, b.
            if (componentRefs.contains(componentEntry.getId())) {
                components.add(componentEntry);
            }
        }
        return components;
    }

    public void read(Element el) {
        Element listElement = el.getChild(tagName);
        // Without the child element the current ids are kept; with it, the list is replaced and
        // any element lacking refId is skipped.
        if (listElement != null) {
            componentRefs.clear();
            List componentIds = listElement.getChildren(COMPONENT_IDS_TAG);
            for (Iterator iterator = componentIds.iterator(); iterator.hasNext();) {
                Element componentElement = (Element)iterator.next();
                String refId = readAttribute(componentElement, REF_ID_ATTR, null);
                if (refId != null) {
                    componentRefs.add(refId);
                }
            }
        }
    }

    public void save(Element el) {
        // The list element is written even when there are no ids, and each call appends a new
        // child to el.
        Element listElement = new Element(tagName);
        for (Iterator iterator1 = componentRefs.iterator(); iterator1.hasNext();) {
            String refId = (String)iterator1.next();
            Element componentEl = new Element(COMPONENT_IDS_TAG);
            componentEl.setAttribute(REF_ID_ATTR, refId);
            listElement.addContent(componentEl);
        }
        el.addContent(listElement);
    }

}
