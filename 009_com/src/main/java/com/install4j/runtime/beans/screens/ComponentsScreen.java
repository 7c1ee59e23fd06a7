package com.install4j.runtime.beans.screens;

import com.install4j.api.screens.AbstractInstallerScreen;
import com.install4j.runtime.beans.SystemLoaded;

import java.awt.BorderLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The "Installation components" screen; its properties are the ones its bean info describes.
 */
public class ComponentsScreen extends AbstractInstallerScreen implements SystemLoaded, DescriptionScreen {
    private boolean boldDescription;
    private boolean italicDescription;
    private boolean smallerDescription;
    private boolean showInstallationDirectoryChooser;
    private boolean checkFreeSpace;
    private boolean showRequiredDiskSpace;
    private boolean showFreeDiskSpace;
    private boolean suggestAppDir;
    private boolean existingDirWarning;
    private boolean validateApplicationId;
    private boolean allowSpacesOnUnix;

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

    public boolean isShowInstallationDirectoryChooser() {
        return showInstallationDirectoryChooser;
    }

    public void setShowInstallationDirectoryChooser(boolean showInstallationDirectoryChooser) {
        this.showInstallationDirectoryChooser = showInstallationDirectoryChooser;
    }

    public boolean isCheckFreeSpace() {
        return checkFreeSpace;
    }

    public void setCheckFreeSpace(boolean checkFreeSpace) {
        this.checkFreeSpace = checkFreeSpace;
    }

    public boolean isShowRequiredDiskSpace() {
        return showRequiredDiskSpace;
    }

    public void setShowRequiredDiskSpace(boolean showRequiredDiskSpace) {
        this.showRequiredDiskSpace = showRequiredDiskSpace;
    }

    public boolean isShowFreeDiskSpace() {
        return showFreeDiskSpace;
    }

    public void setShowFreeDiskSpace(boolean showFreeDiskSpace) {
        this.showFreeDiskSpace = showFreeDiskSpace;
    }

    public boolean isSuggestAppDir() {
        return suggestAppDir;
    }

    public void setSuggestAppDir(boolean suggestAppDir) {
        this.suggestAppDir = suggestAppDir;
    }

    public boolean isExistingDirWarning() {
        return existingDirWarning;
    }

    public void setExistingDirWarning(boolean existingDirWarning) {
        this.existingDirWarning = existingDirWarning;
    }

    public boolean isValidateApplicationId() {
        return validateApplicationId;
    }

    public void setValidateApplicationId(boolean validateApplicationId) {
        this.validateApplicationId = validateApplicationId;
    }

    public boolean isAllowSpacesOnUnix() {
        return allowSpacesOnUnix;
    }

    public void setAllowSpacesOnUnix(boolean allowSpacesOnUnix) {
        this.allowSpacesOnUnix = allowSpacesOnUnix;
    }

    public String getTitle() {
        return "Installation components";
    }

    public String getSubTitle() {
        return "";
    }

    public JComponent createComponent() {
        return new JPanel(new BorderLayout());
    }
}
