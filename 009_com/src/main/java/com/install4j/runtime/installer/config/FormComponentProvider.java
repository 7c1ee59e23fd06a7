package com.install4j.runtime.installer.config;

import com.install4j.api.formcomponents.FormComponent;

/**
 * A form component of a form screen together with its id, insets and initialization script.
 */
public interface FormComponentProvider {
    String getId();

    FormComponent getFormComponent();

    String getInitScript(boolean resolve);

    boolean isResetInitOnPrevious();

    int getInsetTop();

    int getInsetLeft();

    int getInsetBottom();

    int getInsetRight();
}
