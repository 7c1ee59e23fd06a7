/*
 * Exposes the form components being edited in a FormComponentsView to the form component API at
 * design time. Every lookup reads the view's current table rows again through
 * getFormComponentConfigs, so results follow edits without any caching. Lookups by component
 * compare by identity, and every lookup returns null when nothing matches. Design-time listeners
 * are held weakly and are notified through fireDesignTimeChanged, which the list view calls after
 * each refresh.
 */
package com.install4j.gui.views.installer.formcomponents;

import com.install4j.actions.FormComponentConfig;
import com.install4j.api.formcomponents.ComponentTuple;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.Console;
import com.install4j.api.screens.Screen;

import java.util.List;
import java.util.WeakHashMap;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FormComponentEnvironment implements FormEnvironment {
    private FormComponentsView view;
    /**
     * Weak keys let a listener that is no longer referenced elsewhere drop out without a matching
     * remove call. The map values are unused.
     */
    private WeakHashMap<ChangeListener, Object> designTimeListeners = new WeakHashMap<ChangeListener, Object>();

    public FormComponentEnvironment(FormComponentsView view) {
        this.view = view;
    }

    /**
     * The array keeps table row order, and an empty table gives an empty array.
     */
    public FormComponent[] getFormComponents() {
        List<FormComponentConfig> comps = getFormComponentConfigs();
        FormComponent[] formComponents = new FormComponent[comps.size()];
        for (int i = 0; i < formComponents.length; i++) {
            formComponents[i] = comps.get(i).getFormComponent();
        }
        return formComponents;
    }

    public void resetFormComponents() {

    }

    public String getId(FormComponent formComponent) {
        for (FormComponentConfig config : getFormComponentConfigs()) {
            if (config.getFormComponent() == formComponent) {
                return config.getId();
            }
        }
        return null;
    }

    public FormComponent getFormComponentById(String id) {
        for (FormComponentConfig config : getFormComponentConfigs()) {
            // Returns the component of the first config whose id equals the given one.
            if (config.getId().equals(id)) {
                return config.getFormComponent();
            }
        }
        return null;
    }

    public ComponentTuple getComponentTuple(FormComponent formComponent) {
        return null;
    }

    public boolean isDesignTime() {
        return true;
    }

    public void addDesignTimeChangeListener(ChangeListener listener) {
        designTimeListeners.put(listener, null);
    }

    public void removeDesignTimeChangeListener(ChangeListener changeListener) {
        designTimeListeners.remove(changeListener);
    }

    public String getDesignTimeName(FormComponent formComponent) {
        for (FormComponentConfig formComponentConfig : getFormComponentConfigs()) {
            if (formComponentConfig.getFormComponent() == formComponent) {
                // The design-time name is the config's toString text.
                return formComponentConfig.toString();
            }
        }
        return null;
    }

    public Screen getScreen() {
        // The screen comes from the ScreenConfig set on the owning dialog, so setForm must have
        // run on that dialog before this is called.
        return view.getDialog().getForm().getBean();
    }

    public boolean saveFormComponents() {
        return true;
    }

    public boolean handleConsole(Console console) {
        return false;
    }

    public void fireDesignTimeChanged() {
        ChangeEvent ce = new ChangeEvent(this);
        // The key set is iterated directly, so a listener must not add or remove listeners from
        // within stateChanged, or a ConcurrentModificationException follows.
        for (ChangeListener listener : designTimeListeners.keySet()) {
            listener.stateChanged(ce);
        }
    }

    private List<FormComponentConfig> getFormComponentConfigs() {
        // Unwraps the rows currently in the view's table into form component configs.
        return view.unwrapConfigs(view.getTable().getRows(), FormComponentConfig.class);
    }
}
