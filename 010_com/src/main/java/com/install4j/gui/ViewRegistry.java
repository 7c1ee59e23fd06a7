package com.install4j.gui;

import com.install4j.gui.views.MainView;

/**
 * The views of a project editor, one per view class.
 */
public interface ViewRegistry {
    <T extends MainView> T getView(Class<T> viewClass);
}
