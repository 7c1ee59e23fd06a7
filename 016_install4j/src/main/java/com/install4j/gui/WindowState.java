/*
 * Holds an enabled flag for one main frame, initialised from the global auto-save setting and
 * changeable afterwards.
 */
package com.install4j.gui;

import com.install4j.config.GlobalSettings;

public class WindowState {

  private boolean enabled;
  private MainFrame frame;

  public WindowState(MainFrame frame) {
    this.frame = frame;
    this.enabled = GlobalSettings.getInstance().isAutoSaveEnabled();
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public MainFrame getFrame() {
    return frame;
  }
}
