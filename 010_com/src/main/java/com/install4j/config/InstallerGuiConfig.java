/*
 * Holds the installer-side project settings: the applications list, with built-in install and
 * uninstall entries kept present, a tree of styles and style groups with a default style ID,
 * installer type and add-on settings, auto-update URLs, and nested custom-resource and bundle
 * settings. readConfig and writeConfig map all of this to and from an installerGui XML element,
 * and for a merged project only applications and styles are written. Style lookups walk the tree
 * depth first and can reach into another merged project through an ID of the form project:style.
 * Listeners from addChangeListener go to the document part and custom resources, while the
 * beanChanged event goes only to listeners from addPropertyChangeListener.
 */
package com.install4j.config;

import com.welneria.framework.gui.ComponentStyles;
import com.welneria.framework.util.ImageFiles;
import com.melmedor.model.Document;
import com.melmedor.model.DocumentPart;
import com.install4j.api.beans.Bean;
import com.install4j.config.project.BundleConfig;
import com.install4j.config.project.MergedProjectConfig;
import com.install4j.config.styles.ApplicationConfig;
import com.install4j.config.styles.ApplicationType;
import com.install4j.config.styles.ConfigItem;
import com.install4j.config.styles.CustomResourcesConfig;
import com.install4j.config.styles.ScreenConfig;
import com.install4j.config.styles.StyleContainer;
import com.install4j.config.styles.StyleGroupConfig;
import com.install4j.config.styles.StyleLoader;
import com.install4j.config.styles.StyleReference;
import com.install4j.config.styles.Style;
import com.install4j.config.styles.StyledActionConfig;
import com.install4j.config.styles.defaults.InstallBeanProvider;
import com.install4j.config.styles.defaults.UninstallBeanProvider;
import com.install4j.gui.HtmlSummary;
import com.install4j.gui.MainFrame;
import com.install4j.gui.ProjectEditor;
import com.install4j.gui.views.InstallerView;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.jdom2.Element;
import org.jetbrains.annotations.NotNull;

public class InstallerGuiConfig extends DocumentPart {
    /**
     * Attribute and element names used by both writeConfig and readConfig; a renamed constant
     * would no longer match projects saved with the old name.
     */
    private static final String INSTALLER_TYPE = "installerType";
    private static final String ADD_ON_APP_ID = "addOnAppId";
    private static final String SUGGEST_PREVIOUS_LOCATIONS = "suggestPreviousLocations";
    private static final String AUTO_UPDATE_DESCRIPTOR_URL = "autoUpdateDescriptorUrl";
    private static final String USE_AUTO_UPDATE_BASE_URL = "useAutoUpdateBaseUrl";
    private static final String AUTO_UPDATE_BASE_URL = "autoUpdateBaseUrl";
    private static final String DEFAULT_STYLE_ID = "defaultStyleId";

    private static final String INSTALLER_GUI = "installerGui";
    private static final String APPLICATIONS = "applications";

    private static final String STYLES = "styles";

    /**
     * Property name of the event that fireBeanChanged sends through changeSupport, always with
     * null old and new values.
     */
    public static final String BEAN_CHANGED_EVENT = "beanChanged";

    private List<ApplicationConfig> applications = new ArrayList<ApplicationConfig>();
    private List<ConfigItem> styles = new ArrayList<ConfigItem>();
    private String defaultStyleId = "";

    /**
     * printInstallerTypeSummary treats 1 as a regular installer and 2 as an add-on installer; any
     * other value prints as unknown.
     */
    private int installerType = 1;

    /**
     * Field initializers run after the super constructor, so getDocument already returns the
     * document passed in.
     */
    private CustomResourcesConfig customResources = new CustomResourcesConfig(getDocument());

    private boolean suggestPreviousProgramGroup = false;

    private String addOnAppId = "";

    private boolean suggestPreviousLocations = true;

    private String autoUpdateDescriptorUrl = "";
    private boolean useAutoUpdateBaseUrl = false;
    private String autoUpdateBaseUrl = "";

    private BundleConfig bundleConfig;
    /**
     * Separate from the listeners the document part keeps: only addPropertyChangeListener
     * registers here, and only fireBeanChanged fires through it.
     */
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public InstallerGuiConfig(Document document) {
        super(document);
        bundleConfig = new BundleConfig(document);
    }

    public List<ApplicationConfig> getApplications() {
        return applications;
    }

    public void setApplications(List<ApplicationConfig> applications) {
        // An empty list is ignored and the current list stays. Otherwise the event, with no old or
        // new value, fires before the field is replaced, so a listener reading getApplications at
        // that moment still sees the old list.
        if (applications.size() == 0) return;
        firePropertyChange(APPLICATIONS, null, null);
        this.applications = applications;
    }

    public List<ConfigItem> getStyles() {
        return styles;
    }

    public void setStyles(List<ConfigItem> styles) {
        // Unlike setApplications, an empty list is accepted; the event again fires before the
        // assignment.
        firePropertyChange(STYLES, null, null);
        this.styles = styles;
    }

    public Style findStyle(String id) {
        // An ID with a colon names a style in a merged project: for "p1:s7" the merged project
        // "p1" is loaded and "s7" is looked up in its own installer config.
        if (id.contains(":")) {
            String[] split = id.split(":");
            String projectId = split[0];
            String styleId = split[1];
            MergedProjectConfig projectInfo = ((ConfigDocument)getDocument()).getGeneralSettings().getMergedProjects().getById(projectId);
            // An unknown project prints a message to standard error and yields null instead of
            // throwing.
            if (projectInfo == null) {
                System.err.println("Merged project with ID " + projectId + " not found");
                return null;
            }
            try {
                // loadMergedProject is called on every such lookup; an IOException prints its
                // stack trace and gives null, the same result as a missing project.
                return ((ConfigDocument) getDocument()).loadMergedProject(projectInfo).getInstallerGuiConfig().findStyle(styleId);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            // A plain ID is searched only in this project's own style tree.
            return findStyleMatching(styles, (style) -> style.getId().equals(id));
        }
    }

    public Style findStyleByName(String name) {
        // Exact comparison against getName(false), first hit in tree order.
        return findStyleMatching(styles, (style) -> style.getName(false).equals(name));
    }

    private Style findStyleMatching(List<ConfigItem> items, Predicate<Style> predicate) {
        // Depth first in list order, returning the first match. Disabled styles are matched too,
        // unlike collectStyles.
        for (ConfigItem item : items) {
            if (item instanceof Style) {
                Style style = (Style) item;
                if (predicate.test(style)) return style;
            } else if (item instanceof StyleContainer) {
                Style style = findStyleMatching(((StyleContainer)item).getBeanConfigs(), predicate);
                if (style != null) return style;
            }
        }
        return null;
    }

    public List<Style> getStandaloneStyles() {
        // The predicate asks each enabled style's bean, fetched through getOrInstantiateBean,
        // whether it is standalone.
        return filterStyles(o -> o.getOrInstantiateBean().isStandalone());
    }

    /**
     * Every enabled style, with groups flattened away and tree order kept.
     */
    public List<Style> getEnabledStyles() { return filterStyles(o -> true); }

    private List<Style> filterStyles(@NotNull Predicate<Style> predicate) {
        List<Style> result = new ArrayList<Style>();
        collectStyles(result, styles, predicate);
        return result;
    }

    private void collectStyles(List<Style> result, List<ConfigItem> items, @NotNull Predicate<Style> predicate) {
        for (ConfigItem item : items) {
            if (item instanceof Style) {
                Style style = (Style) item;
                // isEnabled is tested before the predicate, so disabled styles never reach it.
                // Containers are not tested for enabled and are always descended into.
                if (style.isEnabled() && predicate.test(style)) result.add(style);
            } else if (item instanceof StyleContainer) {
                collectStyles(result, ((StyleContainer)item).getBeanConfigs(), predicate);
            }
        }
    }

    /**
     * Returns the ID of the default style.
     * @return the ID of the default style.
     */
    public String getDefaultStyleId() {
        return defaultStyleId;
    }

    /**
     * Sets the ID of the default style.
     * @param defaultStyleId the ID of the default style.
     */
    public void setDefaultStyleId(String defaultStyleId) {
        // The event carries the old and new IDs and is fired before the field changes.
        firePropertyChange(DEFAULT_STYLE_ID, this.defaultStyleId, defaultStyleId);
        this.defaultStyleId = defaultStyleId;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void clearListeners() {
        // getPropertyChangeListeners returns an array, so removing listeners while looping over it
        // does not disturb the loop.
        for (PropertyChangeListener listener : changeSupport.getPropertyChangeListeners()) {
            changeSupport.removePropertyChangeListener(listener);
        }
        // Listeners registered on the document part through addChangeListener are not removed by
        // this method.
        customResources.clearListeners();
    }

    public void makePathsRelative(File oldProjectsDir, File newProjectsDir) {
        customResources.makePathsRelative(oldProjectsDir, newProjectsDir);
        bundleConfig.makePathsRelative(oldProjectsDir, newProjectsDir);
        // The single bar evaluates both calls, so both lists are always processed; beanChanged
        // fires if either changed anything, for example false for applications and true for styles
        // fires once. Changes inside customResources or bundleConfig do not count toward this.
        if (makeListPathsRelative(applications, oldProjectsDir, newProjectsDir) |
                makeListPathsRelative(styles, oldProjectsDir, newProjectsDir))
            fireBeanChanged();
    }

    public void fireBeanChanged() {
        // Listeners get no old or new value, only the signal that some bean changed.
        changeSupport.firePropertyChange(BEAN_CHANGED_EVENT, null, null);
    }

    private boolean makeListPathsRelative(List<? extends ConfigItem> applications, File oldProjectsDir, File newProjectsDir) {
        boolean result = false;
        for (ConfigItem application : applications) {
            // The compound or-assignment still calls makeAllPathsRelative on every item after one
            // has returned true. The parameter is also used for the styles list.
            result |= application.makeAllPathsRelative(oldProjectsDir, newProjectsDir);
        }
        return result;
    }

    public void addChangeListener(PropertyChangeListener listener) {
        // Only the document part and custom resources get this listener; bundleConfig and
        // changeSupport do not.
        addListener(listener);
        customResources.addListener(listener);
    }

    public void removeChangeListener(PropertyChangeListener listener) {
        removeListener(listener);
        customResources.removeListener(listener);
    }

    public int getInstallerType() {
        return installerType;
    }

    public void setInstallerType(int installerType) {
        // beanChanged fires only when the value really changes, and before the property event,
        // which fires on every call and before the assignment.
        if (this.installerType != installerType) {
            fireBeanChanged();
        }
        fireIntPropertyChange(INSTALLER_TYPE, this.installerType, installerType);
        this.installerType = installerType;
    }

    public boolean isSuggestPreviousLocations() {
        return suggestPreviousLocations;
    }

    public void setSuggestPreviousLocations(boolean suggestPreviousLocations) {
        fireBooleanPropertyChange(SUGGEST_PREVIOUS_LOCATIONS, this.suggestPreviousLocations, suggestPreviousLocations);
        this.suggestPreviousLocations = suggestPreviousLocations;
    }

    public String getAddOnAppId(boolean resolve) {
        // The stored text goes through resolveVariables with the caller's flag; the setter stores
        // the text as given.
        return resolveVariables(addOnAppId, resolve);
    }

    public void setAddOnAppId(String addOnAppId) {
        firePropertyChange(ADD_ON_APP_ID, this.addOnAppId, addOnAppId);
        this.addOnAppId = addOnAppId;
    }

    public String getAutoUpdateDescriptorUrl(boolean resolve) {
        return resolveVariables(autoUpdateDescriptorUrl, resolve);
    }

    public void setAutoUpdateDescriptorUrl(String autoUpdateDescriptorUrl) {
        firePropertyChange(AUTO_UPDATE_DESCRIPTOR_URL, this.autoUpdateDescriptorUrl, autoUpdateDescriptorUrl);
        this.autoUpdateDescriptorUrl = autoUpdateDescriptorUrl;
    }

    public boolean isUseAutoUpdateBaseUrl() {
        return useAutoUpdateBaseUrl;
    }

    public void setUseAutoUpdateBaseUrl(boolean useAutoUpdateBaseUrl) {
        fireBooleanPropertyChange(USE_AUTO_UPDATE_BASE_URL, this.useAutoUpdateBaseUrl, useAutoUpdateBaseUrl);
        this.useAutoUpdateBaseUrl = useAutoUpdateBaseUrl;
    }

    public String getAutoUpdateBaseUrl(boolean resolve) {
        return resolveVariables(autoUpdateBaseUrl, resolve);
    }

    public void setAutoUpdateBaseUrl(String autoUpdateBaseUrl) {
        firePropertyChange(AUTO_UPDATE_BASE_URL, this.autoUpdateBaseUrl, autoUpdateBaseUrl);
        this.autoUpdateBaseUrl = autoUpdateBaseUrl;
    }

    public BundleConfig getBundleConfig() {
        return bundleConfig;
    }

    public ApplicationConfig getApplicationByType(ApplicationType applicationType) {
        // Built-in applications are found through the ID their ApplicationType carries.
        return getApplicationById(applicationType.getId());
    }

    public ApplicationConfig getApplicationById(String id) {
        for (ApplicationConfig application : applications) {
            // The first application with an equal ID wins; null when none matches.
            if (application.getId().equals(id)) return application;
        }
        return null;
    }

    public CustomResourcesConfig getCustomResources() {
        return customResources;
    }

    @Override
    public void writeConfig(Element configNode) {
        final Element installerGuiNode = new Element(INSTALLER_GUI);
        // A merged project writes only applications and styles, while readConfig still reads every
        // field when its attributes are present.
        if (isMergedProject()) {
            writeApplicationsAndStyles(installerGuiNode);
        } else {
            writeInt(installerGuiNode, INSTALLER_TYPE, installerType);
            writeString(installerGuiNode, ADD_ON_APP_ID, addOnAppId);
            writeBoolean(installerGuiNode, SUGGEST_PREVIOUS_LOCATIONS, suggestPreviousLocations);

            writeString(installerGuiNode, AUTO_UPDATE_DESCRIPTOR_URL, autoUpdateDescriptorUrl);
            writeBoolean(installerGuiNode, USE_AUTO_UPDATE_BASE_URL, useAutoUpdateBaseUrl);
            writeString(installerGuiNode, AUTO_UPDATE_BASE_URL, autoUpdateBaseUrl);

            customResources.writeConfig(installerGuiNode);

            bundleConfig.writeConfig(installerGuiNode);

            writeApplicationsAndStyles(installerGuiNode);
        }
        configNode.addContent(installerGuiNode);
    }


    private void writeApplicationsAndStyles(Element installerGuiNode) {
        final Element applicationsNode = new Element(APPLICATIONS);
        for (ApplicationConfig application : applications) {
            application.writeConfig(applicationsNode);
        }
        installerGuiNode.addContent(applicationsNode);

        Element stylesNode = new Element(STYLES);
        // The default style ID is written on the styles element ahead of the style entries.
        writeString(stylesNode, DEFAULT_STYLE_ID, defaultStyleId);
        for (ConfigItem applicationConfig : styles) {
            applicationConfig.writeConfig(stylesNode);
        }
        installerGuiNode.addContent(stylesNode);
    }

    @Override
    public void readConfig(final Element configNode) {
        final Element installerGuiNode = configNode.getChild(INSTALLER_GUI);
        // Without an installerGui element, applications are reset to the built-in defaults and
        // styles are emptied, not loaded from the template; scalar fields and defaultStyleId keep
        // their current values.
        if (installerGuiNode == null) {
            applications.clear();
            addDefaultApplications();

            styles.clear();
            return;
        }
        // Each read takes the current value as its fallback, so a missing attribute leaves the
        // field as it was.
        installerType = readInt(installerGuiNode, INSTALLER_TYPE, installerType);
        addOnAppId = readString(installerGuiNode, ADD_ON_APP_ID, addOnAppId);
        suggestPreviousLocations = readBoolean(installerGuiNode, SUGGEST_PREVIOUS_LOCATIONS, suggestPreviousLocations);

        autoUpdateDescriptorUrl = readString(installerGuiNode, AUTO_UPDATE_DESCRIPTOR_URL, autoUpdateDescriptorUrl);
        useAutoUpdateBaseUrl = readBoolean(installerGuiNode, USE_AUTO_UPDATE_BASE_URL, useAutoUpdateBaseUrl);
        autoUpdateBaseUrl = readString(installerGuiNode, AUTO_UPDATE_BASE_URL, autoUpdateBaseUrl);

        customResources.readConfig(installerGuiNode);

        bundleConfig.readConfig(installerGuiNode);

        // Applications and styles are both rebuilt before refreshStyleCaches runs, so the refresh
        // walks the newly read items.
        ComponentStyles.execute(() -> {
            readApplications(installerGuiNode);
            readStyles(installerGuiNode);
            refreshStyleCaches();
        });
    }

    private void readApplications(Element installerGuiNode) {
        final Element applicationsNode = installerGuiNode.getChild(APPLICATIONS);
        applications.clear();
        if (applicationsNode != null) {
            for (Element applicationNode : (List<Element>) applicationsNode.getChildren("application")) {
                ApplicationConfig bean = new ApplicationConfig(getDocument());
                bean.readConfig(applicationNode);
                // Each entry is finished with afterRead before it joins the list.
                bean.afterRead();
                applications.add(bean);
            }
        }
        // Called after reading so that built-in entries already in the file are kept and only
        // missing ones are inserted.
        addDefaultApplications();
    }

    private void readStyles(Element installerGuiNode) {
        Element stylesNode = installerGuiNode.getChild(STYLES);
        styles.clear();
        if (stylesNode != null) {
            // defaultStyleId is read only when a styles element exists; without one,
            // loadDefaultStyles sets both the list and the ID.
            defaultStyleId = readString(stylesNode, DEFAULT_STYLE_ID, defaultStyleId);
            for (Element styleNode : (List<Element>) stylesNode.getChildren()) {
                ConfigItem config;
                switch (styleNode.getName()) {
                    case "group":
                        config = new StyleGroupConfig(getDocument());
                        break;
                    case "style":
                        config = new Style(getDocument());
                        break;
                    default:
                        // This continue skips the rest of the loop body for the current child, so
                        // elements other than group and style are dropped.
                        continue;
                }
                config.readConfig(styleNode);
                config.afterRead();
                styles.add(config);
            }
        } else {
            loadDefaultStyles();
        }
    }

    public void loadDefaultStyles() {
        InstallerGuiConfig templateConfig = ConfigDocument.getTemplateDocument().getInstallerGuiConfig();
        // The template styles are copied into this document and the field gets a new list object,
        // so a list obtained earlier from getStyles no longer reflects the styles.
        styles = StyleLoader.copyStyles(templateConfig.getStyles(), getDocument());
        defaultStyleId = StyleLoader.mapStyleId(templateConfig.getDefaultStyleId(), styles);
        // mapStyleId gives null when the template's default ID has no counterpart among the
        // copies, and that is treated as a broken template.
        if (defaultStyleId == null) {
            throw new IllegalStateException("Default style ID " + templateConfig.getDefaultStyleId() + " not found in application templates");
        }
        refreshStyleCaches();
    }

    public void clearStyleCaches() {
        // The matcher always returns false, so nothing matches and the search runs on through
        // every item findFirst visits; the callback is used only for its side effect on styled
        // actions. With searchStyles false only the applications are visited.
        findApplicationOrStyle(new ConfigItem.Matcher() {
            @Override
            public boolean matches(ConfigItem item) {
                if (item instanceof StyledActionConfig) {
                    StyledActionConfig styledActionConfig = (StyledActionConfig) item;
                    styledActionConfig.clearStyleCache();
                }
                return false;
            }
        }, false);
    }

    public void refreshStyleCaches() {
        findApplicationOrStyle(new ConfigItem.Matcher() {
            @Override
            public boolean matches(ConfigItem item) {
                if (item instanceof StyledActionConfig) {
                    StyledActionConfig styledActionConfig = (StyledActionConfig)item;
                    styledActionConfig.refreshStyleCache();
                }
                return false;
            }
        }, false);
    }

    private boolean isMergedProject() {
        return ((ConfigDocument)getDocument()).isMerged();
    }

    private void addDefaultApplications() {
        if (!isMergedProject()) {
            // Merged projects get no built-in install or uninstall entries.
            insertApplication(new ApplicationConfig(getDocument(), ApplicationType.INSTALL, new InstallBeanProvider()));
            insertApplication(new ApplicationConfig(getDocument(), ApplicationType.UNINSTALL, new UninstallBeanProvider()));
        }
    }

    // Inserts the application after the built-in applications unless one with the same ID exists.
    private void insertApplication(ApplicationConfig bean) {
        // pos counts existing entries whose ID is a built-in type. With [INSTALL, customA] and
        // UNINSTALL to add, INSTALL raises pos to 1 and customA does not, so UNINSTALL goes to
        // index 1, before customA. A matching ID anywhere in the list stops the insert.
        int pos = 0;
        for (ApplicationConfig application : applications) {
            String id = application.getId();
            if (id.equals(bean.getId())) return;
            if (ApplicationType.fromId(id) != null) pos++;
        }
        applications.add(pos, bean);
    }

    public void printSummary(PrintWriter writer, MainFrame frame, ProjectEditor projectEditor) {
        HtmlSummary.writeHeader(writer, frame.getViewRegistry().getView(InstallerView.class));
        HtmlSummary.beginSections(writer);

        HtmlConfigReportWriter htmlConfigReportWriter = new HtmlConfigReportWriter(projectEditor);
        for (ApplicationConfig applicationConfig : applications) {
            // Disabled applications are left out of the summary.
            if (!applicationConfig.isEnabled()) continue;
            htmlConfigReportWriter.writeApplication(writer, applicationConfig);
        }

        HtmlSummary.beginSection(writer, "Styles", null);
        printStyleSummary(writer);
        htmlConfigReportWriter.writeConfigs(writer, styles);
        HtmlSummary.endSection(writer);


        HtmlSummary.beginSection(writer, "Custom Code & Resources", null);
        customResources.writeSummary(writer);
        HtmlSummary.endSection(writer);

        HtmlSummary.beginSection(writer, "Update options", null);
        printInstallerTypeSummary(writer);
        HtmlSummary.endSection(writer);

        HtmlSummary.beginSection(writer, "Auto-update options", null);
        List<String[]> rows = new ArrayList<String[]>();
        rows.add(new String[]{"URL for updates.xml", ImageFiles.toHtml(autoUpdateDescriptorUrl)});
        rows.add(new String[]{"Base URL", HtmlSummary.formatOptional(useAutoUpdateBaseUrl, autoUpdateBaseUrl)});
        bundleConfig.writeSummary(writer, rows);
        HtmlSummary.endSection(writer);
        HtmlSummary.endSections(writer);
        HtmlSummary.writeFooter(writer);
    }

    private void printStyleSummary(PrintWriter writer) {
        List<String[]> data = new ArrayList<String[]>();

        // Uses the installer config the owning document returns, not the template document that
        // loadDefaultStyles reads; a missing style prints as <not found>.
        InstallerGuiConfig templateConfig = ((ConfigDocument)getDocument()).getInstallerGuiConfig();
        Style defaultStyle = templateConfig.findStyle(templateConfig.getDefaultStyleId());
        data.add(new String[]{"Default style", defaultStyle == null ? "<not found>" : defaultStyle.toString()});

        HtmlSummary.writeTable(writer, data);
    }

    private void printInstallerTypeSummary(PrintWriter writer) {
        List<String[]> rows = new ArrayList<String[]>();
        rows.add(new String[]{"Application ID", ((ConfigDocument)getDocument()).getGeneralSettings().getApplicationId(false)});
        List<String[]> typeRows = new ArrayList<String[]>();
        String installerTypeString;
        // Type 1 adds the two suggestion rows, type 2 adds the add-on target ID, and any other
        // value adds no extra rows.
        switch (installerType) {
            case 1:
                installerTypeString = "Regular installer";
                typeRows.add(new String[]{"Suggest previous installation directory", HtmlSummary.formatBoolean(suggestPreviousLocations)});
                typeRows.add(new String[]{"Suggest previous program group", HtmlSummary.formatBoolean(suggestPreviousProgramGroup)});
                break;
            case 2:
                installerTypeString = "Add-on installer";
                typeRows.add(new String[]{"Add-on target application ID", ImageFiles.toHtml(addOnAppId)});
                break;
            default:
                installerTypeString = "(Unknown)";
        }
        rows.add(new String[]{"Installer type", installerTypeString});
        // The type-specific rows are collected apart and appended after the installer type row so
        // that they follow it in the table.
        rows.addAll(typeRows);
        HtmlSummary.writeTable(writer, rows);
    }

    public boolean releaseBeanInstances() {
        boolean result = false;
        for (ApplicationConfig application : applications) {
            // The single bar releases both the screens and the root config of each application
            // even when the first call already returned true.
            result |= releaseBeanInstancesIn(application.getScreenConfigs()) | releaseBeanInstance(application.getRootConfig());
        }
        result |= releaseBeanInstancesIn(styles);
        return result;
    }

    private boolean releaseBeanInstancesIn(List<? extends ConfigItem> items) {
        boolean result = false;
        for (ConfigItem item : items) {
            result |= releaseBeanInstance(item);
        }
        return result;
    }

    private boolean releaseBeanInstance(ConfigItem item) {
        boolean result = item.releaseBeanInstance(true);
        // Only screens are descended into, releasing their actions and form components; other
        // items release just their own bean.
        if (item instanceof ScreenConfig) {
            ScreenConfig screenConfig = (ScreenConfig) item;
            result |= releaseBeanInstancesIn(screenConfig.getActionConfigs()) | releaseBeanInstancesIn(screenConfig.getComponentConfigs());
        }
        return result ;
    }

    public <C extends Bean> ConfigItem<C> findApplicationByBeanClass(Class<C> clazz) {
        // Searches only the applications, returning the first item whose bean class
        // BeanClassMatcher accepts.
        return ConfigItem.findFirst(new ConfigItem.BeanClassMatcher(clazz), applications);
    }

    public ConfigItem findApplicationOrStyle(ConfigItem.Matcher matcher, boolean searchStyles) {
        ConfigItem result = ConfigItem.findFirst(matcher, applications);
        // Styles are searched only when searchStyles is true and no application matched.
        if (result == null && searchStyles) result = ConfigItem.findFirst(matcher, styles);
        return result;
    }

    public ConfigItem findItemById(String id) {
        // Searches the applications only, not the styles.
        return ConfigItem.findFirst(new ConfigItem.IdMatcher(id), applications);
    }

    public ApplicationConfig findApplicationForItem(ConfigItem configItem) {
        for (ApplicationConfig application : applications) {
            // Matching is by the given item's ID, so an item with the same ID inside an
            // application counts as found.
            ConfigItem item = application.findItem(new ConfigItem.IdMatcher(configItem.getId()));
            if (item != null) return application;
        }
        return null;
    }

    public Set<String> getReferencedIds() {
        // LinkedHashSet drops duplicate IDs and keeps them in the order first met.
        Set<String> result = new LinkedHashSet<String>();
        for (ApplicationConfig applicationConfig : applications) {
            collectReferencedIds(applicationConfig.getScreenConfigs(), result);
        }
        return result;
    }

    private void collectReferencedIds(List<ConfigItem> actions, Set<String> result) {
        for (ConfigItem action : actions) {
            if (action instanceof StyleReference) {
                StyleReference ref = (StyleReference) action;
                // References to the default style add nothing.
                if (!ref.isDefaultStyle()) result.add(ref.getStyleId());
            } else if (action instanceof StyleContainer) {
                collectReferencedIds(((StyleContainer)action).getBeanConfigs(), result);
            } else if (action instanceof ScreenConfig) {
                collectReferencedIds(((ScreenConfig)action).getActionConfigs(), result);
            }
        }
    }
}
