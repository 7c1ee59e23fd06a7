/*
 * Edits the custom code setup for installer projects: a list of entries that make up the custom
 * code JAR, plus a flag that lets the installer load JAR files only after they are installed.
 * onActivated copies the project's CustomCodeConfig into the entry list and checkbox, and onShow
 * writes both back and then calls ensureClassLoaderCurrent. Toggling the checkbox runs onShow at
 * once, so the config follows the checkbox without waiting for the step to change. The widgets are
 * created in preInit and then used by postInit and setupLayout, so both need preInit to have run
 * first.
 */
package com.install4j.gui.views.installer;

import com.framework.core.swing.MessageArea;
import com.install4j.actions.CustomCodeConfig;
import com.install4j.gui.views.BaseFormPanel;
import com.install4j.gui.views.InstallerStepPanel;
import com.install4j.gui.views.installer.customcode.CustomCodeEntryList;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CustomCodeStep extends BaseFormPanel implements ActionListener {
    public static final String TITLE = "Custom Code";

    private static final String STEP_ID = "install4j.steps.installer.customCode";

    /**
     * Owns the entry rows; it is filled from and written back to the handlers collection of the
     * current CustomCodeConfig.
     */
    private CustomCodeEntryList customCodeEditor;
    private JCheckBox useInstalledJarsCheckBox;
    private MessageArea helpText;

    public CustomCodeStep(InstallerStepPanel stepPanel) {
        super(stepPanel);
    }

    /**
     * Only redraws the list from its own data, without reading or writing the project config.
     */
    public void reloadCustomCode() {
        customCodeEditor.refresh();
    }

    public void actionPerformed(ActionEvent ev) {
        // Other sources are ignored; the checkbox change is stored straight away instead of being
        // held until onShow runs for the step.
        if (ev.getSource() == useInstalledJarsCheckBox) {
            onShow();
        }
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public String getDescription() {
        return "In this step, you can configure the classpath for your custom code. Custom code is used for custom actions on the \"Custom Code\" tab, custom screens on the \"Screens & Actions\" tab as well as for the handlers on the \"\" tab";
    }

    @Override
    public void onActivated(boolean goingForward) {
        CustomCodeConfig customCodeConfig = getCustomCodeConfig();
        // Loads in the opposite direction to onShow, replacing whatever the list and checkbox
        // showed before with the stored values.
        customCodeEditor.loadEntries(customCodeConfig.getHandlers());
        useInstalledJarsCheckBox.setSelected(customCodeConfig.isUseInstalledFiles());
    }

    @Override
    public void onShow() {
        CustomCodeConfig customCodeConfig = getCustomCodeConfig();
        // The flag and the entries are stored before the class loader is refreshed, so
        // ensureClassLoaderCurrent sees the edited classpath rather than the old one.
        customCodeConfig.setUseInstalledFiles(useInstalledJarsCheckBox.isSelected());
        customCodeEditor.storeEntries(customCodeConfig.getHandlers());

        customCodeConfig.ensureClassLoaderCurrent();
    }

    @Override
    protected String getHeader() {
        return STEP_ID;
    }

    @Override
    protected void preInit() {
        super.preInit();

        // Passing this panel gives the list a reference to its owning step.
        customCodeEditor = new CustomCodeEntryList(this);
        useInstalledJarsCheckBox = new JCheckBox("Use installed JAR files where possible");
        helpText = new MessageArea();
        helpText.setText("To avoid double packaging of JAR files that are used during the installation as well as by the installed application, you can select this option to tell the installer to load JAR files after they have been installed.\n\nNote that this only affects JAR files that are contained in the distribution tree and any affected custom code will only be available after the file installation.");
    }

    @Override
    protected void postInit() {
        super.postInit();
        useInstalledJarsCheckBox.addActionListener(this);
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();

        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(3, 3, 3, 3);

        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        // Weight 1 in both directions with BOTH fill lets the entry list take all spare space,
        // while the options row below gets weighty 0 and keeps its preferred height.
        add(createCustomCodePanel(), gbc);

        gbc.gridy++;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weighty = 0;
        add(createOptionsPanel(), gbc);

        gbc.gridy++;
    }

    private JPanel createCustomCodePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder("Custom Code"));

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(3, 3, 0, 3);

        // Row 0 holds the caption with no bottom inset, and row 1 holds the editor with no top
        // inset, so the two sit close together.
        panel.add(new JLabel("The custom code JAR file is built with the following contents:"), gbc);
        gbc.gridy++;

        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.insets = new Insets(0, 3, 3, 3);

        gbc.fill = GridBagConstraints.BOTH;
        panel.add(customCodeEditor, gbc);

        return panel;
    }

    private JPanel createOptionsPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Custom Code Options"), BorderFactory.createEmptyBorder(3, 3, 3, 3)));
        GridBagConstraints constr = new GridBagConstraints();

        constr.gridx = 0;
        constr.gridy = 0;
        constr.weightx = 1;
        constr.anchor = GridBagConstraints.WEST;
        constr.fill = GridBagConstraints.NONE;

        panel.add(useInstalledJarsCheckBox, constr);

        constr.gridy++;

        constr.fill = GridBagConstraints.HORIZONTAL;
        // Moves the help text right by checkBoxWidth and down by 5 pixels so it sits under the
        // checkbox. The shared insets are then restored so any later row starts at the original
        // offsets.
        constr.insets.left += checkBoxWidth;
        constr.insets.top += 5;
        panel.add(helpText, constr);
        constr.insets.left -= checkBoxWidth;
        constr.insets.top -= 5;
        constr.gridy++;
        return panel;
    }


    private CustomCodeConfig getCustomCodeConfig() {
        // Looked up through the main window's current project on every call rather than cached in
        // a field.
        return getMainWindow().getProject().getInstallerSettings().getCustomCode();
    }
}
