/*
 * Provides the list editor for the installation types of one screen, built on the generic
 * id-toggle editor. New and existing entries are edited through a single dialog that is created on
 * first use and reused afterwards. onChanged forwards to the owning types panel's change event.
 */
package com.install4j.gui.views.installer.beaninfos.installationtype;

import com.install4j.gui.views.common.IdToggleEditor;
import com.install4j.runtime.beans.screens.installationtype.InstallationTypeConfig;

import javax.swing.ListCellRenderer;

public class InstallationTypeList extends IdToggleEditor<InstallationTypeConfig> {
    private static final String PROPERTY_NAME = "installationTypes";

    private InstallationTypesPanel installationTypesPanel;

    private InstallationTypeDialog editorDialog;

    public InstallationTypeList(InstallationTypesPanel installationsTypesPanel) {
        super(installationsTypesPanel);
        this.installationTypesPanel = installationsTypesPanel;
    }

    @Override
    protected ListCellRenderer createCellRenderer() {
        return new InstallationTypeRenderer(this);
    }

    @Override
    protected String getItemLabel(boolean singular) {
        return singular ? "installation type" : "installation types";
    }

    @Override
    public void onChanged() {
        installationTypesPanel.fireInstallationTypesChanged();
    }

    @Override
    protected String getPropertyName() {
        return PROPERTY_NAME;
    }

    @Override
    protected String getSingularName() {
        return "installation type";
    }

    @Override
    protected boolean supportsEditing() {
        return true;
    }

    @Override
    protected void addItem() {
        InstallationTypeConfig config = new InstallationTypeConfig();
        // A new config receives a project id only after the dialog is confirmed, so cancelling
        // adds nothing and takes no id.
        if (editConfig(config)) {
            config.setId(String.valueOf(installationTypesPanel.getParentWindow().getProject().nextId()));
            addConfig(config);
        }
    }

    private boolean editConfig(InstallationTypeConfig config) {
        if (editorDialog == null) {
            editorDialog = new InstallationTypeDialog(installationTypesPanel);
        }
        editorDialog.setConfig(config);
        editorDialog.setVisible(true);
        // True means the user confirmed, and by then the dialog's OK handling has already written
        // the edits into the config.
        return !editorDialog.isCancelled();
    }

    @Override
    protected void editItem() {
        int[] selectedRows = getSelectedRows();
        // Editing acts only when exactly one row is selected, so zero or several selected rows do
        // nothing.
        if (selectedRows.length == 1) {
            int index = selectedRows[0];
            InstallationTypeConfig config = (InstallationTypeConfig) getModelItems().get(index);
            if (editConfig(config)) {
                getList().repaint();
            }
        }
    }
}
