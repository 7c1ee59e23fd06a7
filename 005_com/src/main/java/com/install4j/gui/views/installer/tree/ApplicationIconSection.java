/*
 * Hosts the application icon editor inside a step panel. The constructor builds the icon panel
 * only when the owning step has a main window. setApplication reinitializes that panel for the
 * chosen application, and saveIfDirty writes it back. The icon panel reaches the project and the
 * step refresh through getProject and reloadStep, so the step panel passed in is shared for the
 * section's whole life.
 */
package com.install4j.gui.views.installer.tree;

import com.framework.swing.form.ConfigPanel;
import com.install4j.actions.ApplicationConfig;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.installer.beaninfos.applications.ApplicationIconPanel;
import com.install4j.gui.views.installer.editors2.BeanConfigPanel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;

public class ApplicationIconSection extends ConfigPanel {

    /**
     * Owning step, kept so the icon panel can reach the main window and ask the step to refresh.
     */
    private BeanConfigPanel stepPanel;

    private ApplicationConfig application;

    private ApplicationIconPanel iconPanel;

    private boolean dirty;

    public ApplicationIconSection(BeanConfigPanel stepPanel) {
        this.stepPanel = stepPanel;
        // without a configuration no icon panel is created
        if (stepPanel.getMainWindow() == null) return;

        iconPanel = new ApplicationIconPanel(this);
        setLayout(new BorderLayout());
        add(iconPanel, BorderLayout.NORTH);
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }

    public void setApplication(ApplicationConfig application) {
        this.application = application;

        // With no icon panel, the application is still stored but nothing is initialized, and
        // later saves are skipped as well.
        if (application != null && iconPanel != null) {
            iconPanel.init();
            dirty = false;
        }
    }

    public ApplicationConfig getApplication() {
        return application;
    }

    public void saveIfDirty() {
        if (application != null && iconPanel != null && !dirty) {
            iconPanel.save();
            dirty = false;
        }
    }

    public MainWindow getProject() {
        // Can be null, which is also the case where the constructor returned before creating the
        // icon panel.
        return stepPanel.getMainWindow();
    }

    public void reloadStep() {
        stepPanel.refresh();
    }
}
