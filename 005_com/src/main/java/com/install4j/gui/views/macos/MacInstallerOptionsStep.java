/*
 * A wizard page with no inputs, only text explaining that a single bundle archive has no settable
 * installation directory. The constructor calls onShow right after the superclass constructor.
 * layoutComponents adds the help text across the full width, then resets fill and weight so later
 * additions through the same constraints are not stretched.
 */
package com.install4j.gui.views.macos;

import com.install4j.gui.views.media.ConfigField;
import com.install4j.gui.views.media.MediaFileWizard;

import java.awt.GridBagConstraints;

public class MacInstallerOptionsStep extends ConfigField {
    /**
     * Passed to the ConfigField constructor as this page's identifier.
     */
    private static final String className = MacInstallerOptionsStep.class.getName();
    /**
     * Returned by getStepKey; it must stay unique among the steps of a wizard.
     */
    private static final String stepKey = "install4j.steps.media.steps.installerOptions";
    private static final String helpText = "No installation directory can be set for a single bundle archive.\n\nAll files in a " +
            "single bundle are in contained in a single directory whose name is determined by the name of the " +
            "main launcher. The user can move the entire bundle somewhere else by dragging the displayed icon.\n\n";

    public MacInstallerOptionsStep(MediaFileWizard mediaFileWizard) {
        super(mediaFileWizard, className);
        onShow();
    }

    @Override
    public String getLabel() {
        return "Installer options";
    }

    @Override
    protected String getDescription() {
        return "Configure installer options";
    }

    @Override
    public String getStepKey() {
        return stepKey;
    }

    @Override
    protected void layoutComponents(GridBagConstraints gbc) {
        // Horizontal fill with weight 1 lets the help text use the whole row width.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        addHelpText("No installation directory can be set for a single bundle archive.\n\nAll files in a " +
                "single bundle are in contained in a single directory whose name is determined by the name of the " +
                "main launcher. The user can move the entire bundle somewhere else by dragging the displayed icon.\n\n", gbc);

        // These restore the unstretched defaults on the shared constraints object for the caller.
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
    }
}
