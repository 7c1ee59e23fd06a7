/*
 * Filters files by the ".install4j" extension, shown as "install4j projects" in file choosers.
 */
package com.install4j.gui;

import com.welneria.framework.gui.ExtensionFileFilter;

public class ProjectFileFilter extends ExtensionFileFilter {

  public static final String PROJECT_EXTENSION = ".install4j";

  public ProjectFileFilter() {
    super(PROJECT_EXTENSION, "install4j projects");
  }
}
