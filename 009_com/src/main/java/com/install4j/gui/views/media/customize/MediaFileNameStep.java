/*
 * Lets one media file use either the standard name or a custom file name. A stored name that is
 * empty or blank means standard. loadSettings selects custom only for a name with non-whitespace
 * text, and saveSettings stores the trimmed text for custom or an empty string for standard. The
 * name field is enabled, and checked through validateField, only while custom is selected.
 */
package com.install4j.gui.views.media.customize;

import com.uikit.swing.widgets.MultiLineLabel;
import com.ui.swing.widgets.text.StyledTextField;
import com.toolkit.base.html.HtmlEscaper;
import com.install4j.mediatype.Media;
import com.install4j.gui.HtmlReportWriter;
import com.install4j.gui.views.media.MediaContext;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.PrintWriter;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class MediaFileNameStep extends CustomizeStep {
    private static final String CLASS_NAME = MediaFileNameStep.class.getName();
    private static final String DESCRIPTION = "You can override the name of the media file that was defined in the general settings step of install4j. If unsure, choose the standard name option.";

    private MultiLineLabel descriptionLabel;
    private JRadioButton standardNameButton;
    private JRadioButton customNameButton;
    private ButtonGroup buttonGroup;
    private JTextField nameField;

    public MediaFileNameStep(MediaContext context) {
        super(context, CLASS_NAME);
        buildUi();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == standardNameButton || source == customNameButton) {
            updateNameFieldState();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    public boolean isInputValid() {
        // With standard selected the field is never validated, so any text in it passes.
        return standardNameButton.isSelected() || validateField(CLASS_NAME, nameField, "media file name");
    }

    @Override
    public void loadSettings() {
        super.loadSettings();
        Media media = getContext().getMedia();
        String mediaFileName = media.getMediaFileName(false);
        // Blank-means-standard test, e.g. "   " selects standard and " app " selects custom; the
        // untrimmed text still goes into the field.
        if (mediaFileName.trim().length() > 0) {
            customNameButton.setSelected(true);
        } else {
            standardNameButton.setSelected(true);
        }
        nameField.setText(mediaFileName);
        // Programmatic selection fires no action event, so the field state is refreshed
        // explicitly.
        updateNameFieldState();
    }

    @Override
    public void saveSettings() {
        Media media = getContext().getMedia();
        if (customNameButton.isSelected()) {
            // Trimming keeps the stored value consistent with the blank test in loadSettings.
            media.setMediaFileName(nameField.getText().trim());
        } else {
            // The empty string is what marks the standard name for loadSettings and writeReport.
            media.setMediaFileName("");
        }
    }

    @Override
    public String getTitle() {
        return "Media file name";
    }

    @Override
    protected String getSelectionPrompt() {
        return "Customize name for media file";
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        descriptionLabel = new MultiLineLabel();
        descriptionLabel.setText(DESCRIPTION);
        standardNameButton = new JRadioButton("Standard name");
        customNameButton = new JRadioButton("Custom name");
        buttonGroup = new ButtonGroup();
        buttonGroup.add(standardNameButton);
        buttonGroup.add(customNameButton);
        nameField = new StyledTextField();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        standardNameButton.addActionListener(this);
        customNameButton.addActionListener(this);
        // On resize the multi-line description is invalidated and the panel validated again, so
        // the label can re-wrap to the new width.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                descriptionLabel.invalidate();
                validate();
            }
        });
    }

    @Override
    protected void layoutComponents(GridBagConstraints constraints) {
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        add(descriptionLabel, constraints);
        constraints.gridy++;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.insets.bottom = 0;
        add(standardNameButton, constraints);
        constraints.gridy++;
        constraints.insets.top = 0;
        add(customNameButton, constraints);
        constraints.gridy++;
        constraints.insets.bottom = 3;
        // Indents the name field under the custom option.
        constraints.insets.left += indent;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        add(indented(nameField), constraints);
    }

    private void updateNameFieldState() {
        nameField.setEnabled(customNameButton.isSelected());
    }

    @Override
    public void writeReport(PrintWriter writer, Media media) {
        String value;
        // Same blank test as loadSettings; the value shown is the escaped, untrimmed stored name.
        if (media.getMediaFileName(false).trim().length() > 0) {
            value = HtmlEscaper.escape(media.getMediaFileName(false));
        } else {
            value = HtmlReportWriter.checkMarkHtml(false);
        }
        HtmlReportWriter.writeKeyValueRows(writer, new String[][]{{"Override media file name", value}});
    }
}
