/*
 * Reopen submenu, rebuilt from the recent-file list in global settings whenever its selection
 * changes, so it shows the current list. Picking an entry opens that file once the main window
 * confirms discarding unsaved changes; Clear List empties the stored list.
 */
package com.install4j.gui;

import com.install4j.Dialogs;
import com.install4j.config.GlobalSettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class ReopenMenu extends JMenu implements ActionListener {

    private static final String CLEAR_ACTION = "clearList";

    private MainWindow builder;

    public ReopenMenu(MainWindow builder) {
        this.builder = builder;
        setText("Reopen");
        setIcon(Dialogs.REOPEN_ICON);
    }

    @Override
    public void menuSelectionChanged(boolean selected) {
        super.menuSelectionChanged(selected);
        // Runs on both select and deselect, replacing all items each time.
        rebuildItems();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(CLEAR_ACTION)) {
            GlobalSettings.getInstance().clearRecentFiles();
        } else if (builder.confirmDiscardChanges()) builder.openProject(((JMenuItem)e.getSource()).getText());
    }

    private void rebuildItems() {
        removeAll();
        List<String> lru = GlobalSettings.getInstance().getRecentFiles();
        if (lru.size() > 0) {
            for (String name : lru) {
                JMenuItem menuItem = new JMenuItem(name);
                menuItem.addActionListener(this);
                add(menuItem);
            }
            addSeparator();
            JMenuItem menuItem = new JMenuItem("Clear List");
            menuItem.setActionCommand(CLEAR_ACTION);
            menuItem.addActionListener(this);
            add(menuItem);
        } else {
            // With no recent files, a single disabled placeholder is shown instead of an empty
            // menu.
            JMenuItem menuItem = new JMenuItem("(Empty)");
            menuItem.setEnabled(false);
            add(menuItem);
        }

    }
}
