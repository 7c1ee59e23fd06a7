/*
 * Supplies the file-specific install options editor: its step ID is this class's name, its key is
 * a fixed string, and its mode field is labelled "Unix mode:".
 */
package com.install4j.gui.views.filedefinition;

import com.install4j.gui.views.fileentry.DistributionEntryEditor;

public class FileInstallOptionsEditor extends AbstractInstallOptions {

    private static final String STEP_ID = FileInstallOptionsEditor.class.getName();
    private static final String INSTALL_OPTIONS_ID = "install4j.steps.files.definition.steps.installOptions";

    public FileInstallOptionsEditor(DistributionEntryEditor owner) {
        super(owner, STEP_ID);
    }

    @Override
    protected String getModeLabel() {
        return "Unix mode:";
    }

    @Override
    public String getStepKey() {
        return "install4j.steps.files.definition.steps.installOptions";
    }
}
