/*
 * Serves as the shared base for the tabs of the installation type dialog. The constructor runs the
 * three build hooks in order, and subclasses read and write the dialog's current config through
 * getConfig.
 */
package com.install4j.gui.views.installer.beaninfos.installationtype;

import com.framework.swing.form.ConfigPanel;
import com.install4j.gui.MainWindow;
import com.install4j.runtime.beans.screens.installationtype.InstallationTypeConfig;

public abstract class InstallationTypePanelBase extends ConfigPanel {
    private InstallationTypeDialog owner;

    protected InstallationTypePanelBase(InstallationTypeDialog owner) {
        this.owner = owner;
        // These hooks run inside the super constructor, so subclass fields they assign must not
        // have initializers, since those would run afterwards and reset the fields.
        createComponents();
        layoutComponents();
        addListeners();
    }

    protected void createComponents() {
    }

    protected void layoutComponents() {
    }

    protected void addListeners() {
    }

    protected InstallationTypeDialog getDialog() {
        return owner;
    }

    protected InstallationTypeConfig getConfig() {
        return owner.getConfig();
    }

    protected MainWindow getMainWindow() {
        return owner.getScreenPanel().getParentWindow();
    }

    public abstract void loadFromConfig();

    public abstract boolean saveToConfig();
}
