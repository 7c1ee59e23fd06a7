/*
 * A button that opens a variable selection dialog and writes the chosen entry's insert text into a
 * target component. Pressing it builds the dialog through a VariableSelectorFactory and shows it.
 * If the dialog is not cancelled, the text goes to appendToTarget or insertAtTarget, chosen by the
 * appendMode flag fixed at construction. Subclasses decide how text enters their component type.
 * Boolean client properties on the target decide whether launcher and installer runtime variables
 * are offered.
 */
package com.install4j.gui.views.general.variables;

import com.install4j.InstallerEnvironment;
import com.shared.gui.swing.SwingHelper;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public abstract class InsertVariableButton<T extends JComponent> extends JButton {
    public static final Icon icon = InstallerEnvironment.loadIcon("variable_chooser_12.png");
    /**
     * Alt+V; its text is added to the tooltip in the constructor so the shortcut is visible to
     * users.
     */
    protected static final KeyStroke insertShortcut = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.ALT_MASK);
    private VariableSelectorFactory selectorFactory;
    private boolean appendMode;
    private T target;

    public InsertVariableButton(T target, VariableSelectorFactory selectorFactory, boolean appendMode, boolean iconOnly) {
        this.target = target;
        this.selectorFactory = selectorFactory;
        this.appendMode = appendMode;
        setIcon(icon);
        setToolTipText("Insert variable" + SwingHelper.getKeyStrokeText(insertShortcut));
        if (!iconOnly) {
            setText("Insert Variable");
        }
    }

    protected abstract void insertAtTarget(String var);

    protected abstract void appendToTarget(String var);

    protected T getTarget() {
        return target;
    }

    @Override
    protected void fireActionPerformed(ActionEvent e) {
        super.fireActionPerformed(e);
        // The dialog's owner is the nearest enclosing Window, or null when the button sits in no
        // window.
        Window parent = (Window) SwingUtilities.getAncestorOfClass(Window.class, this);
        VariableSelectionDialog dialog = selectorFactory.create(parent);
        // The flags are read from the target on every press, so changing a client property affects
        // the next dialog opened.
        dialog.setShowLauncherRuntime(getClientFlag("showLauncherRuntimeVariables"));
        dialog.setShowInstallerRuntime(getClientFlag("showInstallerRuntimeVariables"));
        // The selection and cancel state are read as soon as setVisible returns.
        dialog.setVisible(true);
        if (!dialog.isCanceled()) {
            String name = dialog.getSelectedValue().getInsertText();
            if (appendMode) {
                appendToTarget(name);
            } else {
                insertAtTarget(name);
            }
            // Focus goes back to the target only after a successful insert, so editing can
            // continue there.
            target.requestFocus();
        }
    }

    protected boolean getClientFlag(String key) {
        Object flag = target.getClientProperty(key);
        // An absent property counts as false.
        return flag != null && (Boolean) flag;
    }
}
