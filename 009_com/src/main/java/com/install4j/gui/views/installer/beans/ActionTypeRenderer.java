/*
 * Renders each list entry, which must be an install mode, as its default text plus a matching
 * 16-pixel icon. The static iconFor is public, so other code can get the same two icons without a
 * renderer.
 */
package com.install4j.gui.views.installer.beans;

import com.install4j.Dialogs;
import com.install4j.config.InstallMode;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

public class ActionTypeRenderer extends DefaultListCellRenderer {

  private final static Icon INSTALL_ICON = Dialogs.loadIcon("install_16.png");
  private final static Icon UNINSTALL_ICON = Dialogs.loadIcon("uninstall_16.png");

  /**
   * Maps each of the two modes to its icon. Any other constant reaches the AssertionError, and a
   * null mode fails in the switch itself.
   */
  public static Icon iconFor(InstallMode installMode) {
    switch (installMode) {
      case INSTALL:
        return INSTALL_ICON;
      case UNINSTALL:
        return UNINSTALL_ICON;
    }
    throw new AssertionError(installMode);
  }

  public ActionTypeRenderer() {
    // Shares the gap with BeanCellRenderer so icons and text line up the same way in both kinds of
    // list.
    setIconTextGap(BeanCellRenderer.GAP);
  }

  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    // The cast assumes the list holds only InstallMode values.
    InstallMode type = (InstallMode) value;

    setIcon(iconFor(type));
    return this;
  }
}
