package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ExternalFile;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.api.formcomponents.AbstractFormComponent;
import com.install4j.runtime.beans.SystemLoaded;

import java.awt.Color;
import java.awt.Font;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * The "List" form component; its properties are the ones its bean info describes.
 */
public class ListComponent extends AbstractFormComponent implements SystemLoaded {
    private int visibleRows;
    private boolean scrollable;
    private boolean multiSelection;
    private String listEntries;
    private int initiallySelectedIndex;
    private boolean fillHorizontal;
    private String variableName;
    private String labelText;
    private ExternalFile labelIconFile;
    private int iconTextGap;
    private Color labelColor;
    private Font labelFont;
    private ScriptProperty selectionChangedScript = new ScriptProperty();

    public int getVisibleRows() {
        return visibleRows;
    }

    public void setVisibleRows(int visibleRows) {
        this.visibleRows = visibleRows;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public boolean isMultiSelection() {
        return multiSelection;
    }

    public void setMultiSelection(boolean multiSelection) {
        this.multiSelection = multiSelection;
    }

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

    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public ExternalFile getLabelIconFile() {
        return labelIconFile;
    }

    public void setLabelIconFile(ExternalFile labelIconFile) {
        this.labelIconFile = labelIconFile;
    }

    public int getIconTextGap() {
        return iconTextGap;
    }

    public void setIconTextGap(int iconTextGap) {
        this.iconTextGap = iconTextGap;
    }

    public Color getLabelColor() {
        return labelColor;
    }

    public void setLabelColor(Color labelColor) {
        this.labelColor = labelColor;
    }

    public Font getLabelFont() {
        return labelFont;
    }

    public void setLabelFont(Font labelFont) {
        this.labelFont = labelFont;
    }

    public ScriptProperty getSelectionChangedScript() {
        return selectionChangedScript;
    }

    public void setSelectionChangedScript(ScriptProperty selectionChangedScript) {
        this.selectionChangedScript = selectionChangedScript;
    }

    public JComponent createCenterComponent() {
        JList component = new JList(splitEntries(listEntries));
        component.setEnabled(isEnabled());
        return component;
    }

    public JComponent createLeftComponent() {
        return labelText == null || labelText.length() == 0 ? null : new JLabel(labelText);
    }

    private static String[] splitEntries(String entries) {
        return entries == null || entries.length() == 0 ? new String[0] : entries.split("\\r?\\n");
    }
}
