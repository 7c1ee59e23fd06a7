package com.core.model.installer;

import com.core.model.AbstractModel;
import com.framework.config.ConfigContext;

import org.jdom.Element;

/**
 * Settings of the installer: its languages and its own icon.
 */
public class InstallerSettings extends AbstractModel {
    private static final String ELEMENT = "installerSettings";

    private final LanguageSettings languageSettings;
    private boolean customInstallerIcon;
    private String installerIconFile = "";

    public InstallerSettings(ConfigContext context) {
        super(context);
        languageSettings = new LanguageSettings(context);
    }

    public LanguageSettings getLanguageSettings() {
        return languageSettings;
    }

    /**
     * Whether the user does not choose the language when the installer starts.
     */
    public boolean isSkipLanguageDialog() {
        return languageSettings.isSkipLanguageSelection();
    }

    public void setSkipLanguageDialog(boolean skipLanguageDialog) {
        languageSettings.setSkipLanguageSelection(skipLanguageDialog);
    }

    public boolean isCustomInstallerIcon() {
        return customInstallerIcon;
    }

    public String getInstallerIconFile(boolean resolve) {
        return resolveValue(installerIconFile, resolve);
    }

    @Override
    public void saveToXml(Element parent) {
        Element element = new Element(ELEMENT);
        writeBoolean(element, "customInstallerIcon", customInstallerIcon);
        writeFilePath(element, "installerIconFile", installerIconFile);
        languageSettings.saveToXml(element);
        parent.addContent(element);
    }

    @Override
    public void loadFromXml(Element parent) {
        Element element = parent.getChild(ELEMENT);
        if (element == null) {
            return;
        }
        customInstallerIcon = readBoolean(element, "customInstallerIcon", customInstallerIcon);
        installerIconFile = readFilePath(element, "installerIconFile", installerIconFile);
        languageSettings.loadFromXml(element);
    }
}
