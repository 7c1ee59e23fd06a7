/*
 * Adds a fixed explanation below the standard screen controls. The explanation points the user to
 * the tab where the custom actions run before and after the installation are set up.
 */
package com.install4j.gui.views.installer.screens;

import com.welneria.framework.gui.DisplayTextArea;
import com.install4j.export.ProjectScreen;
import com.install4j.gui.views.installer.InstallerFeaturesTab;

import java.awt.GridBagConstraints;

public class InstallationScreen extends StandardScreen {
    private static final String TEXT_EXPLANATION = "Before and after the actual installation, a custom action can be executed. " +
            "Please go to the \"Custom code\" tab to configure custom actions.\n";

    private DisplayTextArea dtxaExplanation;

    public InstallationScreen(InstallerFeaturesTab featureTab, ProjectScreen projectScreen) {
        super(featureTab, projectScreen);
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        // The text area must exist here, because addSpecial and invalidateDisplayTextAreas both
        // use it.
        dtxaExplanation = new DisplayTextArea();
        dtxaExplanation.setText(TEXT_EXPLANATION);
    }

    @Override
    protected void invalidateDisplayTextAreas() {
        super.invalidateDisplayTextAreas();
        dtxaExplanation.invalidate();
    }

    @Override
    protected void addSpecial(GridBagConstraints gc) {
        // The inherited rows are added first, so the explanation lands on whatever row the base
        // leaves in gridy. gridy is then moved on for the caller.
        super.addSpecial(gc);
        add(dtxaExplanation, gc);
        gc.gridy++;
    }
}
