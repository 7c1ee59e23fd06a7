/*
 * Reuses the runtime form environment as it is, except that it reports design time, so components
 * in the preview can tell they are not running in a real installer.
 */
package com.install4j.gui.views.installer.designtime.preview;

import com.install4j.api.formcomponents.ComponentTuple;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.runtime.beans.formcomponents.FormEnvironmentImpl;
import com.install4j.runtime.installer.frontend.FormPanel;

public class PreviewFormEnvironment extends FormEnvironmentImpl {
    public PreviewFormEnvironment(FormPanel formPanel, FormComponent[] components, String[] componentIds, ComponentTuple[] tuples) {
        super(formPanel, components, componentIds, tuples);
    }

    public boolean isDesignTime() {
        return true;
    }
}
