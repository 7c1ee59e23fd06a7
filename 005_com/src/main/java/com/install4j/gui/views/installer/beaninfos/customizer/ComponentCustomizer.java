/*
 * Base for tabbed bean customizers. setParentWindow stores the main window, runs the
 * createComponents, layoutComponents and bindListeners hooks in that order, and only then creates
 * the PropertyChangeSupport. Listeners added before that point go to the JComponent superclass,
 * and later ones go to the private support that subclasses fire through getPropertyChangeSupport.
 * Subclasses write their edits in saveValues, which runs from stopEditing and from focus listeners
 * made by createFocusListener.
 */
package com.install4j.gui.views.installer.beaninfos.customizer;

import com.install4j.api.beaninfo.CustomizerCallback;
import com.install4j.config.ProjectHtmlReport.ParentWindowAware;
import com.install4j.gui.ExportSettings;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.variables.TextVariableButton;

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

public abstract class ComponentCustomizer extends JTabbedPane implements Customizer, CustomizerCallback, ParentWindowAware {
    private MainWindow parentWindow;

    /**
     * Note: this field is null in the Customizer construction phase. In this case
     *       listeners are registered with the superclass.
     */
    private PropertyChangeSupport propertyChangeSupport;
    private ExportSettings exportSettings;

    protected abstract void saveValues();

    public void setParentWindow(Window parent) {
        // The parent must be a MainWindow, or this cast throws ClassCastException.
        this.parentWindow = (MainWindow) parent;

        // Components must exist before layout adds them and before listeners are bound to them.
        createComponents();
        layoutComponents();
        bindListeners();

        // Until this line getPropertyChangeSupport returns null, so the hooks above must not fire
        // events through it.
        propertyChangeSupport = new PropertyChangeSupport(this);
    }

    public void setParentFrame(ExportSettings parent) {
        this.exportSettings = parent;
    }

    public ExportSettings getExportSettings() {
        return exportSettings;
    }

    public void stopEditing() {
        saveValues();
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        // Listeners added earlier are held by the superclass, not by the support that subclasses
        // fire through.
        if (propertyChangeSupport == null)
            super.addPropertyChangeListener(pcl);
        else
            propertyChangeSupport.addPropertyChangeListener(pcl);
    }

    @Override
    public synchronized void removePropertyChangeListener(PropertyChangeListener pcl) {
        if (propertyChangeSupport == null)
            super.removePropertyChangeListener(pcl);
        else
            propertyChangeSupport.removePropertyChangeListener(pcl);
    }

    public MainWindow getParentWindow() {
        return parentWindow;
    }

    protected PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    protected void createComponents() {
    }

    protected void layoutComponents() {
    }

    protected void bindListeners() {
    }

    /**
     * Wraps the field in a panel with a variable button tied to the parent window, which is null
     * before setParentWindow.
     */
    public JComponent createVariableField(JTextField jTextField) {
        return TextVariableButton.createPanel(jTextField, parentWindow);
    }

    /**
     * Losing focus writes the field's value back at once rather than waiting for stopEditing.
     */
    protected FocusListener createFocusListener() {
        return new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                saveValues();
            }
        };
    }
}
