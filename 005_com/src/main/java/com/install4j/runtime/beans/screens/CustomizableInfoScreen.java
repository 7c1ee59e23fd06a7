package com.install4j.runtime.beans.screens;

import com.install4j.api.beans.ExternalFile;
import com.install4j.api.screens.AbstractInstallerOrUninstallerScreen;
import com.install4j.runtime.beans.SystemLoaded;

import java.awt.BorderLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The "Display text" screen; its properties are the ones its bean info describes.
 */
public class CustomizableInfoScreen extends AbstractInstallerOrUninstallerScreen implements SystemLoaded {
    private String title;
    private String subTitle;
    private String displayedText;
    private ExternalFile displayedTextFile;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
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

    public JComponent createComponent() {
        JPanel panel = new JPanel(new BorderLayout());
        if (displayedText != null) {
            panel.add(new JLabel(displayedText), BorderLayout.NORTH);
        }
        return panel;
    }
}
