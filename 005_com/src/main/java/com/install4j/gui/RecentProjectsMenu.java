/*
 * A "Reopen" menu whose items are rebuilt from the shared recent-projects list each time
 * refreshEntries runs. Each project item's label is the path later passed to openProject. One
 * shared listener handles both the project items and the clear command.
 */
package com.install4j.gui;

import com.install4j.Install4jGui;
import com.install4j.config.CommonSettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class RecentProjectsMenu extends JMenu implements ActionListener {

  private static final String CLEAR_LIST_COMMAND = "clearList";

  private MainWindow host;

  public RecentProjectsMenu(MainWindow host) {
    this.host = host;
    setText("Reopen");
    setIcon(Install4jGui.REOPEN_ICON);
  }

  public void actionPerformed(ActionEvent e) {
    // The clear item is recognised by its action command; project items keep the default command,
    // which is their own text.
    if (e.getActionCommand().equals(CLEAR_LIST_COMMAND)) {
      CommonSettings.getInstance().clearRecentProjects();
    } else if (host.confirmDiscardChanges()) {
      JMenuItem item = (JMenuItem) e.getSource();
      host.openProject(item.getText());
    }
  }

  public void refreshEntries() {
    // Old items are removed first, so repeated calls do not duplicate entries.
    removeAll();
    List recentProjects = CommonSettings.getInstance().getRecentProjects();
    if (recentProjects.size() > 0) {
      for (Iterator it = recentProjects.iterator(); it.hasNext();) {
        String recentProject = (String)it.next();
        JMenuItem item = new JMenuItem(recentProject);
        item.addActionListener(this);
        add(item);
      }
      addSeparator();
      JMenuItem item = new JMenuItem("Clear List");
      item.setActionCommand(CLEAR_LIST_COMMAND);
      item.addActionListener(this);
      add(item);
    } else {
      // With no entries, a single disabled placeholder is shown.
      JMenuItem item = new JMenuItem("(Empty)");
      item.setEnabled(false);
      add(item);
    }
  }

}
