package com.framework.wizard;

import com.framework.core.swing.MessageArea;
import com.toolkit.base.wizard.WizardHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A step of a wizard: a panel whose components a subclass creates (createComponents) and lays
 * out in a grid (layoutComponents), with the wizard's navigation buttons, and checks of its input
 * that tell the user what is missing. The step is built once (initialize), at the latest when it is
 * first shown (onShow); the wizard calls validateInput before it leaves the step, and saveValues
 * when it is finished.
 */
public abstract class StepContext extends JPanel implements ActionListener {
    public static final int INDENT = 20;

    protected final int indent = INDENT;
    protected final WizardHandler context;
    protected JButton backButton;
    protected JButton nextButton;
    protected JButton finishButton;
    protected JButton cancelButton;
    protected Window window;
    private boolean optional;
    private boolean initialized;

    protected StepContext(WizardHandler context, String name) {
        super(new GridBagLayout());
        this.context = context;
        setName(name);
        backButton = new JButton("< Back");
        nextButton = new JButton("Next >");
        finishButton = new JButton("Finish");
        cancelButton = new JButton("Cancel");
        finishButton.addActionListener(this);
        cancelButton.addActionListener(this);
    }

    public WizardHandler getContext() {
        return context;
    }

    public WizardHandler getWizard() {
        return context;
    }

    // building the step

    /**
     * Builds the step once.
     */
    public void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        createComponents();
        initComponents();
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = getFirstRow();
        constraints.gridwidth = getGridColumns();
        constraints.weightx = 1;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(2, 0, 2, 0);
        layoutComponents(constraints);
        constraints.gridy++;
        constraints.weighty = isExpanding() ? 0 : 1;
        add(new JPanel(), constraints);
        addListeners();
        loadValues();
    }

    protected void createComponents() {
    }

    protected void initComponents() {
    }

    protected void layoutComponents(GridBagConstraints constraints) {
    }

    /**
     * The grid row at which layoutComponents starts; the rows above it are initComponents'.
     */
    protected int getFirstRow() {
        return 0;
    }

    protected void addListeners() {
    }

    protected int getColumnCount() {
        return 1;
    }

    protected int getGridColumns() {
        return getColumnCount();
    }

    protected boolean isExpanding() {
        return false;
    }

    // what the wizard asks of the step

    public String getId() {
        return getName();
    }

    public String getStepId() {
        return getId();
    }

    public String getStepKey() {
        return getId();
    }

    public String getHelpId() {
        return null;
    }

    protected String getDescription() {
        return null;
    }

    protected String getSummary() {
        return getDescription();
    }

    protected boolean isNavigable() {
        return true;
    }

    protected boolean isValidationRequired() {
        return true;
    }

    public boolean isScrollable() {
        return false;
    }

    public boolean isSubItem() {
        return false;
    }

    public boolean isGroup() {
        return false;
    }

    public boolean isOptional() {
        return optional;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    /**
     * Called when the step was added to the wizard.
     */
    public void onAdded() {
    }

    /**
     * Lets the wizard know the step's fields.
     */
    public void registerField() {
    }

    public void onStart() {
    }

    protected void onShow() {
        initialize();
        updateControls();
    }

    /**
     * Called when a value of the step changed.
     */
    protected void onUpdate() {
    }

    protected void onCancel() {
        onClose();
    }

    protected void onClose() {
    }

    public void loadValues() {
    }

    public void saveValues() {
    }

    public void updateControls() {
        updateButtons();
    }

    public void updateButtons() {
        nextButton.setEnabled(isNavigable());
    }

    public boolean validateInput() {
        return validatePage();
    }

    public boolean isInputValid() {
        return validateInput();
    }

    public boolean validatePage() {
        return true;
    }

    public boolean checkInput() {
        return !isValidationRequired() || validateInput();
    }

    /**
     * Asked by the wizard before the step is left forward: checks the input and saves it.
     */
    public boolean canProceed() {
        if (!checkInput()) {
            return false;
        }
        saveValues();
        return true;
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == cancelButton) {
            onCancel();
        } else if (e.getSource() == finishButton) {
            if (checkInput()) {
                saveValues();
                onClose();
            }
        }
    }

    public JButton getBackButton() {
        return backButton;
    }

    public JButton getNextButton() {
        return nextButton;
    }

    public JButton getFinishButton() {
        return finishButton;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    // the window

    public void setWindow(Window window) {
        this.window = window;
    }

    public Window getParentWindow() {
        return window != null ? window : SwingUtilities.getWindowAncestor(this);
    }

    public Frame getParentFrame() {
        Window parent = getParentWindow();
        while (parent != null && !(parent instanceof Frame)) {
            parent = parent.getOwner();
        }
        return (Frame)parent;
    }

    /**
     * Puts the focus into the step's first field, for example after its input was refused.
     */
    public void focusStep(String stepId) {
        if (stepId == null || stepId.equals(getStepId())) {
            if (focusComponent != null) {
                focusComponent.requestFocusInWindow();
            } else {
                requestFocusInWindow();
            }
        }
    }

    private Component focusComponent;

    /**
     * The component that gets the focus when the step is focused; null for the step itself.
     */
    public void setFocusComponent(Component focusComponent) {
        this.focusComponent = focusComponent;
    }

    public void highlightStep(String stepId) {
        focusStep(stepId);
    }

    // building blocks

    protected void addDescription(String text, GridBagConstraints constraints) {
        add(new MessageArea(text), constraints);
        constraints.gridy++;
    }

    protected MessageArea addMessage(String text, GridBagConstraints constraints) {
        MessageArea messageArea = new MessageArea(text);
        add(messageArea, constraints);
        constraints.gridy++;
        return messageArea;
    }

    protected void addHelpText(String text, GridBagConstraints constraints) {
        addDescription(text, constraints);
    }

    protected void addInfoText(String text, GridBagConstraints constraints) {
        addDescription(text, constraints);
    }

    protected void addPromptLabel(String text, GridBagConstraints constraints, JPanel panel) {
        panel.add(new MessageArea(text), constraints);
        constraints.gridy++;
    }

    protected JButton createButton(String text) {
        JButton button = new JButton(text);
        button.addActionListener(this);
        return button;
    }

    protected JPanel createPanel(String title, GridBagLayout layout) {
        JPanel panel = new JPanel(layout);
        panel.setBorder(BorderFactory.createTitledBorder(title));
        return panel;
    }

    protected JPanel createTitledPanel(String title, GridBagLayout layout) {
        return createPanel(title, layout);
    }

    protected JPanel createTitledPanel(String title, GridBagLayout layout, int inset) {
        JPanel panel = createPanel(title, layout);
        panel.setBorder(BorderFactory.createCompoundBorder(panel.getBorder(), BorderFactory.createEmptyBorder(inset, inset, inset, inset)));
        return panel;
    }

    protected JComponent wrapTextField(JTextField field) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(field, BorderLayout.CENTER);
        return panel;
    }

    // input checks

    /**
     * Tells the user what the field should hold and puts the focus into it.
     */
    protected void showInvalidInput(String what, JTextField field) {
        JOptionPane.showMessageDialog(getParentWindow(), "Please enter " + what + ".", "Invalid input", JOptionPane.WARNING_MESSAGE);
        field.requestFocus();
    }

    /**
     * False, after telling the user, when the field is empty; stepId names the step to show.
     */
    protected boolean validateNotEmpty(String stepId, JTextField field, String what) {
        if (field.getText().trim().length() == 0) {
            focusStep(stepId);
            showInvalidInput(what, field);
            return false;
        }
        return true;
    }

    protected boolean validateField(String stepId, JTextField field, String what) {
        return validateNotEmpty(stepId, field, what);
    }

    protected boolean checkNotEmpty(String stepId, JTextField field, String what) {
        return validateNotEmpty(stepId, field, what);
    }

    protected boolean validateRequired(Component label, JTextField field, String what) {
        return validateNotEmpty(getStepId(), field, what);
    }
}
