package com.install4j.beans;

import com.framework.config.ConfigContext;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.AbstractInstallerOrUninstallerScreen;
import com.install4j.api.screens.AbstractInstallerScreen;
import com.install4j.api.screens.AbstractUninstallerScreen;
import com.install4j.api.screens.Screen;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Holds one screen of the installer or uninstaller with its actions and form components.
 */
public class ComponentRef extends ConditionalBeanHolder<Screen> {
    public static final String SCREEN_ELEMENT = "screen";
    private static final String VALIDATION_ELEMENT = "validation";
    private static final String FINISH_SCREEN_ATTRIBUTE = "finishScreen";
    private static final String BACK_BUTTON_ATTRIBUTE = "backButton";
    private static final String ACTIONS_ELEMENT = "actions";
    private static final String FORM_COMPONENTS_ELEMENT = "formComponents";
    private String validation;
    private boolean finishScreen;
    private Visibility safeBackButton;
    private List<ActionEntry> actions;
    private List<FormComponentHolder> formComponents;

    public ComponentRef(final ConfigContext context) {
        super(context, "screen");
    }

    public ComponentRef(final ConfigContext context, final Screen screen) {
        super(context, screen, "screen");
    }

    @Override
    protected Screen castBean(final Object bean) {
        return (Screen) bean;
    }

    @Override
    protected void initDefaults() {
        super.initDefaults();
        this.validation = "";
        this.finishScreen = false;
        this.safeBackButton = Visibility.SAFE;
        this.actions = new ArrayList<ActionEntry>();
        this.formComponents = new ArrayList<FormComponentHolder>();
    }

    public List<ActionEntry> getActions() {
        return this.actions;
    }

    public void setActions(final List<ActionEntry> actions) {
        this.notifyChange("actions", this.actions, actions);
        this.actions = actions;
    }

    public List<FormComponentHolder> getFormComponents() {
        return this.formComponents;
    }

    public List<FormComponentHolder> getComponents() {
        return this.formComponents;
    }

    public List<FormComponentHolder> getSubItems() {
        return this.formComponents;
    }

    public void setComponents(final List<FormComponentHolder> formComponents) {
        this.notifyChange("formComponents", this.formComponents, formComponents);
        this.formComponents = formComponents;
    }

    public String getValidation(final boolean expand) {
        return this.resolveValue(this.validation, expand);
    }

    public String getValidationExpression(final boolean expand) {
        return this.getValidation(expand);
    }

    public void setValidation(final String validation) {
        this.notifyChange("validation", this.validation, validation);
        this.validation = validation;
    }

    /**
     * A screen with a form panel hands its form environment to the validation script.
     */
    public ScriptParameter[] getValidationParameters() {
        if (this.getScreenInfo().hasFormPanel()) {
            return new ScriptParameter[] { new ScriptParameter("formEnvironment", FormEnvironment.class) };
        }
        return null;
    }

    public ScriptParameter[] getValidationTypes() {
        return this.getValidationParameters();
    }

    public boolean isFinishScreen() {
        return this.finishScreen;
    }

    public Boolean getFinishScreen() {
        return this.finishScreen;
    }

    public void setFinishScreen(final boolean finishScreen) {
        this.notifyBooleanChange("finishScreen", this.finishScreen, finishScreen);
        this.finishScreen = finishScreen;
    }

    public Visibility getSafeBackButton() {
        return this.safeBackButton;
    }

    public Visibility getBackButtonType() {
        return this.safeBackButton;
    }

    public void setSafeBackButton(final Visibility safeBackButton) {
        this.notifyChange("safeBackButton", this.safeBackButton, safeBackButton);
        this.safeBackButton = safeBackButton;
    }

    public ScreenInfo getScreenInfo() {
        return new ScreenInfo(this.getBean());
    }

    @Override
    public void readElement(final Element element) {
        super.readElement(element);
        this.finishScreen = this.readBooleanAttribute(element, FINISH_SCREEN_ATTRIBUTE, this.finishScreen);
        final String backButton = element.getAttributeValue(BACK_BUTTON_ATTRIBUTE);
        if (backButton != null) {
            this.safeBackButton = Visibility.valueOf(backButton);
        }
        final Element validationElement = element.getChild(VALIDATION_ELEMENT);
        if (validationElement != null) {
            this.validation = validationElement.getText();
        }
        this.actions = new ArrayList<ActionEntry>();
        final Element actionsElement = element.getChild(ACTIONS_ELEMENT);
        if (actionsElement != null) {
            for (Object child : actionsElement.getChildren(ActionEntry.ACTION_ELEMENT)) {
                final ActionEntry action = new ActionEntry(this.getContext());
                action.readElement((Element) child);
                this.actions.add(action);
            }
        }
        this.formComponents = new ArrayList<FormComponentHolder>();
        final Element formComponentsElement = element.getChild(FORM_COMPONENTS_ELEMENT);
        if (formComponentsElement != null) {
            for (Object child : formComponentsElement.getChildren(FormComponentHolder.FORM_COMPONENT_ELEMENT)) {
                final FormComponentHolder formComponent = new FormComponentHolder(this.getContext());
                formComponent.loadFromXml((Element) child);
                this.formComponents.add(formComponent);
            }
        }
    }

    @Override
    protected void writeElement(final Element element) {
        super.writeElement(element);
        this.writeBooleanAttribute(element, FINISH_SCREEN_ATTRIBUTE, this.finishScreen);
        element.setAttribute(BACK_BUTTON_ATTRIBUTE, this.safeBackButton.name());
        final Element validationElement = new Element(VALIDATION_ELEMENT);
        validationElement.setText(this.validation);
        element.addContent(validationElement);
        final Element actionsElement = new Element(ACTIONS_ELEMENT);
        for (ActionEntry action : this.actions) {
            action.saveToXml(actionsElement);
        }
        element.addContent(actionsElement);
        final Element formComponentsElement = new Element(FORM_COMPONENTS_ELEMENT);
        for (FormComponentHolder formComponent : this.formComponents) {
            formComponent.saveToXml(formComponentsElement);
        }
        element.addContent(formComponentsElement);
    }

    /**
     * What the screen bean says about its layout; a screen that cannot be loaded has no form
     * panel and shows its previous button.
     */
    public static class ScreenInfo {
        private final Screen screen;

        public ScreenInfo(final Screen screen) {
            this.screen = screen;
        }

        public boolean hasFormPanel() {
            if (this.screen instanceof AbstractInstallerScreen) {
                return ((AbstractInstallerScreen) this.screen).hasFormPanel();
            }
            if (this.screen instanceof AbstractUninstallerScreen) {
                return ((AbstractUninstallerScreen) this.screen).hasFormPanel();
            }
            if (this.screen instanceof AbstractInstallerOrUninstallerScreen) {
                return ((AbstractInstallerOrUninstallerScreen) this.screen).hasFormPanel();
            }
            return false;
        }

        public boolean isPreviousVisible() {
            if (this.screen instanceof AbstractInstallerScreen) {
                return ((AbstractInstallerScreen) this.screen).isPreviousVisible();
            }
            if (this.screen instanceof AbstractUninstallerScreen) {
                return ((AbstractUninstallerScreen) this.screen).isPreviousVisible();
            }
            if (this.screen instanceof AbstractInstallerOrUninstallerScreen) {
                return ((AbstractInstallerOrUninstallerScreen) this.screen).isPreviousVisible();
            }
            return true;
        }
    }
}
