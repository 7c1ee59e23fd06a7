/*
 * Supplies the texts that the inherited file screen shows for a license file: the field label, the
 * chooser title, the phrase used when the file is missing, and an explanation. The loading and
 * storing of the file happen in BaseFileScreen.
 */
package com.install4j.gui.views.installer.screens;

import com.install4j.export.ProjectScreen;
import com.install4j.gui.views.installer.InstallerFeaturesTab;

public class LicenseScreen extends BaseFileScreen {
    private static final String TEXT_EXPLANATION = "The license file can contain plain text or HTML markup. " +
            "The user will be given the possibility to accept or reject this license.";

    public LicenseScreen(InstallerFeaturesTab featureTab, ProjectScreen screen) {
        super(featureTab, screen);
    }

    @Override
    protected String getLabelText() {
        return "License file:";
    }

    @Override
    protected String getFileChooserTitle() {
        return "Choose a license file";
    }

    @Override
    protected String getMissingText() {
        // The phrase is a bare noun so it can be placed inside a longer message.
        return "license file";
    }

    @Override
    protected String getExplanationText() {
        return TEXT_EXPLANATION;
    }
}
