package com.install4j.gui.views.media;

import com.install4j.config.media.BaseMediaSettings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.LayoutManager;
import java.io.PrintWriter;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * One step of the media wizard. Subclasses build their components in createComponents, lay them out
 * in createContentPanel and call init() once their own fields are set; loadSettings fills the step
 * from the wizard's media settings and saveSettings writes it back.
 */
public abstract class MediaStep extends JPanel {

    private final MediaWizard wizard;
    private final String stepId;
    private boolean mediaSpecific;

    /**
     * The component that input errors are reported over.
     */
    protected final Component validationContext;

    protected MediaStep(MediaWizard wizard, String stepId) {
        super(new BorderLayout());
        this.wizard = wizard;
        this.stepId = stepId;
        validationContext = this;
    }

    protected void init() {
        createComponents();
        registerListeners();
        add(createContentPanel(), BorderLayout.CENTER);
    }

    public MediaWizard getWizard() {
        return wizard;
    }

    /**
     * The settings of the media file the wizard edits.
     */
    protected BaseMediaSettings getMediaSettings() {
        return getWizard().getMediaSettings();
    }

    public String getStepId() {
        return stepId;
    }

    /**
     * Whether the step belongs to this media type only rather than to the steps all media types share.
     */
    public boolean isMediaSpecific() {
        return mediaSpecific;
    }

    public void setMediaSpecific(boolean mediaSpecific) {
        this.mediaSpecific = mediaSpecific;
    }

    public String getHelpTopic() {
        return null;
    }

    public abstract String getTitle();

    protected abstract String getDescription();

    protected void createComponents() {
    }

    protected void registerListeners() {
    }

    protected abstract JPanel createContentPanel();

    public void loadSettings() {
    }

    protected void saveSettings() {
    }

    public boolean checkInput() {
        return true;
    }

    /**
     * Checks the input and, if it is valid, writes the step into the media settings.
     */
    public boolean leave() {
        if (!checkInput()) {
            return false;
        }
        saveSettings();
        return true;
    }

    public void writeSummary(PrintWriter pw, BaseMediaSettings mediaSettings) {
    }

    protected JPanel createTitledPanel(String title, LayoutManager layout) {
        JPanel panel = new JPanel(layout);
        panel.setBorder(BorderFactory.createTitledBorder(title));
        return panel;
    }

    /**
     * Puts a text field into a panel of its own, so that it keeps its preferred width in a growing cell.
     */
    protected JComponent wrapField(JTextField field) {
        JPanel panel = new JPanel(new MigLayout("insets 0", "[]push"));
        panel.add(field);
        return panel;
    }

    protected boolean checkNotEmpty(Component parent, JTextField field, String name) {
        if (field.getText().trim().length() > 0) {
            return true;
        }
        JOptionPane.showMessageDialog(parent, "Please enter the " + name + ".", getTitle(), JOptionPane.ERROR_MESSAGE);
        field.requestFocus();
        return false;
    }
}
