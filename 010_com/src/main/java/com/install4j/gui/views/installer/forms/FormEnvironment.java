package com.install4j.gui.views.installer.forms;

import com.install4j.api.formcomponents.ComponentTuple;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.screens.Console;
import com.install4j.api.screens.Screen;
import com.install4j.config.styles.FormComponentConfig;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The design-time form environment of the form components in a form component editor: form
 * components know their siblings and ids through it while they are configured, before any screen
 * exists.
 */
public class FormEnvironment implements com.install4j.api.formcomponents.FormEnvironment {
    private final FormComponentEditor editor;
    private final List<ChangeListener> listeners = new ArrayList<ChangeListener>();

    public FormEnvironment(FormComponentEditor editor) {
        this.editor = editor;
    }

    private FormComponentConfig findConfig(FormComponent formComponent) {
        for (FormComponentConfig config : editor.getAllFormComponentConfigs()) {
            if (config.getOrInstantiateBean() == formComponent) {
                return config;
            }
        }
        return null;
    }

    @Override
    public FormComponent[] getFormComponents() {
        List<FormComponent> result = new ArrayList<FormComponent>();
        for (FormComponentConfig config : editor.getAllFormComponentConfigs()) {
            FormComponent formComponent = config.getFormComponent();
            if (formComponent != null) {
                result.add(formComponent);
            }
        }
        return result.toArray(new FormComponent[0]);
    }

    @Override
    public String getId(FormComponent formComponent) {
        FormComponentConfig config = findConfig(formComponent);
        return config == null ? null : config.getId();
    }

    @Override
    public FormComponent getFormComponentById(String id) {
        for (FormComponentConfig config : editor.getAllFormComponentConfigs()) {
            if (config.getId().equals(id)) {
                return config.getFormComponent();
            }
        }
        return null;
    }

    /**
     * No components are created at design time.
     */
    @Override
    public ComponentTuple getComponentTuple(FormComponent formComponent) {
        return null;
    }

    @Override
    public boolean isDesignTime() {
        return true;
    }

    @Override
    public void addDesignTimeChangeListener(ChangeListener changeListener) {
        listeners.add(changeListener);
    }

    @Override
    public void removeDesignTimeChangeListener(ChangeListener changeListener) {
        listeners.remove(changeListener);
    }

    @Override
    public String getDesignTimeName(FormComponent formComponent) {
        FormComponentConfig config = findConfig(formComponent);
        return config == null ? "" : config.toString();
    }

    @Override
    public Screen getScreen() {
        return null;
    }

    @Override
    public boolean handleConsole(Console console) {
        return false;
    }

    @Override
    public void fireDesignTimeChanged() {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : new ArrayList<ChangeListener>(listeners)) {
            listener.stateChanged(event);
        }
    }
}
