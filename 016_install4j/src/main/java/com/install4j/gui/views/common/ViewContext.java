package com.install4j.gui.views.common;

/**
 * A view that cell renderers of the installer tree render for. Renderers ask it whether object ids
 * are shown beside the names.
 */
public interface ViewContext {
    default boolean isShowIds() {
        return false;
    }
}
