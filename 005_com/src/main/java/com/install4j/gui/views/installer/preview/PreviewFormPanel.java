/*
 * Form panel for the preview, built with a PreviewInstallerContext and giving its components a
 * PreviewFormEnvironment. The constructor calls initializeComponents and then willActivate right
 * away, so the panel is already set up when the envelope places it.
 */
package com.install4j.gui.views.installer.preview;

import com.install4j.actions.FormComponentConfig;
import com.install4j.api.formcomponents.ComponentTuple;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.screens.Screen;
import com.install4j.gui.MainWindow;
import com.install4j.runtime.beans.formcomponents.FormEnvironmentImpl;
import com.install4j.runtime.installer.config.FormComponentProvider;
import com.install4j.runtime.installer.frontend.FormPanel;

import java.util.List;

public class PreviewFormPanel extends FormPanel {
    public PreviewFormPanel(List<FormComponentConfig> filteredItems, MainWindow mainFrame, Screen screen) {
        super(filteredItems, new PreviewInstallerContext(mainFrame), false, screen);
        initializeComponents();
        willActivate();
    }

    protected FormEnvironmentImpl createFormEnvironment(FormComponent[] components, String[] fileSetFormVariableNames, ComponentTuple[] componentTuples) {
        return new PreviewFormEnvironment(this, components, fileSetFormVariableNames, componentTuples);
    }

    /**
     * An exception from a component's initialization is swallowed, so one failing component does
     * not stop the rest of the preview from being built.
     */
    protected void initializeComponent(FormComponent formComponent, FormComponentProvider formComponentProvider) {
        try {
            formComponent.initalize();
        } catch (Exception e) {
        }
    }
}
