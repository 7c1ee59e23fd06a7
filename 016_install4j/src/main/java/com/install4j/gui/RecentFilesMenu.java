/*
 * Builds the "Reopen" submenu from the recent project paths kept in GlobalSettings. populate
 * clears and rebuilds every item each time it is called. The menu itself is the listener for all
 * of its items.
 */
package com.install4j.gui;

import com.install4j.IconLoader;
import com.install4j.config.GlobalSettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class RecentFilesMenu extends JMenu implements ActionListener {

  private static final String CLEAR_ACTION_COMMAND = "clearList";

  private MainFrame window;

  public RecentFilesMenu(MainFrame window) {
    this.window = window;
    setText("Reopen");
    setIcon(IconLoader.MENU_ICON);
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // The clear item is recognised by its action command; any other item's text is the project
    // path to open.
    if (event.getActionCommand().equals(CLEAR_ACTION_COMMAND)) {
      // The visible items stay until populate is called again.
      GlobalSettings.getInstance().clearRecentProjects();
    } else {
      String fileName = ((JMenuItem) event.getSource()).getText();
      window.openProject(fileName);
    }
  }

  public void populate() {
    removeAll();
    List<String> projects = GlobalSettings.getInstance().getRecentProjects();
    // With no recent projects the menu holds one disabled "(Empty)" item and no Clear List entry.
    if (projects.size() > 0) {
      for (String fileName : projects) {
        JMenuItem mi = new JMenuItem(fileName);
        mi.addActionListener(this);
        add(mi);
      }
      addSeparator();
      JMenuItem mi = new JMenuItem("Clear List");
      mi.setActionCommand(CLEAR_ACTION_COMMAND);
      mi.addActionListener(this);
      add(mi);
    } else {
      JMenuItem mi = new JMenuItem("(Empty)");
      mi.setEnabled(false);
      add(mi);
    }
  }
}
