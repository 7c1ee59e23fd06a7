package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.formcomponents.ComponentTuple;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.Console;
import com.install4j.api.screens.Screen;
import com.install4j.runtime.installer.frontend.FormPanel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The form environment of a form panel at run time: the form components in their order, with their
 * ids and the Swing components they created.
 */
public class FormEnvironmentImpl implements FormEnvironment {
    private final FormPanel formPanel;
    private final FormComponent[] formComponents;
    private final String[] ids;
    private final ComponentTuple[] componentTuples;
    private final List changeListeners = new ArrayList();

    public FormEnvironmentImpl(FormPanel formPanel, FormComponent[] formComponents, String[] ids, ComponentTuple[] componentTuples) {
        this.formPanel = formPanel;
        this.formComponents = formComponents;
        this.ids = ids;
        this.componentTuples = componentTuples;
    }

    public FormComponent[] getFormComponents() {
        return formComponents.clone();
    }

    public String getId(FormComponent formComponent) {
        int index = indexOf(formComponent);
        return index < 0 ? null : ids[index];
    }

    public FormComponent getFormComponentById(String id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] != null && ids[i].equals(id)) {
                return formComponents[i];
            }
        }
        return null;
    }

    public ComponentTuple getComponentTuple(FormComponent formComponent) {
        int index = indexOf(formComponent);
        return index < 0 ? null : componentTuples[index];
    }

    public boolean isDesignTime() {
        return false;
    }

    public void addDesignTimeChangeListener(ChangeListener changeListener) {
        changeListeners.add(changeListener);
    }

    public void removeDesignTimeChangeListener(ChangeListener changeListener) {
        changeListeners.remove(changeListener);
    }

    public void fireDesignTimeChanged() {
        ChangeEvent event = new ChangeEvent(this);
        ChangeListener[] listeners = (ChangeListener[])changeListeners.toArray(new ChangeListener[changeListeners.size()]);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].stateChanged(event);
        }
    }

    public String getDesignTimeName(FormComponent formComponent) {
        return getId(formComponent);
    }

    public Screen getScreen() {
        return formPanel.getScreen();
    }

    public boolean handleConsole(Console console) {
        return true;
    }

    private int indexOf(FormComponent formComponent) {
        for (int i = 0; i < formComponents.length; i++) {
            if (formComponents[i] == formComponent) {
                return i;
            }
        }
        return -1;
    }
}
