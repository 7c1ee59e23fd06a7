package com.install4j.runtime.beans.screens;

import com.install4j.api.screens.AbstractInstallerOrUninstallerScreen;
import com.install4j.runtime.beans.SystemLoaded;

import java.awt.BorderLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The "Directory selection" screen; its properties are the ones its bean info describes.
 */
public class CustomizableDirectoryScreen extends AbstractInstallerOrUninstallerScreen implements SystemLoaded {
    private String directoryDescription;
    private String variableName;
    private String initialDirectory;
    private String standardDirectoryName;
    private boolean onlyWritable;
    private String title;
    private String subTitle;
    private boolean allowSpacesOnUnix;

    public String getDirectoryDescription() {
        return directoryDescription;
    }

    public void setDirectoryDescription(String directoryDescription) {
        this.directoryDescription = directoryDescription;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public String getInitialDirectory() {
        return initialDirectory;
    }

    public void setInitialDirectory(String initialDirectory) {
        this.initialDirectory = initialDirectory;
    }

    public String getStandardDirectoryName() {
        return standardDirectoryName;
    }

    public void setStandardDirectoryName(String standardDirectoryName) {
        this.standardDirectoryName = standardDirectoryName;
    }

    public boolean isOnlyWritable() {
        return onlyWritable;
    }

    public void setOnlyWritable(boolean onlyWritable) {
        this.onlyWritable = onlyWritable;
    }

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

    public boolean isAllowSpacesOnUnix() {
        return allowSpacesOnUnix;
    }

    public void setAllowSpacesOnUnix(boolean allowSpacesOnUnix) {
        this.allowSpacesOnUnix = allowSpacesOnUnix;
    }

    public JComponent createComponent() {
        JPanel panel = new JPanel(new BorderLayout());
        if (directoryDescription != null) {
            panel.add(new JLabel(directoryDescription), BorderLayout.NORTH);
        }
        return panel;
    }
}
