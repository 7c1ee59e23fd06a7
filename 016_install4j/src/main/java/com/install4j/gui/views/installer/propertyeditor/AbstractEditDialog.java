/*
 * Base for OK/cancel dialogs that edit one property value on behalf of a PropertyAware owner. Each
 * constructor hands the parent to the superclass. Unless shouldInit returns false, it then stores
 * the owner and calls initDialog. setProperty stores the property and then calls the
 * onPropertyChange hook, while load and setValue keep the edited value in a field that getValue
 * returns. The stored settings key always comes from getDialogKey.
 */
package com.install4j.gui.views.installer.propertyeditor;

import com.welneria.framework.gui.BaseDialog;
import com.welneria.framework.gui.BaseFrame;
import com.welneria.framework.gui.OkCancelDialog;
import com.install4j.gui.MainFrame;
import com.install4j.gui.views.common.PropertyAware;
import com.install4j.gui.views.installer.beanproperties.InstallerContext2;
import com.jidesoft.grid.Property;

import java.awt.Component;

import javax.swing.SwingUtilities;

public abstract class AbstractEditDialog extends OkCancelDialog implements PropertyValueEditor {
    private PropertyAware owner;
    private Property property;
    private Object value;

    /**
     * Returns the owner itself when it is a window, otherwise the nearest window enclosing the
     * owner as a component; an owner that is neither makes the cast throw ClassCastException.
     */
    public static java.awt.Window getWindow(PropertyAware owner) {
        if (owner instanceof java.awt.Window) {
            return (java.awt.Window) owner;
        } else {
            return (java.awt.Window) SwingUtilities.getAncestorOfClass(java.awt.Window.class, (Component) owner);
        }
    }

    /**
     * Any owner that is not an InstallerContext2 yields null, so callers of getInstallerView must
     * allow for null.
     */
    public static InstallerContext2 toInstallerView(PropertyAware owner) {
        if (owner instanceof InstallerContext2) {
            return (InstallerContext2) owner;
        } else {
            return null;
        }
    }

    protected AbstractEditDialog(BaseDialog dialog, PropertyAware owner) {
        super(dialog);
        if (shouldInit()) {
            attachOwner(owner);
        }
    }

    protected AbstractEditDialog(BaseFrame dialog, PropertyAware owner) {
        super(dialog);
        if (shouldInit()) {
            attachOwner(owner);
        }
    }

    protected abstract String getDialogKey();

    /**
     * Read by both constructors before this subclass's own field initializers have run; returning
     * false leaves the subclass to call attachOwner, and with it initDialog, itself.
     */
    protected boolean shouldInit() {
        return true;
    }

    /**
     * The owner is stored before initDialog, so code run during dialog setup can already reach it
     * through getMainFrame.
     */
    protected void attachOwner(PropertyAware owner) {
        this.owner = owner;
        initDialog();
    }

    public Property getProperty() {
        return property;
    }

    @Override
    public void setProperty(Property property) {
        this.property = property;
        onPropertyChange(property);
    }

    /**
     * Called when the dialog is set to edit another property.
     */
    public void onPropertyChange(Property property) {
    }

    /**
     * Sets the value the dialog shows.
     */
    public void load(Object value) {
        setValue(value);
    }

    @Override
    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public Object getValue() {
        return value;
    }

    public MainFrame getMainFrame() {
        // Needs attachOwner to have run first; with no owner stored this throws
        // NullPointerException.
        return owner.getFrame();
    }

    public InstallerContext2 getInstallerView() {
        return toInstallerView(owner);
    }


    @Override
    protected final String getSettingsKey() {
        // Final, so subclasses choose the stored settings key only through getDialogKey.
        return getDialogKey();
    }
}
