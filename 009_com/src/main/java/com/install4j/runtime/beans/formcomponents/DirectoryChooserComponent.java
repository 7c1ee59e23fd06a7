package com.install4j.runtime.beans.formcomponents;

import com.install4j.runtime.beans.SystemLoaded;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * The "Directory chooser" form component; its properties are the ones its bean info describes.
 */
public class DirectoryChooserComponent extends AbstractFileChooserComponent implements SystemLoaded {
    private boolean allowSpacesOnUnix;

    public boolean isAllowSpacesOnUnix() {
        return allowSpacesOnUnix;
    }

    public void setAllowSpacesOnUnix(boolean allowSpacesOnUnix) {
        this.allowSpacesOnUnix = allowSpacesOnUnix;
    }

    public JComponent createCenterComponent() {
        JTextField component = new JTextField();
        component.setEnabled(isEnabled());
        return component;
    }
}
