/*
 * Tree node wrapping a launcher in the program group tree. Renaming the node renames the launcher,
 * and getName gives the last path segment of the menu name, or of the plain name when the menu
 * name is empty.
 */
package com.install4j.gui.views.installer.beaninfos.programgroup;

import com.install4j.launcher.Launcher;
import com.install4j.gui.views.definitiontree.ContentNode;
import com.install4j.gui.views.definitiontree.Nameable;

public class LauncherNode extends ContentNode implements Nameable {
    private Launcher entry;


    public static String getEntryName(Launcher launcher) {
        // An empty menu name falls back to the launcher name: menu "" with name "App" gives "App".
        String name = launcher.getMenuName(false);
        if (name.length() == 0)
            name = launcher.getName(false);
        return name;
    }

    public LauncherNode(Launcher entry) {
        // The node label starts as the launcher name, not the menu name.
        super(entry.getName(false));
        this.entry = entry;
    }

    @Override
    public void setUserObject(Object userObject) {
        super.setUserObject(userObject);
        // The edited label, via toString, becomes the launcher's name.
        entry.setName(userObject.toString());
    }

    public Launcher getEntry() {
        return entry;
    }

    public String getName() {
        String result = getEntryName(entry);
        // Either separator counts, so "Tools\Sub/App" yields "App".
        int slash = Math.max(result.lastIndexOf('\\'), result.lastIndexOf('/'));
        if (slash > -1)
            result = result.substring(slash + 1);
        return result;
    }
}
