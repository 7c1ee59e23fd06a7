/*
 * Dialog that hosts a property's customizer component, chosen through the PropertyConverter given
 * to setConverter. setConverter must be called before setProperty, which looks up or creates the
 * customizer for the converter's customizer class, puts it in the content panel, and then sizes
 * and titles the dialog. setValue passes the value and the edited bean to the customizer. onOk
 * lets the customizer veto closing and marks the view modified when the customizer reports
 * changes, while onCancel asks before discarding changes.
 */
package com.install4j.gui.views.installer.propertyeditor;

import com.welneria.framework.gui.BaseDialog;
import com.welneria.framework.gui.BaseFrame;
import com.welneria.framework.gui.YesNoOption;
import com.install4j.IconLoader;
import com.install4j.api.beaninfo.PropertyConverter;
import com.install4j.api.beaninfo.PropertyCustomizer;
import com.install4j.gui.views.installer.beanproperties.InstallerContext2;
import com.jidesoft.grid.Property;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class CustomizerEditDialog extends AbstractEditDialog {
    /**
     * Shared by all dialogs, so a customizer created by one dialog, with that dialog's main frame
     * as parent window, is reused by later ones.
     */
    private static WeakHashMap<Class, PropertyCustomizer> customizerCache = new WeakHashMap<Class, PropertyCustomizer>();
    private PropertyConverter converter;
    private JPanel panel;
    private PropertyCustomizer customizer;

    public static CustomizerEditDialog create(InstallerContext2 installerView) {
        Window parent = installerView.getParentWindow();
        if (parent instanceof BaseFrame) {
            return new CustomizerEditDialog((BaseFrame) parent, installerView);
        } else {
            return new CustomizerEditDialog((BaseDialog) parent, installerView);
        }
    }

    public CustomizerEditDialog(BaseDialog dialog, InstallerContext2 installerContext) {
        super(dialog, installerContext);
    }

    public CustomizerEditDialog(BaseFrame dialog, InstallerContext2 installerContext) {
        super(dialog, installerContext);
    }

    public void setConverter(PropertyConverter converter) {
        this.converter = converter;
    }

    @Override
    protected String getHelpTopic() {
        return null;
    }

    @Override
    protected String getDialogTitle() {
        return "Edit";
    }

    @Override
    protected JComponent createContentPanel() {
        // Kept in a field so setProperty can swap the customizer shown inside it.
        panel = new JPanel(new BorderLayout());
        return panel;
    }

    @Override
    protected int getInitialWidth() {
        // Both sizes return -1; setProperty recomputes the bounds from getInitialBounds each time
        // a customizer is added.
        return -1;
    }

    @Override
    protected int getInitialHeight() {
        return -1;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setProperty(Property property) {
        super.setProperty(property);
        // Clearing first leaves only the current customizer in the panel.
        panel.removeAll();

        // customizer instances are created once per class and reused
        Class customizerClass = converter.getPropertyCustomizerClass();
        customizer = customizerCache.get(customizerClass);
        if (customizer == null) {
            try {
                customizer = (PropertyCustomizer) customizerClass.newInstance();
                customizer.setParentWindow(getMainFrame());
                customizerCache.put(customizerClass, customizer);
            } catch (Throwable e) {
                e.printStackTrace();
                return;
            }
        }

        panel.add((Component) customizer);
        setBounds(getInitialBounds());
        setTitle(property.getDisplayName());
    }

    @Override
    public void setValue(Object s) {
        // The customizer edits the value in place, so an unset value is replaced by a new empty
        // one of the property class, which getValue then returns.
        if (s == null && converter != null) {
            try {
                s = converter.getPropertyClass().newInstance();
            } catch (Exception e) {
                // not instantiable: the value stays unset
            }
        }
        super.setValue(s);
        if (customizer != null) {
            // getInstallerView is non-null here, because both constructors take an
            // InstallerContext2 as owner.
            customizer.setValue(s, getInstallerView().getConfigObject().getBean());
        }
    }

    @Override
    protected void onOk() {
        // A customizer whose ok returns false keeps the dialog open.
        if (customizer != null && !customizer.ok()) {
            return;
        }

        if (customizer != null && customizer.isModified()) {
            getInstallerView().markModified();
        }
        super.onOk();
    }

    @Override
    protected void onCancel() {
        if (customizer != null && customizer.isModified()) {
            // The confirmation defaults to No, and answering No keeps the dialog open with its
            // changes.
            if (IconLoader.showConfirmDialog(this, "Discard changes?", null, YesNoOption.NO, YesNoOption.NO, JOptionPane.QUESTION_MESSAGE) == YesNoOption.NO) {
                return;
            }
        }
        super.onCancel();
    }

    @Override
    protected String getDialogKey() {
        // Keyed on the simple name of the Property object's class, so all properties of one
        // Property subclass share stored dialog settings.
        return "CustomizerEditDialog#" + getProperty().getClass().getSimpleName();
    }

}
