package com.install4j.gui;

import com.install4j.config.ProjectConfig;
import com.melmedor.wizard.common.TextFieldWrapper;

/**
 * A window that edits a project: it holds the project and places text fields for its views.
 */
public interface ProjectFrame extends TextFieldWrapper {
    ProjectConfig getConfig();

    void setModified(boolean modified);
}
