package com.install4j.gui.views.common;

/**
 * How the file editors preview the content of a file.
 */
public class PreviewMode {
  public enum Type {
    TEXT,
    HTML
  }
}
