package com.install4j.model.types;

/**
 * A kind of element the installer is built from, with the manifest key that marks beans of that
 * kind for an install mode.
 */
public enum EntityType {
    SCREEN("screen", "screens", "Installer-Screen", "Uninstaller-Screen"),
    ACTION("action", "actions", "Install-Action", "Uninstall-Action"),
    FORM_COMPONENT("form component", "form components", "Form-Component", "Form-Component");

    private final String name;
    private final String pluralName;
    private final String installKey;
    private final String uninstallKey;

    EntityType(String name, String pluralName, String installKey, String uninstallKey) {
        this.name = name;
        this.pluralName = pluralName;
        this.installKey = installKey;
        this.uninstallKey = uninstallKey;
    }

    public String getName(boolean plural) {
        return plural ? pluralName : name;
    }

    /**
     * Custom installers use the installer's beans; no mode means the installer's.
     */
    public String getEnabledKey(InstallMode installMode) {
        return installMode == InstallMode.UNINSTALL ? uninstallKey : installKey;
    }
}
