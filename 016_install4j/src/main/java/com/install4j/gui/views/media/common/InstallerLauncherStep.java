package com.install4j.gui.views.media.common;

import com.welneria.framework.gui.text.ExtendedTextField;
import com.welneria.framework.util.StringUtil;
import com.install4j.config.installer.InstallerSettings;
import com.install4j.config.media.BaseMediaSettings;
import com.install4j.config.media.MediaSettings;
import com.install4j.gui.SummaryUtil;
import com.install4j.gui.views.media.MediaStep;
import com.install4j.gui.views.media.MediaWizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Step for the launcher of the installer itself: the JRE it runs with, the path of the JRE it is
 * bundled with and whether it needs administrator rights. JRE mode 2 is the fixed JRE path that the
 * installer builders copy into the installer launcher.
 */
public class InstallerLauncherStep extends MediaStep implements ActionListener {

    private static final int JRE_MODE_FIXED_PATH = 2;

    private JCheckBox fixedJreCheckBox;
    private ExtendedTextField jrePathField;
    private ExtendedTextField bundledJrePathField;
    private JCheckBox adminRequiredCheckBox;
    private int loadedJreMode;

    public InstallerLauncherStep(MediaWizard owner) {
        super(owner, InstallerLauncherStep.class.getName());
        init();
    }

    @Override
    public String getHelpTopic() {
        return "install4j.steps.media.steps.installerLauncher";
    }

    @Override
    public String getTitle() {
        return "Installer launcher";
    }

    @Override
    protected String getDescription() {
        return "Configure the JRE and the privileges of the installer";
    }

    @Override
    protected void createComponents() {
        fixedJreCheckBox = new JCheckBox("Use this JRE: ");
        jrePathField = new ExtendedTextField(30);
        bundledJrePathField = new ExtendedTextField(30);
        adminRequiredCheckBox = new JCheckBox("Request administrator privileges");
    }

    @Override
    protected void registerListeners() {
        fixedJreCheckBox.addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        jrePathField.setEnabled(fixedJreCheckBox.isSelected());
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[][grow]", "[][]unrel[]"));
        panel.add(fixedJreCheckBox);
        panel.add(wrapField(jrePathField), "growx");
        panel.add(new JLabel("Bundled JRE path:"));
        panel.add(wrapField(bundledJrePathField), "growx");
        panel.add(adminRequiredCheckBox, "spanx");
        return panel;
    }

    private InstallerSettings getConfig() {
        return ((MediaSettings) getMediaSettings()).getInstallerSettings();
    }

    @Override
    public void loadSettings() {
        InstallerSettings config = getConfig();
        loadedJreMode = config.getJreMode();
        fixedJreCheckBox.setSelected(loadedJreMode == JRE_MODE_FIXED_PATH);
        jrePathField.setText(config.getJrePath(false));
        bundledJrePathField.setText(config.getBundledJrePath(false));
        adminRequiredCheckBox.setSelected(config.isAdminRequired());
        jrePathField.setEnabled(fixedJreCheckBox.isSelected());
    }

    @Override
    protected void saveSettings() {
        InstallerSettings config = getConfig();
        if (fixedJreCheckBox.isSelected()) {
            config.setJreMode(JRE_MODE_FIXED_PATH);
        } else if (loadedJreMode == JRE_MODE_FIXED_PATH) {
            config.setJreMode(0);
        }
        config.setJrePath(jrePathField.getText().trim());
        config.setBundledJrePath(bundledJrePathField.getText().trim());
        config.setAdminRequired(adminRequiredCheckBox.isSelected());
    }

    @Override
    public boolean checkInput() {
        return !fixedJreCheckBox.isSelected() || checkNotEmpty(validationContext, jrePathField, "JRE path");
    }

    @Override
    public void writeSummary(PrintWriter pw, BaseMediaSettings mediaSettings) {
        InstallerSettings config = ((MediaSettings) mediaSettings).getInstallerSettings();
        SummaryUtil.writeTable(pw, new String[][]{
                {"Installer JRE", config.getJreMode() == JRE_MODE_FIXED_PATH ? StringUtil.toDisplayString(config.getJrePath(false)) : "Searched"},
                {"Bundled JRE path", StringUtil.toDisplayString(config.getBundledJrePath(false))},
                {"Administrator privileges", SummaryUtil.formatBoolean(config.isAdminRequired())}
        });
    }
}
