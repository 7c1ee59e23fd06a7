package com.install4j.gui;

import java.awt.Color;

/**
 * Colors shared by the views of the main window.
 */
public class Colors {
  /**
   * Background of output and content areas such as the build log.
   */
  public static final Color BACKGROUND = Color.WHITE;
}
