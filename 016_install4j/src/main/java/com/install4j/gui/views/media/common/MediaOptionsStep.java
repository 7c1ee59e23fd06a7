package com.install4j.gui.views.media.common;

import com.welneria.framework.gui.text.ExtendedTextField;
import com.welneria.framework.util.StringUtil;
import com.install4j.config.media.BaseMediaSettings;
import com.install4j.gui.SummaryUtil;
import com.install4j.gui.views.media.MediaStep;
import com.install4j.gui.views.media.MediaWizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The media file options step: the file name pattern and the post processor of the media file,
 * followed by the option panels a media type adds in addOptionPanels.
 */
public class MediaOptionsStep extends MediaStep implements ActionListener {

    private static final String CLASS_NAME = MediaOptionsStep.class.getName();

    private ExtendedTextField mediaFilePatternField;
    private JCheckBox postProcessorCheckBox;
    private ExtendedTextField postProcessorField;
    private JCheckBox failOnErrorCheckBox;

    public MediaOptionsStep(MediaWizard owner) {
        super(owner, CLASS_NAME);
        init();
    }

    @Override
    public String getHelpTopic() {
        return "install4j.steps.media.steps.mediaOptions";
    }

    @Override
    public String getTitle() {
        return "Media file options";
    }

    @Override
    protected String getDescription() {
        return "Configure the name and the post processing of the media file";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == postProcessorCheckBox) {
            updatePostProcessor();
        }
    }

    @Override
    protected void createComponents() {
        mediaFilePatternField = new ExtendedTextField(30);
        postProcessorCheckBox = new JCheckBox("Execute post processor: ");
        postProcessorField = new ExtendedTextField(30);
        failOnErrorCheckBox = new JCheckBox("Fail the build if the post processor fails");
    }

    @Override
    protected void registerListeners() {
        postProcessorCheckBox.addActionListener(this);
    }

    private void updatePostProcessor() {
        boolean enabled = postProcessorCheckBox.isSelected();
        postProcessorField.setEnabled(enabled);
        failOnErrorCheckBox.setEnabled(enabled);
    }

    @Override
    public void loadSettings() {
        BaseMediaSettings config = getMediaSettings();
        mediaFilePatternField.setText(config.getMediaFilePattern(false));
        postProcessorCheckBox.setSelected(config.isPostProcessorEnabled());
        postProcessorField.setText(config.getPostProcessor(false));
        failOnErrorCheckBox.setSelected(config.isFailOnError());
        updatePostProcessor();
    }

    @Override
    public void saveSettings() {
        BaseMediaSettings config = getMediaSettings();
        config.setMediaFilePattern(mediaFilePatternField.getText().trim());
        config.setPostProcessorEnabled(postProcessorCheckBox.isSelected());
        config.setPostProcessor(postProcessorField.getText().trim());
        config.setFailOnError(failOnErrorCheckBox.isSelected());
    }

    @Override
    public boolean checkInput() {
        return !postProcessorCheckBox.isSelected() || checkNotEmpty(validationContext, postProcessorField, "post processor");
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel mainPanel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[]para" + getRowConstraints()));
        mainPanel.add(buildFileOptionsPanel(), "growx");
        addOptionPanels(mainPanel);
        return mainPanel;
    }

    private JPanel buildFileOptionsPanel() {
        JPanel panel = createTitledPanel("Media File", new MigLayout("insets 0, wrap", "[][grow]", "[][]rel[]"));
        panel.add(new JLabel("Media file name:"));
        panel.add(wrapField(mediaFilePatternField), "growx");
        panel.add(postProcessorCheckBox);
        panel.add(wrapField(postProcessorField), "growx");
        panel.add(failOnErrorCheckBox, "skip 1");
        return panel;
    }

    /**
     * Adds the option panels of the media type below the media file panel, one row each.
     */
    protected void addOptionPanels(JPanel mainPanel) {
    }

    /**
     * The row constraints of the panels added in addOptionPanels.
     */
    protected String getRowConstraints() {
        return "";
    }

    @Override
    public void writeSummary(PrintWriter pw, BaseMediaSettings mediaSettings) {
        List<String[]> summaryPairs = new ArrayList<String[]>();
        addSummaryRows(summaryPairs, mediaSettings);
        SummaryUtil.writeTable(pw, summaryPairs.toArray(new String[summaryPairs.size()][]));
    }

    protected void addSummaryRows(List<String[]> summaryPairs, BaseMediaSettings mediaSettings) {
        summaryPairs.add(new String[]{"Media file name", StringUtil.toDisplayString(mediaSettings.getMediaFilePattern(false))});
        summaryPairs.add(new String[]{"Post processor", mediaSettings.isPostProcessorEnabled() ? StringUtil.toDisplayString(mediaSettings.getPostProcessor(false)) : SummaryUtil.formatBoolean(false)});
    }
}
