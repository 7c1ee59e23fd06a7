/*
 * Action labelled Show IDs with 16 and 24 pixel icons and a menu-key plus Shift plus K shortcut.
 * Each invocation calls the listener's onToggle and then fires TOGGLED_PROPERTY so watchers can
 * refresh.
 */
package com.install4j.gui.views.common;

import com.common.framework.swing.ActionTarget;
import com.common.framework.swing.KeyMasks;
import com.install4j.Install4jGui;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class ShowIdsAction extends ActionTarget {

  public static final String TOGGLED_PROPERTY = "toggled";

  private static final KeyStroke SHORTCUT_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_K, KeyMasks.MENU_MASK | InputEvent.SHIFT_MASK);
  private static final Icon SMALL_ID_ICON = Install4jGui.loadIcon("id_16.png");
  private static final Icon LARGE_ID_ICON = Install4jGui.loadIcon("id_24.png");

  private ShowIdsListener listener;

  public ShowIdsAction(String itemName, ShowIdsListener listener) {
    this.listener = listener;
    putValue(NAME, "Show IDs");
    putValue(SHORT_DESCRIPTION, "Show the IDs of all " + itemName);
    putValue(SMALL_ICON, SMALL_ID_ICON);
    putValue("largeIcon", LARGE_ID_ICON);
    putValue(ACCELERATOR_KEY, SHORTCUT_KEY);
  }

  /**
   * The listener flips its own state first; the property event carries null old and new values and
   * serves only as a notice.
   */
  public void actionPerformed(ActionEvent e) {
    listener.onToggle();
    firePropertyChange(TOGGLED_PROPERTY, null, null);
  }

  public interface ShowIdsListener {
    void onToggle();
  }
}
