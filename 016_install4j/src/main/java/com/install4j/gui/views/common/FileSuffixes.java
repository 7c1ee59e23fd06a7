package com.install4j.gui.views.common;

/**
 * Suffixes of file properties whose bean info names none.
 */
public class FileSuffixes {
  public static final String[] DEFAULT_SUFFIXES = FileFilters.ALL_FILES;
}
