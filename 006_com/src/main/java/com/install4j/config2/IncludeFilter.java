/*
 * Entry list written under the include tag that adds an all flag. readHeader and writeHeader
 * extend the superclass header handling so the flag is stored as an attribute on the list element.
 */
package com.install4j.config2;

import com.melmedor.config.ProjectConfig;

import org.jdom.Element;

public class IncludeFilter extends AbstractEntryList {

    private static final String INCLUDE_TAG = "include";
    private static final String ALL_ATTR = "all";

    private boolean all = false;

    public IncludeFilter(ProjectConfig rootConfig) {
        super(rootConfig);
    }

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        firePropertyChange(ALL_ATTR, this.all, all);
        this.all = all;
    }

    protected String getElementName() {
        return INCLUDE_TAG;
    }

    protected void readHeader(Element element) {
        super.readHeader(element);
        // A missing attribute keeps the current flag, which is false for a new filter.
        all = readAttribute(element, ALL_ATTR, all);
    }

    protected void writeHeader(Element element) {
        super.writeHeader(element);
        element.setAttribute(ALL_ATTR, String.valueOf(all));
    }

}
