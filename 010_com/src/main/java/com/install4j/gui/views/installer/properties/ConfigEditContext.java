package com.install4j.gui.views.installer.properties;

import com.install4j.config.ConfigDocument;

import java.awt.Window;

/**
 * Where config items are edited: the document they belong to and the window for dialogs. Edits
 * are reported with modified().
 */
public interface ConfigEditContext {
    ConfigDocument getDocument();

    Window getWindow();

    void modified();
}
