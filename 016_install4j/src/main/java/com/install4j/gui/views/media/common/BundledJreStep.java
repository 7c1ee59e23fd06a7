package com.install4j.gui.views.media.common;

import com.welneria.framework.gui.HtmlPane;
import com.welneria.framework.gui.text.ExtendedTextField;
import com.welneria.framework.util.StringUtil;
import com.install4j.config.jre.JreConfig;
import com.install4j.config.media.BaseMediaSettings;
import com.install4j.gui.SummaryUtil;
import com.install4j.gui.views.media.MediaStep;
import com.install4j.gui.views.media.MediaWizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

/**
 * Step that selects the JRE bundled with a media file, statically or for download, below the
 * explanation given by its JreBundleInfo.
 */
public class BundledJreStep extends MediaStep implements ActionListener {

    private final JreBundleInfo bundleInfo;

    private JCheckBox includeCheckBox;
    private JRadioButton staticRadioButton;
    private JRadioButton downloadRadioButton;
    private ExtendedTextField bundleField;

    /**
     * @param pageName the id of the step; the class name if null
     */
    public BundledJreStep(MediaWizard owner, String pageName, JreBundleInfo bundleInfo) {
        super(owner, pageName != null ? pageName : BundledJreStep.class.getName());
        this.bundleInfo = bundleInfo;
        init();
    }

    @Override
    public String getHelpTopic() {
        return "install4j.steps.media.steps.bundledJre";
    }

    @Override
    public String getTitle() {
        return "Bundled JRE";
    }

    @Override
    protected String getDescription() {
        return "Select a JRE bundle that should be distributed with this media file";
    }

    @Override
    protected void createComponents() {
        includeCheckBox = new JCheckBox("Bundle a JRE");
        staticRadioButton = new JRadioButton("Static bundle");
        downloadRadioButton = new JRadioButton("Dynamic bundle (downloaded by the installer)");
        ButtonGroup group = new ButtonGroup();
        group.add(staticRadioButton);
        group.add(downloadRadioButton);
        bundleField = new ExtendedTextField(30);
    }

    @Override
    protected void registerListeners() {
        includeCheckBox.addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        updateEnabled();
    }

    private void updateEnabled() {
        boolean included = includeCheckBox.isSelected();
        staticRadioButton.setEnabled(included);
        downloadRadioButton.setEnabled(included);
        bundleField.setEnabled(included);
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[][grow]", "[]para[]unrel[][][]"));
        panel.add(new HtmlPane(bundleInfo.getInfoText()), "spanx, growx");
        panel.add(includeCheckBox, "spanx");
        panel.add(staticRadioButton, "spanx, gapleft 20");
        panel.add(downloadRadioButton, "spanx, gapleft 20");
        panel.add(new JLabel("JRE bundle:"), "gapleft 20");
        panel.add(wrapField(bundleField), "growx");
        return panel;
    }

    @Override
    public void loadSettings() {
        JreConfig config = getMediaSettings().getJreBundle();
        includeCheckBox.setSelected(config.isIncluded());
        if (config.isBundled()) {
            staticRadioButton.setSelected(true);
        } else {
            downloadRadioButton.setSelected(true);
        }
        bundleField.setText(config.getBundleId(false));
        updateEnabled();
    }

    @Override
    protected void saveSettings() {
        JreConfig config = getMediaSettings().getJreBundle();
        config.setIncluded(includeCheckBox.isSelected());
        config.setBundled(staticRadioButton.isSelected());
        config.setBundleId(bundleField.getText().trim());
    }

    @Override
    public boolean checkInput() {
        return !includeCheckBox.isSelected() || checkNotEmpty(validationContext, bundleField, "JRE bundle");
    }

    @Override
    public void writeSummary(PrintWriter pw, BaseMediaSettings mediaSettings) {
        JreConfig config = mediaSettings.getJreBundle();
        String bundle = !config.isIncluded() ? "None" : StringUtil.toDisplayString(config.getBundleId(false)) + (config.isBundled() ? " (static)" : " (dynamic)");
        SummaryUtil.writeTable(pw, new String[][]{{"Bundled JRE", bundle}});
    }
}
