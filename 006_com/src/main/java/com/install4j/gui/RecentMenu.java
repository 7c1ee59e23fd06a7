/*
 * Provides a "Reopen" submenu whose items are rebuilt from the recent-projects list in
 * CommonSettings each time its selection state changes. Choosing an entry asks the frame to
 * discard the current configuration and then opens that file. A trailing "Clear list" entry
 * empties the stored list.
 */
package com.install4j.gui;

import com.install4j.config.CommonSettings;
import com.install4j.Install4JGUIHelper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class RecentMenu extends JMenu implements ActionListener {
    private Install4JFrame frame;
    private static final String ACTION_CLEAR_LIST = "clearList";

    public RecentMenu(Install4JFrame frame) {
        this.frame = frame;
        setText("Reopen");
        setIcon(Install4JGUIHelper.ICON_EMPTY);
    }

    public void menuSelectionChanged(boolean isIncluded) {
        // Rebuilds on every selection change, both when the menu opens and when it closes, so it
        // always shows the current list.
        super.menuSelectionChanged(isIncluded);
        updateContents();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(ACTION_CLEAR_LIST)) {
            CommonSettings.getInstance().clearRecentProjects();
        } else {
            // When the frame reports that the current configuration should not be discarded,
            // nothing is opened.
            if (!frame.discardConfiguration())
                return;

            JMenuItem item = (JMenuItem) e.getSource();
            // The item label is the stored file path, so the label text is what gets passed to
            // openProject.
            String filename = item.getText();
            frame.openProject(filename);
        }
    }

    private void updateContents() {
        // Removes the old items first so that repeated rebuilds do not add duplicates. An empty
        // list gives a single disabled "(Empty)" item.
        removeAll();

        List files = CommonSettings.getInstance().getRecentProjects();

        if (files.size() > 0) {
            JMenuItem item;
            for (Iterator i = files.iterator(); i.hasNext();) {
                String filename = (String) i.next();
                item = new JMenuItem(filename);
                item.addActionListener(this);
                add(item);
            }
            addSeparator();
            item = new JMenuItem("Clear list");
            item.setActionCommand(ACTION_CLEAR_LIST);
            item.addActionListener(this);
            add(item);
        } else {
            JMenuItem item = new JMenuItem("(Empty)");
            item.setEnabled(false);
            add(item);
        }

    }
}
