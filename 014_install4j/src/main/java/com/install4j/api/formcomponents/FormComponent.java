package com.install4j.api.formcomponents;

import com.install4j.api.beans.Bean;
import com.install4j.api.context.Context;

import java.util.Map;

import javax.swing.JComponent;

/**
 * A component of a form screen.
 */
public interface FormComponent extends Bean {
    JComponent createLeftComponent();

    JComponent createCenterComponent();

    boolean isFillCenterHorizontal();

    boolean isFillCenterVertical();

    void setFormEnvironment(FormEnvironment formEnvironment);

    void setContext(Context context);

    void initalize();

    void formWillActivate();

    void formActivated();

    boolean checkCompleted();

    boolean isEnabled();

    void setEnabled(boolean enabled);

    boolean isVisible();

    void setVisible(boolean visible);

    /**
     * Points the ids of other form components that this one refers to at their new ids, after the
     * components were copied.
     */
    void migrateIds(Map idMap);

    /**
     * The class of the object that the component's initialization script gets, or null.
     */
    Class getConfigurationObjectClass();
}
