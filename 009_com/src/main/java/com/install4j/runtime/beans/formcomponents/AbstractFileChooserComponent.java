package com.install4j.runtime.beans.formcomponents;

/**
 * Base of the file and directory choosers (the properties that AbstractFileChooserComponentBeanInfo
 * describes): the initial file, the variable and whether the path may be typed in.
 */
public abstract class AbstractFileChooserComponent extends AbstractLabelComponent {
    private String initialFile;
    private String variableName;
    private boolean manualEntryAllowed;

    public String getInitialFile() {
        return initialFile;
    }

    public void setInitialFile(String initialFile) {
        this.initialFile = initialFile;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public boolean isManualEntryAllowed() {
        return manualEntryAllowed;
    }

    public void setManualEntryAllowed(boolean manualEntryAllowed) {
        this.manualEntryAllowed = manualEntryAllowed;
    }
}
