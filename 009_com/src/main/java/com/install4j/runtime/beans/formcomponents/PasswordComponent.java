package com.install4j.runtime.beans.formcomponents;

import com.install4j.runtime.beans.SystemLoaded;

import javax.swing.JComponent;
import javax.swing.JPasswordField;

/**
 * The "Password field" form component; its properties are the ones its bean info describes.
 */
public class PasswordComponent extends TextComponent implements SystemLoaded {
    private boolean writeToResponseFile;
    private int columns;

    public boolean isWriteToResponseFile() {
        return writeToResponseFile;
    }

    public void setWriteToResponseFile(boolean writeToResponseFile) {
        this.writeToResponseFile = writeToResponseFile;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public JComponent createCenterComponent() {
        JPasswordField component = new JPasswordField(getInitialText(), columns);
        component.setEnabled(isEnabled());
        return component;
    }
}
