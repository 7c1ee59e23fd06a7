package com.install4j.gui.views;

import com.base.gui.fields.TextFieldDecorator;
import com.install4j.gui.MainWindow;

import com.install4j.Dialogs;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A page inside a section view. It is built on first load (createComponents, layoutComponents,
 * addListeners); the section view calls onLoad, onDisplay when it shows the page and
 * onActiveChanged when the page is switched on or off. Text fields of the page get the variable
 * button of the main frame.
 */
public abstract class AbstractView extends JPanel implements TextFieldDecorator {

    private DefinitionEditorHost stepView;
    private boolean initialized;

    protected AbstractView(DefinitionEditorHost stepView) {
        super(new BorderLayout());
        this.stepView = stepView;
    }

    public DefinitionEditorHost getStepView() {
        return stepView;
    }

    public MainWindow getContext() {
        return stepView.getMainFrame();
    }

    public JComponent decorate(JTextField textField) {
        return getContext().createTextFieldComponent(textField);
    }

    public void onLoad() {
        if (!initialized) {
            initialized = true;
            createComponents();
            layoutComponents();
            addListeners();
        }
    }

    public void onDisplay() {
        onLoad();
    }

    public void onActiveChanged(boolean active) {
    }

    protected void reset() {
    }

    protected JPanel createTitledPanel(String title) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder(title));
        return panel;
    }

    /**
     * Shows the message and puts the focus into the component that has to be mended.
     */
    protected void showValidationError(String message, JComponent component) {
        Dialogs.showMessage(this, message, JOptionPane.ERROR_MESSAGE);
        if (component != null) {
            component.requestFocus();
        }
    }

    protected void createComponents() {
    }

    protected void layoutComponents() {
    }

    protected void addListeners() {
    }
}
