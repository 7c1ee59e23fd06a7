/*
 * Builds the property sheet for a screen in the installer configuration GUI. Each property is an
 * anonymous ScreenProperty whose getValue and setValue read and write the ScreenConfig held as the
 * current config object, so the grid edits the live configuration rather than a copy kept here.
 * addProperties assembles the list in a fixed sequence: the wizard index settings are nested as
 * children of the wizard index property, and the image anchor is nested under the background
 * image. Visibility discriminators decide which children appear for each change type. When the
 * screen's bean is a FormPanelContainer, an extra Form Components tab is added; its panel is kept
 * in formComponents, updated on config changes and used by selectBeans.
 */
package com.install4j.gui.views.installer.screens;

import com.install4j.IconLoader;
import com.install4j.api.beaninfo.CustomizerPlacement;
import com.install4j.api.beaninfo.FileContentType;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.VisibilityDiscriminator;
import com.install4j.api.beans.Anchor;
import com.install4j.api.beans.Bean;
import com.install4j.api.beans.ExternalFile;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.api.screens.Screen;
import com.install4j.config.model.BackButtonMode;
import com.install4j.config.model.Config;
import com.install4j.config.model.ScreenConfig;
import com.install4j.config.model.ScreenType;
import com.install4j.config.model.WizardIndexChangeType;
import com.install4j.gui.views.common.FileFilters;
import com.install4j.gui.views.installer.applications.InstallerPanel;
import com.install4j.gui.views.installer.beanproperties.ScreenProperty;
import com.install4j.gui.views.installer.beanproperties.ScreenPropertiesBase;
import com.install4j.gui.views.installer.beaninfos.registry.EditorBinding;
import com.install4j.gui.views.installer.beaninfos.models.WizardIndexStepsEditor;
import com.install4j.gui.views.installer.formcomponents.FormComponentsPanel;
import com.install4j.gui.views.installer.propertyeditor.EditorContextFactory;
import com.install4j.gui.views.installer.propertyeditor.FileEditorContext;
import com.install4j.gui.views.installer.propertyeditor.FileLocation;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Property;

import java.awt.Color;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.Icon;

public class FormScreenBeanInfo extends ScreenPropertiesBase {

    /**
     * Property identifiers passed to the ScreenProperty constructors below; each key in this group
     * and the next is used by exactly one property.
     */
    public static final String preActivateKey = "__install4j$preActivate";
    public static final String postActivateKey = "__install4j$postActivate";
    public static final String validationKey = "__install4j$validation";
    public static final String finishScreenKey = "__install4j$finishScreen";
    public static final String safeBackButtonKey = "__install4j$safeBackButton";
    public static final String wizardIndexChangeTypeKey = "__install4j$wizardIndexChangeType";
    public static final String wizardIndexKeyProp = "__install4j$wizardIndexKey";

    /**
     * Identifiers for the children of the wizard index property; these properties use the
     * one-argument ScreenProperty constructor and get no order value.
     */
    public static final String stepsKey = "__install4j$steps";
    public static final String partiallyDefinedKey = "__install4j$partiallyDefined";
    public static final String maxWidthKey = "__install4j$maxWidth";
    public static final String minWidthKey = "__install4j$minWidth";
    public static final String numberedKey = "__install4j$numbered";
    public static final String backgroundKey = "__install4j$background";
    public static final String foregroundKey = "__install4j$foreground";
    public static final String backgroundImageKey = "__install4j$backgroundImage";
    public static final String backgroundImageAnchorKey = "__install4j$backgroundImageAnchor";
    public static final String initialKeyKey = "__install4j$initialKey";

    /**
     * Category shared by the pre-activation, post-activation and wizard index properties.
     */
    public static final String activationCategory = "Screen activation";

    /**
     * Order values for the three properties in the activation category: pre-activation 10,
     * post-activation 20, wizard index 30.
     */
    private static final Integer preActivateOrder = 10;
    private static final Integer postActivateOrder = 20;
    private static final Integer wizardIndexOrder = 30;

    /**
     * Order values for the three Control Flow properties: validation 5, quit after screen 20, back
     * button 30. The value 20 is also used by postActivateOrder, but that property sits in a
     * different category.
     */
    private static final Integer validationOrder = 5;
    private static final Integer finishScreenOrder = 20;
    private static final Integer safeBackOrder = 30;

    /**
     * Icon for the Form Components tab, loaded once when the class is initialised.
     */
    private static final Icon formIcon = IconLoader.loadIcon("tab_formcomponents_24.png");

    private static final String formComponentsLabel = "Form Components";

    /**
     * Links the steps property, through setEditorContextName, to the EditorBinding that
     * addProperties registers for WizardIndexStepsEditor. Both places must use this same string or
     * the steps editor is not found.
     */
    private static final String wizardIndexStepsName = "wizardIndexSteps";

    /**
     * Returns true only when the value it is given is WizardIndexChangeType.STEP; only the step
     * key child uses it.
     */
    private static final VisibilityDiscriminator stepVisibility = new VisibilityDiscriminator() {
        public boolean isVisible(Bean wmcaBean, Object value) {
            return value == WizardIndexChangeType.STEP;
        }
    };

    /**
     * Returns true only for WizardIndexChangeType.NEW; used by every wizard index child except the
     * step key, so the index-definition settings show only when a new index is configured.
     */
    private static final VisibilityDiscriminator newStepVisibility = new VisibilityDiscriminator() {
        public boolean isVisible(Bean wmcaBean, Object value) {
            return value == WizardIndexChangeType.NEW;
        }
    };

    /**
     * Null until addFormComponentsPanel first runs, and reused after that; setConfigObject
     * therefore checks it for null.
     */
    private FormComponentsPanel formComponents;
    private InstallerPanel owner;

    /**
     * The owner is kept because FormComponentsPanel is built from it later, not in the
     * constructor.
     */
    public FormScreenBeanInfo(InstallerPanel owner) {
        super(owner);
        this.owner = owner;
    }

    /**
     * The base class receives the config first, then the form components panel, if one exists, is
     * pointed at the same config. The cast requires the config to be a ScreenConfig.
     */
    @Override
    public void setConfigObject(Config script) {
        super.setConfigObject(script);
        if (formComponents != null) {
            formComponents.setScreenConfig((ScreenConfig)script);
        }
    }

    /**
     * After the base class handles the selection, a non-empty list on a form panel screen switches
     * to the Form Components tab and forwards the list and prefix to the panel. An empty list
     * never changes the tab. formComponents is expected to exist here because addProperties
     * creates it for form panel screens.
     */
    @Override
    public void selectBeans(List actions, String prefix) {
        super.selectBeans(actions, prefix);
        if (!actions.isEmpty() && isFormPanelScreen()) {
            selectTab(formComponentsLabel);
            formComponents.selectFormComponents(actions, prefix);
        }
    }

    @Override
    public ScreenType getBeanType() {
        return ScreenType.SCREEN;
    }

    @Override
    protected String getActivationVerb() {
        return "is displayed";
    }

    /**
     * Narrows the generic config to ScreenConfig; any other Config subtype fails with a
     * ClassCastException. convertConfigObject routes through this method.
     */
    protected ScreenConfig asScreenConfig(Config script) {
        return (ScreenConfig)script;
    }

    /**
     * Widens the base class rule: a script parameter is available if the base class allows it or
     * if it is named installerContext or uninstallerContext.
     */
    @Override
    protected boolean isScriptParameterAvailable(String property) {
        return super.isScriptParameterAvailable(property) || property.equals("installerContext") || property.equals("uninstallerContext");
    }

    /**
     * The base properties come first, then the three Control Flow properties, then the wizard
     * index property. Its children are attached in the order shown, which requires the returned
     * parent, and the anchor needs the background image property returned just before it. The
     * activation scripts come next. The steps editor binding is registered after the steps
     * property that names it. The Form Components tab is added last, and only for form panel
     * screens.
     */
    @Override
    protected void addProperties(List propertiesList) {
        super.addProperties(propertiesList);

        addValidationProperty(propertiesList);
        addFinishScreenProperty(propertiesList);
        addBackButtonProperty(propertiesList);

        ScreenProperty wizardIndexProperty = addWizardIndexProperty(propertiesList);
        addStepKeyProperty(wizardIndexProperty);
        addStepsProperty(wizardIndexProperty);
        addInitialKeyProperty(wizardIndexProperty);
        addPartiallyDefinedProperty(wizardIndexProperty);
        addNumberedProperty(wizardIndexProperty);
        addMaxWidthProperty(wizardIndexProperty);
        addMinWidthProperty(wizardIndexProperty);
        addBackgroundColorProperty(wizardIndexProperty);
        addForegroundColorProperty(wizardIndexProperty);
        ScreenProperty backgroundImageProperty = addBackgroundImageProperty(wizardIndexProperty);
        addImageAnchorProperty(backgroundImageProperty);

        addPreActivateProperty(propertiesList);
        addPostActivateProperty(propertiesList);
        addEditorBinding(new EditorBinding(wizardIndexStepsName, WizardIndexStepsEditor.class));

        if (isFormPanelScreen()) {
            addFormComponentsPanel();
        }
    }

    /**
     * True when the bean behind the current ScreenConfig implements FormPanelContainer; a null
     * bean gives false because instanceof is false for null.
     */
    private boolean isFormPanelScreen() {
        return ((ScreenConfig)getConfigObject()).getBean() instanceof FormPanelContainer;
    }

    /**
     * setValue stores the edited script text via toString, and getValue wraps the stored text in a
     * new ScriptProperty on every call.
     */
    private void addPreActivateProperty(List propertiesList) {
        Property p = new ScreenProperty(preActivateKey, preActivateOrder) {
            @Override
            public void setValue(Object value) {
                ((ScreenConfig)getConfigObject()).setPreActivationScript(value.toString());
            }

            @Override
            public Object getValue() {
                return new ScriptProperty(((ScreenConfig)getConfigObject()).getPreActivationScript(false));
            }
        };
        p.setType(ScriptProperty.class);
        p.setCategory(activationCategory);
        p.setDisplayName("Pre-activation script");
        p.setDescription("This script is called each time just before the screen is displayed.");
        // void.class declares that the script returns nothing, whereas the validation expression
        // below is declared with boolean.class. The screen's own script context supplies what the
        // editor offers.
        p.setEditorContext(new EditorContextFactory(void.class, ((ScreenConfig)getConfigObject()).getScriptContext()));
        propertiesList.add(p);
    }

    /**
     * Same pattern as the pre-activation script, but it uses the post-activation slot of the
     * ScreenConfig and order 20.
     */
    private void addPostActivateProperty(List propertiesList) {
        Property p = new ScreenProperty(postActivateKey, postActivateOrder) {
            @Override
            public void setValue(Object value) {
                ((ScreenConfig)getConfigObject()).setPostActivationScript(value.toString());
            }

            @Override
            public Object getValue() {
                return new ScriptProperty(((ScreenConfig)getConfigObject()).getPostActivationScript(false));
            }
        };
        p.setType(ScriptProperty.class);
        p.setCategory(activationCategory);
        p.setDisplayName("Post-activation script");
        p.setDescription("This script is called each time just after the screen has been displayed. It is not invoked in console or unattended mode.");
        p.setEditorContext(new EditorContextFactory(void.class, ((ScreenConfig)getConfigObject()).getScriptContext()));
        propertiesList.add(p);
    }

    /**
     * Follows the same script pattern as the activation properties, but it is placed in Control
     * Flow with order 5, so it sorts before the other Control Flow properties.
     */
    private void addValidationProperty(List propertiesList) {
        ScreenProperty p = new ScreenProperty(validationKey, validationOrder) {
            @Override
            public void setValue(Object value) {
                ((ScreenConfig) getConfigObject()).setValidationScript(value.toString());
            }

            @Override
            public Object getValue() {
                return new ScriptProperty(((ScreenConfig) getConfigObject()).getValidationScript(false));
            }
        };
        p.setType(ScriptProperty.class);
        p.setCategory("Control Flow");
        p.setDisplayName("Validation expression");
        p.setDescription("This expression or script is called when the user clicks the next button. If it returns false, the current screen will be displayed again. You can use this to validate user input. Error messages are not displayed automatically, you can use the Util.showErrorMessage(String errorMessage) method in your script.");
        ScreenConfig screenConfig = (ScreenConfig)getConfigObject();
        // boolean.class tells the editor the expression must yield a boolean, which matches the
        // description that a false result keeps the current screen.
        p.setEditorContext(new EditorContextFactory(boolean.class, screenConfig.getScriptContext()));
        propertiesList.add(p);
    }

    /**
     * Stored and reported as a Boolean on the ScreenConfig; setValue casts the incoming value to
     * Boolean.
     */
    private void addFinishScreenProperty(List propertiesList) {
        Property p = new ScreenProperty(finishScreenKey, finishScreenOrder) {
            @Override
            public void setValue(Object value) {
                ((ScreenConfig) getConfigObject()).setFinishScreen((Boolean) value);
            }

            @Override
            public Object getValue() {
                return ((ScreenConfig) getConfigObject()).isFinishScreen();
            }
        };
        p.setType(boolean.class);
        p.setCategory("Control Flow");
        p.setDisplayName("Quit after screen");
        p.setDescription("If the screen should have a \"Finish\" button instead of a \"Next\" button. The installer or uninstaller will quit after this screen. The \"Cancel\" button will not be visible if this option is checked.");
        propertiesList.add(p);
    }

    /**
     * hideBack is taken from the screen bean once, when the property list is built. For example,
     * if a bean's isPreviousVisible returns false while the stored mode is something other than
     * HIDDEN, the grid shows HIDDEN, but the stored mode itself is left unchanged.
     */
    private void addBackButtonProperty(List propertiesList) {
        EditorContext editorContext = createEnumEditorContext(BackButtonMode.class);

        // screens that never show a previous button always report a hidden, read-only back button
        final boolean hideBack = !((Screen) ((ScreenConfig) getConfigObject()).getBean()).isPreviousVisible();
        ScreenProperty p = new ScreenProperty(safeBackButtonKey, safeBackOrder) {
            @Override
            public void setValue(Object value) {
                ((ScreenConfig) getConfigObject()).setBackButtonMode((BackButtonMode) value);
            }

            @Override
            public Object getValue() {
                return hideBack ? BackButtonMode.HIDDEN : ((ScreenConfig) getConfigObject()).getBackButtonMode();
            }
        };
        p.setType(BackButtonMode.class);
        p.setCategory("Control Flow");
        p.setDisplayName("Back button");
        p.setDescription("Allowing the user to go back to previous screens can be problematic if the previous screen has actions attached that cannot be executed multiple times. By default, every action is just executed once, all actions have a property to allow multiple execution. The default behavior is the \"Safe back button\", where the back button is hidden if the previous screen has actions attached that cannot be executed multiple times.");

        p.setEditorContext(editorContext);
        // Making the property read-only keeps the displayed HIDDEN value from being edited into a
        // mode that the screen would not show.
        if (hideBack) {
            p.setEditable(false);
        }
        propertiesList.add(p);
    }

    /**
     * The enum editor context lists the WizardIndexChangeType values. The property is returned so
     * the callers can attach the child properties beneath it.
     */
    private ScreenProperty addWizardIndexProperty(List propertiesList) {
        EditorContext editorContext = createEnumEditorContext(WizardIndexChangeType.class);

        ScreenProperty p = new ScreenProperty(wizardIndexChangeTypeKey, wizardIndexOrder) {
            @Override
            public void setValue(Object value) {
                ((ScreenConfig) getConfigObject()).setWizardIndexChangeType((WizardIndexChangeType) value);
            }

            @Override
            public Object getValue() {
                return ((ScreenConfig) getConfigObject()).getWizardIndexChangeType();
            }
        };
        p.setType(WizardIndexChangeType.class);
        p.setCategory(activationCategory);
        p.setDisplayName("Wizard index");
        p.setDescription("Every screen can set or change the current wizard index. The wizard index is an optional panel on the left side of the wizard that shows overall installation progress. You can leave the index unchanged as it was set by a previous screen, change the step in the current wizard index, removed the current wizard index ot configure a new wizard index. For conditional construction of a wizard index, please use the <tt>com.install4j.api.context.WizardIndex</tt> class in the \"Pre-activation\" script.");

        p.setEditorContext(editorContext);
        propertiesList.add(p);
        return p;
    }

    /**
     * Shown only for STEP. Unlike the other children, it writes the key directly on the
     * ScreenConfig instead of on the object returned by getWizardIndex().
     */
    private void addStepKeyProperty(ScreenProperty wizardIndexProperty) {
        ScreenProperty stepKeyProperty = new ScreenProperty(wizardIndexKeyProp) {
            @Override
            public void setValue(Object value) {
                ((ScreenConfig) getConfigObject()).setWizardIndexKey((String) value);
            }

            @Override
            public Object getValue() {
                return ((ScreenConfig) getConfigObject()).getWizardIndexKey();
            }
        };
        stepKeyProperty.setType(String.class);
        stepKeyProperty.setDisplayName("Step key");
        stepKeyProperty.setDescription("The key for the step in the wizard index that should be activated.");
        stepKeyProperty.setVisibilityDiscriminator(stepVisibility);
        wizardIndexProperty.addChild(stepKeyProperty);
    }

    /**
     * Reads and writes the step map of the screen's wizard index. As a LinkedHashMap it keeps
     * insertion order, so steps appear in the order they were entered. The custom editor is found
     * by the name in wizardIndexStepsName.
     */
    private void addStepsProperty(ScreenProperty wizardIndexProperty) {
        ScreenProperty stepsProperty = new ScreenProperty(stepsKey) {
            @Override
            public void setValue(Object value) {
                ((ScreenConfig) getConfigObject()).getWizardIndex().setSteps((LinkedHashMap) value);
            }

            @Override
            public Object getValue() {
                return ((ScreenConfig) getConfigObject()).getWizardIndex().getSteps();
            }
        };
        stepsProperty.setType(LinkedHashMap.class);
        stepsProperty.setEditorContextName(wizardIndexStepsName);
        stepsProperty.setDisplayName("Steps");
        stepsProperty.setDescription("The steps that are displayed by the wizard index. Each step has a key that you can use to switch to that step later on by setting the wizard index property to \"Activate another step\" and specifying that key.");
        stepsProperty.setVisibilityDiscriminator(newStepVisibility);
        wizardIndexProperty.addChild(stepsProperty);
    }

    /**
     * Boolean flag on the wizard index, shown only when a new index is configured; setValue casts
     * to Boolean.
     */
    private void addPartiallyDefinedProperty(ScreenProperty wizardIndexProperty) {
        ScreenProperty partiallyDefinedProperty = new ScreenProperty(partiallyDefinedKey) {
            @Override
            public void setValue(Object value) {
                ((ScreenConfig) getConfigObject()).getWizardIndex().setPartiallyDefined((Boolean) value);
            }

            @Override
            public Object getValue() {
                return ((ScreenConfig) getConfigObject()).getWizardIndex().isPartiallyDefined();
            }
        };
        partiallyDefinedProperty.setType(boolean.class);
        partiallyDefinedProperty.setDisplayName("Partially defined");
        partiallyDefinedProperty.setDescription("If selected, the list of wizard index steps will be partially defined. This means that a \"...\" entry will be appended at the bottom.");
        partiallyDefinedProperty.setVisibilityDiscriminator(newStepVisibility);
        wizardIndexProperty.addChild(partiallyDefinedProperty);
    }

    /**
     * Upper width bound in pixels stored on the wizard index as an Integer; it is the counterpart
     * of the minimum width below.
     */
    private void addMaxWidthProperty(ScreenProperty wizardIndexProperty) {
        ScreenProperty maxWidthProperty = new ScreenProperty(maxWidthKey) {
            @Override
            public void setValue(Object value) {
                ((ScreenConfig) getConfigObject()).getWizardIndex().setMaxWidth((Integer) value);
            }

            @Override
            public Object getValue() {
                return ((ScreenConfig) getConfigObject()).getWizardIndex().getMaxWidth();
            }
        };
        maxWidthProperty.setType(Integer.class);
        maxWidthProperty.setDisplayName("Maximum width");
        maxWidthProperty.setDescription("The maximum width of the wizard index in pixels. The preferred with is determined by the longest step name, the maximum width is an upper bound for the actual width.");
        maxWidthProperty.setVisibilityDiscriminator(newStepVisibility);
        wizardIndexProperty.addChild(maxWidthProperty);
    }

    /**
     * Lower width bound in pixels stored on the wizard index as an Integer.
     */
    private void addMinWidthProperty(ScreenProperty wizardIndexProperty) {
        ScreenProperty minWidthProperty = new ScreenProperty(minWidthKey) {
            @Override
            public void setValue(Object value) {
                ((ScreenConfig) getConfigObject()).getWizardIndex().setMinWidth((Integer) value);
            }

            @Override
            public Object getValue() {
                return ((ScreenConfig) getConfigObject()).getWizardIndex().getMinWidth();
            }
        };
        minWidthProperty.setType(Integer.class);
        minWidthProperty.setDisplayName("Minimum width");
        minWidthProperty.setDescription("The minimum width of the wizard index in pixels. The preferred with is determined by the longest step name, the minimum width is a lower bound for the actual width.");
        minWidthProperty.setVisibilityDiscriminator(newStepVisibility);
        wizardIndexProperty.addChild(minWidthProperty);
    }

    /**
     * Boolean flag on the wizard index; the value is cast to Boolean on set.
     */
    private void addNumberedProperty(ScreenProperty wizardIndexProperty) {
        ScreenProperty numberedProperty = new ScreenProperty(numberedKey) {
            @Override
            public void setValue(Object value) {
                ((ScreenConfig) getConfigObject()).getWizardIndex().setNumbered((Boolean) value);
            }

            @Override
            public Object getValue() {
                return ((ScreenConfig) getConfigObject()).getWizardIndex().isNumbered();
            }
        };
        numberedProperty.setType(boolean.class);
        numberedProperty.setDisplayName("Numbered");
        numberedProperty.setDescription("If selected, the steps in the wizard index are numbered.");
        numberedProperty.setVisibilityDiscriminator(newStepVisibility);
        wizardIndexProperty.addChild(numberedProperty);
    }

    /**
     * Background colour of the index panel, stored as a java.awt.Color on the wizard index.
     */
    private void addBackgroundColorProperty(ScreenProperty wizardIndexProperty) {
        ScreenProperty backgroundColorProperty = new ScreenProperty(backgroundKey) {
            @Override
            public void setValue(Object value) {
                ((ScreenConfig) getConfigObject()).getWizardIndex().setBackground((Color) value);
            }

            @Override
            public Object getValue() {
                return ((ScreenConfig) getConfigObject()).getWizardIndex().getBackground();
            }
        };
        backgroundColorProperty.setType(Color.class);
        backgroundColorProperty.setDisplayName("Background color");
        backgroundColorProperty.setDescription("The background color for the index panel. Set to \"None\" to restore the default color.");
        backgroundColorProperty.setVisibilityDiscriminator(newStepVisibility);
        wizardIndexProperty.addChild(backgroundColorProperty);
    }

    /**
     * Foreground colour of the index panel, stored as a java.awt.Color, in the same way as the
     * background colour.
     */
    private void addForegroundColorProperty(ScreenProperty wizardIndexProperty) {
        ScreenProperty foregroundColorProperty = new ScreenProperty(foregroundKey) {
            @Override
            public void setValue(Object value) {
                ((ScreenConfig) getConfigObject()).getWizardIndex().setForeground((Color) value);
            }

            @Override
            public Object getValue() {
                return ((ScreenConfig) getConfigObject()).getWizardIndex().getForeground();
            }
        };
        foregroundColorProperty.setType(Color.class);
        foregroundColorProperty.setDisplayName("Foreground color");
        foregroundColorProperty.setDescription("The foreground color for the index panel. Set to \"None\" to restore the default color.");
        foregroundColorProperty.setVisibilityDiscriminator(newStepVisibility);
        wizardIndexProperty.addChild(foregroundColorProperty);
    }

    /**
     * The grid works with ExternalFile values, while the wizard index keeps the stored form.
     * setValue converts the chosen File with toStoredPath, and getValue converts back with
     * toExternalFile. The file editor allows files only, offers every file type, and uses the
     * external location. The property is returned so the anchor can be nested beneath it.
     */
    private ScreenProperty addBackgroundImageProperty(ScreenProperty wizardIndexProperty) {
        ScreenProperty backgroundProperty = new ScreenProperty(backgroundImageKey) {
            @Override
            public void setValue(Object value) {
                ((ScreenConfig)getConfigObject()).getWizardIndex().setBackgroundImage(toStoredPath((File)value));
            }

            @Override
            public Object getValue() {
                return toExternalFile(((ScreenConfig)getConfigObject()).getWizardIndex().getBackgroundImage());
            }
        };
        backgroundProperty.setType(ExternalFile.class);
        backgroundProperty.setEditorContext(new FileEditorContext(FileLocation.EXTERNAL, FileSelectionMode.FILES_ONLY.getJFileChooserMode(), "All files", FileFilters.ALL_FILES, FileContentType.OTHER, true));
        backgroundProperty.setDisplayName("Background image");
        backgroundProperty.setDescription("The image file for the background of the wizard index panel. Leave empty if no background image is required.");
        backgroundProperty.setVisibilityDiscriminator(newStepVisibility);
        wizardIndexProperty.addChild(backgroundProperty);
        return backgroundProperty;
    }

    /**
     * Anchor for the background image; it uses the shared editor context registered under the name
     * defaultEnumContext.
     */
    private void addImageAnchorProperty(ScreenProperty backgroundImageProperty) {
        ScreenProperty anchorProperty = new ScreenProperty(backgroundImageAnchorKey) {
            @Override
            public void setValue(Object value) {
                ((ScreenConfig)getConfigObject()).getWizardIndex().setBackgroundImageAnchor((Anchor)value);
            }

            @Override
            public Object getValue() {
                return ((ScreenConfig)getConfigObject()).getWizardIndex().getBackgroundImageAnchor();
            }
        };
        anchorProperty.setType(Anchor.class);
        anchorProperty.setEditorContextName("defaultEnumContext");
        anchorProperty.setDisplayName("Image anchor");
        anchorProperty.setDescription("The anchor for the background image. The default value is \"North\".");

        // only shown once a background image has been chosen
        anchorProperty.setVisibilityDiscriminator(new VisibilityDiscriminator() {
            public boolean isVisible(Bean wmcaBean, Object value) {
                // A null value, or one whose text is empty, hides the anchor; any non-empty text
                // shows it.
                return value != null && value.toString().length() > 0;
            }
        });
        backgroundImageProperty.addChild(anchorProperty);
    }

    /**
     * Key string stored on the wizard index, shown only when a new index is configured.
     */
    private void addInitialKeyProperty(ScreenProperty wizardIndexProperty) {
        ScreenProperty initialKeyProperty = new ScreenProperty(initialKeyKey) {
            @Override
            public void setValue(Object value) {
                ((ScreenConfig) getConfigObject()).getWizardIndex().setInitialKey((String) value);
            }

            @Override
            public Object getValue() {
                return ((ScreenConfig) getConfigObject()).getWizardIndex().getInitialKey();
            }
        };
        initialKeyProperty.setType(String.class);
        initialKeyProperty.setDisplayName("Initial key");
        initialKeyProperty.setDescription("The key of the step in the wizard index that should be initially selected. Leave empty to select the first step.");
        initialKeyProperty.setVisibilityDiscriminator(newStepVisibility);
        wizardIndexProperty.addChild(initialKeyProperty);
    }



    /**
     * Creates the panel only once and reuses it if addProperties runs again. The placement
     * attribute is read from the bean descriptor, with BEFORE_PROPERTIES passed as the default.
     * With that placement the tab is inserted at index 0 and selected; otherwise it is appended
     * and the current selection is left alone.
     */
    private void addFormComponentsPanel() {
        if (formComponents == null) {
            formComponents = new FormComponentsPanel(owner);
        }
        // the bean descriptor decides whether the form components tab comes before the properties
        CustomizerPlacement formComponentsPlacement = (CustomizerPlacement) com.common.ui.util.BeanAttributes.getValue(((ScreenConfig)getConfigObject()).getBeanInfo().getBeanDescriptor(), "formComponentCustomizerPlacement", CustomizerPlacement.BEFORE_PROPERTIES, CustomizerPlacement.class);
        if (formComponentsPlacement == CustomizerPlacement.BEFORE_PROPERTIES) {
            addTab(formComponentsLabel, formIcon, formComponents, 0);
            getTabbedPane().selectIndex(0);
        } else {
            addTab(formComponentsLabel, formIcon, formComponents);
        }
    }

    /**
     * Delegates to asScreenConfig, so every config passing through this hook must be a
     * ScreenConfig.
     */
    @Override
    protected Config convertConfigObject(Config configObject) {
        return asScreenConfig(configObject);
    }
}
