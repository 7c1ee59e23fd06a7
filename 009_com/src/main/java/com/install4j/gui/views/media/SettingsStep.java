package com.install4j.gui.views.media;

import com.install4j.config.Project;
import com.install4j.mediatype.Media;

import com.uikit.swing.widgets.MultiLineLabel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A step of the media wizard: a panel that shows settings of the media file, loads them from and
 * saves them to the media file of its context, and writes them into the project report.
 */
public abstract class SettingsStep extends JPanel implements ActionListener {
    protected static final int indent = 20;

    private final MediaContext context;
    private final String className;
    private boolean initialized;

    protected SettingsStep(MediaContext context, String className) {
        super(new GridBagLayout());
        this.context = context;
        this.className = className;
    }

    public MediaContext getContext() {
        return context;
    }

    public MediaContext getConfigContext() {
        return context;
    }

    public Project getProject() {
        return context.getProject();
    }

    public String getStepId() {
        return className;
    }

    public String getHelpId() {
        return className;
    }

    public String getTitle() {
        return "";
    }

    protected String getDescription() {
        return "";
    }

    protected void createComponents() {
    }

    protected void addListeners() {
    }

    protected void layoutComponents(GridBagConstraints gbc) {
    }

    public void load() {
    }

    public void save() {
    }

    public void loadSettings() {
        load();
    }

    public void saveSettings() {
        save();
    }

    public boolean isInputValid() {
        return true;
    }

    protected boolean isSkippable() {
        return false;
    }

    protected boolean isSummaryVisible() {
        return true;
    }

    public void printSummary(PrintWriter writer, Media media) {
    }

    public void writeReport(PrintWriter writer, Media media) {
        if (isSummaryVisible()) {
            printSummary(writer, media);
        }
    }

    public void actionPerformed(ActionEvent e) {
    }

    /**
     * Builds the panel on first use (description, then the step's own components) and loads the
     * settings of the current media file.
     */
    public void prepareStep() {
        initialize();
        loadSettings();
    }

    /**
     * Builds the panel once: description, then the step's own components.
     */
    protected void initialize() {
        if (!initialized) {
            initialized = true;
            createComponents();
            addListeners();
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weightx = 1;
            gbc.insets = new Insets(0, 0, 10, 0);
            if (getDescription().length() > 0) {
                add(new JLabel("<html>" + getDescription() + "</html>"), gbc);
                gbc.gridy++;
            }
            gbc.insets = new Insets(0, 0, 0, 0);
            layoutComponents(gbc);
        }
    }

    protected void addDescription(String text, GridBagConstraints gbc) {
        add(new MultiLineLabel(text), gbc);
        gbc.gridy++;
    }

    protected void addHelpText(String text, GridBagConstraints gbc) {
        add(new MultiLineLabel(text), gbc);
    }

    protected JComponent wrapIndented(JTextField field) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(field, BorderLayout.CENTER);
        return panel;
    }
}
