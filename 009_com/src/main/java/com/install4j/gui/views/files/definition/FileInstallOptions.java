/*
 * Install-options view for file definitions. It passes its class name to the shared step base and
 * supplies its own step id, plus "Unix mode:" as the Unix mode label.
 */
package com.install4j.gui.views.files.definition;

import com.install4j.gui.views.files2.ConfigEditor;

/**
 * The install options view
 */
public class FileInstallOptions extends FileStepBase {

    private static final String STEP_CLASS_NAME = FileInstallOptions.class.getName();
    private static final String STEP_ID = "install4j.steps.files.definition.steps.installOptions";

    public FileInstallOptions(ConfigEditor editor) {
        super(editor, STEP_CLASS_NAME);
    }

    @Override
    public String getStepId() {
        return STEP_ID;
    }

    @Override
    protected String getUnixModeLabel() {
        return "Unix mode:";
    }
}
