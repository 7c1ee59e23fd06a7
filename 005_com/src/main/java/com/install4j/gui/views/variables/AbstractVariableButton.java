/*
 * Opens a variable selection dialog when the button is pressed and writes the chosen variable's
 * reference into a target component. fireActionPerformed gets the dialog from the factory and
 * decides which runtime categories it lists from the target's client properties. After the dialog
 * closes, it passes the reference to insertValue or replaceValue, which subclasses implement for
 * their kind of component.
 */
package com.install4j.gui.views.variables;

import com.common.gui.swing.Shortcuts;
import com.install4j.Install4jGui;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public abstract class AbstractVariableButton<T extends JComponent> extends JButton {
    public static final Icon variableIcon = Install4jGui.loadIcon("variable_chooser_12.png");

    /**
     * Alt+V. Subclasses register it on the target so the keyboard opens the same dialog as a
     * click, and the tooltip shows it.
     */
    protected static final KeyStroke insertShortcut = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.ALT_MASK);

    private VariableSelectorFactory selector;
    private boolean replaceMode;
    private T target;

    public AbstractVariableButton(T target, VariableSelectorFactory factory, boolean replace, boolean replaceWithEllipse) {
        this.target = target;
        this.selector = factory;
        this.replaceMode = replace;
        setIcon(variableIcon);
        setToolTipText("Insert variable" + Shortcuts.format(insertShortcut));
        // The ellipse variant shows only the icon; otherwise the button also carries a text label.
        if (!replaceWithEllipse) {
            setText("Insert Variable");
        }
    }

    protected abstract void insertValue(String value);

    protected abstract void replaceValue(String value);

    protected T getTarget() {
        return target;
    }

    @Override
    protected void fireActionPerformed(ActionEvent actionEvent) {
        super.fireActionPerformed(actionEvent);
        // The owner is the nearest enclosing window, or null when the button has no window
        // ancestor.
        Window window = (Window) SwingUtilities.getAncestorOfClass(Window.class, this);
        VariableSelectionDialog actualSelector = selector.createSelector(window);
        actualSelector.setShowLauncherTypes(isClientFlagSet("showLauncherRuntimeVariables"));
        actualSelector.setShowInstallerTypes(isClientFlagSet("showInstallerRuntimeVariables"));
        // The result is read right after setVisible returns, so this relies on the dialog blocking
        // until it is closed.
        actualSelector.setVisible(true);
        if (!actualSelector.isCanceled()) {
            String insertion = actualSelector.getSelectedValue().toReference();
            if (replaceMode) {
                replaceValue(insertion);
            } else {
                insertValue(insertion);
            }
            // Focus goes back to the edited component only when a variable was actually chosen.
            target.requestFocus();
        }
    }

    protected boolean isClientFlagSet(String flag) {
        Object property = target.getClientProperty(flag);
        // An absent property counts as false; a present one is expected to be a Boolean.
        return property != null && (Boolean) property;
    }

}
