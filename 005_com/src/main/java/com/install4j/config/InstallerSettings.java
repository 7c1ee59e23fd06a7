/*
 * Holds installer-wide settings: the applications (installer, uninstaller and others), installer
 * type, update suggestions, add-on target id and custom code. readXml and writeXml store these
 * under one installerGui element, and in application-templates mode only the applications are
 * written. Outside that mode, the install and uninstall applications are always put back after a
 * read. Two listener sets are kept: the ConfigBase change listeners, also attached to customCode,
 * and a PropertyChangeSupport that sends a bare beanChanged event. The find methods walk
 * applications, screens, actions, form components and groups to locate nodes by id.
 */
package com.install4j.config;

import com.framework.config.ConfigBase;
import com.framework.beans.InstallerContext2;
import com.install4j.actions.AbstractBeanNode;
import com.install4j.actions.ApplicationConfig;
import com.install4j.actions.ApplicationType;
import com.install4j.actions.CustomCodeConfig;
import com.install4j.actions.GroupConfig;
import com.install4j.actions.ScreenConfig;
import com.install4j.gui.ExportSettings;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.MainWindow;
import com.install4j.gui.actions.InstallerAction;
import com.install4j.sequence.InstallSequence;
import com.install4j.sequence.UninstallSequence;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class InstallerSettings extends ConfigBase {

    private static final String INSTALLER_TYPE_KEY = "installerType";
    private static final String SUGGEST_PREVIOUS_PROGRAM_GROUP_KEY = "suggestPreviousProgramGroup";
    private static final String ADD_ON_APP_ID_KEY = "addOnAppId";
    private static final String SUGGEST_PREVIOUS_LOCATIONS_KEY = "suggestPreviousLocations";

    private static final String INSTALLER_GUI_TAG = "installerGui";
    private static final String APPLICATIONS_TAG = "applications";

    public static final String BEAN_CHANGED_PROPERTY = "beanChanged";

    private List<ApplicationConfig> applications = new ArrayList<ApplicationConfig>();

    // 1: regular installer, 2: add-on installer
    private int installerType = 1;
    private CustomCodeConfig customCode = new CustomCodeConfig(getContext());

    private boolean suggestPreviousProgramGroup = false;
    private String addOnAppId = "";
    private boolean suggestPreviousLocations = true;

    /**
     * Separate from the ConfigBase listeners. It only carries BEAN_CHANGED_PROPERTY events with
     * null old and new values, which PropertyChangeSupport still delivers.
     */
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public InstallerSettings(InstallerContext2 project) {
        super(project);
    }

    public List<ApplicationConfig> getApplications() {
        return applications;
    }

    /**
     * An empty list is ignored and the current applications stay. Otherwise the change is
     * announced with null values and the list reference is replaced.
     */
    public void setApplications(List<ApplicationConfig> applications) {
        if (applications.size() == 0) {
            return;
        }
        notifyChange(APPLICATIONS_TAG, null, null);
        this.applications = applications;
    }

    public void addBeanChangeListener(PropertyChangeListener l) {
        changeSupport.addPropertyChangeListener(l);
    }

    public void removeBeanChangeListener(PropertyChangeListener l) {
        changeSupport.removePropertyChangeListener(l);
    }

    /**
     * Custom code paths are always rewritten. The bean-change event fires only when at least one
     * application reports relocated files.
     */
    public void updatePaths(File oldPath, File newPath) {
        customCode.replaceFilePrefix(oldPath, newPath);
        if (updateApplicationPaths(applications, oldPath, newPath)) {
            fireBeanChanged();
        }
    }

    public void fireBeanChanged() {
        changeSupport.firePropertyChange(BEAN_CHANGED_PROPERTY, null ,null);
    }

    private boolean updateApplicationPaths(List<? extends AbstractBeanNode> configBeans, File oldPath, File newPath) {
        boolean dirty = false;
        for (AbstractBeanNode configBean : configBeans) {
            // The non-short-circuit |= makes every application relocate its files, even after one
            // has already reported a change.
            dirty |= configBean.relocateFiles(oldPath, newPath);
        }
        return dirty;
    }

    public void addSettingsListener(PropertyChangeListener l) {
        // The listener is also registered on customCode so that its changes reach it. Removal
        // mirrors this.
        addChangeListener(l);
        customCode.addChangeListener(l);
    }

    public void removeSettingsListener(PropertyChangeListener l) {
        removeChangeListener(l);
        customCode.removeChangeListener(l);
    }

    public int getInstallerType() {
        return installerType;
    }

    /**
     * The bean-change event fires only on an actual change, while notifyIntChange is called either
     * way with the old and new values.
     */
    public void setInstallerType(int installerType) {
        if (this.installerType != installerType) {
            fireBeanChanged();
        }
        notifyIntChange(INSTALLER_TYPE_KEY, this.installerType, installerType);
        this.installerType = installerType;
    }

    public boolean isSuggestPreviousProgramGroup() {
        return suggestPreviousProgramGroup;
    }

    public void setSuggestPreviousProgramGroup(boolean suggestPreviousProgramGroup) {
        notifyBooleanChange(SUGGEST_PREVIOUS_PROGRAM_GROUP_KEY, this.suggestPreviousProgramGroup, suggestPreviousProgramGroup);
        this.suggestPreviousProgramGroup = suggestPreviousProgramGroup;
    }

    public boolean isSuggestPreviousLocations() {
        return suggestPreviousLocations;
    }

    public void setSuggestPreviousLocations(boolean suggestPreviousLocations) {
        notifyBooleanChange(SUGGEST_PREVIOUS_LOCATIONS_KEY, this.suggestPreviousLocations, suggestPreviousLocations);
        this.suggestPreviousLocations = suggestPreviousLocations;
    }

    public String getAddOnAppId(boolean resolve) {
        return resolveValue(addOnAppId, resolve);
    }

    public void setAddOnAppId(String addOnAppId) {
        notifyChange(ADD_ON_APP_ID_KEY, this.addOnAppId, addOnAppId);
        this.addOnAppId = addOnAppId;
    }

    /**
     * Relies on applications of a type using the type name as their id.
     */
    public ApplicationConfig findApplicationByType(ApplicationType appType) {
        return findApplicationById(appType.getTypeName());
    }

    public ApplicationConfig findApplicationById(String appId) {
        for (ApplicationConfig application : applications) {
            if (application.getId().equals(appId)) {
                return application;
            }
        }
        return null;
    }

    public CustomCodeConfig getCustomCode() {
        return customCode;
    }

    @Override
    public void writeXml(Element element) {
        Element el = new Element(INSTALLER_GUI_TAG);

        // In application-templates mode only the applications list is saved; the installer type,
        // suggestions, add-on id and custom code are not written.
        if (isStandalone()) {
            writeApplications(el);
        } else {
            writeInt(el, INSTALLER_TYPE_KEY, installerType);
            writeBoolean(el, SUGGEST_PREVIOUS_PROGRAM_GROUP_KEY, suggestPreviousProgramGroup);
            writeString(el, ADD_ON_APP_ID_KEY, addOnAppId);
            writeBoolean(el, SUGGEST_PREVIOUS_LOCATIONS_KEY, suggestPreviousLocations);

            customCode.saveToXml(el);
            writeApplications(el);
        }

        element.addContent(el);
    }

    private void writeApplications(Element el) {
        Element applicationsEl = new Element(APPLICATIONS_TAG);
        for (ApplicationConfig application : applications) {
            application.writeXml(applicationsEl);
        }
        el.addContent(applicationsEl);
    }

    @Override
    public void readXml(Element element) {
        Element el = element.getChild(INSTALLER_GUI_TAG);
        // Without an installerGui element only the applications are reset to the defaults. The
        // other fields keep their current values.
        if (el == null) {
            applications.clear();
            addDefaultApplications();
            return;
        }
        // Every key falls back to the current field value, so a missing key leaves that setting
        // unchanged.
        this.installerType = readInt(el, INSTALLER_TYPE_KEY, installerType);
        suggestPreviousProgramGroup = readBoolean(el, SUGGEST_PREVIOUS_PROGRAM_GROUP_KEY, suggestPreviousProgramGroup);
        addOnAppId = readString(el, ADD_ON_APP_ID_KEY, addOnAppId);
        this.suggestPreviousLocations = readBoolean(el, SUGGEST_PREVIOUS_LOCATIONS_KEY, suggestPreviousLocations);
        customCode.loadFromXml(el);
        // A customJarFile value is turned into an archive handler and appended after the handlers
        // loaded by loadFromXml.
        String jarFile = readString(el, "customJarFile", null);
        if (jarFile != null) {
            CustomCodeConfig.ArchiveHandler archiveHandler = new CustomCodeConfig.ArchiveHandler(getContext());
            archiveHandler.setPath(jarFile);
            customCode.getHandlers().add(archiveHandler);
        }

        readApplications(el);
    }

    private void readApplications(Element el) {
        Element applicationsEl = el.getChild(APPLICATIONS_TAG);
        applications.clear();
        if (applicationsEl != null) {
            // Only children named application are read, and postRead runs on each one after its
            // readXml. The default applications are merged in afterwards.
            for (Element applicationEl : (List<Element>)applicationsEl.getChildren("application")) {
                ApplicationConfig newApp = new ApplicationConfig(getContext());
                newApp.readXml(applicationEl);
                newApp.postRead();
                applications.add(newApp);
            }
        }
        addDefaultApplications();
    }

    private boolean isStandalone() {
        return ((Project)getContext()).isApplicationTemplates();
    }

    private void addDefaultApplications() {
        if (!isStandalone()) {
            addApplicationInOrder(new ApplicationConfig(getContext(), ApplicationType.INSTALL, new InstallSequence()));
            addApplicationInOrder(new ApplicationConfig(getContext(), ApplicationType.UNINSTALL, new UninstallSequence()));
        }
    }

    /**
     * Adds nothing when an application with the same id is already present, so one read from the
     * file keeps its settings. Otherwise the insertion index is the number of existing ids that
     * ApplicationType.fromTypeName recognises. For example, with ids [a, b, c] where a and b are
     * recognised, the new application goes in at index 2.
     */
    private void addApplicationInOrder(ApplicationConfig applicationConfig) {
        int insertionIndex = 0;
        for (ApplicationConfig existing : applications) {
            String existingId = existing.getId();
            if (existingId.equals(applicationConfig.getId())) {
                return;
            }
            if (ApplicationType.fromTypeName(existingId) != null) {
                insertionIndex++;
            }
        }
        applications.add(insertionIndex, applicationConfig);
    }

    public void writeHtml(PrintWriter pw, MainWindow mainWindow, ExportSettings exportSettings) {
        HtmlReportExporter.writeActionHeader(pw, mainWindow.getAction(InstallerAction.class));
        HtmlReportExporter.writeTableStart(pw);
        ProjectHtmlReport htmlReport = new ProjectHtmlReport(exportSettings);
        // Disabled applications are left out of the report.
        for (ApplicationConfig applicationConfig : applications) {
            if (applicationConfig.isEnabled()) {
                htmlReport.printDetails(pw, applicationConfig);
            }
        }

        HtmlReportExporter.writeSectionHeader(pw, "Custom Code", null);
        customCode.writeHtmlSummary(pw);
        HtmlReportExporter.writeSectionEnd(pw);

        HtmlReportExporter.writeSectionHeader(pw, "Update options", null);
        writeUpdateOptions(pw);
        HtmlReportExporter.writeSectionEnd(pw);

        HtmlReportExporter.writeTableEnd(pw);
        HtmlReportExporter.writeSeparator(pw);
    }

    private void writeUpdateOptions(PrintWriter pw) {
        List<String[]> values = new ArrayList<String[]>();
        values.add(new String[]{"Application ID", ((Project)getContext()).getApplicationInfo().getApplicationId(false)});
        List<String[]> addValues = new ArrayList<String[]>();
        String installerTypeName;
        // The value 1 adds the two suggestion rows and 2 adds the target id. Any other value is
        // shown as "(Unknown)" with no extra rows, after the application id and type rows.
        switch (installerType) {

            case 1:
                installerTypeName = "Regular installer";
                addValues.add(new String[]{"Suggest previous installation directory", HtmlReportExporter.formatBoolean(suggestPreviousLocations)});
                addValues.add(new String[]{"Suggest previous program group", HtmlReportExporter.formatBoolean(suggestPreviousProgramGroup)});
                break;
            case 2:
                installerTypeName = "Add-on installer";
                addValues.add(new String[]{"Add-on target application ID", addOnAppId});
                break;
            default:
                installerTypeName = "(Unknown)";
        }
        values.add(new String[]{"Installer type", installerTypeName});
        values.addAll(addValues);
        HtmlReportExporter.writeKeyValues(pw, values);
    }

    public boolean hasCustomCode() {
        boolean customCode = false;
        for (ApplicationConfig application : applications) {
            // The single | operators make every screen and startup screen get checked, so
            // discardBean(true) runs on each node rather than stopping at the first hit.
            customCode |= hasCustomCodeInList(application.getScreens()) | hasCustomCodeInNode(application.getStartupScreen());
        }
        return customCode;
    }

    private boolean hasCustomCodeInList(List<? extends AbstractBeanNode> list) {
        boolean customCode = false;
        for (AbstractBeanNode node : list) {
            customCode |= hasCustomCodeInNode(node);
        }
        return customCode;
    }

    /**
     * A ScreenConfig also counts custom code in its actions and form components. Other nodes count
     * only their own discardBean(true) result.
     */
    private boolean hasCustomCodeInNode(AbstractBeanNode node) {
        boolean customCode = node.discardBean(true);
        if (node instanceof ScreenConfig) {
            ScreenConfig screen = (ScreenConfig)node;
            customCode |= hasCustomCodeInList(screen.getActions()) | hasCustomCodeInList(screen.getFormComponents());
        }
        return customCode;
    }

    public AbstractBeanNode findAction(String actionId) {
        return findActionIn(actionId, applications);
    }

    private AbstractBeanNode findActionIn(String actionId, List<? extends AbstractBeanNode> applications) {
        for (AbstractBeanNode configBean : applications) {
            AbstractBeanNode foundAction = findActionInNode(actionId, configBean);
            if (foundAction != null) {
                return foundAction;
            }
        }
        return null;
    }

    /**
     * The node's own id is checked first. Then an ApplicationConfig searches its screens before
     * its startup screen, a ScreenConfig its actions before its form components, and a GroupConfig
     * its children. Any other node type matches only by its own id.
     */
    private AbstractBeanNode findActionInNode(String actionId, AbstractBeanNode configBean) {
        if (configBean.getId().equals(actionId)) {
            return configBean;
        } else if (configBean instanceof ApplicationConfig) {
            ApplicationConfig applicationConfig = (ApplicationConfig)configBean;
            AbstractBeanNode foundAction = findActionIn(actionId, applicationConfig.getScreens());
            if (foundAction != null) {
                return foundAction;
            }
            foundAction = findActionInNode(actionId, applicationConfig.getStartupScreen());
            if (foundAction != null) {
                return foundAction;
            }
        } else if (configBean instanceof ScreenConfig) {
            ScreenConfig screenConfig = (ScreenConfig)configBean;
            AbstractBeanNode foundAction = findActionIn(actionId, screenConfig.getActions());
            if (foundAction != null) {
                return foundAction;
            }
            foundAction = findActionIn(actionId, screenConfig.getFormComponents());
            if (foundAction != null) {
                return foundAction;
            }
        } else if (configBean instanceof GroupConfig) {
            GroupConfig groupConfig = ((GroupConfig)configBean);
            AbstractBeanNode foundAction = findActionIn(actionId, groupConfig.getChildren());
            if (foundAction != null) {
                return foundAction;
            }

        }
        return null;
    }

    /**
     * Matching is by id, not reference, and the first application whose subtree has that id is
     * returned. Null means no application contains it.
     */
    public ApplicationConfig findApplicationOf(AbstractBeanNode target) {
        for (ApplicationConfig applicationConfig : applications) {
            if (findActionInNode(target.getId(), applicationConfig) != null) {
                return applicationConfig;
            }
        }
        return null;
    }

}
