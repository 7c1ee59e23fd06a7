/*
 * Builds the property-sheet rows for a screen in the screens-and-actions editor. After the rows
 * from ControlFlowPropertyBuilder it adds script, control-flow and wizard-index rows. Each of
 * these is an anonymous ConfigProperty whose getValue and setValue read and write the current
 * ScreenConfig or its WizardIndex directly. The wizard-index detail rows hang under the "Wizard
 * index" row and are shown or hidden by visibility discriminators on the change type. Promoted
 * style entries found among the screen's child configs are then added as extra groups. As a
 * ScreenBeanDelegate it merges superclass and interface default behavior for initBean and
 * navigateTo.
 */
package com.install4j.gui.views.installer.screenbeans;

import com.welneria.framework.gui.grid.PropertyGroup;
import com.install4j.api.beaninfo.FileContentType;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.VisibilityDiscriminator;
import com.install4j.api.beans.Anchor;
import com.install4j.api.beans.ExternalFile;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.api.screens.Screen;
import com.install4j.config.app.ApplicationType;
import com.install4j.config.styles.ConfigItem;
import com.install4j.config.styles.ConfigType;
import com.install4j.config.styles.ContainerConfig;
import com.install4j.config.styles.ScreenConfig;
import com.install4j.config.styles.StyleEntry;
import com.install4j.config.styles.StyleKey;
import com.install4j.config.model.WizardIndexChangeType;
import com.install4j.gui.views.common.FileExtensions;
import com.install4j.gui.views.installer.beaninfos.editors.WizardIndexStepsEditor;
import com.install4j.gui.views.installer.beaninfos.registry.EditorBinding;
import com.install4j.gui.views.installer.delegates.BeanEditorHelper;
import com.install4j.gui.views.installer.delegates.BeanEditorProvider;
import com.install4j.gui.views.installer.delegates.ScreenBeanDelegate;
import com.install4j.gui.views.installer.delegates.ScreenBeanType;
import com.install4j.gui.views.installer.editors.ExternalFileEditorContext;
import com.install4j.gui.views.installer.editors.ExternalFileType;
import com.install4j.gui.views.installer.editors.ScriptEditorContext;
import com.install4j.gui.views.installer.properties.ConfigEditContext;
import com.install4j.gui.views.installer.properties.ConfigProperty;
import com.install4j.gui.views.installer.properties.ControlFlowPropertyBuilder;
import com.install4j.config.model.BackButtonMode;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Property;

import java.awt.Color;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;

public class ScreenBeanProperties extends ControlFlowPropertyBuilder implements ScreenBeanDelegate {

    /**
     * Keys of the rows this class adds beside the bean's own properties.
     */
    public static final String PRE_ACTIVATE_KEY = "__install4j$preActivate";
    public static final String POST_ACTIVATE_KEY = "__install4j$postActivate";
    public static final String VALIDATION_KEY = "__install4j$validation";
    public static final String FINISH_SCREEN_KEY = "__install4j$finishScreen";
    public static final String SAFE_BACK_BUTTON_KEY = "__install4j$safeBackButton";

    /**
     * Key of the wizard-index change row, followed by the keys of the rows that addProperties
     * attaches beneath it.
     */
    public static final String WIZARD_INDEX_CHANGE_TYPE_KEY = "__install4j$wizardIndexChangeType";
    public static final String WIZARD_INDEX_KEY = "__install4j$wizardIndexKey";
    public static final String STEPS_KEY = "__install4j$steps";
    public static final String PARTIALLY_DEFINED_KEY = "__install4j$partiallyDefined";
    public static final String MAX_WIDTH_KEY = "__install4j$maxWidth";
    public static final String MIN_WIDTH_KEY = "__install4j$minWidth";
    public static final String NUMBERED_KEY = "__install4j$numbered";
    public static final String BACKGROUND_KEY = "__install4j$background";
    public static final String FOREGROUND_KEY = "__install4j$foreground";
    public static final String BACKGROUND_IMAGE_KEY = "__install4j$backgroundImage";
    public static final String BACKGROUND_IMAGE_ANCHOR_KEY = "__install4j$backgroundImageAnchor";
    public static final String INITIAL_KEY_KEY = "__install4j$initialKey";

    /**
     * Category of the pre-activation, post-activation and wizard-index rows; the validation,
     * finish and back-button rows use the literal "Control Flow" instead.
     */
    public static final String SCREEN_ACTIVATION_CATEGORY = "Screen Activation";

    /**
     * Order values passed to ConfigProperty for the Screen Activation rows: pre-activation 10,
     * post-activation 20, wizard index 30.
     */
    private static final Integer PRE_ACTIVATE_ORDER = 10;
    private static final Integer POST_ACTIVATE_ORDER = 20;
    private static final Integer WIZARD_INDEX_CHANGE_TYPE_ORDER = 30;

    /**
     * Order values for the Control Flow rows: validation 5, finish screen 20, back button 30.
     * FINISH_SCREEN_ORDER shares the value 20 with POST_ACTIVATE_ORDER, but the two rows sit in
     * different categories.
     */
    private static final Integer VALIDATION_ORDER = 5;

    private static final Integer FINISH_SCREEN_ORDER = 20;
    public static final Integer SAFE_BACK_BUTTON_ORDER = 30;

    /**
     * Context name of the Steps row; it has to equal the name registered with
     * WizardIndexStepsEditor in addProperties, which spells the same string out literally.
     */
    private static final String WIZARD_INDEX_STEPS_NAME = "wizardIndexSteps";

    /**
     * Given to the rows that only matter when a step of the current index is activated; it tests
     * the change type value passed in.
     */
    private static final VisibilityDiscriminator STEP_ONLY_DISCRIMINATOR = (bean, newValue) -> {
        return newValue == WizardIndexChangeType.STEP;
    };
    /**
     * Given to the rows that configure a new wizard index.
     */
    private static final VisibilityDiscriminator NEW_ONLY_DISCRIMINATOR = (bean, newValue) -> {
        return newValue == WizardIndexChangeType.NEW;
    };

    /**
     * Returned as the BeanEditorProvider that the ScreenBeanDelegate contract asks for.
     */
    private BeanEditorHelper wizardIndexHelper = new BeanEditorHelper(this);

    public ScreenBeanProperties(com.install4j.gui.views.installer.screens.ScreensAndActionsStep screensAndActionsStep) {
        super(screensAndActionsStep);
    }

    public com.install4j.gui.views.installer.screens.ScreensAndActionsStep getScreensAndActionsStep() {
        // Casts the edit context given to the constructor back to its concrete step type.
        return (com.install4j.gui.views.installer.screens.ScreensAndActionsStep) super.getEditContext();
    }

    @Override
    public BeanEditorProvider getBeanEditorProvider() {
        return wizardIndexHelper;
    }

    @Override
    public ScreenBeanType getBeanType() {
        return ScreenBeanType.SCREEN;
    }

    @Override
    public ApplicationType getApplicationType() {
        return getScreensAndActionsStep().getProjectType();
    }

    @Override
    public void initBean(ConfigItem configItem) {
        // Runs the superclass initialization first, then the ScreenBeanDelegate default, so both
        // sets of setup apply to the same item.
        super.initBean(configItem);
        ScreenBeanDelegate.super.initBean(configItem);
    }

    @Override
    public boolean navigateTo(List beanNavigationTargetPath) {
        // The interface default is tried only when the superclass reports that it could not
        // navigate to the path.
        if (!super.navigateTo(beanNavigationTargetPath)) {
            return ScreenBeanDelegate.super.navigateTo(beanNavigationTargetPath);
        }
        return true;
    }

    @Override
    public ConfigType getConfigKind() {
        return ConfigType.SCREEN;
    }

    @Override
    protected String getActivationPhrase() {
        return "is displayed";
    }

    protected ScreenConfig asScreenConfig(ConfigItem configItem) {
        return (ScreenConfig) configItem;
    }

    @Override
    protected boolean isExcludedProperty(PropertyDescriptor pd) {
        String name = pd.getName();
        // Hides the installerContext and uninstallerContext bean properties on top of whatever the
        // superclass excludes.
        return super.isExcludedProperty(pd) || name.equals("installerContext") || name.equals("uninstallerContext");
    }

    @Override
    protected void addProperties(List properties) {
        // Superclass rows come first. Then come validation, finish and back button, then the
        // wizard-index row with its children, then the pre- and post-activation scripts, and
        // finally the promoted style groups.
        super.addProperties(properties);
        addValidationProperty(properties);
        addQuitAfterScreenProperty(properties);
        addBackButtonProperty(properties);

        // The returned row is the parent of the ten detail rows added next; they are attached in
        // the order called.
        ConfigProperty wizardIndexProperty = addWizardIndexProperty(properties);
        addStepKeyProperty(wizardIndexProperty);

        addStepsProperty(wizardIndexProperty);
        addInitialKeyProperty(wizardIndexProperty);
        addPartiallyDefinedProperty(wizardIndexProperty);
        addNumberedProperty(wizardIndexProperty);
        addMaxWidthProperty(wizardIndexProperty);
        addMinWidthProperty(wizardIndexProperty);
        addBackgroundProperty(wizardIndexProperty);
        addForegroundProperty(wizardIndexProperty);
        ConfigProperty backGroundImageProperty = addBackgroundImageProperty(wizardIndexProperty);
        // The anchor row is attached under the background image row rather than under the
        // wizard-index row, so its discriminator is tested against that row.
        addBackgroundImageAnchorProperty(backGroundImageProperty);

        addElevationProperty(properties);
        addStyleProperties(properties);
        // Makes WizardIndexStepsEditor available under the context name the Steps row uses.
        registerEditor(new EditorBinding("wizardIndexSteps", WizardIndexStepsEditor.class));

        addFormComponentCustomizer();

        // Walks the screen's child configs for promoted style entries; their groups land after
        // every other row.
        addConfigProperties(properties, ((ScreenConfig) getConfig()).getChildConfigs());
    }

    /**
     * Adds the pre-activation script row. Writes store the edited value's string form, and reads
     * wrap the stored script in a ScriptProperty.
     */
    private void addElevationProperty(List<Property> properties) {
        Property elevationProperty = new ConfigProperty(PRE_ACTIVATE_KEY, PRE_ACTIVATE_ORDER) {
            // The value is converted with toString, so the editor must supply a non-null value.
            @Override
            public void setValue(Object o) {
                ((ScreenConfig) ScreenBeanProperties.this.getConfig()).setPreActivationScript(o.toString());
            }

            @Override
            public Object getValue() {
                return new ScriptProperty(((ScreenConfig) ScreenBeanProperties.this.getConfig()).getPreActivationScript(false));
            }
        };
        elevationProperty.setType(ScriptProperty.class);
        elevationProperty.setCategory(SCREEN_ACTIVATION_CATEGORY);
        elevationProperty.setDisplayName("Pre-activation script");
        elevationProperty.setDescription("This script is called each time just before the screen is displayed.");
        // Passes void.class here, whereas the validation row passes boolean.class for an
        // expression whose false result shows the screen again.
        elevationProperty.setEditorContext(new ScriptEditorContext(void.class, ((ScreenConfig) getConfig()).getScriptContext()));

        properties.add(elevationProperty);
    }

    /**
     * Adds only the post-activation script row, stored and read the same way as the pre-activation
     * one.
     */
    private void addStyleProperties(List<Property> properties) {
        Property property;

        property = new ConfigProperty(POST_ACTIVATE_KEY, POST_ACTIVATE_ORDER) {
            @Override
            public void setValue(Object o) {
                ((ScreenConfig) ScreenBeanProperties.this.getConfig()).setPostActivationScript(o.toString());
            }

            @Override
            public Object getValue() {
                return new ScriptProperty(((ScreenConfig) ScreenBeanProperties.this.getConfig()).getPostActivationScript(false));
            }
        };
        property.setType(ScriptProperty.class);
        property.setCategory(SCREEN_ACTIVATION_CATEGORY);
        property.setDisplayName("Post-activation script");
        property.setDescription("This script is called each time just after the screen has been displayed. It is not invoked in console or unattended mode.");
        property.setEditorContext(new ScriptEditorContext(void.class, ((ScreenConfig) getConfig()).getScriptContext()));

        properties.add(property);
    }

    /**
     * Adds the validation row; like the script rows, it stores a string and reads the value back
     * wrapped in a ScriptProperty.
     */
    private void addValidationProperty(List<Property> properties) {
        Property property = new ConfigProperty(VALIDATION_KEY, VALIDATION_ORDER) {
            @Override
            public void setValue(Object o) {
                ((ScreenConfig) ScreenBeanProperties.this.getConfig()).setValidationScript(o.toString());
            }

            @Override
            public Object getValue() {
                return new ScriptProperty(((ScreenConfig) ScreenBeanProperties.this.getConfig()).getValidationScript(false));
            }
        };
        property.setType(ScriptProperty.class);
        property.setCategory("Control Flow");
        property.setDisplayName("Validation expression");
        property.setDescription("This expression or script is called when the user clicks the next button. " +
                "If it returns false, the current screen will be displayed again. You can use this to validate user input. " +
                "Error messages are not displayed automatically, you can use the Util.showErrorMessage(String errorMessage) method " +
                "in your script.");
        ScreenConfig screen = (ScreenConfig) getConfig();
        // The script context comes from the same ScreenConfig that the row edits.
        property.setEditorContext(new ScriptEditorContext(boolean.class, screen.getScriptContext()));
        properties.add(property);
    }

    /**
     * Adds the "Quit after screen" boolean row, which is bound to isFinishScreen and
     * setFinishScreen.
     */
    private void addQuitAfterScreenProperty(List<Property> properties) {
        Property property;
        property = new ConfigProperty(FINISH_SCREEN_KEY, FINISH_SCREEN_ORDER) {
            // The value is cast to Boolean, so the editor must deliver a Boolean object.
            @Override
            public void setValue(Object o) {
                ((ScreenConfig) ScreenBeanProperties.this.getConfig()).setFinishScreen((Boolean) o);
            }

            @Override
            public Object getValue() {
                return ((ScreenConfig) ScreenBeanProperties.this.getConfig()).isFinishScreen();
            }
        };
        property.setType(boolean.class);
        property.setCategory("Control Flow");
        property.setDisplayName("Quit after screen");
        property.setDescription("If the screen should have a \"Finish\" button instead of a \"Next\" button. The installer or uninstaller will quit after this screen. " +
                "The \"Cancel\" button will not be visible if this option is checked.");
        properties.add(property);
    }

    private void addBackButtonProperty(List<Property> properties) {
        // The choice editor is built from BackButtonMode, and the row type uses that same class.
        EditorContext backButtonTypeEditorContext = createEditorContext(BackButtonMode.class);

        // screens without a previous button always show the back button as hidden and read-only
        final boolean hidden = !((Screen) ((ScreenConfig) getConfig()).getOrInstantiateBean()).isPreviousVisible();

        Property property = new ConfigProperty(SAFE_BACK_BUTTON_KEY, SAFE_BACK_BUTTON_ORDER) {
            @Override
            public void setValue(Object o) {
                ((ScreenConfig) ScreenBeanProperties.this.getConfig()).setBackButtonType((BackButtonMode) o);
            }

            @Override
            public Object getValue() {
                // While hidden, the stored back-button type is left as it is and only masked as
                // HIDDEN on read.
                return hidden ? BackButtonMode.HIDDEN : ((ScreenConfig) ScreenBeanProperties.this.getConfig()).getBackButtonType();
            }
        };
        property.setType(BackButtonMode.class);
        property.setCategory("Control Flow");
        property.setDisplayName("Back button");
        property.setDescription("Allowing the user to go back to previous screens can be problematic if the previous screen has actions " +
                "attached that cannot be executed multiple times. By default, every action is just executed once, all actions have a property " +
                "to allow multiple execution. The default behavior is the \"Safe back button\", where the back button is hidden if the previous " +
                "screen has actions attached that cannot be executed multiple times.");
        property.setEditorContext(backButtonTypeEditorContext);
        if (hidden) {
            property.setEditable(false);
        }
        properties.add(property);
    }

    /**
     * Returns the created row so that addProperties can hang the wizard-index detail rows under
     * it.
     */
    private ConfigProperty addWizardIndexProperty(List<Property> properties) {
        ConfigProperty wizardIndexProperty;

        EditorContext wizardIndexChangeTypeEditorContext = createEditorContext(WizardIndexChangeType.class);
        // The change type this row stores is what the STEP and NEW discriminators on its children
        // test.
        wizardIndexProperty = new ConfigProperty(WIZARD_INDEX_CHANGE_TYPE_KEY, WIZARD_INDEX_CHANGE_TYPE_ORDER) {
            @Override
            public void setValue(Object o) {
                ((ScreenConfig) ScreenBeanProperties.this.getConfig()).setWizardIndexChangeType((WizardIndexChangeType) o);
            }

            @Override
            public Object getValue() {
                return ((ScreenConfig) ScreenBeanProperties.this.getConfig()).getWizardIndexChangeType();
            }
        };
        wizardIndexProperty.setType(WizardIndexChangeType.class);
        wizardIndexProperty.setCategory(SCREEN_ACTIVATION_CATEGORY);
        wizardIndexProperty.setDisplayName("Wizard index");
        wizardIndexProperty.setDescription("Every screen can set or change the current wizard index. The wizard index is an optional panel on the left side of the wizard that shows " +
                "overall installation progress. You can leave the index unchanged as it was set by a previous screen, change the step in the current wizard index, removed the current wizard index ot configure a new wizard index. " +
                "For conditional construction of a wizard index, please use the <tt>com.install4j.api.context.WizardIndex</tt> class in the \"Pre-activation\" script.");
        wizardIndexProperty.setEditorContext(wizardIndexChangeTypeEditorContext);
        properties.add(wizardIndexProperty);
        return wizardIndexProperty;
    }

    /**
     * Step key row: no order value, shown only when the change type is STEP.
     */
    private void addStepKeyProperty(ConfigProperty wizardIndexProperty) {
        ConfigProperty stepKeyProperty = new ConfigProperty(WIZARD_INDEX_KEY) {
            @Override
            public void setValue(Object o) {
                ((ScreenConfig) ScreenBeanProperties.this.getConfig()).setWizardIndexKey((String) o);
            }

            @Override
            public Object getValue() {
                return ((ScreenConfig) ScreenBeanProperties.this.getConfig()).getWizardIndexKey();
            }
        };
        stepKeyProperty.setType(String.class);
        stepKeyProperty.setDisplayName("Step key");
        stepKeyProperty.setDescription("The key for the step in the wizard index that should be activated.");
        stepKeyProperty.setVisibilityDiscriminator(STEP_ONLY_DISCRIMINATOR);
        wizardIndexProperty.addChild(stepKeyProperty);
    }

    /**
     * Steps row for a new index; the map is read from and written to the WizardIndex of the
     * current screen.
     */
    private void addStepsProperty(ConfigProperty wizardIndexProperty) {
        ConfigProperty stepsProperty = new ConfigProperty(STEPS_KEY) {

            @Override
            public void setValue(Object o) {
                ((ScreenConfig) ScreenBeanProperties.this.getConfig()).getWizardIndex().setSteps((LinkedHashMap) o);
            }

            @Override
            public Object getValue() {
                return ((ScreenConfig) ScreenBeanProperties.this.getConfig()).getWizardIndex().getSteps();
            }
        };
        // LinkedHashMap keeps insertion order, so steps keep the order in which they were entered.
        stepsProperty.setType(LinkedHashMap.class);
        stepsProperty.setContextName(WIZARD_INDEX_STEPS_NAME);
        stepsProperty.setDisplayName("Steps");
        stepsProperty.setDescription("The steps that are displayed by the wizard index. Each step has a key that you can use to switch to that step later on by setting " +
                "the wizard index property to \"Activate another step\" and specifying that key.");
        stepsProperty.setVisibilityDiscriminator(NEW_ONLY_DISCRIMINATOR);
        wizardIndexProperty.addChild(stepsProperty);
    }

    /**
     * Boolean row on the WizardIndex, shown only for a new index.
     */
    private void addPartiallyDefinedProperty(ConfigProperty wizardIndexProperty) {
        ConfigProperty partiallyDefinedProperty = new ConfigProperty(PARTIALLY_DEFINED_KEY) {
            @Override
            public void setValue(Object o) {
                ((ScreenConfig) ScreenBeanProperties.this.getConfig()).getWizardIndex().setPartiallyDefined((Boolean) o);
            }

            @Override
            public Object getValue() {
                return ((ScreenConfig) ScreenBeanProperties.this.getConfig()).getWizardIndex().isPartiallyDefined();
            }
        };
        partiallyDefinedProperty.setType(boolean.class);
        partiallyDefinedProperty.setDisplayName("Partially defined");
        partiallyDefinedProperty.setDescription("If selected, the list of wizard index steps will be partially defined. This means that a \"...\" entry will be appended at the bottom.");
        partiallyDefinedProperty.setVisibilityDiscriminator(NEW_ONLY_DISCRIMINATOR);
        wizardIndexProperty.addChild(partiallyDefinedProperty);
    }

    /**
     * Maximum-width row for a new index; the value is cast to Integer on write.
     */
    private void addMaxWidthProperty(ConfigProperty wizardIndexProperty) {
        ConfigProperty maxWidthProperty = new ConfigProperty(MAX_WIDTH_KEY) {
            @Override
            public void setValue(Object o) {
                ((ScreenConfig) ScreenBeanProperties.this.getConfig()).getWizardIndex().setMaxWidth((Integer) o);
            }

            @Override
            public Object getValue() {
                return ((ScreenConfig) ScreenBeanProperties.this.getConfig()).getWizardIndex().getMaxWidth();
            }
        };
        maxWidthProperty.setType(Integer.class);
        maxWidthProperty.setDisplayName("Maximum width");
        maxWidthProperty.setDescription("The maximum width of the wizard index in pixels. The preferred with is determined by the longest step name, the maximum width is an upper bound for the actual width.");
        maxWidthProperty.setVisibilityDiscriminator(NEW_ONLY_DISCRIMINATOR);
        wizardIndexProperty.addChild(maxWidthProperty);
    }

    /**
     * Minimum-width row, built the same way as the maximum-width row.
     */
    private void addMinWidthProperty(ConfigProperty wizardIndexProperty) {
        ConfigProperty minWidthProperty = new ConfigProperty(MIN_WIDTH_KEY) {
            @Override
            public void setValue(Object o) {
                ((ScreenConfig) ScreenBeanProperties.this.getConfig()).getWizardIndex().setMinWidth((Integer) o);
            }

            @Override
            public Object getValue() {
                return ((ScreenConfig) ScreenBeanProperties.this.getConfig()).getWizardIndex().getMinWidth();
            }
        };
        minWidthProperty.setType(Integer.class);
        minWidthProperty.setDisplayName("Minimum width");
        minWidthProperty.setDescription("The minimum width of the wizard index in pixels. The preferred with is determined by the longest step name, the minimum width is a lower bound for the actual width.");
        minWidthProperty.setVisibilityDiscriminator(NEW_ONLY_DISCRIMINATOR);
        wizardIndexProperty.addChild(minWidthProperty);
    }

    /**
     * Numbered flag for a new index; the value is cast to Boolean on write.
     */
    private void addNumberedProperty(ConfigProperty wizardIndexProperty) {
        ConfigProperty numberedProperty = new ConfigProperty(NUMBERED_KEY) {
            @Override
            public void setValue(Object o) {
                ((ScreenConfig) ScreenBeanProperties.this.getConfig()).getWizardIndex().setNumbered((Boolean) o);
            }

            @Override
            public Object getValue() {
                return ((ScreenConfig) ScreenBeanProperties.this.getConfig()).getWizardIndex().isNumbered();
            }
        };
        numberedProperty.setType(boolean.class);
        numberedProperty.setDisplayName("Numbered");
        numberedProperty.setDescription("If selected, the steps in the wizard index are numbered.");
        numberedProperty.setVisibilityDiscriminator(NEW_ONLY_DISCRIMINATOR);
        wizardIndexProperty.addChild(numberedProperty);
    }


    /**
     * Background color row for a new index; the value is cast to Color on write.
     */
    private void addBackgroundProperty(ConfigProperty wizardIndexProperty) {
        ConfigProperty backgroundProperty = new ConfigProperty(BACKGROUND_KEY) {
            @Override
            public void setValue(Object o) {
                ((ScreenConfig) ScreenBeanProperties.this.getConfig()).getWizardIndex().setBackground((Color) o);
            }

            @Override
            public Object getValue() {
                return ((ScreenConfig) ScreenBeanProperties.this.getConfig()).getWizardIndex().getBackground();
            }
        };
        backgroundProperty.setType(Color.class);
        backgroundProperty.setDisplayName("Background color");
        backgroundProperty.setDescription("The background color for the index panel. Set to \"None\" to restore the default color.");
        backgroundProperty.setVisibilityDiscriminator(NEW_ONLY_DISCRIMINATOR);
        wizardIndexProperty.addChild(backgroundProperty);
    }

    /**
     * Foreground color row, built the same way as the background color row.
     */
    private void addForegroundProperty(ConfigProperty wizardIndexProperty) {
        ConfigProperty foregroundProperty = new ConfigProperty(FOREGROUND_KEY) {
            @Override
            public void setValue(Object o) {
                ((ScreenConfig) ScreenBeanProperties.this.getConfig()).getWizardIndex().setForeground((Color) o);
            }

            @Override
            public Object getValue() {
                return ((ScreenConfig) ScreenBeanProperties.this.getConfig()).getWizardIndex().getForeground();
            }
        };
        foregroundProperty.setType(Color.class);
        foregroundProperty.setDisplayName("Foreground color");
        foregroundProperty.setDescription("The foreground color for the index panel. Set to \"None\" to restore the default color.");
        foregroundProperty.setVisibilityDiscriminator(NEW_ONLY_DISCRIMINATOR);
        wizardIndexProperty.addChild(foregroundProperty);
    }

    /**
     * Returns the image row so that the anchor row can be attached beneath it.
     */
    private ConfigProperty addBackgroundImageProperty(ConfigProperty wizardIndexProperty) {
        ConfigProperty backgroundImageProperty = new ConfigProperty(BACKGROUND_IMAGE_KEY) {
            @Override
            public void setValue(Object o) {
                ((ScreenConfig) ScreenBeanProperties.this.getConfig()).getWizardIndex().setBackgroundImage(fileToPath((File) o));
            }

            @Override
            public Object getValue() {
                // Reads turn the stored path into an ExternalFile through toExternalFile.
                return toExternalFile(((ScreenConfig) ScreenBeanProperties.this.getConfig()).getWizardIndex().getBackgroundImage());
            }
        };
        backgroundImageProperty.setType(ExternalFile.class);
        // Limits the chooser to single files of any extension, with "All files" as the filter
        // label.
        backgroundImageProperty.setEditorContext(new ExternalFileEditorContext(ExternalFileType.EXTERNAL, FileSelectionMode.FILES_ONLY.getJFileChooserMode(), "All files", FileExtensions.ALL, FileContentType.OTHER, true));
        backgroundImageProperty.setDisplayName("Background image");
        backgroundImageProperty.setDescription("The image file for the background of the wizard index panel. Leave empty if no background image is required.");
        backgroundImageProperty.setVisibilityDiscriminator(NEW_ONLY_DISCRIMINATOR);
        wizardIndexProperty.addChild(backgroundImageProperty);
        return backgroundImageProperty;
    }

    private void addBackgroundImageAnchorProperty(ConfigProperty wizardIndexProperty) {
        ConfigProperty backgroundImageProperty = new ConfigProperty(BACKGROUND_IMAGE_ANCHOR_KEY) {
            @Override
            public void setValue(Object o) {
                ((ScreenConfig) ScreenBeanProperties.this.getConfig()).getWizardIndex().setBackgroundImageAnchor((Anchor) o);
            }

            @Override
            public Object getValue() {
                return ((ScreenConfig) ScreenBeanProperties.this.getConfig()).getWizardIndex().getBackgroundImageAnchor();
            }
        };
        backgroundImageProperty.setType(Anchor.class);
        // Takes its editor by the shared context name "defaultEnumContext" instead of its own
        // editor context.
        backgroundImageProperty.setContextName("defaultEnumContext");
        backgroundImageProperty.setDisplayName("Image anchor");
        backgroundImageProperty.setDescription("The anchor for the background image. The default value is \"North\".");
        // only shown while a background image is set
        backgroundImageProperty.setVisibilityDiscriminator((bean, newValue) -> {
            // Visible only for a non-null value with a non-empty string form: null or "" hides the
            // row, while a value such as "logo.png" shows it.
            return newValue != null && newValue.toString().length() > 0;
        });
        wizardIndexProperty.addChild(backgroundImageProperty);
    }

    /**
     * Initial-key row for a new index; the value is cast to String on write.
     */
    private void addInitialKeyProperty(ConfigProperty wizardIndexProperty) {
        ConfigProperty backgroundImageProperty = new ConfigProperty(INITIAL_KEY_KEY) {
            @Override
            public void setValue(Object o) {
                ((ScreenConfig) ScreenBeanProperties.this.getConfig()).getWizardIndex().setInitialKey((String) o);
            }

            @Override
            public Object getValue() {
                return ((ScreenConfig) ScreenBeanProperties.this.getConfig()).getWizardIndex().getInitialKey();
            }
        };
        backgroundImageProperty.setType(String.class);
        backgroundImageProperty.setDisplayName("Initial key");
        backgroundImageProperty.setDescription("The key of the step in the wizard index that should be initially selected. Leave empty to select the first step.");
        backgroundImageProperty.setVisibilityDiscriminator(NEW_ONLY_DISCRIMINATOR);
        wizardIndexProperty.addChild(backgroundImageProperty);
    }

    /**
     * Depth-first over the child configs. An item that is both a StyleEntry and a ContainerConfig
     * goes through both checks.
     */
    private void addConfigProperties(List<Property> properties, List<ConfigItem> children) {
        for (ConfigItem configItem : children) {
            if (configItem instanceof StyleEntry) {
                StyleEntry styleEntry = (StyleEntry) configItem;
                StyleKey styleKey = styleEntry.getStyleKey();
                if (styleKey.isPromoted()) {
                    String subcategoryName = styleKey.getSubcategory();
                    // Entries with an empty subcategory name get no group.
                    if (!subcategoryName.isEmpty()) {
                        // A fresh group for every promoted entry, so two entries with the same
                        // subcategory name produce two separate groups.
                        PropertyGroup subcategoryGroup = new PropertyGroup(subcategoryName);
                        // All promoted groups share this one category name.
                        subcategoryGroup.setCategory("__i4j_promoted_subcategories");
                        addPromotedSubcategory(styleEntry, subcategoryGroup);
                        properties.add(subcategoryGroup);
                    }
                }
            }
            if (configItem instanceof ContainerConfig) {
                // Recurses into the container's bean configs so that nested style entries are
                // found too.
                addConfigProperties(properties, ((ContainerConfig) configItem).getBeanConfigs());
            }
        }
    }

    private void addPromotedSubcategory(StyleEntry styleEntry, PropertyGroup subcategoryGroup) {
        // Builds the entry's own rows, then files each under a nested group named after the
        // category of its matching descriptor.
        List<Property> subcategoryProperties = createPropertiesFor(styleEntry);

        // The descriptors come from the entry's item and are used only to look up each row's
        // category by name.
        PropertyDescriptor[] childPDs = styleEntry.getItem().getBeanInfo().getPropertyDescriptors();
        for (Property subcategoryChild : subcategoryProperties) {
            PropertyGroup group = getOrCreateGroup(subcategoryGroup, getCategoryName(findDescriptor(subcategoryChild.getName(), childPDs)));
            group.addChild(subcategoryChild);
        }

        // a single nested group is flattened into the subcategory group
        List children = subcategoryGroup.getChildren();
        // Example: if every row resolves to one category, that single nested group is removed and
        // its rows move up directly under the subcategory; with two or more categories the nesting
        // stays.
        if (children != null && children.size() == 1) {
            Property childProperty = (Property) children.get(0);
            subcategoryGroup.removeAllChildren();
            List moveUpProps = childProperty.getChildren();
            // If the lone nested group has no children, the subcategory ends up empty.
            if (moveUpProps != null) {
                for (Object moveUpProp : moveUpProps) {
                    subcategoryGroup.addChild(moveUpProp);
                }
            }
        }
    }

    @Override
    public ConfigEditContext getEditContext() {
        // Returns the same ScreensAndActionsStep that getScreensAndActionsStep casts.
        return getScreensAndActionsStep();
    }

    @Override
    protected ConfigItem toSpecificConfig(ConfigItem configItem) {
        // Casts to ScreenConfig, so an item of any other type fails with a ClassCastException.
        return asScreenConfig(configItem);
    }

}
