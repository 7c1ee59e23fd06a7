/*
 * Runtime form panel set up for preview: it is given a stub installer context, builds its
 * environment as a preview environment, and ignores component initialization failures.
 */
package com.install4j.gui.views.installer.designtime.preview;

import com.install4j.api.formcomponents.ComponentTuple;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.screens.Screen;
import com.install4j.beans.FormComponentHolder;
import com.install4j.gui.MainWindow;
import com.install4j.runtime.beans.formcomponents.FormEnvironmentImpl;
import com.install4j.runtime.installer.config.FormComponentProvider;
import com.install4j.runtime.installer.frontend.FormPanel;

import java.util.List;

public class PreviewFormPanel extends FormPanel {
    public PreviewFormPanel(List<FormComponentHolder> components, MainWindow gui, Screen screen) {
        super(components, new PreviewInstallerContext(gui), false, screen);
        // Components are initialized and the panel is prepared for activation in the constructor,
        // so it is ready as soon as it exists.
        initializeComponents();
        willActivate();
    }

    protected FormEnvironmentImpl createFormEnvironment(FormComponent[] components, String[] componentIds, ComponentTuple[] componentTuples) {
        return new PreviewFormEnvironment(this, components, componentIds, componentTuples);
    }

    protected void initializeComponent(FormComponent formComponent, FormComponentProvider formComponentProvider) {
        try {
            // Any exception from a component's initialization is ignored and the provider is not
            // used, so one failing component does not stop the rest of the preview.
            formComponent.initalize();
        } catch (Exception e) {
            return;
        }
    }
}
