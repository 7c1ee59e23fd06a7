package com.install4j.runtime.installer.frontend;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.ComponentTuple;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.screens.Screen;
import com.install4j.runtime.beans.formcomponents.FormEnvironmentImpl;
import com.install4j.runtime.installer.config.FormComponentProvider;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The panel of a form screen: one row for each form component, its left component in the first
 * column and its center component in the second.
 */
public class FormPanel extends JPanel {
    private final List formComponentProviders;
    private final InstallerContext context;
    private final boolean fillVertical;
    private final Screen screen;
    private FormComponent[] formComponents = new FormComponent[0];
    private FormEnvironmentImpl formEnvironment;

    /**
     * @param formComponentProviders the FormComponentProviders of the form, in their order
     * @param fillVertical if the last row takes the remaining height
     */
    public FormPanel(List formComponentProviders, InstallerContext context, boolean fillVertical, Screen screen) {
        super(new GridBagLayout());
        this.formComponentProviders = formComponentProviders;
        this.context = context;
        this.fillVertical = fillVertical;
        this.screen = screen;
        setOpaque(false);
    }

    public Screen getScreen() {
        return screen;
    }

    public InstallerContext getContext() {
        return context;
    }

    public FormEnvironmentImpl getFormEnvironment() {
        return formEnvironment;
    }

    /**
     * Lets every form component create its Swing components, lays them out and initializes the form
     * components.
     */
    public void initializeComponents() {
        removeAll();
        int count = formComponentProviders.size();
        formComponents = new FormComponent[count];
        String[] ids = new String[count];
        ComponentTuple[] tuples = new ComponentTuple[count];
        for (int i = 0; i < count; i++) {
            FormComponentProvider provider = (FormComponentProvider)formComponentProviders.get(i);
            FormComponent formComponent = provider.getFormComponent();
            formComponent.setContext(context);
            formComponents[i] = formComponent;
            ids[i] = provider.getId();
        }
        formEnvironment = createFormEnvironment(formComponents, ids, tuples);
        for (int i = 0; i < count; i++) {
            formComponents[i].setFormEnvironment(formEnvironment);
            tuples[i] = new ComponentTuple(formComponents[i].createLeftComponent(), formComponents[i].createCenterComponent(), null);
            addRow(i, tuples[i], formComponents[i], (FormComponentProvider)formComponentProviders.get(i), i == count - 1);
        }
        for (int i = 0; i < count; i++) {
            initializeComponent(formComponents[i], (FormComponentProvider)formComponentProviders.get(i));
        }
    }

    private void addRow(int row, ComponentTuple tuple, FormComponent formComponent, FormComponentProvider provider, boolean last) {
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridy = row;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.insets = new Insets(provider.getInsetTop(), provider.getInsetLeft(), provider.getInsetBottom(), provider.getInsetRight());
        JComponent left = tuple.getLeftComponent();
        JComponent center = tuple.getCenterComponent();
        if (left != null) {
            gc.gridx = 0;
            add(left, gc);
        }
        if (center != null) {
            gc.gridx = left == null ? 0 : 1;
            gc.gridwidth = left == null ? 2 : 1;
            gc.weightx = 1;
            gc.weighty = last && (fillVertical || formComponent.isFillCenterVertical()) ? 1 : 0;
            boolean horizontal = formComponent.isFillCenterHorizontal();
            boolean vertical = gc.weighty > 0 && formComponent.isFillCenterVertical();
            gc.fill = horizontal && vertical ? GridBagConstraints.BOTH : horizontal ? GridBagConstraints.HORIZONTAL : vertical ? GridBagConstraints.VERTICAL : GridBagConstraints.NONE;
            add(center, gc);
        }
        if (left != null) {
            left.setVisible(formComponent.isVisible());
        }
        center = center == null ? left : center;
        if (center != null) {
            center.setVisible(formComponent.isVisible());
        }
    }

    protected FormEnvironmentImpl createFormEnvironment(FormComponent[] formComponents, String[] ids, ComponentTuple[] componentTuples) {
        return new FormEnvironmentImpl(this, formComponents, ids, componentTuples);
    }

    protected void initializeComponent(FormComponent formComponent, FormComponentProvider formComponentProvider) {
        formComponent.initalize();
    }

    public void willActivate() {
        for (int i = 0; i < formComponents.length; i++) {
            formComponents[i].formWillActivate();
        }
    }

    public void activated() {
        for (int i = 0; i < formComponents.length; i++) {
            formComponents[i].formActivated();
        }
    }

    /**
     * True when every form component accepts its input.
     */
    public boolean checkCompleted() {
        for (int i = 0; i < formComponents.length; i++) {
            if (!formComponents[i].checkCompleted()) {
                return false;
            }
        }
        return true;
    }
}
