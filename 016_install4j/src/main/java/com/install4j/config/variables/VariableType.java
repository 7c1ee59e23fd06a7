package com.install4j.config.variables;

/**
 * The kinds of variables and the prefix of their placeholders, as in ${prefix:name}.
 */
public enum VariableType {
    LAUNCHER_RUNTIME("launcher"),
    INSTALLER_RUNTIME("installer"),
    COMPILER("compiler"),
    I18N("i18n");

    private final String prefix;

    VariableType(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }
}
