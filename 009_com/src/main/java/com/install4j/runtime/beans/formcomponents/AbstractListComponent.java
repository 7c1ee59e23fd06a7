package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ScriptProperty;

/**
 * Base of the list-style selectors (the properties that AbstractListComponentBeanInfo describes):
 * the entries, the initially selected index, the horizontal fill and the variable.
 */
public abstract class AbstractListComponent extends AbstractLabelComponent {
    private String listEntries;
    private int initiallySelectedIndex;
    private boolean fillHorizontal;
    private String variableName;
    private ScriptProperty selectionChangedScript = new ScriptProperty();

    public String getListEntries() {
        return listEntries;
    }

    public void setListEntries(String listEntries) {
        this.listEntries = listEntries;
    }

    public int getInitiallySelectedIndex() {
        return initiallySelectedIndex;
    }

    public void setInitiallySelectedIndex(int initiallySelectedIndex) {
        this.initiallySelectedIndex = initiallySelectedIndex;
    }

    public boolean isFillHorizontal() {
        return fillHorizontal;
    }

    public void setFillHorizontal(boolean fillHorizontal) {
        this.fillHorizontal = fillHorizontal;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public ScriptProperty getSelectionChangedScript() {
        return selectionChangedScript;
    }

    public void setSelectionChangedScript(ScriptProperty selectionChangedScript) {
        this.selectionChangedScript = selectionChangedScript;
    }

    /**
     * The entries of the semicolon-separated list.
     */
    protected String[] getEntries() {
        return listEntries == null || listEntries.length() == 0 ? new String[0] : listEntries.split(";");
    }
}
