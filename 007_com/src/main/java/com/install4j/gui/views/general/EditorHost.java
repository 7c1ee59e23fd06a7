package com.install4j.gui.views.general;

/**
 * What an editor panel reports its changes to.
 */
public interface EditorHost {
    void modified();
}
