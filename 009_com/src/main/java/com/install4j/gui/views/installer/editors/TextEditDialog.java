/*
 * Modal OK/cancel dialog for editing a property's text in a scrollable text area. Above the area
 * are a property label, the text area's action buttons and, below it, a button for inserting
 * variables. The overridden base hooks create the components, add listeners and lay them out.
 * createContentComponent uses the label, scroll pane and variable button made in createButtons, so
 * it depends on that hook having run first. Subclasses such as JavaCodeDialog extend these hooks
 * and the protected factories for the text area, editor size, header and buttons. Callers set the
 * property and text before showing the dialog and read getText afterwards.
 */
package com.install4j.gui.views.installer.editors;

import com.install4j.Dialogs;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.variables.VariableInsertButton;
import com.install4j.gui.views.installer.beans.BeanSelectionView;
import com.ui.widgets.DialogResult;
import com.ui.widgets.DialogWindow;
import com.ui.widgets.FrameWindow;
import com.ui.widgets.OkCancelDialog;
import com.ui.swing.widgets.text.EditorTextArea;
import com.ui.swing.widgets.text.TextAreaActions;
import com.jidesoft.grid.Property;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class TextEditDialog extends OkCancelDialog {
    private static final int TAB_SIZE = 4;

    private static final String BUNDLE_NAME = "install4j.steps.installer.dialogs.strings";
    private static final Dimension PREFERRED_SIZE = new Dimension(400, 250);

    private JScrollPane scrollPane;
    private JButton variablesPanel;
    private JLabel label;
    private EditorTextArea textArea;
    private BeanSelectionView beansTab;
    private Property property;
    /**
     * Text last passed to setText; onCancel treats null as empty.
     */
    private String originalText;

    public static TextEditDialog createFor(BeanSelectionView beansTab) {
        Window window = findWindow(beansTab);
        // Any window that is not a DialogWindow is cast to FrameWindow, so the beans tab must sit
        // inside one of these two kinds of window.
        if (window instanceof DialogWindow) {
            return new TextEditDialog((DialogWindow) window, beansTab);
        } else {
            return new TextEditDialog((FrameWindow) window, beansTab);
        }
    }

    /**
     * Walks up from the beans tab to the nearest enclosing Window, which decides the constructor
     * to use.
     */
    protected static Window findWindow(BeanSelectionView beansTab) {
        return (Window) SwingUtilities.getAncestorOfClass(Window.class, beansTab);
    }

    protected TextEditDialog(DialogWindow dialogWindow, BeanSelectionView beansTab) {
        super(dialogWindow);
        init(beansTab);
    }

    protected TextEditDialog(FrameWindow frameWindow, BeanSelectionView beansTab) {
        super(frameWindow);
        init(beansTab);
    }

    private void init(BeanSelectionView beansTab) {
        this.beansTab = beansTab;
        buildDialog();
    }

    public String getText() {
        return textArea.getText();
    }

    public void setText(String text) {
        // Kept so that onCancel can tell whether the text has been edited.
        originalText = text;
        textArea.setText(text);
        // The caret is put at the start so a long text opens showing its beginning.
        textArea.setCaretPosition(0);
    }

    public void setProperty(Property property) {
        this.property = property;
        label.setText(getLabelText(property));
    }

    protected String getLabelText(Property property) {
        return property.getDisplayName() + ":";
    }

    protected MainWindow getFrame() {
        return beansTab.getFrame();
    }

    protected BeanSelectionView getBeansTab() {
        return beansTab;
    }

    protected Property getProperty() {
        return property;
    }

    @Override
    protected String getHelpKey() {
        return BUNDLE_NAME;
    }

    @Override
    protected String getDialogTitle() {
        return "Edit";
    }

    @Override
    protected void createButtons() {
        super.createButtons();

        label = new JLabel();
        label.setAlignmentY(1.0F);

        textArea = createTextArea();
        // Subclasses switch this off by overriding isRuntimeVariablesEnabled, as JavaCodeDialog
        // does.
        if (isRuntimeVariablesEnabled()) {
            textArea.putClientProperty("showInstallerRuntimeVariables", Boolean.TRUE);
        }
        scrollPane = new JScrollPane(textArea);
        scrollPane.setAutoscrolls(true);
        scrollPane.setPreferredSize(getEditorSize());
        // getFrame reads beansTab, which init assigns before buildDialog.
        variablesPanel = new VariableInsertButton(textArea, getFrame());
    }

    protected boolean isRuntimeVariablesEnabled() {
        return true;
    }

    protected EditorTextArea createTextArea() {
        EditorTextArea textArea = new EditorTextArea();
        textArea.setTabSize(TAB_SIZE);
        return textArea;
    }

    protected Dimension getEditorSize() {
        return PREFERRED_SIZE;
    }

    protected EditorTextArea getTextArea() {
        return textArea;
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        addWindowListener(new WindowAdapter() {
            public void windowActivated(WindowEvent e) {
                // Each time the window is activated, focus moves to the text area so the user can
                // type at once.
                textArea.requestFocus();
            }
        });
    }

    @Override
    protected JComponent createContentComponent() {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;

        // Subclasses may add rows here and must leave constraints.gridy on the next free row;
        // JavaCodeDialog advances it after each of its rows.
        addHeaderComponents(panel, constraints);

        constraints.insets.top = 3;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        Box buttonPanel = Box.createHorizontalBox();
        buttonPanel.add(label);
        buttonPanel.add(Box.createHorizontalGlue());
        addButtons(buttonPanel);
        // Buttons are bottom-aligned to match the label, whose alignmentY is also 1.0.
        for (Component component : buttonPanel.getComponents()) {
            if (component instanceof JButton) {
                JButton jButton = (JButton) component;
                jButton.setAlignmentY(1.0F);
            }
        }
        panel.add(buttonPanel, constraints);

        constraints.gridy++;
        constraints.weighty = 1.0;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        panel.add(scrollPane, constraints);

        constraints.gridy++;
        constraints.weighty = 0.0;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        panel.add(variablesPanel, constraints);

        constraints.gridy++;

        return panel;
    }

    protected void addHeaderComponents(JPanel panel, GridBagConstraints constraints) {
    }

    /**
     * Adds buttons for the text area's primary and secondary actions; subclasses call this and
     * then append their own buttons.
     */
    protected void addButtons(Box buttonPanel) {
        TextAreaActions buttons = textArea.getTextActions();
        buttonPanel.add(buttons.getPrimaryAction().createButton(false));
        buttonPanel.add(buttons.getSecondaryAction().createButton(false));
    }

    protected String getHeaderText() {
        return "";
    }

    @Override
    protected int getDefaultWidth() {
        return -1;
    }

    @Override
    protected int getDefaultHeight() {
        return -1;
    }

    @Override
    protected void onCancel() {
        // Asks only when the text differs from what setText supplied. Answering no keeps the
        // dialog open; any other answer closes it through super.onCancel. For example, after
        // setText(null) an untouched area compares "" with "" and closes without asking.
        if (!textArea.getText().equals(originalText == null ? "" : originalText) && Dialogs.showOptionDialog(this,
                "Discard changes?",
                DialogResult.NO,
                DialogResult.NO, JOptionPane.QUESTION_MESSAGE) == DialogResult.NO) {
            return;
        }
        super.onCancel();
    }
}
