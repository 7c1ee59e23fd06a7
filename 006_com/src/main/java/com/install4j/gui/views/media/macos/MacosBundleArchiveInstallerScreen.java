/*
 * Installer options step for a single bundle archive, where no install directory can be entered:
 * it shows fixed explanatory text and the advanced button only. The screen is built at once in its
 * constructor and has no initConfig or saveConfig of its own.
 */
package com.install4j.gui.views.media.macos;

import com.install4j.gui.views.media.MediaScreen;
import com.install4j.gui.views.media.MediaWizard;

import java.awt.GridBagConstraints;

public class MacosBundleArchiveInstallerScreen extends MediaScreen {

    protected static final String NAME = MacosBundleArchiveInstallerScreen.class.getName();

    private static final String HELP_ID = "installer";
    private static final String MEDIA_INSTALL_DIR_TEXT = "No installation directory can be set for a single bundle archive.\n\n" +
            "All files in a single bundle are in contained in a single directory whose name is determined by the " +
            "name of the main launcher. The user can move the entire bundle somewhere else " +
            "by dragging the displayed icon.\n\n";

    public MacosBundleArchiveInstallerScreen(final MediaWizard mediaWizard) {
        super(mediaWizard, NAME);
        initScreen();
    }

    public String getIndexDescription() {
        return "Installer options";
    }

    protected String getTitle() {
        return "Configure installer options";
    }

    protected String getHelpIdEnding() {
        return HELP_ID;
    }

    protected void addScreenContent(final GridBagConstraints g) {

        g.fill = GridBagConstraints.HORIZONTAL;
        g.weightx = 1;
        addDisplayTextArea(MEDIA_INSTALL_DIR_TEXT, g);

        // Fill and weight are reset so the advanced button keeps its preferred size, and gridy
        // moves past it for any content added later.
        g.fill = GridBagConstraints.NONE;
        g.weightx = 0;
        add(createAdvancedButton(NAME), g);
        g.gridy++;
    }

}
