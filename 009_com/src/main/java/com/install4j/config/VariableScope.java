/*
 * Variable scopes, each pairing a display description returned by toString with a short key
 * returned by getKey, for example "Compiler variables" and "compiler" for COMPILER.
 */
package com.install4j.config;

public enum VariableScope {
    INSTALLER_RUNTIME("Installer runtime variables", "installer"),
    LAUNCHER_RUNTIME("Launcher runtime variables", "launcher"),
    COMPILER("Compiler variables", "compiler"),
    I18N("Custom localization keys", "i18n"),
    ;

    private String description;
    private String key;

    VariableScope(String description, String key) {
        this.description = description;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return description;
    }
}
