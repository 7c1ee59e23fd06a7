/*
 * Edits a single installation type through a name field above two tabs, one for component
 * selection and one for the description. setConfig has to run before the dialog is used. It stores
 * the config that both panels read through getConfig, then loads the name and both panels from it.
 * On OK the name is checked, each panel writes its part back into that same config, and the owning
 * types panel fires a change event if anything differed.
 */
package com.install4j.gui.views.installer.beaninfos.installationtype;

import com.common.gui.swing.BaseDialog;
import com.framework.core.swing.text.DefaultTextField;
import com.common.util.swing.WindowIcons;
import com.install4j.Install4jGui;
import com.install4j.runtime.beans.screens.installationtype.InstallationTypeConfig;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class InstallationTypeDialog extends BaseDialog {
    private static final int DEFAULT_WIDTH = 500;
    private static final int DEFAULT_HEIGHT = 400;

    private InstallationTypeConfig config;
    private InstallationTypesPanel screenPanel;
    private JTextField nameField;
    private JTabbedPane tabbedPane;
    private ComponentsPanel componentsPanel;
    private DescriptionPanel descriptionPanel;

    public InstallationTypeDialog(InstallationTypesPanel screen) {
        super(screen.getParentWindow());
        this.screenPanel = screen;
        init();
    }

    public InstallationTypesPanel getScreenPanel() {
        return screenPanel;
    }

    public InstallationTypeConfig getConfig() {
        return config;
    }

    public void setConfig(InstallationTypeConfig config) {
        this.config = config;
        nameField.setText(config.getName());
        componentsPanel.loadFromConfig();
        descriptionPanel.loadFromConfig();
    }

    protected String getHelpPage() {
        return null;
    }

    @Override
    protected String getDialogTitle() {
        return "Configure Installation Type";
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        nameField = new DefaultTextField();
        tabbedPane = new JTabbedPane();
        componentsPanel = new ComponentsPanel(this);
        descriptionPanel = new DescriptionPanel(this);
    }

    @Override
    protected JComponent createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0", "[][grow]", "[]unrel[grow]"));
        panel.add(new JLabel("Name:"));
        panel.add(getScreenPanel().getParentWindow().createTextFieldComponent(nameField), "growx, wrap");

        tabbedPane.addTab("Components", componentsPanel);
        tabbedPane.addTab("Description", descriptionPanel);
        WindowIcons.configureTabbedPane(tabbedPane);

        panel.add(tabbedPane, "span, grow");
        return panel;
    }

    @Override
    protected int getDefaultWidth() {
        return DEFAULT_WIDTH;
    }

    @Override
    protected int getDefaultHeight() {
        return DEFAULT_HEIGHT;
    }

    @Override
    protected void onOk() {
        String name = nameField.getText().trim();
        // An empty or whitespace-only name keeps the dialog open with focus on the field, and
        // nothing is saved in that case.
        if (name.length() == 0) {
            Install4jGui.showMessage(this, "The name must not be empty.", JOptionPane.WARNING_MESSAGE);
            nameField.requestFocus();
            return;
        }

        boolean changed;
        // The non-short-circuit | makes both panels save even when the first already reports a
        // change; with || the description edits would be skipped whenever the components tab had
        // changed.
        changed = componentsPanel.saveToConfig() | descriptionPanel.saveToConfig();

        // The name is compared before setName below runs, so a renamed type is detected as a
        // change.
        if (changed | !config.getName().equals(name)) {
            screenPanel.fireInstallationTypesChanged();
        }

        config.setName(name);
        super.onOk();
    }
}
