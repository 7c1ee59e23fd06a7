package com.install4j.gui.views.installer.applications.launcher;

import com.install4j.config.applications.ApplicationEntry;
import com.install4j.gui.views.installer.beanproperties.InstallerContext2;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Tab of a custom application's properties: whether launchers start the application (launcher
 * integration), for all launchers or not, and in a new process or not.
 */
public class LauncherIntegrationEditor extends JPanel {
    private final InstallerContext2 installerContext;
    private final JCheckBox integrationCheckBox = new JCheckBox("Start this application from launchers");
    private final JCheckBox allLaunchersCheckBox = new JCheckBox("For all launchers");
    private final JCheckBox newProcessCheckBox = new JCheckBox("Launch in a new process");
    private ApplicationEntry applicationEntry;
    private boolean initialized;

    public LauncherIntegrationEditor(InstallerContext2 installerContext) {
        super(new MigLayout("wrap", "[]"));
        this.installerContext = installerContext;
    }

    public void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        add(integrationCheckBox);
        add(allLaunchersCheckBox, "gapleft 20");
        add(newProcessCheckBox, "gapleft 20");
        integrationCheckBox.addActionListener(e -> {
            updateEnabled();
            applyChanges();
        });
        allLaunchersCheckBox.addActionListener(e -> applyChanges());
        newProcessCheckBox.addActionListener(e -> applyChanges());
        load();
    }

    public void setApplicationEntry(ApplicationEntry applicationEntry) {
        this.applicationEntry = applicationEntry;
        load();
    }

    private void load() {
        if (applicationEntry != null) {
            integrationCheckBox.setSelected(applicationEntry.isLauncherIntegration());
            allLaunchersCheckBox.setSelected(applicationEntry.isForAllLaunchers());
            newProcessCheckBox.setSelected(applicationEntry.isLaunchInNewProcess());
        }
        updateEnabled();
    }

    private void updateEnabled() {
        allLaunchersCheckBox.setEnabled(integrationCheckBox.isSelected());
        newProcessCheckBox.setEnabled(integrationCheckBox.isSelected());
    }

    /**
     * Writes the check boxes to the application; marks the project modified when something
     * changed.
     */
    public void applyChanges() {
        if (applicationEntry == null || !initialized) {
            return;
        }
        boolean changed = applicationEntry.isLauncherIntegration() != integrationCheckBox.isSelected()
                || applicationEntry.isForAllLaunchers() != allLaunchersCheckBox.isSelected()
                || applicationEntry.isLaunchInNewProcess() != newProcessCheckBox.isSelected();
        applicationEntry.setLauncherIntegration(integrationCheckBox.isSelected());
        applicationEntry.setForAllLaunchers(allLaunchersCheckBox.isSelected());
        applicationEntry.setLaunchInNewProcess(newProcessCheckBox.isSelected());
        if (changed && installerContext != null) {
            installerContext.markModified();
        }
    }
}
