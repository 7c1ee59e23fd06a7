package com.install4j.gui.views.common;

/**
 * Suffix lists for the file choosers of file properties.
 */
public class FileFilters {
  /**
   * No suffix restriction: every file is offered.
   */
  public static final String[] ALL_FILES = new String[0];
}
