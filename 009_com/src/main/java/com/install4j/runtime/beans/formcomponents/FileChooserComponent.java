package com.install4j.runtime.beans.formcomponents;

import com.install4j.runtime.beans.SystemLoaded;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * The "File chooser" form component; its properties are the ones its bean info describes.
 */
public class FileChooserComponent extends AbstractFileChooserComponent implements SystemLoaded {
    private String fileFilterName;
    private String filteredExtensions;

    public String getFileFilterName() {
        return fileFilterName;
    }

    public void setFileFilterName(String fileFilterName) {
        this.fileFilterName = fileFilterName;
    }

    public String getFilteredExtensions() {
        return filteredExtensions;
    }

    public void setFilteredExtensions(String filteredExtensions) {
        this.filteredExtensions = filteredExtensions;
    }

    public JComponent createCenterComponent() {
        JTextField component = new JTextField();
        component.setEnabled(isEnabled());
        return component;
    }
}
