/*
 * Property sheet for one screen in the screens-and-actions step. On top of the base class's
 * control-flow properties, customizeProperties adds five screen entries: a validation script, a
 * quit-after-screen flag, back button visibility, and pre- and post-activation scripts. Each is an
 * anonymous SortKeyProperty whose getter and setter read and write the current ScreenConfig
 * directly. Screens whose bean is a FormPanelContainer also get a Form Components tab, whose panel
 * is created once and reused, and setTarget keeps that panel's form in step with the selected
 * screen.
 */
package com.install4j.gui.views.installer.screens;

import com.common.ui.util.BeanAttributes;
import com.install4j.Install4jGui;
import com.install4j.actions.AbstractBeanNode;
import com.install4j.actions.ConfigType;
import com.install4j.actions.ScreenConfig;
import com.install4j.actions.Visibility;
import com.install4j.api.beaninfo.CustomizerPlacement;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.gui.views.installer.editors.ScriptEditorContext;
import com.install4j.gui.views.installer.editors2.ControlFlowProperties;
import com.install4j.gui.views.installer.editors2.SortKeyProperty;
import com.install4j.gui.views.installer.formcomponents.FormComponentsPanel;
import com.install4j.gui.views.installer.tree.ScreensAndActionsStep;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Property;

import java.util.List;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

public class ScreenPropertiesEditor extends ControlFlowProperties<ScreenConfig> {
    /**
     * Property keys for the added entries, each paired below with an order value that becomes the
     * SortKeyProperty sort key.
     */
    public static final String preActivateKey = ".install4j$preActivate";
    public static final String postActivateKey = ".install4j$postActivate";
    public static final String validationKey = ".install4j$validation";
    public static final String finishScreenKey = ".install4j$finishScreen";
    public static final String safeBackButtonKey = ".install4j$safeBackButton";
    public static final String activationCategory = "Screen activation";
    /**
     * Validation 5, quit-after 20 and back button 30 share the "Control Flow" category, and pre 10
     * and post 20 share the activation category. The two 20s sit in different categories.
     */
    private static final Integer preActivateOrder = 10;
    private static final Integer postActivateOrder = 20;
    private static final Integer validationOrder = 5;
    private static final Integer finishScreenOrder = 20;
    private static final Integer safeBackButtonOrder = 30;

    private static final Icon tabIcon = Install4jGui.loadIcon("tab_formcomponents_24.png");
    /**
     * Null until the first form-container screen is shown, then kept for all later targets. This
     * is why setTarget checks it for null.
     */
    private FormComponentsPanel formComponentsPanel;

    /**
     * Kept as the concrete step type because FormComponentsPanel needs it, not just what the base
     * class holds.
     */
    private ScreensAndActionsStep viewContext;

    public ScreenPropertiesEditor(ScreensAndActionsStep viewContext) {
        super(viewContext);
        this.viewContext = viewContext;
    }

    @Override
    public void setTarget(AbstractBeanNode target) {
        // The base class records the new target first. After that, an existing panel is pointed at
        // every new target, cast to ScreenConfig.
        super.setTarget(target);
        if (formComponentsPanel != null) {
            formComponentsPanel.setForm((ScreenConfig) target);
        }
    }

    @Override
    public ConfigType getFlowType() {
        return ConfigType.SCREEN;
    }

    @Override
    protected String getItemName() {
        return "is shown";
    }

    @Override
    protected ScreenConfig castTarget(AbstractBeanNode target) {
        return (ScreenConfig) target;
    }

    @Override
    protected boolean isHiddenProperty(String propertyName) {
        // Hides the two context properties in addition to whatever the base class already hides.
        return super.isHiddenProperty(propertyName) || propertyName.equals("installerContext") || propertyName.equals("uninstallerContext");
    }

    @Override
    protected void customizeProperties(List<Property> defaultProperties) {
        // The base properties go into the list first, and the five screen entries are then
        // appended to the same list. All of them are bound to the target fetched once here.
        super.customizeProperties(defaultProperties);
        final ScreenConfig screenConfig = getTarget();
        addValidationProperty(screenConfig, defaultProperties);
        addFinishScreenProperty(screenConfig, defaultProperties);
        addSafeBackButtonProperty(screenConfig, defaultProperties);
        addPreActivateProperty(screenConfig, defaultProperties);
        addPostActivateProperty(screenConfig, defaultProperties);

        // The tab is added only for beans that implement FormPanelContainer.
        if (screenConfig.getBean() instanceof FormPanelContainer) {
            addFormComponentsTab(screenConfig);
        }
    }

    private void addPreActivateProperty(final ScreenConfig screenConfig, List<Property> defaultProperties) {
        Property preActivateProperty = new SortKeyProperty(preActivateKey, preActivateOrder) {
            // The editor's value is stored as its string form, and getValue wraps the stored
            // script text in a new ScriptProperty on each read.
            public void setValue(Object value) {
                screenConfig.setPreActivation(value.toString());
            }

            public Object getValue() {
                return new ScriptProperty(screenConfig.getPreActivation(false));
            }
        };
        preActivateProperty.setType(ScriptProperty.class);
        preActivateProperty.setCategory(activationCategory);
        preActivateProperty.setDisplayName("Pre-activation script");
        preActivateProperty.setDescription("This script is called each time just " +
                "before the screen is displayed.");
        // The void.class return type means the script's result is not used, unlike validation,
        // which uses boolean.class.
        preActivateProperty.setEditorContext(new ScriptEditorContext(void.class, screenConfig.getScriptParameters()));
        defaultProperties.add(preActivateProperty);
    }

    private void addPostActivateProperty(final ScreenConfig screenConfig, List<Property> defaultProperties) {
        Property postActivateProperty = new SortKeyProperty(postActivateKey, postActivateOrder) {
            public void setValue(Object value) {
                // Same string round trip as pre-activation, through the post-activation accessors.
                screenConfig.setPostActivation(value.toString());
            }

            public Object getValue() {
                return new ScriptProperty(screenConfig.getPostActivation(false));
            }
        };
        postActivateProperty.setType(ScriptProperty.class);
        postActivateProperty.setCategory(activationCategory);
        postActivateProperty.setDisplayName("Post-activation script");
        postActivateProperty.setDescription("This script is called each time just " +
                "after the screen has been displayed. It is not invoked " +
                "in console or unattended mode.");
        postActivateProperty.setEditorContext(new ScriptEditorContext(void.class, screenConfig.getScriptParameters()));
        defaultProperties.add(postActivateProperty);
    }

    private void addValidationProperty(final ScreenConfig screenConfig, List<Property> defaultProperties) {
        Property validationProperty = new SortKeyProperty(validationKey, validationOrder) {
            public void setValue(Object value) {
                // Same string round trip through the validation accessors.
                screenConfig.setValidation(value.toString());
            }

            public Object getValue() {
                return new ScriptProperty(screenConfig.getValidation(false));
            }
        };
        validationProperty.setType(ScriptProperty.class);
        validationProperty.setCategory("Control Flow");
        validationProperty.setDisplayName("Validation expression");
        validationProperty.setDescription("This expression or script is called when the user clicks the next button. If it returns false, the current screen will be displayed again. You can use this to validate user input. Error messages are not displayed automatically, " +
                "you can use the Util.showErrorMessage(String errorMessage) method in your script.");
        // boolean.class makes the editor expect a boolean result, which the description ties to
        // redisplaying the screen on false.
        validationProperty.setEditorContext(new ScriptEditorContext(boolean.class, screenConfig.getScriptParameters()));
        defaultProperties.add(validationProperty);
    }

    private void addFinishScreenProperty(final ScreenConfig screenConfig, List<Property> defaultProperties) {
        Property finishScreenProperty = new SortKeyProperty(finishScreenKey, finishScreenOrder) {
            public void setValue(Object value) {
                // Unlike the script entries, this one holds a plain boolean, so the editor value
                // is cast to Boolean rather than converted to text.
                screenConfig.setFinishScreen((Boolean) value);
            }

            public Object getValue() {
                return screenConfig.isFinishScreen();
            }
        };
        finishScreenProperty.setType(boolean.class);
        finishScreenProperty.setCategory("Control Flow");
        finishScreenProperty.setDisplayName("Quit after screen");
        finishScreenProperty.setDescription("If the screen should have a \"Finish\" button instead of a \"Next\" button. " +
                "The installer or uninstaller will quit after this screen. The \"Cancel\" button " +
                "will not be visible if this option is checked.");
        defaultProperties.add(finishScreenProperty);
    }

    private void addSafeBackButtonProperty(final ScreenConfig screenConfig, List<Property> defaultProperties) {
        EditorContext context = enumContext(Visibility.class);
        // Read once when the properties are built. If the bean reports its previous button as not
        // visible, the entry always shows HIDDEN and is made read-only, while the stored back
        // button value is left as it was.
        final boolean neverVisible = !screenConfig.getBean().isPreviousVisible();

        Property safeBackButtonProperty = new SortKeyProperty(safeBackButtonKey, safeBackButtonOrder) {
            public void setValue(Object value) {
                screenConfig.setBackButton((Visibility) value);
            }

            public Object getValue() {
                // For example, with isPreviousVisible false and a stored value other than HIDDEN,
                // the sheet still shows HIDDEN.
                return neverVisible ? Visibility.HIDDEN : screenConfig.getBackButton();
            }
        };
        safeBackButtonProperty.setType(Visibility.class);
        safeBackButtonProperty.setCategory("Control Flow");
        safeBackButtonProperty.setDisplayName("Back button");
        safeBackButtonProperty.setDescription("Allowing the user to go back to previous screens can be problematic if the previous screen has actions attached, " +
                "since by default every action is just executed once. The default behavior is the \"Safe back button\", where the back button is hidden if the previous screen " +
                "has actions attached.");
        safeBackButtonProperty.setEditorContext(context);
        if (neverVisible) {
            safeBackButtonProperty.setEditable(false);
        }
        defaultProperties.add(safeBackButtonProperty);
    }

    private void addFormComponentsTab(ScreenConfig screenConfig) {
        // The panel is created lazily on the first form screen and then reused, so switching
        // between form screens does not rebuild it.
        if (formComponentsPanel == null) {
            formComponentsPanel = new FormComponentsPanel(viewContext);
        }

        // The descriptor attribute chooses where the tab goes, and BEFORE_PROPERTIES is used when
        // it is absent.
        CustomizerPlacement customizerPlacement =
                BeanAttributes.getValue(screenConfig.getBeanInfo().getBeanDescriptor(), "formComponentCustomizerPlacement",
                        CustomizerPlacement.BEFORE_PROPERTIES, CustomizerPlacement.class);

        JTabbedPane tabbedPane = getTabbedPane();
        // BEFORE_PROPERTIES inserts the tab at index 0 and selects it. Any other placement appends
        // it at the end and leaves the selection unchanged.
        if (customizerPlacement == CustomizerPlacement.BEFORE_PROPERTIES) {
            tabbedPane.insertTab("Form Components", tabIcon, formComponentsPanel, null, 0);
            tabbedPane.setSelectedIndex(0);
        } else {
            tabbedPane.addTab("Form Components", tabIcon, formComponentsPanel);
        }
    }
}
