package com.install4j.gui.views.media;

import com.install4j.Dialogs;

import javax.swing.Icon;

/**
 * The icons of the platform pages of the media wizard.
 */
public class StepIcons {
    public static final Icon WINDOWS_ICON = Dialogs.loadIcon("media_win32_32.png");
    public static final Icon ARCHIVE_ICON = Dialogs.loadIcon("media_win32_archive_32.png");

    private StepIcons() {
    }
}
