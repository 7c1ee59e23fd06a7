/*
 * Closing step of the media file wizard. It disables Next, relabels the finish button as "OK", and
 * makes that button commit the media file and then hide the editor. The page reports itself as
 * hidden.
 */
package com.install4j.gui.views.media2;

import com.install4j.gui.views.media.ConfigField;
import com.install4j.gui.views.media.MediaFileWizard;
import com.framework.core.swing.MessageArea;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class FinishedPage extends ConfigField {
    private static final String pageKey = FinishedPage.class.getName();
    private static final String stepId = "install4j.steps.media.wizard";
    private static final String message =
            "Your media file configuration is complete.\n\n" +
            "To build the media file, go to the next step. Alternatively, you can " +
            "click on the build icon in the tool bar or choose 'Build' from the main menu.\n";

    private MessageArea infoLabel;

    public FinishedPage(MediaFileWizard wizard) {
        super(wizard, pageKey);
        onShow();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The inherited finish button commits the edited media file before the editor is hidden.
        // Every other action event goes to ConfigField.
        if (e.getSource() == finishButton) {
            getEditor().commitMediaFile();
            getEditor().setVisible(false);
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    protected String getSummary() {
        return "Finished";
    }

    @Override
    public String getStepId() {
        return stepId;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        // This page is the end of the wizard, so there is no further page to move to.
        nextButton.setEnabled(false);
        finishButton.setText("OK");

        infoLabel = new MessageArea();
        infoLabel.setText(message);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                infoLabel.invalidate();
                validate();
            }
        });
    }

    @Override
    protected void layoutComponents(GridBagConstraints c) {
        // The completion text is added through addMessage with the same message constant.
        addMessage(message, c);
    }

    @Override
    public String getLabel() {
        return "Finished";
    }

    @Override
    public boolean isHidden() {
        // Returns true unconditionally, whatever state the wizard is in.
        return true;
    }
}
