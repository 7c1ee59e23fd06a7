/*
 * Provides a tabbed bean customizer whose subclasses build their UI through three hooks.
 * setParentWindow must be called first: it stores the window, then runs initComponents, addTabs
 * and initListeners in that order, and only then creates the PropertyChangeSupport. Listener
 * registration goes to the component's own support before that point and to the separate support
 * after it. Subclasses write edits back in applyChanges, which runs from stopEditing and from any
 * focus listener made by createFocusListener.
 */
package com.install4j.gui.views.installer.beaninfos.customizers;

import com.install4j.api.beaninfo.CustomizerCallback;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.variables.VariableInsertButton;

import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public abstract class BeanCustomizerBase extends JTabbedPane implements Customizer, CustomizerCallback {

    private MainWindow parentWindow;
    private PropertyChangeSupport changeSupport;

    protected abstract void applyChanges();

    public void setParentWindow(Window parentWindow) {
        // The window must be a MainWindow; anything else throws ClassCastException.
        this.parentWindow = (MainWindow) parentWindow;
        initComponents();
        addTabs();
        initListeners();
        // The support is created after the hooks, so getChangeSupport returns null while
        // initComponents, addTabs and initListeners run.
        changeSupport = new PropertyChangeSupport(this);
    }

    public void stopEditing() {
        applyChanges();
    }

    /**
     * Routing depends on whether setParentWindow has run yet: before, the inherited JComponent
     * support holds the listener; after, changeSupport does.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        if (changeSupport == null) {
            super.addPropertyChangeListener(listener);
        } else {
            changeSupport.addPropertyChangeListener(listener);
        }
    }

    /**
     * Removal goes to whichever support exists at the moment of the call, just as adding does.
     */
    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        if (changeSupport == null) {
            super.removePropertyChangeListener(listener);
        } else {
            changeSupport.removePropertyChangeListener(listener);
        }
    }

    public MainWindow getParentWindow() {
        return parentWindow;
    }

    protected PropertyChangeSupport getChangeSupport() {
        return changeSupport;
    }

    protected void initComponents() {
    }

    protected void addTabs() {
    }

    protected void initListeners() {
    }

    /**
     * Binds the variable insert button to the stored window, which is null until setParentWindow
     * has run.
     */
    public JComponent wrapTextField(JTextField textField) {
        return VariableInsertButton.attachTo(textField, parentWindow);
    }

    /**
     * Each returned listener applies the edits whenever the component it is attached to loses
     * focus.
     */
    protected FocusListener createFocusListener() {
        return new FocusAdapter() {
            public void focusLost(FocusEvent event) {
                applyChanges();
            }
        };
    }
}
