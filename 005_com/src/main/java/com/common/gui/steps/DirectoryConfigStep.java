package com.common.gui.steps;

import com.base.wizard.WizardDialog;
import com.common.config.ExecutableType;
import com.core.gui.steps.AbstractExecutableStep;
import com.core.model.LauncherType;
import com.install4j.gui.views.launcher.LauncherEditor;
import com.install4j.launcher.Launcher;

import java.awt.Component;
import java.awt.GridBagConstraints;

import javax.swing.JPanel;

/**
 * The executable step of a launcher wizard (the executable step of com.core under the names the
 * launcher wizard uses): options below the executable type, rows for the file set and directory,
 * and the launcher's values read in loadSettings and written in saveSettings.
 */
public abstract class DirectoryConfigStep extends AbstractExecutableStep {

    protected DirectoryConfigStep(Component owner) {
        super(owner);
    }

    /**
     * Builds the step; called once by the subclass constructor.
     */
    protected void initialize() {
        initStep();
    }

    /**
     * The wizard that holds the step.
     */
    public Component getOwner() {
        return getWizard();
    }

    /**
     * The wizard, which shows the text fields of the step (e.g. with a variable selector).
     */
    public WizardDialog getWizardDialog() {
        return (WizardDialog) getWizard();
    }

    protected void initComponents() {
        super.initComponents();
        createComponents();
    }

    protected void createComponents() {
    }

    protected void load() {
        loadSettings();
    }

    protected void loadSettings() {
        Launcher launcher = ((LauncherEditor) getWizard()).getLauncher();
        if (launcher != null) {
            setExecutableName(launcher.getSettings().getExecutableSettings().getExecutableName(false));
        }
    }

    protected void save() {
        saveSettings();
    }

    protected void saveSettings() {
        ((LauncherEditor) getWizard()).getLauncher().getSettings().getExecutableSettings().setExecutableName(getExecutableName());
    }

    public ExecutableType getExecutableType() {
        return toExecutableType(getLauncherType());
    }

    protected void addSwtCheckBox(JPanel panel, GridBagConstraints gridBagConstraints, LauncherType launcherType) {
        addOptions(panel, gridBagConstraints, toExecutableType(launcherType));
    }

    /**
     * Adds components below the button of the executable type; nothing by default.
     */
    protected void addOptions(JPanel panel, GridBagConstraints gridBagConstraints, ExecutableType executableType) {
    }

    protected int addDirectoryRow(JPanel panel, GridBagConstraints gridBagConstraints) {
        return layoutComponents(panel, gridBagConstraints);
    }

    /**
     * Adds the rows for the directory; returns how many rows were added.
     */
    protected int layoutComponents(JPanel panel, GridBagConstraints gridBagConstraints) {
        return 0;
    }

    protected String getSuffixText() {
        return getExtensionHint();
    }

    /**
     * Shown after the name field.
     */
    protected String getExtensionHint() {
        return "";
    }

    private static ExecutableType toExecutableType(LauncherType launcherType) {
        if (launcherType == LauncherType.CONSOLE) {
            return ExecutableType.CONSOLE;
        }
        return launcherType == LauncherType.SERVICE ? ExecutableType.SERVICE : ExecutableType.GUI;
    }
}
