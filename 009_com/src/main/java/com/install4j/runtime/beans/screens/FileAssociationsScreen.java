package com.install4j.runtime.beans.screens;

import com.install4j.api.screens.AbstractInstallerScreen;
import com.install4j.runtime.beans.SystemLoaded;

import java.awt.BorderLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The "File associations" screen; its properties are the ones its bean info describes.
 */
public class FileAssociationsScreen extends AbstractInstallerScreen implements SystemLoaded {
    private boolean showSelectionButtons;

    public boolean isShowSelectionButtons() {
        return showSelectionButtons;
    }

    public void setShowSelectionButtons(boolean showSelectionButtons) {
        this.showSelectionButtons = showSelectionButtons;
    }

    public String getTitle() {
        return "File associations";
    }

    public String getSubTitle() {
        return "";
    }

    public JComponent createComponent() {
        return new JPanel(new BorderLayout());
    }
}
