/*
 * A media options step for RPM packages that adds required operating system and architecture
 * fields to the inherited options. loadSettings and saveSettings move the two values between the
 * fields and RpmMediaSettings after the base class has done its part. checkInput requires both
 * fields to be non-empty before it runs the base checks, and addSummaryRows appends both values to
 * the summary.
 */
package com.install4j.gui.views.platforms;

import com.welneria.framework.gui.text.ExtendedTextField;
import com.welneria.framework.util.StringUtil;
import com.install4j.config.media.BaseMediaSettings;
import com.install4j.config.media.RpmMediaSettings;
import com.install4j.gui.views.media.MediaWizard;
import com.install4j.gui.views.media.common.MediaOptionsStep;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class PackageOptionsPanel extends MediaOptionsStep {

    private ExtendedTextField operatingSystemField;
    private ExtendedTextField architectureField;

    public PackageOptionsPanel(MediaWizard owner) {
        super(owner);
    }

    @Override
    public void loadSettings() {
        super.loadSettings();
        // The cast requires the wizard's settings to be RpmMediaSettings, as
        // LinuxRpmMedia.initSettings creates them.
        RpmMediaSettings config = (RpmMediaSettings) getWizard().getMediaSettings();
        operatingSystemField.setText(config.getOperatingSystem(false));
        architectureField.setText(config.getArchitecture(false));
    }

    @Override
    public void saveSettings() {
        super.saveSettings();
        RpmMediaSettings config = (RpmMediaSettings) getWizard().getMediaSettings();
        config.setOperatingSystem(operatingSystemField.getText());
        config.setArchitecture(architectureField.getText());
    }

    @Override
    public boolean checkInput() {
        // Checks run left to right and stop at the first failure. An empty operating system is
        // reported on its own, and neither the architecture nor the base input is checked.
        return checkNotEmpty(validationContext, operatingSystemField, "operating system") && checkNotEmpty(validationContext, architectureField, "architecture") && super.checkInput();
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        operatingSystemField = new ExtendedTextField(15);
        architectureField = new ExtendedTextField(15);
    }

    @Override
    protected void addOptionPanels(JPanel mainPanel) {
        mainPanel.add(buildMediaOptionsPanel(), "growx");
    }

    @Override
    protected String getRowConstraints() {
        return "[]";
    }

    private JPanel buildMediaOptionsPanel() {
        // Uses two columns, label then field. The fields are added without growx, so they keep
        // their preferred width instead of stretching.
        JPanel panel = createTitledPanel("Media Options", new MigLayout("insets 0, wrap", "[][grow]", "[]unrel[][][]"));
        panel.add(new JLabel("Operating system:"));
        panel.add(wrapField(operatingSystemField));
        panel.add(new JLabel("Architecture:"));
        panel.add(wrapField(architectureField));
        return panel;
    }

    @Override
    protected void addSummaryRows(List<String[]> summaryPairs, BaseMediaSettings mediaSettings) {
        // The base rows come first, and the operating system and architecture rows are appended
        // after them.
        super.addSummaryRows(summaryPairs, mediaSettings);
        RpmMediaSettings config = (RpmMediaSettings) mediaSettings;
        summaryPairs.add(new String[]{"Operating system", StringUtil.toDisplayString(config.getOperatingSystem(false))});
        summaryPairs.add(new String[]{"Architecture", StringUtil.toDisplayString(config.getArchitecture(false))});
    }
}
