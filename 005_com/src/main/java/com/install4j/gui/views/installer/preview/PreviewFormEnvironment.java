/*
 * Form environment used in the preview. isDesignTime reports true, and getScreen maps the
 * PreviewScreen wrapper to the screen being previewed. resetFormComponents does nothing and
 * saveFormComponents returns true, so neither call changes any component state.
 */
package com.install4j.gui.views.installer.preview;

import com.install4j.api.formcomponents.ComponentTuple;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.screens.Screen;
import com.install4j.runtime.beans.formcomponents.FormEnvironmentImpl;
import com.install4j.runtime.installer.frontend.FormPanel;

public class PreviewFormEnvironment extends FormEnvironmentImpl {
    public PreviewFormEnvironment(FormPanel formPanel, FormComponent[] formComponents, String[] fileSets, ComponentTuple[] componentTuples) {
        super(formPanel, formComponents, fileSets, componentTuples);
    }

    public boolean isDesignTime() {
        return true;
    }

    public Screen getScreen() {
        return ((PreviewScreen)super.getScreen()).getDialogScreen();
    }

    public void resetFormComponents() {
    }

    public boolean saveFormComponents() {
        return true;
    }
}
