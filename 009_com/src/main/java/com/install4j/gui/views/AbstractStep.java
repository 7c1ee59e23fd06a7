package com.install4j.gui.views;

import com.install4j.Dialogs;
import com.install4j.gui.MainWindow;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A step of a section view: the components a subclass creates (createComponents) are laid out
 * in the grid of the step's panel (layoutComponents, add) and wired (addListeners). The view
 * loads its values when it shows the step, asks validate before it leaves it and then saves the
 * values.
 */
public abstract class AbstractStep {

    private StepContext context;
    private JPanel panel = new JPanel(new GridBagLayout());
    private boolean initialized;

    protected AbstractStep(StepContext context) {
        this.context = context;
    }

    /**
     * The panel that shows the step.
     */
    public JPanel getPanel() {
        return panel;
    }

    protected void add(Component component, Object constraints) {
        panel.add(component, constraints);
    }

    /**
     * The text field with the main frame's button for inserting a compiler variable.
     */
    protected JComponent wrap(JTextField textField) {
        return context.getFrame().createTextFieldComponent(textField);
    }

    /**
     * The field, with the variable button when variables may be entered.
     */
    protected JComponent createFieldPanel(JTextField textField, boolean variables) {
        return variables ? wrap(textField) : textField;
    }

    protected JPanel createTitledPanel(String title) {
        JPanel titledPanel = new JPanel(new GridBagLayout());
        titledPanel.setBorder(BorderFactory.createTitledBorder(title));
        return titledPanel;
    }

    /**
     * Takes the values into the project whenever a field loses the focus.
     */
    protected FocusListener createFocusListener() {
        return new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                saveValues();
            }
        };
    }

    /**
     * Builds the step on first use, so subclass fields are set before createComponents runs.
     */
    public void initialize() {
        if (!initialized) {
            initialized = true;
            panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            createComponents();
            layoutComponents();
            addListeners();
        }
    }

    public MainWindow getContext() {
        return context.getFrame();
    }

    /**
     * Marks the project modified after a value of the step changed.
     */
    public void onChanged() {
        getContext().setProjectModified(true);
    }

    public StepContext getParentView() {
        return context;
    }

    public String getTitle() {
        return getStepTitle();
    }

    public String getDescription() {
        return getStepDescription();
    }

    public String getStepTitle() {
        return "";
    }

    public String getStepDescription() {
        return "";
    }

    /**
     * The help id of the step.
     */
    protected String getStepKey() {
        return getHelpTopic();
    }

    protected String getHelpTopic() {
        return null;
    }

    protected void createComponents() {
    }

    protected void layoutComponents() {
    }

    protected void addListeners() {
    }

    public void onShow() {
        initialize();
    }

    public void enterStep(boolean forward) {
        initialize();
    }

    public void cancelStep() {
    }

    public void loadValues(boolean fromDisk) {
        initialize();
    }

    public void saveValues() {
    }

    public boolean validate() {
        return true;
    }

    public void reset() {
    }

    /**
     * Shows the message and puts the focus into the component that has to be mended.
     */
    protected void showError(String message, JComponent component) {
        Dialogs.showMessage(panel, message, JOptionPane.ERROR_MESSAGE);
        if (component != null) {
            component.requestFocus();
        }
    }

    protected JLabel createBoldLabel(String text) {
        JLabel label = new JLabel(text);
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        return label;
    }
}
