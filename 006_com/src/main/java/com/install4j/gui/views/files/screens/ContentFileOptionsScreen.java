/*
 * Options screen for single file entries; it reuses BaseContentOptionsScreen and supplies only its
 * own help id ending and the "Unix mode:" label text.
 */
package com.install4j.gui.views.files.screens;

import com.install4j.gui.views.files.ContentWizard;

public class ContentFileOptionsScreen extends BaseContentOptionsScreen {

    private static final String NAME = ContentFileOptionsScreen.class.getName();

    private static final String HELP_ID_ENDING = "options";

    public ContentFileOptionsScreen(ContentWizard wizard) {
        super(wizard, NAME);
    }

    protected String getHelpIdEnding() {
        return HELP_ID_ENDING;
    }

    protected String getModeLabelText() {
        return "Unix mode:";
    }
}
