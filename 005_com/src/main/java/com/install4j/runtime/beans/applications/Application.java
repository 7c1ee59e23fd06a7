package com.install4j.runtime.beans.applications;

import com.install4j.api.beans.Bean;
import com.install4j.api.beans.ExternalFile;
import com.install4j.runtime.beans.SystemLoaded;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the installer applications (installer, uninstaller, custom applications): their window, look and options.
 */
public abstract class Application implements Bean, SystemLoaded {
    private boolean allowUnattended;
    private boolean allowConsole;
    private ExternalFile customHeaderImage;
    private int frameWidth;
    private int frameHeight;
    private boolean resizable;
    private boolean watermark;
    private String vmParameters = "";
    private boolean useCustomIcon;
    private ExternalFile customPngIcon16File;
    private ExternalFile customPngIcon32File;
    private List<File> customIconImageFiles = new ArrayList<File>();

    public boolean isAllowUnattended() {
        return allowUnattended;
    }

    public void setAllowUnattended(boolean allowUnattended) {
        this.allowUnattended = allowUnattended;
    }

    public boolean isAllowConsole() {
        return allowConsole;
    }

    public void setAllowConsole(boolean allowConsole) {
        this.allowConsole = allowConsole;
    }

    public ExternalFile getCustomHeaderImage() {
        return customHeaderImage;
    }

    public void setCustomHeaderImage(ExternalFile customHeaderImage) {
        this.customHeaderImage = customHeaderImage;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public void setFrameHeight(int frameHeight) {
        this.frameHeight = frameHeight;
    }

    public boolean isResizable() {
        return resizable;
    }

    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }

    public boolean isWatermark() {
        return watermark;
    }

    public void setWatermark(boolean watermark) {
        this.watermark = watermark;
    }

    public String getVmParameters() {
        return vmParameters;
    }

    public void setVmParameters(String vmParameters) {
        this.vmParameters = vmParameters;
    }

    public boolean isUseCustomIcon() {
        return useCustomIcon;
    }

    public void setUseCustomIcon(boolean useCustomIcon) {
        this.useCustomIcon = useCustomIcon;
    }

    public ExternalFile getCustomPngIcon16File() {
        return customPngIcon16File;
    }

    public void setCustomPngIcon16File(ExternalFile customPngIcon16File) {
        this.customPngIcon16File = customPngIcon16File;
    }

    public ExternalFile getCustomPngIcon32File() {
        return customPngIcon32File;
    }

    public void setCustomPngIcon32File(ExternalFile customPngIcon32File) {
        this.customPngIcon32File = customPngIcon32File;
    }

    /**
     * The image files the custom icon of the application's executable is made from.
     */
    public List<File> getCustomIconImageFiles() {
        return customIconImageFiles;
    }

    public void setCustomIconImageFiles(List<File> customIconImageFiles) {
        this.customIconImageFiles = customIconImageFiles;
    }

    private boolean customizeVersionInfo;
    private String versionInfoCopyright = "";
    private String versionInfoFileDescription = "";
    private String versionInfoInternalName = "";
    private String versionInfoFileVersion = "";
    private String versionInfoProductName = "";

    /**
     * True if the application's executable gets its own version information; its non-blank values
     * then replace those of the project.
     */
    public boolean isCustomizeVersionInfo() {
        return customizeVersionInfo;
    }

    public void setCustomizeVersionInfo(boolean customizeVersionInfo) {
        this.customizeVersionInfo = customizeVersionInfo;
    }

    public String getVersionInfoCopyright() {
        return versionInfoCopyright;
    }

    public void setVersionInfoCopyright(String versionInfoCopyright) {
        this.versionInfoCopyright = versionInfoCopyright == null ? "" : versionInfoCopyright;
    }

    public String getVersionInfoFileDescription() {
        return versionInfoFileDescription;
    }

    public void setVersionInfoFileDescription(String versionInfoFileDescription) {
        this.versionInfoFileDescription = versionInfoFileDescription == null ? "" : versionInfoFileDescription;
    }

    public String getVersionInfoInternalName() {
        return versionInfoInternalName;
    }

    public void setVersionInfoInternalName(String versionInfoInternalName) {
        this.versionInfoInternalName = versionInfoInternalName == null ? "" : versionInfoInternalName;
    }

    public String getVersionInfoFileVersion() {
        return versionInfoFileVersion;
    }

    public void setVersionInfoFileVersion(String versionInfoFileVersion) {
        this.versionInfoFileVersion = versionInfoFileVersion == null ? "" : versionInfoFileVersion;
    }

    public String getVersionInfoProductName() {
        return versionInfoProductName;
    }

    public void setVersionInfoProductName(String versionInfoProductName) {
        this.versionInfoProductName = versionInfoProductName == null ? "" : versionInfoProductName;
    }
}
