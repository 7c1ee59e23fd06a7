package com.install4j.gui.views.nodes;

/**
 * UnixPathNode fixed to the installation directory name; FileTreeModel maps it to InstallDirNode.
 */
public class DefaultDirNode extends UnixPathNode {
    public DefaultDirNode() {
        super("Installation directory");
    }
}
