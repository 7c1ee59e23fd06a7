package com.install4j.gui.views.media.common;

/**
 * The package scripts of Linux package media, one wizard step each.
 */
public enum ScriptType {
  PRE_INSTALL("Pre-install script"),
  POST_INSTALL("Post-install script"),
  PRE_UNINSTALL("Pre-uninstall script"),
  POST_UNINSTALL("Post-uninstall script");

  private final String title;

  ScriptType(String title) {
    this.title = title;
  }

  public String getTitle() {
    return title;
  }
}
