/*
 * Wizard step that chooses between the standard media file name and a custom one. An empty stored
 * name stands for the standard name. onAdded selects the custom option only when the stored name
 * has non-blank text, and saveValues writes the trimmed field text or an empty string.
 * writeDetails applies the same test to report the escaped name or the standard-name text. The
 * radio buttons route through actionPerformed to enable the text field only for the custom option.
 */
package com.install4j.gui.views.media.customize;

import com.install4j.media.MediaFile;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.media.MediaFileWizard;
import com.toolkit.base.html.HtmlEscaper;
import com.framework.core.swing.MessageArea;
import com.framework.core.swing.text.DefaultTextField;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.PrintWriter;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class MediaFileNameStep extends MediaCustomizeStep {

    private static final String STEP_ID3 = MediaFileNameStep.class.getName();
    private static final String DESCRIPTION = "You can override the name of the media file that was defined " +
            "in the general settings step of install4j. If unsure, choose the standard name option.";
    private MessageArea descriptionLabel;
    private JRadioButton standardNameButton;
    private JRadioButton customNameButton;
    private ButtonGroup buttonGroup;
    private JTextField customNameField;

    public MediaFileNameStep(MediaFileWizard parentView) {
        super(parentView, STEP_ID3);
        initialize();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Only the two radio buttons are handled here; every other event goes to the base class.
        if (source == standardNameButton || source == customNameButton) {
            updateFieldState();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    public boolean isInputValid() {
        // The standard option is always valid; the custom option depends on checkNotEmpty for the
        // field.
        return standardNameButton.isSelected() ||
                checkNotEmpty(STEP_ID3, customNameField, "media file name");
    }

    @Override
    public void onAdded() {
        super.onAdded();
        MediaFile mediaFile = getEditor().getMediaFile();
        String mediaFileName = mediaFile.getMediaFileName(false);
        // A name of only spaces counts as unset, so it selects the standard option, though the
        // field still gets the raw text.
        if (mediaFileName.trim().length() > 0) {
            customNameButton.setSelected(true);
        } else {
            standardNameButton.setSelected(true);
        }
        customNameField.setText(mediaFileName);
        // setSelected fires no action event, so the field state is updated explicitly.
        updateFieldState();
    }

    @Override
    public void saveValues() {
        MediaFile mediaFile = getEditor().getMediaFile();
        if (customNameButton.isSelected()) {
            // Trimmed, so " setup " is stored as "setup"; a field of only spaces stores an empty
            // string, which reads back as the standard name.
            mediaFile.setMediaFileName(customNameField.getText().trim());
        } else {
            mediaFile.setMediaFileName("");
        }
    }

    @Override
    public String getLabel() {
        return "Media file name";
    }

    @Override
    protected String getDescription() {
        return "Customize name for media file";
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        descriptionLabel = new MessageArea();
        descriptionLabel.setText(DESCRIPTION);
        standardNameButton = new JRadioButton("Standard name");
        customNameButton = new JRadioButton("Custom name");
        buttonGroup = new ButtonGroup();
        buttonGroup.add(standardNameButton);
        buttonGroup.add(customNameButton);
        customNameField = new DefaultTextField();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        standardNameButton.addActionListener(this);
        customNameButton.addActionListener(this);
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // The message area is invalidated on resize so its wrapped text is laid out again
                // for the new width.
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
        // The text field is indented under the custom option and stretches horizontally.
        constraints.insets.left += indent;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        add(wrapTextField(customNameField), constraints);
    }

    private void updateFieldState() {
        customNameField.setEnabled(customNameButton.isSelected());
    }

    @Override
    public void writeDetails(PrintWriter pw, MediaFile mediaFile) {
        String mediaFileName;
        // Same blank test as onAdded, so a stored name of spaces is reported as the standard name.
        if (mediaFile.getMediaFileName(false).trim().length() > 0) {
            mediaFileName = HtmlEscaper.escape(mediaFile.getMediaFileName(false));
        } else {
            mediaFileName = HtmlReportExporter.getStandardNameText(false);
        }
        String[][] values = { { "Override media file name", mediaFileName } };
        HtmlReportExporter.writeKeyValueArray(pw, values);
    }

}
