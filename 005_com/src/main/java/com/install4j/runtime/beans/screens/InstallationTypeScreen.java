package com.install4j.runtime.beans.screens;

import com.install4j.api.screens.AbstractInstallerScreen;
import com.install4j.runtime.beans.SystemLoaded;
import com.install4j.runtime.beans.screens.installationtype.InstallationTypeConfig;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The "Installation type" screen; its properties are the ones its bean info describes.
 */
public class InstallationTypeScreen extends AbstractInstallerScreen implements SystemLoaded, DescriptionScreen {
    private List<InstallationTypeConfig> installationTypeConfigs = new ArrayList<InstallationTypeConfig>();
    private boolean boldDescription;
    private boolean italicDescription;
    private boolean smallerDescription;

    public List<InstallationTypeConfig> getInstallationTypeConfigs() {
        return installationTypeConfigs;
    }

    public void setInstallationTypeConfigs(List<InstallationTypeConfig> installationTypeConfigs) {
        this.installationTypeConfigs = installationTypeConfigs;
    }

    public boolean isBoldDescription() {
        return boldDescription;
    }

    public void setBoldDescription(boolean boldDescription) {
        this.boldDescription = boldDescription;
    }

    public boolean isItalicDescription() {
        return italicDescription;
    }

    public void setItalicDescription(boolean italicDescription) {
        this.italicDescription = italicDescription;
    }

    public boolean isSmallerDescription() {
        return smallerDescription;
    }

    public void setSmallerDescription(boolean smallerDescription) {
        this.smallerDescription = smallerDescription;
    }

    public String getTitle() {
        return "Installation type";
    }

    public String getSubTitle() {
        return "";
    }

    public JComponent createComponent() {
        return new JPanel(new BorderLayout());
    }
}
