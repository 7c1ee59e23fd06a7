package com.install4j.gui;

import java.awt.Window;

/**
 * The window that edits a project, as the project report and summaries see it: its window, as
 * parent of dialogs, and whether ids of config items are shown.
 */
public interface ProjectEditor {
    Window getWindow();

    boolean isShowIds();
}
