package com.install4j.api.formcomponents;

import com.install4j.api.context.Context;

import java.util.Map;

import javax.swing.JComponent;

/**
 * Base of the form components: holds the form environment and the context and the enabled and visible
 * state of the component.
 */
public abstract class AbstractFormComponent implements FormComponent {
    private FormEnvironment formEnvironment;
    private Context context;
    private boolean enabled = true;
    private boolean visible = true;

    public abstract JComponent createCenterComponent();

    public JComponent createLeftComponent() {
        return null;
    }

    public boolean isFillCenterHorizontal() {
        return false;
    }

    public boolean isFillCenterVertical() {
        return false;
    }

    public void setFormEnvironment(FormEnvironment formEnvironment) {
        this.formEnvironment = formEnvironment;
    }

    public FormEnvironment getFormEnvironment() {
        return formEnvironment;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void initalize() {
    }

    public void migrateIds(Map idMap) {
    }

    public Class getConfigurationObjectClass() {
        return null;
    }

    public void formWillActivate() {
    }

    public void formActivated() {
    }

    public boolean checkCompleted() {
        return true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Also enables or disables the Swing components that the component created for its form.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        ComponentTuple tuple = formEnvironment == null ? null : formEnvironment.getComponentTuple(this);
        if (tuple != null) {
            setEnabled(tuple.getLeftComponent(), enabled);
            setEnabled(tuple.getCenterComponent(), enabled);
            setEnabled(tuple.getRightComponent(), enabled);
        }
    }

    private static void setEnabled(JComponent component, boolean enabled) {
        if (component != null) {
            component.setEnabled(enabled);
            for (int i = 0; i < component.getComponentCount(); i++) {
                if (component.getComponent(i) instanceof JComponent) {
                    setEnabled((JComponent)component.getComponent(i), enabled);
                }
            }
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        ComponentTuple tuple = formEnvironment == null ? null : formEnvironment.getComponentTuple(this);
        if (tuple != null) {
            if (tuple.getLeftComponent() != null) {
                tuple.getLeftComponent().setVisible(visible);
            }
            if (tuple.getCenterComponent() != null) {
                tuple.getCenterComponent().setVisible(visible);
            }
            if (tuple.getRightComponent() != null) {
                tuple.getRightComponent().setVisible(visible);
            }
        }
    }
}
