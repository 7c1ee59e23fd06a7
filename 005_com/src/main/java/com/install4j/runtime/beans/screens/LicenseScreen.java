package com.install4j.runtime.beans.screens;

import com.install4j.api.beans.ExternalFile;
import com.install4j.api.screens.AbstractInstallerScreen;
import com.install4j.runtime.beans.SystemLoaded;

import java.awt.BorderLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The "Display license agreement" screen; its properties are the ones its bean info describes.
 */
public class LicenseScreen extends AbstractInstallerScreen implements SystemLoaded {
    private boolean acceptInitiallySelected;
    private boolean readAllRequired;
    private String displayedText;
    private ExternalFile displayedTextFile;

    public boolean isAcceptInitiallySelected() {
        return acceptInitiallySelected;
    }

    public void setAcceptInitiallySelected(boolean acceptInitiallySelected) {
        this.acceptInitiallySelected = acceptInitiallySelected;
    }

    public boolean isReadAllRequired() {
        return readAllRequired;
    }

    public void setReadAllRequired(boolean readAllRequired) {
        this.readAllRequired = readAllRequired;
    }

    public String getDisplayedText() {
        return displayedText;
    }

    public void setDisplayedText(String displayedText) {
        this.displayedText = displayedText;
    }

    public ExternalFile getDisplayedTextFile() {
        return displayedTextFile;
    }

    public void setDisplayedTextFile(ExternalFile displayedTextFile) {
        this.displayedTextFile = displayedTextFile;
    }

    public String getTitle() {
        return "Display license agreement";
    }

    public String getSubTitle() {
        return "";
    }

    public JComponent createComponent() {
        JPanel panel = new JPanel(new BorderLayout());
        if (displayedText != null) {
            panel.add(new JLabel(displayedText), BorderLayout.NORTH);
        }
        return panel;
    }
}
