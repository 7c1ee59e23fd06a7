/*
 * Describes the installation-type screen to the designer. The constructor registers the screen's
 * title, description, category and sort key, a customizer panel placed before the property table,
 * and a help-annotated descriptor for the list of type configs. When a new screen bean is created,
 * initializeBean fills that list with three preset types: Full, Standard and Custom. Each preset
 * takes an id from the project held in rootConfig. So setRootConfig must be called before
 * initializeBean, which clears the field once the presets are added.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.actions.RootConfigInitializer;
import com.install4j.config.Project;
import com.install4j.api.beaninfo.CustomizerPlacement;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.support.BeanInfoHelper;
import com.install4j.gui.views.installer.beaninfos.installationtype.InstallationTypesPanel;
import com.install4j.runtime.beans.screens.InstallationTypeScreen;
import com.install4j.runtime.beans.screens.installationtype.ComponentsSelectionType;
import com.install4j.runtime.beans.screens.installationtype.InstallationTypeConfig;

import java.util.List;

public class InstallationTypeScreenBeanInfo extends DescriptionScreenBeanInfo implements RootConfigInitializer {
    /**
     * Serves both as the key for the ScreenSorter lookup and as the bean class passed to the
     * superclass, so the two stay in step.
     */
    private static final Class screenClass = InstallationTypeScreen.class;

    /**
     * Names the property whose descriptor gets the help text below. initializeBean reaches the
     * same list through getInstallationTypeConfigs.
     */
    private static final String configsPropertyName = "installationTypeConfigs";

    /**
     * Set by setRootConfig and cleared at the end of initializeBean. createConfig reads it for
     * ids, so it only holds a project between those two calls.
     */
    private Project rootConfig;

    public InstallationTypeScreenBeanInfo() {
        super("Installation type", "A screen that displays a list of installation types that correspond to configurable component sets. The default types \"Full\",\"Standard\" and \"Customize\" are provided by default. The \"Installation components\" screen may be hidden by this screen, depending on the installation type selected by the user. This screen will not be shown if no installation components are defined.", "Standard screens",
                false, false, ScreenSorter.getSortKey(screenClass), screenClass,
                InstallationTypesPanel.class);
        // Puts the InstallationTypesPanel customizer passed to super ahead of the property list.
        setCustomizerPlacement(CustomizerPlacement.BEFORE_PROPERTIES);
        // The descriptor's own display name and description are empty strings.
        // BeanInfoHelper.setHelpText supplies the title and the markup-style help text instead.
        addPropertyDescriptor(BeanInfoHelper.setHelpText(Install4JPropertyDescriptor.create(configsPropertyName, getBeanClass(), "", ""),
                "Installation types", "<p>Installation types are principally defined by a configurable set of components. " +
                        "The first installation type is selected by default in the installer. " +
                        "</p>" +
                        "<p>Each installation type has the following configurable properties:</p>" +
                        "<list>" +
                        "<item>A name for the installation type. This name is presented to the user</item>" +
                        "<item>An optional description of the installation type. This description is displayed below the name and can be shown or hidden by the user</item>" +
                        "<item>If the description is displayed by default or not</item>" +
                        "<item>If the installation type is customizable or not. If the user-selected installation type is customizable, the \"Installation components\" screen " +
                        "will be shown if present, otherwise that screen will be skipped.</item>" +
                        "<item>A set of installation components. Installation components are configured in the install4j IDE on the Files->Installation Components tab." +
                        "You can choose between the options of installing all defined components, the default selected components as configured on the " +
                        "Files->Installation Components tab, or directly select a number of installation components in a check tree.</item>" +
                        "</list>" +
                        "<p>By default, 3 universally useable installation types are added whose names and descriptions are internationalized." +
                        " You can change or delete the default installation types as well as add new ones.</p>"
                ));
        // Registers mappers and delegates for ComponentsSelectionType, the type of each config's
        // component selection setting.
        BeanInfoHelper.registerMappersAndDelegates(new Class[]{ComponentsSelectionType.class}, this);
    }


    @Override
    public void initializeBean(Bean bean) {
        // Appends to the list the bean's getter returns, in the order Full, Standard, Custom. Any
        // entries already in the list stay ahead of the presets.
        List<InstallationTypeConfig> configs = getTypeConfigs(bean);
        configs.add(createFullType());
        configs.add(createStandardType());
        configs.add(createCustomType());
        // After this, another initializeBean call needs a fresh setRootConfig first, because
        // createConfig dereferences this field.
        rootConfig = null;
    }

    public void setRootConfig(Project rootConfig) {
        this.rootConfig = rootConfig;
    }

    private List<InstallationTypeConfig> getTypeConfigs(Bean bean) {
        // Casts without a check, so a bean that is not an InstallationTypeScreen throws
        // ClassCastException.
        return ((InstallationTypeScreen) bean).getInstallationTypeConfigs();
    }

    private InstallationTypeConfig createFullType() {
        InstallationTypeConfig config = createConfig();
        config.setName("${i18n:FullInstallation}");
        config.setDescription("${i18n:FullInstallationDescription}");
        // Full selects every component and is not customizable.
        config.setComponentsSelectionType(ComponentsSelectionType.ALL);
        config.setUserCanCustomize(false);
        return config;
    }

    private InstallationTypeConfig createStandardType() {
        InstallationTypeConfig config = createConfig();
        config.setName("${i18n:StandardInstallation}");
        config.setDescription("${i18n:StandardInstallationDescription}");
        // Standard differs from Full only in using the default component selection instead of all
        // components.
        config.setComponentsSelectionType(ComponentsSelectionType.DEFAULT);
        config.setUserCanCustomize(false);
        return config;
    }

    private InstallationTypeConfig createCustomType() {
        InstallationTypeConfig config = createConfig();
        config.setName("${i18n:CustomInstallation}");
        config.setDescription("${i18n:CustomInstallationDescription}");
        config.setComponentsSelectionType(ComponentsSelectionType.DEFAULT);
        // Uses the same default selection as Standard; the only difference is that the user may
        // customize it.
        config.setUserCanCustomize(true);
        return config;
    }

    private InstallationTypeConfig createConfig() {
        InstallationTypeConfig config = new InstallationTypeConfig();
        // Each preset makes its own nextId call and stores the result as a decimal string. With
        // rootConfig null, this throws NullPointerException.
        config.setId(String.valueOf(rootConfig.nextId()));
        return config;
    }
}
