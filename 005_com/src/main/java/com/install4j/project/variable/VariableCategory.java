/*
 * Fixed set of four variable groups, each with a display description and a short lookup key.
 */
package com.install4j.project.variable;

public enum VariableCategory {
  INSTALLER_RUNTIME("Installer runtime variables", "installer"),
  LAUNCHER_RUNTIME("Launcher runtime variables", "launcher"),
  COMPILER("Compiler variables", "compiler"),
  I18N("Custom localization keys", "i18n");

  private String description;
  private String key;

  VariableCategory(String description, String key) {
    this.description = description;
    this.key = key;
  }

  public String getKey() {
    return key;
  }

  @Override
  public String toString() {
    // Returns the description, so COMPILER displays as "Compiler variables", while getKey gives
    // "compiler".
    return description;
  }
}
