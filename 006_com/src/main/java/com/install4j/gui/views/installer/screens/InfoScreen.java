/*
 * Supplies the texts that the inherited file screen shows for an information file: the field
 * label, the chooser title, the phrase used when the file is missing, and an explanation. The
 * choosing and storing of the file happen in BaseFileScreen.
 */
package com.install4j.gui.views.installer.screens;

import com.install4j.export.ProjectScreen;
import com.install4j.gui.views.installer.InstallerFeaturesTab;

public class InfoScreen extends BaseFileScreen {
    private static final String TEXT_EXPLANATION = "The information in this file will be presented to the user. It can contain plain text or HTML markup.";

    public InfoScreen(InstallerFeaturesTab featureTab, ProjectScreen screen) {
        super(featureTab, screen);
    }

    @Override
    protected String getLabelText() {
        return "Information file:";
    }

    @Override
    protected String getFileChooserTitle() {
        return "Choose an information file";
    }

    @Override
    protected String getMissingText() {
        // The phrase is a bare noun, so the caller can fit it into a longer message.
        return "information file";
    }

    @Override
    protected String getExplanationText() {
        return TEXT_EXPLANATION;
    }
}
