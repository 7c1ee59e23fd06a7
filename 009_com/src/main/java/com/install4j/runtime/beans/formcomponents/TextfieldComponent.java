package com.install4j.runtime.beans.formcomponents;

import com.install4j.runtime.beans.SystemLoaded;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * The "Text field" form component; its properties are the ones its bean info describes.
 */
public class TextfieldComponent extends TextComponent implements SystemLoaded {
    private int columns;

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public JComponent createCenterComponent() {
        JTextField component = new JTextField(getInitialText(), columns);
        component.setEnabled(isEnabled());
        return component;
    }
}
