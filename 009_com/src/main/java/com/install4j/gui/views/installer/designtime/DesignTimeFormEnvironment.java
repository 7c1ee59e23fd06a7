/*
 * Gives design-time code access to the form components of a bean selection view. Every lookup
 * reads the view's current list of component holders again, so results follow the list as it
 * changes. Component lookups compare by identity, id lookups by equals, and a miss returns null.
 * Change listeners are held weakly and are told of changes by fireDesignTimeChanged. Tuple, screen
 * and console queries return nothing.
 */
package com.install4j.gui.views.installer.designtime;

import com.install4j.beans.FormComponentHolder;
import com.install4j.gui.views.installer.beans.BeanSelectionView;
import com.install4j.api.formcomponents.ComponentTuple;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.Console;
import com.install4j.api.screens.Screen;

import java.util.List;
import java.util.WeakHashMap;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DesignTimeFormEnvironment implements FormEnvironment {
    private BeanSelectionView panel;
    /**
     * Listeners are keys of a weak map with null values, so a listener nothing else refers to can
     * vanish without being removed, and adding the same listener twice keeps one entry.
     */
    private WeakHashMap<ChangeListener, Object> designTimeListeners = new WeakHashMap<ChangeListener, Object>();

    public DesignTimeFormEnvironment(BeanSelectionView panel) {
        this.panel = panel;
    }

    public FormComponent[] getFormComponents() {
        List beanList = getComponentWrappers();
        FormComponent[] result = new FormComponent[beanList.size()];
        for (int i = 0; i < result.length; i++) {
            // The array keeps the holder list's order; the cast is needed because the list is read
            // through a raw type.
            result[i] = ((FormComponentHolder)beanList.get(i)).getFormComponent();
        }
        return result;
    }

    public String getId(FormComponent component) {
        for (FormComponentHolder wrapper : getComponentWrappers()) {
            if (wrapper.getFormComponent() == component) {
                return wrapper.getId();
            }
        }
        return null;
    }

    public FormComponent getFormComponentById(String id) {
        for (FormComponentHolder wrapper : getComponentWrappers()) {
            // Ids compare by value, and the first holder with an equal id wins.
            if (wrapper.getId().equals(id)) {
                return wrapper.getFormComponent();
            }
        }
        return null;
    }

    public ComponentTuple getComponentTuple(FormComponent component) {
        return null;
    }

    public boolean isDesignTime() {
        return true;
    }

    public void addDesignTimeChangeListener(ChangeListener changeListener) {
        designTimeListeners.put(changeListener, null);
    }

    public void removeDesignTimeChangeListener(ChangeListener changeListener) {
        designTimeListeners.remove(changeListener);
    }

    public String getDesignTimeName(FormComponent component) {
        for (FormComponentHolder wrapper : getComponentWrappers()) {
            if (wrapper.getFormComponent() == component) {
                // The design-time name is the holder's string form, not its id.
                return wrapper.toString();
            }
        }
        return null;
    }

    public Screen getScreen() {
        return null;
    }

    public boolean handleConsole(Console console) {
        return false;
    }

    public void fireDesignTimeChanged() {
        // One event, with this environment as its source, is shared by every listener.
        ChangeEvent changeEvent = new ChangeEvent(this);
        for (ChangeListener changeListener : designTimeListeners.keySet()) {
            changeListener.stateChanged(changeEvent);
        }
    }

    private List<FormComponentHolder> getComponentWrappers() {
        // Fetched from the panel on each call and never cached.
        return panel.getBeanList().getComponentHolders();
    }
}
