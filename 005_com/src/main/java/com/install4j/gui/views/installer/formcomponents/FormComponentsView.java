/*
 * Config panel inside the form components dialog, holding the list of form component configs, a
 * tree view of them and one property card for the selected config. Rows come in through applyRows
 * and go out through getConfigRows, both by converting the components list, which validation and
 * applyFormEnvironment also read. An environment created in preInit is attached to every bean
 * whenever rows are refreshed. Any call to refresh sets the changed flag, which the dialog reads
 * to decide whether to write configs back.
 */
package com.install4j.gui.views.installer.formcomponents;

import com.install4j.actions.AbstractBeanNode;
import com.install4j.actions.FormComponentConfig;
import com.install4j.gui.views.InstallerStepPanel;
import com.install4j.gui.views.installer.editors2.BeanConfigPanel;
import com.install4j.gui.views.installer.editors2.BeanRow;
import com.install4j.gui.views.installer.editors2.BeanTreeView;
import com.install4j.gui.views.installer.editors2.PropertyEditorPanel;

import java.util.List;

import javax.swing.JComponent;

public class FormComponentsView extends BeanConfigPanel  {
    private static final String STEP_KEY = "install4j.steps.installer.formComponents";

    private static final String COMPONENT_CARD = "formComponent";

    /**
     * This stays null until applyRows runs, and getConfigRows, canProceed and applyFormEnvironment
     * all read it.
     */
    private List<FormComponentConfig> components;
    private boolean changed;
    private FormComponentEnvironment environment;
    private FormComponentsDialog dialog;
    private FormComponentPropertyModel propertyView;

    public FormComponentsView(InstallerStepPanel screensAndActionsStep, FormComponentsDialog dialog) {
        super(screensAndActionsStep);
        this.dialog = dialog;
    }

    public FormComponentPropertyModel getPropertyView() {
        return propertyView;
    }

    public FormComponentEnvironment getFormEnvironment() {
        return environment;
    }

    public FormComponentsDialog getDialog() {
        return dialog;
    }

    @Override
    protected void preInit() {
        super.preInit();
        // One environment instance is shared by every bean this view attaches it to.
        environment = new FormComponentEnvironment(this);
    }

    @Override
    protected String getHeader() {
        return STEP_KEY;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    protected BeanTreeView createTreeTable() {
        return new FormComponentsListView(this);
    }

    @Override
    protected String getNoSelectionText() {
        return "Please select a form component";
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public boolean canProceed() {
        return validateBeans(components);
    }

    @Override
    public List<BeanRow> getConfigRows() {
        return wrapConfigs(components);
    }

    @Override
    public void applyRows(List<BeanRow> configs) {
        components = unwrapConfigs(configs, FormComponentConfig.class);
    }

    @Override
    protected PropertyEditorPanel createCustomizer(AbstractBeanNode bean) {
        // Every bean gets the same card and the same shared panel.
        getCardLayout().show(getCardPanel(), COMPONENT_CARD);
        return propertyView;
    }

    @Override
    protected void initCards() {
        super.initCards();
        // propertyView is set only here, so getPropertyView and createCustomizer return null until
        // initCards has run.
        propertyView = new FormComponentPropertyModel(this);
        getCardPanel().add(propertyView, COMPONENT_CARD);
    }

    @Override
    protected int getTopInset() {
        return 0;
    }

    @Override
    public void refreshRows() {
        super.refreshRows();
        // After the superclass refresh, each config's bean gets this view's environment again.
        applyFormEnvironment();
    }

    public void applyFormEnvironment() {
        for (FormComponentConfig config : components) {
            config.getBean().setFormEnvironment(environment);
        }
    }

    @Override
    public void refresh() {
        // Any refresh marks the view as changed, and the flag stays set until resetChanged is
        // called.
        changed = true;
    }

    public void resetChanged() {
        changed = false;
    }

    public boolean isChanged() {
        return changed;
    }

    @Override
    public void focusComponent(String key, JComponent component) {
        getStep().showErrorAndFocus(key, component);
    }
}
