package com.install4j.runtime.beans.screens;

import com.install4j.api.screens.AbstractInstallerScreen;
import com.install4j.runtime.beans.SystemLoaded;

import java.awt.BorderLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The "Installation location" screen; its properties are the ones its bean info describes.
 */
public class InstallationDirectoryScreen extends AbstractInstallerScreen implements SystemLoaded {
    private boolean showRequiredDiskSpace;
    private boolean checkFreeSpace;
    private boolean suggestAppDir;
    private boolean existingDirWarning;
    private boolean validateApplicationId;
    private boolean showFreeDiskSpace;
    private boolean allowSpacesOnUnix;

    public boolean isShowRequiredDiskSpace() {
        return showRequiredDiskSpace;
    }

    public void setShowRequiredDiskSpace(boolean showRequiredDiskSpace) {
        this.showRequiredDiskSpace = showRequiredDiskSpace;
    }

    public boolean isCheckFreeSpace() {
        return checkFreeSpace;
    }

    public void setCheckFreeSpace(boolean checkFreeSpace) {
        this.checkFreeSpace = checkFreeSpace;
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

    public boolean isShowFreeDiskSpace() {
        return showFreeDiskSpace;
    }

    public void setShowFreeDiskSpace(boolean showFreeDiskSpace) {
        this.showFreeDiskSpace = showFreeDiskSpace;
    }

    public boolean isAllowSpacesOnUnix() {
        return allowSpacesOnUnix;
    }

    public void setAllowSpacesOnUnix(boolean allowSpacesOnUnix) {
        this.allowSpacesOnUnix = allowSpacesOnUnix;
    }

    public String getTitle() {
        return "Installation location";
    }

    public String getSubTitle() {
        return "";
    }

    public JComponent createComponent() {
        return new JPanel(new BorderLayout());
    }
}
