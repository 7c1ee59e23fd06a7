/*
 * Defines the tree command that adds an installation component to the component tree, with its
 * label, small icon, tooltip and default accelerator key. The constructor sets these as action
 * values and passes the tree panel to the base command.
 */
package com.install4j.gui.views.components;

import com.common.framework.swing.KeyMasks;
import com.install4j.Install4jGui;
import com.install4j.gui.views.definitiontree.action.TreeCommandAction;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class AddComponentAction extends TreeCommandAction {

    private static final Icon SMALL_ICON = Install4jGui.getIcon("new_content_small.png");
    private static final KeyStroke ACCELERATOR_KEY = KeyMasks.DEFAULT_KEY;

    public AddComponentAction(ComponentTree panel) {
        super(panel);
        putValue("Name", "Add Component");
        putValue("SmallIcon", SMALL_ICON);
        putValue("ShortDescription", "Add an installation components to the component tree");
        putValue("AcceleratorKey", ACCELERATOR_KEY);
    }
}
