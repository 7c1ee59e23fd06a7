/*
 * Permission node named "Installation directory"; FileTreeModel tests for it before plain
 * permission nodes.
 */
package com.install4j.gui.views.nodes;

public class InstallDirNode extends PermissionNode {
    public InstallDirNode() {
        super("Installation directory");
    }
}
