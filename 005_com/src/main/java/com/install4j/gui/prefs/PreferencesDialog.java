/*
 * Preferences dialog owned by the main window, with a fixed 480 by 480 preferred size and its own
 * preferences file name. addPages adds the appearance, updates and miscellaneous pages after
 * whatever pages the base class adds.
 */
package com.install4j.gui.prefs;

import com.common.framework.swing.AbstractPreferencesDialog;
import com.install4j.gui.MainWindow;

public class PreferencesDialog extends AbstractPreferencesDialog {

    private static final String PREFERENCES_FILE_NAME = "install4j.preferences";
    private static final int WINDOW_WIDTH = 480;
    private static final int WINDOW_HEIGHT = 480;

    public PreferencesDialog(MainWindow frame) {
        super(frame);
        initPages();
    }

    @Override
    protected int getPreferredWidth() {
        return WINDOW_WIDTH;
    }

    @Override
    protected int getPreferredHeight() {
        return WINDOW_HEIGHT;
    }


    @Override
    protected String getPreferencesFileName() {
        return PREFERENCES_FILE_NAME;
    }

    @Override
    protected String getDialogTitle() {
        return "Preferences";
    }

    public MainWindow getMainFrame() {
        // Relies on the owner being the MainWindow given to the constructor.
        return (MainWindow)getOwnerFrame();
    }

    @Override
    protected void addPages() {
        // Called first so the base class's pages come before these three, which appear in the
        // order they are added.
        super.addPages();
        addPage("Appearance", new LookAndFeelPage(this));
        addPage("Updates", new UpdatesPage(this));
        addPage("Miscellaneous", new MiscellaneousPage(this));

    }

}
