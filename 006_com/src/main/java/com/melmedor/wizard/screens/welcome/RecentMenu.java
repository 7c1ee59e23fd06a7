/*
 * Builds a popup menu of the recent project paths kept in CommonConfig, rebuilt by updateContents
 * from scratch each time. When the list has paths, a separator and a Clear list entry follow them;
 * when it is empty, a disabled (Empty) entry is shown. Choosing a path asks the WelcomeScreen to
 * open the file named by the item's text. Clear list empties the shared recent list and has the
 * screen refresh its reopen view.
 */
package com.melmedor.wizard.screens.welcome;

import com.melmedor.config.CommonConfig;
import com.melmedor.wizard.screens.WelcomeScreen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class RecentMenu extends JPopupMenu implements ActionListener {
    private static final String ACTION_CLEAR_LIST = "clearList";

    private WelcomeScreen welcomeScreen;

    public RecentMenu(WelcomeScreen welcomeScreen) {
        this.welcomeScreen = welcomeScreen;
    }

    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        // Only the Clear list item has its command set. Path items keep their default command,
        // which is their text, so they fall through to the else branch.
        if (command.equals(ACTION_CLEAR_LIST)) {
            CommonConfig.getInstance().clearRecentProjects();
            welcomeScreen.updateReopen();
        } else {
            welcomeScreen.openConfigFile(new File(((JMenuItem) e.getSource()).getText()));
        }
    }

    public void updateContents() {
        removeAll();
        List recentReferences = CommonConfig.getInstance().getRecentProjects();
        if (recentReferences.size() > 0) {
            Iterator it = recentReferences.iterator();
            JMenuItem item;
            while (it.hasNext()) {
                String recentLocation = (String) it.next();
                item = new JMenuItem(recentLocation);
                item.addActionListener(this);
                add(item);
            }
            addSeparator();
            item = new JMenuItem("Clear list");
            item.setActionCommand(ACTION_CLEAR_LIST);
            item.addActionListener(this);
            add(item);
        } else {
            // display a disabled menu item, telling the user that no recent
            // files exist
            JMenuItem item = new JMenuItem("(Empty)");
            item.setEnabled(false);
            add(item);
        }
    }

}
