/*
 * Builds the property sheet for one selected screen. Beyond the base panel's entries, it adds
 * three control-flow properties: the validation script, the quit-after-screen flag and the
 * back-button visibility. Their getters and setters read and write the ComponentRef directly. For
 * screens whose info reports a form panel, it also adds a "Form Components" tab. That panel is
 * created once and reused, and setScreenConfig keeps it pointed at the current screen.
 * addBeanProperties is overridden to add nothing.
 */
package com.install4j.gui.views.installer.screens;

import com.common.ui.util.BeanAttributes;
import com.install4j.beans.ComponentRef;
import com.install4j.beans.Visibility;
import com.install4j.api.beaninfo.CustomizerPlacement;
import com.install4j.api.beans.Bean;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.gui.views.installer.beans.PropertyPanel;
import com.install4j.gui.views.installer.beans.SortableProperty;
import com.install4j.gui.views.installer.editors.ScriptEditorContext;
import com.install4j.gui.views.installer.designtime.FormComponentsPanel;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Property;

import java.beans.BeanDescriptor;
import java.util.List;

import javax.swing.JTabbedPane;

public class ScreenPropertiesProvider extends PropertyPanel<ComponentRef> {

    /**
     * Names start with a dot and cannot be Java identifiers, so they cannot clash with bean
     * property names.
     */
    public static final String VALIDATION_PROPERTY_NAME = ".install4j$validation";
    public static final String FINISH_SCREEN_PROPERTY_NAME = ".install4j$finishScreen";
    public static final String SAFE_BACK_BUTTON_PROPERTY_NAME = ".install4j$safeBackButton";

    /**
     * Sort keys for the control-flow entries: validation first, then quit-after-screen, then the
     * back button.
     */
    private static final Integer VALIDATION_ORDER =     5;
    private static final Integer FINISH_SCREEN_ORDER =  20;
    private static final Integer BACK_BUTTON_ORDER =    30;

    private FormComponentsPanel formComponentsPanel;
    private ScreensStep stepContext;

    public ScreenPropertiesProvider(ScreensStep stepContext) {
        super(stepContext);
        this.stepContext = stepContext;
    }

    @Override
    public void setScreenConfig(ComponentRef config) {
        super.setScreenConfig(config);
        // The form panel exists only after a screen with a form has been shown; before that, there
        // is nothing to update.
        if (formComponentsPanel != null) {
            formComponentsPanel.setComponentModel(config);
        }
    }

    /**
     * Empty override, so this hook adds none of the screen's own bean properties.
     */
    @Override
    protected void addBeanProperties(Bean config, List<Property> properties) {
    }

    @Override
    protected boolean isExcludedProperty(String property) {
        // Hides both context properties in addition to whatever the base class excludes.
        return super.isExcludedProperty(property) ||
                property.equals("installerContext") ||
                property.equals("uninstallerContext");
    }

    @Override
    protected void addControlFlowProperties(List<Property> properties) {
        super.addControlFlowProperties(properties);
        final ComponentRef screenConfig = getConfig();
        addValidationProperty(screenConfig, properties);
        addFinishScreenProperty(screenConfig, properties);
        addBackButtonProperty(screenConfig, properties);
        if (screenConfig.getScreenInfo().hasFormPanel()) {
            addFormComponentsTab(screenConfig);
        }
    }

    private void addValidationProperty(final ComponentRef screenConfig, List<Property> properties) {
        final Property validationProperty = new SortableProperty(VALIDATION_PROPERTY_NAME, VALIDATION_ORDER) {
            public void setValue(Object value) {
                screenConfig.setValidation(value.toString());
            }

            @Override
            public Object getValue() {
                // The stored validation text is wrapped for the script editor. The editor context
                // below declares a boolean result and the screen's validation types.
                return new ScriptProperty(screenConfig.getValidation(false));
            }
        };

        validationProperty.setType(ScriptProperty.class);
        validationProperty.setCategory("Control flow");
        validationProperty.setDisplayName("Validation expression");
        validationProperty.setDescription("This expression or script is called when the user clicks the next button. If it returns false, the current screen will be displayed again. You can use this to validate user input. Error messages are not displayed automatically, you can use the Util.showErrorMessage(String errorMessage) method in your script.");
        validationProperty.setEditorContext(new ScriptEditorContext(Boolean.TYPE, screenConfig.getValidationTypes()));

        properties.add(validationProperty);
    }

    private void addFinishScreenProperty(final ComponentRef screenConfig, List<Property> properties) {
        final Property finishScreenProperty = new SortableProperty(FINISH_SCREEN_PROPERTY_NAME, FINISH_SCREEN_ORDER) {
            public void setValue(Object value) {
                screenConfig.setFinishScreen((Boolean)value);
            }

            @Override
            public Object getValue() {
                return screenConfig.isFinishScreen();
            }
        };

        finishScreenProperty.setType(Boolean.TYPE);
        finishScreenProperty.setCategory("Control flow");
        finishScreenProperty.setDisplayName("Quit after screen");
        finishScreenProperty.setDescription("If the screen should have a \"Finish\" button instead of a \"Next\" button. The installer or uninstaller will quit after this screen. The \"Cancel\" button will not be visible if this option is checked.");

        properties.add(finishScreenProperty);
    }

    private void addBackButtonProperty(final ComponentRef screenConfig, List<Property> properties) {
        // Editor context for the Visibility enum, attached to the back-button property below.
        final EditorContext editorContext = registerEnumContext(Visibility.class);
        // Computed once when the sheet is built. If the screen's info says the previous button is
        // never visible, the property shows HIDDEN and is read-only, whatever value is stored.
        final boolean neverVisible = !screenConfig.getScreenInfo().isPreviousVisible();
        final Property backButtonProperty = new SortableProperty(SAFE_BACK_BUTTON_PROPERTY_NAME, BACK_BUTTON_ORDER) {
            public void setValue(Object value) {
                screenConfig.setSafeBackButton((Visibility)value);
            }

            @Override
            public Object getValue() {
                return neverVisible ? Visibility.HIDDEN : screenConfig.getSafeBackButton();
            }
        };

        backButtonProperty.setType(Visibility.class);
        backButtonProperty.setCategory("Control flow");
        backButtonProperty.setDisplayName("Back button");
        backButtonProperty.setDescription("Allowing the user to go back to previous screens can be problematic if the previous screen has actions attached, since by default every action is just executed once. The default behavior is the \"Safe back button\", where the back button is hidden if the previous screen has actions attached.");
        backButtonProperty.setEditorContext(editorContext);
        if (neverVisible) {
            backButtonProperty.setEditable(false);
        }
        properties.add(backButtonProperty);
    }

    private void addFormComponentsTab(ComponentRef screenConfig) {
        if (formComponentsPanel == null) {
            // Created on first use and reused for later screens.
            formComponentsPanel = new FormComponentsPanel(stepContext);
        }
        final BeanDescriptor bd = screenConfig.getBean().getBeanDescriptor();
        // Defaults to BEFORE_PROPERTIES when the descriptor lacks the attribute. In that case the
        // tab is inserted first and selected; otherwise it is appended last without changing the
        // selection.
        final CustomizerPlacement placement = BeanAttributes.getAttribute(bd, "formComponentCustomizerPlacement", CustomizerPlacement.BEFORE_PROPERTIES, CustomizerPlacement.class);
        final JTabbedPane tabbedPane = getTabbedPane();
        if (placement == CustomizerPlacement.BEFORE_PROPERTIES) {
            tabbedPane.insertTab("Form Components", null, formComponentsPanel, null, 0);
            tabbedPane.setSelectedIndex(0);
        } else {
            tabbedPane.addTab("Form Components", formComponentsPanel);
        }
    }

}
