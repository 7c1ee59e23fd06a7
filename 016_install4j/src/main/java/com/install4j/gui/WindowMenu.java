/*
 * Window menu with two fixed actions for cycling between main frames and, while it is open, one
 * radio item per registered frame, with this menu's frame selected. The per-window items are built
 * on menuSelected from WindowRegistry and removed on menuDeselected. Removal counts from the
 * number of fixed items recorded at the end of the constructor.
 */
package com.install4j.gui;

import com.welneria.framework.gui.BaseMenu;
import com.install4j.IconLoader;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class WindowMenu extends BaseMenu {

  /**
   * Read once from the system property "install4j.windowListMaxFileLength"; 60 when the property
   * is unset or not an integer.
   */
  public static final Integer MAX_FILE_LENGTH = Integer.getInteger("install4j.windowListMaxFileLength", 60);

  private MainFrame frame;
  private CycleWindowAction cycleNextAction;
  private CycleWindowAction cyclePreviousAction;
  private int staticItemCount;

  public WindowMenu(MainFrame frame) {
    super("Window");
    this.frame = frame;
    this.cycleNextAction = new CycleWindowAction("Cycle To Next Window");
    this.cyclePreviousAction = new CycleWindowAction("Cycle To Previous Window");
    // The cycle actions start disabled; WindowRegistry enables them when more than one window is
    // registered.
    setCycleEnabled(false);
    setMnemonic('W');
    add(cyclePreviousAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, BaseMenu.SHORTCUT_MASK));
    add(cycleNextAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, BaseMenu.SHORTCUT_MASK));

    // Recorded after the two fixed items are added; every popup component at or past this index is
    // treated as temporary.
    staticItemCount = getPopupMenu().getComponentCount();

    addMenuListener(new MenuListener() {
      @Override
      public void menuSelected(MenuEvent e) {
        addWindowItems();
      }

      @Override
      public void menuDeselected(MenuEvent e) {
        removeWindowItems();
      }

      @Override
      public void menuCanceled(MenuEvent e) {
      }
    });
  }

  public void setCycleEnabled(boolean enabled) {
    cycleNextAction.setEnabled(enabled);
    cyclePreviousAction.setEnabled(enabled);
  }

  private void addWindowItems() {
    // The separator lies past the fixed items, so removeWindowItems takes it away together with
    // the window items.
    addSeparator();
    for (MainFrame window : WindowRegistry.getWindows()) {
      WindowItemAction action = new WindowItemAction(window);
      JRadioButtonMenuItem item = new JRadioButtonMenuItem(action);
      item.setSelected(window == frame);
      add(item);
    }
  }

  private void removeWindowItems() {
    JPopupMenu popupMenu = getPopupMenu();
    // Removes from the end backwards, so lower indexes stay valid while removing.
    for (int i = popupMenu.getComponentCount() - 1; i >= staticItemCount; i--) {
      popupMenu.remove(i);
    }
  }

  private class CycleWindowAction extends AbstractAction {
    private CycleWindowAction(String title) {
      super(title, IconLoader.MENU_ICON);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // One class serves both actions, so the direction is chosen by comparing this instance with
      // the two fields.
      if (this == cyclePreviousAction) {
        WindowRegistry.cycleWindow(false, frame);
      } else if (this == cycleNextAction) {
        WindowRegistry.cycleWindow(true, frame);
      }
    }
  }

  private class WindowItemAction extends AbstractAction {

    private MainFrame window;

    private WindowItemAction(MainFrame window) {
      // The item's label is the frame's title with its location.
      super(window.getTitleWithLocation(), IconLoader.MENU_ICON);
      this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      WindowRegistry.activateWindow(window);
    }
  }
}
