/*
 * A submenu that offers the current project and each configured merged project as places to pick a
 * link target from. Its popup is emptied and refilled every time it is about to show, so the
 * entries match the merged-project settings at that moment. Choosing an entry asks the owner
 * panel's target chooser for a config item in that project. Unless the chooser returns null, the
 * item and project go back to the owner, which inserts the link.
 */
package com.install4j.gui.views.installer.screens;

import com.welneria.framework.gui.ComponentStyles;
import com.install4j.config.settings.MergedProject;
import com.install4j.config.styles.ConfigItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class AddLinkMenu extends JMenu implements ActionListener {
    private ScreenTreePanel owner;

    public AddLinkMenu(ScreenTreePanel owner) {
        super("Add link into");
        setIcon(ComponentStyles.ADD_ICON);
        this.owner = owner;
        getPopupMenu().addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                // Rebuilding here, rather than once in the constructor, picks up merged projects
                // that were added or removed since the menu was last opened.
                rebuildPopupMenu();
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        LinkTargetSupport.TargetChooser view = owner.getTargetChooser();
        MergedProject project = ((ProjectMenuItem)e.getSource()).getProject();
        // A null result means nothing was picked, so no link is added.
        final ConfigItem configItem = view.chooseTarget(project);
        if (configItem != null) {
            owner.addLink(configItem, project);
        }
    }

    private void rebuildPopupMenu() {
        JPopupMenu popupMenu = getPopupMenu();
        popupMenu.removeAll();
        // A null project stands for the current project, and actionPerformed passes that null on
        // to the chooser and to addLink.
        popupMenu.add(new ProjectMenuItem(null));
        popupMenu.addSeparator();
        List<MergedProject> merges = owner.getMainView().getDocument().getGeneralSettings().getMergedProjects().getProjects();
        // With no merged projects, a disabled placeholder shows the user why only the current
        // project is offered.
        if (merges.size() == 0) {
            JMenuItem menuItem = new JMenuItem("(no merged projects are configured)");
            menuItem.setEnabled(false);
            popupMenu.add(menuItem);
        } else {
            for (MergedProject merge : merges) {
                popupMenu.add(new ProjectMenuItem(merge));
            }
        }
    }

    public void clearMenu() {
        // Anything removed here is filled in again by the next popupMenuWillBecomeVisible.
        getPopupMenu().removeAll();
    }

    private class ProjectMenuItem extends JMenuItem {
        private MergedProject project;

        private ProjectMenuItem(MergedProject project) {
            super(project == null ? "This project" :  "Project \"" + project.getName(false) + "\"");
            this.project = project;
            addActionListener(AddLinkMenu.this);
        }

        public MergedProject getProject() {
            return project;
        }
    }
}
