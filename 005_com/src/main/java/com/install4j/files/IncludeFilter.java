/*
 * The include list of a component, serialized under an include element, with an all flag stored as
 * an attribute of that element through FilterList's extra-attribute hooks.
 */
package com.install4j.files;

import com.framework.beans.InstallerContext2;

import org.jdom.Element;

public class IncludeFilter extends FilterList {

    private static final String INCLUDE_TAG = "include";
    private static final String ALL_TAG = "all";

    /**
     * Defaults to false; when the include element is missing on read, the flag keeps its current
     * value, because FilterList calls readExtraAttributes only for an existing element.
     */
    private boolean all = false;

    public IncludeFilter(InstallerContext2 context) {
        super(context);
    }

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        fireBooleanChange(ALL_TAG, this.all, all);
        this.all = all;
    }

    @Override
    protected String getElementName() {
        return INCLUDE_TAG;
    }

    @Override
    protected void readExtraAttributes(Element fileListElement) {
        super.readExtraAttributes(fileListElement);
        all = readBooleanAttribute(fileListElement, ALL_TAG, all);
    }

    @Override
    protected void writeExtraAttributes(Element fileListElement) {
        super.writeExtraAttributes(fileListElement);
        writeBooleanAttribute(fileListElement, ALL_TAG, all);
    }
}
