package com.install4j.api.formcomponents;

import com.install4j.api.screens.Console;
import com.install4j.api.screens.Screen;

import javax.swing.event.ChangeListener;

/**
 * The form that a form component or layout group is shown in, handed to their scripts.
 */
public interface FormEnvironment {
    FormComponent[] getFormComponents();

    String getId(FormComponent formComponent);

    FormComponent getFormComponentById(String id);

    ComponentTuple getComponentTuple(FormComponent formComponent);

    boolean isDesignTime();

    void addDesignTimeChangeListener(ChangeListener changeListener);

    void removeDesignTimeChangeListener(ChangeListener changeListener);

    String getDesignTimeName(FormComponent formComponent);

    Screen getScreen();

    boolean handleConsole(Console console);

    void fireDesignTimeChanged();
}
