package com.install4j.beans;

import com.framework.config.ConfigContext;

import org.jdom.Element;

/**
 * The files of a component: either all files of the distribution tree or the selected ones.
 */
public class FileSet extends PathEntry {
    private static final String ALL_FILES_ATTRIBUTE = "allFiles";
    private boolean allFiles = true;

    public FileSet(final ConfigContext context) {
        super(context);
    }

    @Override
    protected String getElementName() {
        return "fileSet";
    }

    public boolean isAllFiles() {
        return this.allFiles;
    }

    public boolean isAllIncluded() {
        return this.allFiles;
    }

    public void setAllFiles(final boolean allFiles) {
        this.notifyBooleanChange(ALL_FILES_ATTRIBUTE, this.allFiles, allFiles);
        this.allFiles = allFiles;
    }

    @Override
    protected void writeElement(final Element element) {
        super.writeElement(element);
        this.writeBooleanAttribute(element, ALL_FILES_ATTRIBUTE, this.allFiles);
    }

    @Override
    protected void readElement(final Element element) {
        super.readElement(element);
        this.allFiles = this.readBooleanAttribute(element, ALL_FILES_ATTRIBUTE, this.allFiles);
    }
}
