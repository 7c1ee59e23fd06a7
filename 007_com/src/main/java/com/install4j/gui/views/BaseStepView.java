package com.install4j.gui.views;

import com.base.model.Configuration;
import com.install4j.gui.ProjectContext;
import com.install4j.project.ApplicationInfo;
import com.install4j.project.Project;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A step of the main window that edits a part of the project. The constructor builds it:
 * createComponents, addListeners, then layoutComponents (the panel has a GridBagLayout);
 * readSettings shows the project's settings and saveSettings writes them back.
 */
@SuppressWarnings("serial")
public abstract class BaseStepView extends JPanel {

    /**
     * How far text that belongs to a check box is indented: the width of a check box without text.
     */
    protected final int checkBoxIndent = new JCheckBox().getPreferredSize().width;

    private final ViewContext viewContext;
    private final ViewSettings settings = new ViewSettings();

    protected BaseStepView(ViewContext viewContext) {
        super(new GridBagLayout());
        this.viewContext = viewContext;
        viewContext.getProjectContext().getViewManager().addView(this);
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        createComponents();
        addListeners();
        layoutComponents();
    }

    public abstract String getTitle();

    public abstract String getDescription();

    /**
     * Show the project's settings.
     */
    public abstract void readSettings(boolean refreshPanel);

    /**
     * Write the settings back to the project.
     */
    public abstract void saveSettings();

    /**
     * The help topic of the step.
     */
    protected abstract String getStepKey();

    protected void createComponents() {
    }

    protected void addListeners() {
    }

    protected void layoutComponents() {
    }

    public ViewContext getViewContext() {
        return viewContext;
    }

    public ProjectContext getMainFrame() {
        return viewContext.getProjectContext();
    }

    /**
     * The project that the step edits.
     */
    public Configuration getConfiguration() {
        return getMainFrame().getProject();
    }

    public Project getProject() {
        return getMainFrame().getProject();
    }

    public ApplicationInfo getApplicationInfo() {
        return getProject().getApplicationInfo();
    }

    public ViewSettings getSettings() {
        return settings;
    }

    /**
     * Checks the saved settings before the project is built; false after an error was shown.
     */
    public boolean validateSettings() {
        return true;
    }

    /**
     * Saves the settings when a field loses the focus.
     */
    protected FocusListener getFocusListener() {
        return new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                saveSettings();
            }
        };
    }

    /**
     * The text field as it is laid out in the step.
     */
    protected JComponent wrapField(JTextField field) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(field, BorderLayout.CENTER);
        return panel;
    }

    /**
     * Shows the message and puts the focus on the field it is about.
     */
    protected void showValidationError(String message, JTextField field) {
        JOptionPane.showMessageDialog(this, message, getTitle(), JOptionPane.WARNING_MESSAGE);
        field.requestFocus();
    }
}
