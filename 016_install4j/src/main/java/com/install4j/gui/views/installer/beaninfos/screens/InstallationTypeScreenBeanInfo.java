/*
 * Describes the installation type screen to the IDE and seeds each new screen with three
 * installation types. The IDE must hand over the project configuration through setRootConfig
 * before initializeBean runs, because every created type draws its id from that configuration's
 * nextId(). initializeBean then appends the Full, Standard and Custom types in that order and
 * drops its reference to the configuration. The three types differ only in name, component
 * selection and whether the user may customize.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.CustomizerPlacement;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.config.ProjectConfig;
import com.install4j.config.support.RootConfigAware;
import com.install4j.gui.views.installer.beaninfos.helper.BeanInfoHelper;
import com.install4j.gui.views.installer.beaninfos.AutoRegisteredBeanInfo;
import com.install4j.gui.views.installer.beaninfos.customizer.screens.InstallationTypeCustomizer;
import com.install4j.runtime.beans.screens.InstallationTypeScreen;
import com.install4j.runtime.beans.screens.installationtype.ComponentsSelectionType;
import com.install4j.runtime.beans.screens.installationtype.InstallationTypeConfig;

import java.util.List;

@AutoRegisteredBeanInfo
public class InstallationTypeScreenBeanInfo extends DescriptionScreenBeanInfo implements RootConfigAware {

    private static final Class<InstallationTypeScreen> screenClass = InstallationTypeScreen.class;

    private static final String installationTypeConfigsPropertyName = "installationTypeConfigs";
    /**
     * Set by setRootConfig and cleared at the end of initializeBean. It is null between those
     * calls, so createConfig throws NullPointerException if initializeBean runs again without a
     * fresh setRootConfig.
     */
    private ProjectConfig rootConfig;

    public InstallationTypeScreenBeanInfo() {
        super("Installation type",
                "A screen that displays a list of installation types that correspond to configurable component sets. The default types \"Full\",\"Standard\" and \"Customize\" are provided by default. The \"Installation components\" screen may be hidden by this screen, depending on the installation type selected by the user. This screen will not be shown if no installation components are defined.",
                "Standard screens", false, false, ScreenSorter.getSortKey(screenClass),
                (Class) screenClass, InstallationTypeCustomizer.class);

        // The custom editor given to the super constructor is placed before the property list.
        setCustomizerPlacement(CustomizerPlacement.BEFORE_PROPERTIES);

        // The descriptor is created with an empty display name and description, and
        // BeanInfoHelper.setDisplayInfo is given the real name and the long HTML help instead.
        addPropertyDescriptor(BeanInfoHelper.setDisplayInfo(Install4JPropertyDescriptor.create(installationTypeConfigsPropertyName, getBeanClass(), "", ""),
                "Installation types", "<p>Installation types are principally defined by a configurable set of components. The first installation type is selected by default in the installer. </p><p>Each installation type has the following configurable properties:</p><list><item>A name for the installation type. This name is presented to the user</item><item>An optional description of the installation type. This description is displayed below the name and can be shown or hidden by the user</item><item>If the description is displayed by default or not</item><item>If the installation type is customizable or not. If the user-selected installation type is customizable, the \"Installation components\" screen will be shown if present, otherwise that screen will be skipped.</item><item>A set of installation components. Installation components are configured in the install4j IDE on the Files->Installation Components tab.You can choose between the options of installing all defined components, the default selected components as configured on the Files->Installation Components tab, or directly select a number of installation components in a check tree.</item></list><p>By default, 3 universally usable installation types are added whose names and descriptions are internationalized. You can change or delete the default installation types as well as add new ones.</p>"));
    }

    /**
     * Adds to the list that the screen's getter returns. Each create call consumes one id, so ids
     * are handed out in the order Full, Standard, Custom.
     */
    @Override
    public void initializeBean(Bean bean) {
        List<InstallationTypeConfig> configs = getConfigs(bean);
        configs.add(createFullConfig());
        configs.add(createStandardConfig());
        configs.add(createCustomConfig());
        // Drops the configuration so it is not held past initialization; the field comment
        // explains what this means for a repeated call.
        rootConfig = null;
    }

    @Override
    public void setRootConfig(ProjectConfig rootConfig) {
        this.rootConfig = rootConfig;
    }

    private List<InstallationTypeConfig> getConfigs(Bean bean) {
        // The cast fails with ClassCastException for any bean that is not an
        // InstallationTypeScreen.
        return ((InstallationTypeScreen) bean).getInstallationTypeConfigs();
    }

    /**
     * Full uses all components and no customization. Standard and Custom both use the default
     * component selection and differ only in userCanCustomize.
     */
    private InstallationTypeConfig createFullConfig() {
        InstallationTypeConfig config = createConfig();
        config.setName("${i18n:FullInstallation}");
        config.setDescription("${i18n:FullInstallationDescription}");
        config.setComponentsSelectionType(ComponentsSelectionType.ALL);
        config.setUserCanCustomize(false);
        return config;
    }

    private InstallationTypeConfig createStandardConfig() {
        InstallationTypeConfig config = createConfig();
        config.setName("${i18n:StandardInstallation}");
        config.setDescription("${i18n:StandardInstallationDescription}");
        config.setComponentsSelectionType(ComponentsSelectionType.DEFAULT);
        config.setUserCanCustomize(false);
        return config;
    }

    /**
     * The only seeded type that lets the user customize the components.
     */
    private InstallationTypeConfig createCustomConfig() {
        InstallationTypeConfig config = createConfig();
        config.setName("${i18n:CustomInstallation}");
        config.setDescription("${i18n:CustomInstallationDescription}");
        config.setComponentsSelectionType(ComponentsSelectionType.DEFAULT);
        config.setUserCanCustomize(true);
        return config;
    }

    /**
     * The id is the next number from the project configuration, converted to a string; for
     * example, nextId() returning 42 gives "42".
     */
    private InstallationTypeConfig createConfig() {
        InstallationTypeConfig config = new InstallationTypeConfig();
        config.setId(String.valueOf(rootConfig.nextId()));
        return config;
    }
}
