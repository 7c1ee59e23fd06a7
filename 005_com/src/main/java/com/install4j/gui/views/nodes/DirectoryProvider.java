/*
 * Implemented by definition nodes that are backed by a RootFileSet.
 */
package com.install4j.gui.views.nodes;

import com.install4j.files.RootFileSet;

public interface DirectoryProvider {
    public RootFileSet getDirectory();
}
