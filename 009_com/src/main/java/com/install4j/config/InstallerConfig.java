/*
 * Holds the installer and uninstaller settings of a project: window and branding flags, icon and
 * header image paths, runtime options, custom code, and the screen lists with their startup
 * screens. The constructor gives every field a default and builds default screen lists ordered by
 * ScreenSorter. loadFromXml then overwrites only what the installerGui element contains, and
 * saveToXml writes everything back into one such element. Setters report each change through the
 * inherited notify methods, while relocated screens are announced separately as SCREEN_CHANGED.
 * printOptions renders the settings as an HTML report, and hasAnyChanges collects change flags
 * from every screen, action and sub-item.
 */
package com.install4j.config;

import com.core.model.AbstractModel;
import com.framework.config.ConfigContext;
import com.toolkit.base.html.HtmlEscaper;
import com.install4j.beans.ActionEntry;
import com.install4j.beans.BeanHolder;
import com.install4j.beans.ComponentRef;
import com.install4j.beans.CustomCodeConfig;
import com.install4j.api.actions.Action;
import com.install4j.api.screens.Screen;
import com.install4j.gui.HtmlReportWriter;
import com.install4j.gui.MainWindow;
import com.install4j.gui.actions.InstallerAction;
import com.install4j.gui.views.installer.beaninfos.screens.ScreenSorter;
import com.install4j.gui.views.launcher.wizard.LauncherIconRows;
import com.install4j.runtime.beans.actions.InstallFilesAction;
import com.install4j.runtime.beans.actions.UninstallFilesAction;
import com.install4j.runtime.beans.actions.desktop.CreateProgramGroupAction;
import com.install4j.runtime.beans.actions.desktop.RegisterAddRemoveAction;
import com.install4j.runtime.beans.screens.ComponentsScreen;
import com.install4j.runtime.beans.screens.FinishedScreen;
import com.install4j.runtime.beans.screens.InstallationDirectoryScreen;
import com.install4j.runtime.beans.screens.InstallationScreen;
import com.install4j.runtime.beans.screens.StandardProgramGroupScreen;
import com.install4j.runtime.beans.screens.StartupScreen;
import com.install4j.runtime.beans.screens.UninstallFailureScreen;
import com.install4j.runtime.beans.screens.UninstallSuccessScreen;
import com.install4j.runtime.beans.screens.UninstallWelcomeScreen;
import com.install4j.runtime.beans.screens.UninstallationScreen;
import com.install4j.runtime.beans.screens.WelcomeScreen;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jdom.Element;

/**
 * Settings model whose state is split into two channels: per-property changes go through the
 * inherited notify and listener methods, and screen-level changes go through its own
 * PropertyChangeSupport.
 */
public class InstallerConfig extends AbstractModel {
    /**
     * These keys are used as names by both saveToXml and loadFromXml. Renaming one means a value
     * saved under the old name is no longer found on load, and the field silently keeps its
     * current value.
     */
    private static final String USE_CUSTOM_INSTALLER_HEADER_IMAGE_KEY = "useCustomInstallerHeaderImage";
    private static final String CUSTOM_INSTALLER_HEADER_IMAGE_KEY = "customInstallerHeaderImage";
    private static final String USE_CUSTOM_UNINSTALLER_HEADER_IMAGE_KEY = "useCustomUninstallerHeaderImage";
    private static final String CUSTOM_UNINSTALLER_HEADER_IMAGE_KEY = "customUninstallerHeaderImage";
    private static final String CUSTOM_SIZE_KEY = "customSize";
    private static final String CUSTOM_WIDTH_KEY = "customWidth";
    private static final String CUSTOM_HEIGHT_KEY = "customHeight";
    private static final String ALLOW_UNATTENDED_KEY = "allowUnattended";
    private static final String ALLOW_CONSOLE_KEY = "allowConsole";
    private static final String INSTALLER_TYPE_KEY = "installerType";
    private static final String SUGGEST_PREVIOUS_PROGRAM_GROUP_KEY = "suggestPreviousProgramGroup";
    private static final String ADD_ON_APP_ID_KEY = "addOnAppId";
    private static final String SUGGEST_PREVIOUS_LOCATIONS_KEY = "suggestPreviousLocations";
    private static final String USE_CUSTOM_ICON_KEY = "useCustomIcon";
    private static final String CUSTOM_ICNS_FILE_KEY = "customIcnsFile";
    private static final String CUSTOM_PNG_ICON16_FILE_KEY = "customPngIcon16File";
    private static final String CUSTOM_PNG_ICON32_FILE_KEY = "customPngIcon32File";
    private static final String CUSTOM_ICO_FILE_KEY = "customIcoFile";
    private static final String VM_PARAMETERS_KEY = "vmParameters";
    private static final String WATERMARK_KEY = "watermark";
    private static final String RESIZABLE_KEY = "resizable";
    private static final String SUPPRESS_PROGRESS_DIALOG_KEY = "suppressProgressDialog";

    /**
     * Names of the structural elements: the installerGui wrapper, the two screen lists and the two
     * startup wrappers, all nested inside the wrapper.
     */
    private static final String INSTALLER_GUI_KEY = "installerGui";
    private static final String INSTALLER_SCREENS_KEY = "installerScreens";
    private static final String UNINSTALLER_SCREENS_KEY = "uninstallerScreens";
    private static final String INSTALLER_STARTUP_KEY = "installerStartup";
    private static final String UNINSTALLER_STARTUP_KEY = "uninstallerStartup";

    /**
     * Property name for the event from fireScreenChanged. It is sent with null old and new values,
     * which PropertyChangeSupport always delivers because it only suppresses events whose values
     * are equal and non-null.
     */
    public static final String SCREEN_CHANGED = "screenChanged";

    /**
     * getScreens hands out these live lists. readScreens clears and refills them in place, and
     * only setScreens swaps the reference.
     */
    private List<ComponentRef> installerScreens, uninstallerScreens;
    /**
     * The startup references are created once and never replaced. readStartup loads saved data
     * into the existing objects.
     */
    private ComponentRef installerStartup, uninstallerStartup;

    private boolean allowUnattended, allowConsole;
    private CustomCodeConfig customCode;

    /**
     * printGeneralOptions reads 1 as a regular installer and 2 as an add-on installer. Any other
     * value is reported as "(Unknown)".
     */
    private int installerType;
    private boolean suggestPreviousProgramGroup;
    private String addOnAppId;
    private boolean suggestPreviousLocations;
    private boolean useCustomInstallerHeaderImage;
    private String customInstallerHeaderImage;
    private boolean useCustomUninstallerHeaderImage;
    private String customUninstallerHeaderImage;
    private boolean customSize;
    /**
     * The width and height only reach the report when customSize is true. Otherwise they are still
     * saved and loaded, but not shown.
     */
    private int customWidth;
    private int customHeight;
    private boolean useCustomIcon;
    private String customIcnsFile;
    private String customPngIcon16File;
    private String customPngIcon32File;
    private String customIcoFile;
    private String vmParameters;
    private boolean watermark;
    private boolean resizable;
    private boolean suppressProgressDialog;

    /**
     * Carries only SCREEN_CHANGED events and is kept apart from the listeners registered through
     * addChangeListener.
     */
    private PropertyChangeSupport propertyChangeSupport;

    /**
     * super(context) must run first, because every create helper and the CustomCodeConfig below
     * call getContext().
     */
    public InstallerConfig(ConfigContext context) {
        super(context);
        // Each list is built and sorted by its own helper, so both hold valid default screens even
        // when a project has no saved screen data.
        installerScreens = createInstallerScreens();
        uninstallerScreens = createUninstallerScreens();
        // Two separate calls, so the installer and the uninstaller each own a distinct
        // StartupScreen bean instead of sharing one.
        installerStartup = createStartupScreen();
        uninstallerStartup = createStartupScreen();

        allowUnattended = true;
        allowConsole = true;
        customCode = new CustomCodeConfig(getContext());

        // The default type 1 matches the "Regular installer" case in printGeneralOptions.
        installerType = 1;
        suggestPreviousProgramGroup = false;
        addOnAppId = "";
        suggestPreviousLocations = true;
        useCustomInstallerHeaderImage = false;
        customInstallerHeaderImage = "";
        useCustomUninstallerHeaderImage = false;
        customUninstallerHeaderImage = "";
        customSize = false;
        // Default window size of 500 by 390. It applies only once customSize is switched on.
        customWidth = 500;
        customHeight = 390;
        useCustomIcon = false;
        customIcnsFile = "";
        customPngIcon16File = "";
        customPngIcon32File = "";
        customIcoFile = "";
        vmParameters = "";
        watermark = true;
        resizable = true;
        suppressProgressDialog = false;

        // Created last, so nothing earlier in the constructor could fire a SCREEN_CHANGED event.
        propertyChangeSupport = new PropertyChangeSupport(this);
    }

    /**
     * Builds the default install flow. The order in which screens are added here does not matter,
     * because sortScreens reorders the list by each bean's sort key before it is returned.
     */
    private ArrayList<ComponentRef> createInstallerScreens() {
        ArrayList<ComponentRef> screens = new ArrayList<ComponentRef>();
        ConfigContext ctx = getContext();
        screens.add(new ComponentRef(ctx, new WelcomeScreen()));
        screens.add(new ComponentRef(ctx, new InstallationDirectoryScreen()));
        screens.add(new ComponentRef(ctx, new ComponentsScreen()));
        screens.add(new ComponentRef(ctx, new StandardProgramGroupScreen()));
        // Only the installation screen gets default actions. Every other default screen starts
        // with whatever actions ComponentRef begins with.
        ComponentRef installationScreen = new ComponentRef(ctx, new InstallationScreen());
        installationScreen.setActions(createInstallerActions());
        screens.add(installationScreen);
        screens.add(new ComponentRef(ctx, new FinishedScreen()));
        sortScreens(screens);
        return screens;
    }

    /**
     * Default install actions, kept in insertion order because, unlike the screens, this list is
     * never sorted.
     */
    private ArrayList<ActionEntry> createInstallerActions() {
        ArrayList<ActionEntry> actions = new ArrayList<ActionEntry>();
        ConfigContext ctx = getContext();
        actions.add(new ActionEntry(ctx, new InstallFilesAction()));
        actions.add(new ActionEntry(ctx, new CreateProgramGroupAction()));
        actions.add(new ActionEntry(ctx, new RegisterAddRemoveAction()));
        return actions;
    }

    /**
     * Builds the default uninstall flow in the same way as createInstallerScreens: four screens,
     * where only the uninstallation screen receives actions, then sorted.
     */
    private ArrayList<ComponentRef> createUninstallerScreens() {
        ArrayList<ComponentRef> screens = new ArrayList<ComponentRef>();
        ConfigContext ctx = getContext();
        screens.add(new ComponentRef(ctx, new UninstallWelcomeScreen()));
        ComponentRef uninstallationScreen = new ComponentRef(ctx, new UninstallationScreen());
        uninstallationScreen.setActions(createUninstallerActions());
        screens.add(uninstallationScreen);
        screens.add(new ComponentRef(ctx, new UninstallSuccessScreen()));
        screens.add(new ComponentRef(ctx, new UninstallFailureScreen()));
        sortScreens(screens);
        return screens;
    }

    /**
     * The uninstallation screen gets a single default action.
     */
    private ArrayList<ActionEntry> createUninstallerActions() {
        ArrayList<ActionEntry> actions = new ArrayList<ActionEntry>();
        ConfigContext ctx = getContext();
        actions.add(new ActionEntry(ctx, new UninstallFilesAction()));
        return actions;
    }

    /**
     * Orders screens by the ScreenSorter key of each bean's class. Every bean must be a Screen, or
     * the cast throws ClassCastException. Collections.sort is stable, so screens with equal keys
     * keep the order in which they were added.
     */
    private void sortScreens(ArrayList<ComponentRef> list) {
        Collections.sort(list, new Comparator<ComponentRef>() {
            public int compare(ComponentRef o1, ComponentRef o2) {
                return ScreenSorter.getSortKey(((Screen) o1.getBean()).getClass())
                        .compareTo(ScreenSorter.getSortKey(((Screen) o2.getBean()).getClass()));
            }
        });
    }

    /**
     * Each call creates a new bean, so the two startup fields built from it never share state.
     */
    private ComponentRef createStartupScreen() {
        return new ComponentRef(getContext(), new StartupScreen());
    }

    /**
     * Registers for SCREEN_CHANGED events only. Per-property setter changes are received through
     * addChangeListener instead.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Moves every stored path from the old base directory to the new one. Each path goes back
     * through its setter, so each change is notified like a user edit. Custom code entries are
     * rebased next. Then both screen lists and both startup screens are relocated, and
     * SCREEN_CHANGED fires at most once, only if at least one holder reported true.
     */
    public void replaceFilePaths(File oldContextDir, File newContextDir) {
        setCustomIcoFile(Project.resolvePath(customIcoFile, oldContextDir, newContextDir));
        setCustomIcnsFile(Project.resolvePath(customIcnsFile, oldContextDir, newContextDir));
        setCustomPngIcon16File(Project.resolvePath(customPngIcon16File, oldContextDir, newContextDir));
        setCustomPngIcon32File(Project.resolvePath(customPngIcon32File, oldContextDir, newContextDir));
        setCustomInstallerHeaderImage(Project.resolvePath(customInstallerHeaderImage, oldContextDir, newContextDir));
        setCustomUninstallerHeaderImage(Project.resolvePath(customUninstallerHeaderImage, oldContextDir, newContextDir));
        customCode.relocateEntries(oldContextDir, newContextDir);

        // The non-short-circuit | makes sure the uninstaller screens are still relocated when the
        // installer screens already returned true. With || they would be skipped.
        boolean screenRenamed = replaceFilePathsInScreens(installerScreens, oldContextDir, newContextDir) |
                replaceFilePathsInScreens(uninstallerScreens, oldContextDir, newContextDir);

        // The same applies here: both startup screens are always relocated, and their results are
        // merged into the earlier flag.
        screenRenamed |= installerStartup.relocateExternalFiles(oldContextDir, newContextDir) |
                uninstallerStartup.relocateExternalFiles(oldContextDir, newContextDir);

        if (screenRenamed) {
            fireScreenChanged();
        }
    }

    /**
     * Sends SCREEN_CHANGED to the listeners added through addPropertyChangeListener. Because old
     * and new values are null, the event always fires.
     */
    public void fireScreenChanged() {
        propertyChangeSupport.firePropertyChange(SCREEN_CHANGED, null, null);
    }

    /**
     * Uses |= inside the loop instead of returning on the first true, so every holder in the list
     * has relocateExternalFiles called on it.
     */
    private boolean replaceFilePathsInScreens(List<? extends BeanHolder> screens, File oldContextDir, File newContextDir) {
        boolean screenRenamed = false;
        for (BeanHolder screen : screens) {
            screenRenamed |= screen.relocateExternalFiles(oldContextDir, newContextDir);
        }
        return screenRenamed;
    }

    /**
     * Attaches the listener both to this model and to the nested CustomCodeConfig, so changes in
     * either reach it. removeChangeListener mirrors this and must stay in step.
     */
    public void addChangeListener(PropertyChangeListener listener) {
        addListener(listener);
        customCode.addListener(listener);
    }

    public void removeChangeListener(PropertyChangeListener listener) {
        removeListener(listener);
        customCode.removeListener(listener);
    }

    public int getInstallerType() {
        return installerType;
    }

    /**
     * As in every setter here, notify is called before the field is assigned, so the value it
     * receives as old is still the stored one.
     */
    public void setInstallerType(int installerType) {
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

    /**
     * Passes the stored raw string and the caller's flag to the inherited resolveValue. The field
     * itself is not reassigned by resolving.
     */
    public String getAddOnAppId(boolean resolve) {
        return resolveValue(addOnAppId, resolve);
    }

    public void setAddOnAppId(String addOnAppId) {
        notifyStringChange(ADD_ON_APP_ID_KEY, this.addOnAppId, addOnAppId);
        this.addOnAppId = addOnAppId;
    }

    public boolean isAllowConsole() {
        return allowConsole;
    }

    public void setAllowConsole(boolean allowConsole) {
        notifyBooleanChange(ALLOW_CONSOLE_KEY, this.allowConsole, allowConsole);
        this.allowConsole = allowConsole;
    }

    public boolean isAllowUnattended() {
        return allowUnattended;
    }

    public void setAllowUnattended(boolean allowUnattended) {
        notifyBooleanChange(ALLOW_UNATTENDED_KEY, this.allowUnattended, allowUnattended);
        this.allowUnattended = allowUnattended;
    }

    /**
     * Returns the live CustomCodeConfig. loadFromXml adds entries to it directly, and changes made
     * by callers go straight into this configuration.
     */
    public CustomCodeConfig getCustomCode() {
        return customCode;
    }

    public boolean isUseCustomInstallerHeaderImage() {
        return useCustomInstallerHeaderImage;
    }

    public void setUseCustomInstallerHeaderImage(boolean useCustomInstallerHeaderImage) {
        notifyBooleanChange(USE_CUSTOM_INSTALLER_HEADER_IMAGE_KEY, this.useCustomInstallerHeaderImage, useCustomInstallerHeaderImage);
        this.useCustomInstallerHeaderImage = useCustomInstallerHeaderImage;
    }

    /**
     * Same scheme as getAddOnAppId: the raw path plus the resolve flag go to resolveValue.
     * replaceFilePaths and saveToXml work on the raw field instead.
     */
    public String getCustomInstallerHeaderImage(boolean resolve) {
        return resolveValue(customInstallerHeaderImage, resolve);
    }

    public void setCustomInstallerHeaderImage(String customInstallerHeaderImage) {
        notifyStringChange(CUSTOM_INSTALLER_HEADER_IMAGE_KEY, this.customInstallerHeaderImage, customInstallerHeaderImage);
        this.customInstallerHeaderImage = customInstallerHeaderImage;
    }

    public boolean isUseCustomUninstallerHeaderImage() {
        return useCustomUninstallerHeaderImage;
    }

    public void setUseCustomUninstallerHeaderImage(boolean useCustomUninstallerHeaderImage) {
        notifyBooleanChange(USE_CUSTOM_UNINSTALLER_HEADER_IMAGE_KEY, this.useCustomUninstallerHeaderImage, useCustomUninstallerHeaderImage);
        this.useCustomUninstallerHeaderImage = useCustomUninstallerHeaderImage;
    }

    public String getCustomUninstallerHeaderImage(boolean resolve) {
        return resolveValue(customUninstallerHeaderImage, resolve);
    }

    public void setCustomUninstallerHeaderImage(String customUninstallerHeaderImage) {
        notifyStringChange(CUSTOM_UNINSTALLER_HEADER_IMAGE_KEY, this.customUninstallerHeaderImage, customUninstallerHeaderImage);
        this.customUninstallerHeaderImage = customUninstallerHeaderImage;
    }

    public boolean isCustomSize() {
        return customSize;
    }

    public void setCustomSize(boolean customSize) {
        notifyBooleanChange(CUSTOM_SIZE_KEY, this.customSize, customSize);
        this.customSize = customSize;
    }

    public int getCustomWidth() {
        return customWidth;
    }

    /**
     * No range check is made here. Any int is stored, notified and later written by saveToXml.
     */
    public void setCustomWidth(int customWidth) {
        notifyIntChange(CUSTOM_WIDTH_KEY, this.customWidth, customWidth);
        this.customWidth = customWidth;
    }

    public int getCustomHeight() {
        return customHeight;
    }

    public void setCustomHeight(int customHeight) {
        notifyIntChange(CUSTOM_HEIGHT_KEY, this.customHeight, customHeight);
        this.customHeight = customHeight;
    }

    public boolean isUseCustomIcon() {
        return useCustomIcon;
    }

    public void setUseCustomIcon(boolean useCustomIcon) {
        notifyBooleanChange(USE_CUSTOM_ICON_KEY, this.useCustomIcon, useCustomIcon);
        this.useCustomIcon = useCustomIcon;
    }

    /**
     * The four icon paths are also passed, raw and unresolved, to LauncherIconRows when the report
     * is printed.
     */
    public String getCustomIcnsFile(boolean resolve) {
        return resolveValue(customIcnsFile, resolve);
    }

    public void setCustomIcnsFile(String customIcnsFile) {
        notifyStringChange(CUSTOM_ICNS_FILE_KEY, this.customIcnsFile, customIcnsFile);
        this.customIcnsFile = customIcnsFile;
    }

    public String getCustomPngIcon16File(boolean resolve) {
        return resolveValue(customPngIcon16File, resolve);
    }

    public void setCustomPngIcon16File(String customPngIcon16File) {
        notifyStringChange(CUSTOM_PNG_ICON16_FILE_KEY, this.customPngIcon16File, customPngIcon16File);
        this.customPngIcon16File = customPngIcon16File;
    }

    public String getCustomPngIcon32File(boolean resolve) {
        return resolveValue(customPngIcon32File, resolve);
    }

    public void setCustomPngIcon32File(String customPngIcon32File) {
        notifyStringChange(CUSTOM_PNG_ICON32_FILE_KEY, this.customPngIcon32File, customPngIcon32File);
        this.customPngIcon32File = customPngIcon32File;
    }

    public String getCustomIcoFile(boolean resolve) {
        return resolveValue(customIcoFile, resolve);
    }

    public void setCustomIcoFile(String customIcoFile) {
        notifyStringChange(CUSTOM_ICO_FILE_KEY, this.customIcoFile, customIcoFile);
        this.customIcoFile = customIcoFile;
    }

    /**
     * The raw value is saved as a plain string, not as a file path, and is HTML-escaped only when
     * it is reported.
     */
    public String getVmParameters(boolean resolve) {
        return resolveValue(vmParameters, resolve);
    }

    public void setVmParameters(String vmParameters) {
        notifyStringChange(VM_PARAMETERS_KEY, this.vmParameters, vmParameters);
        this.vmParameters = vmParameters;
    }

    public boolean isWatermark() {
        return watermark;
    }

    public void setWatermark(boolean watermark) {
        notifyBooleanChange(WATERMARK_KEY, this.watermark, watermark);
        this.watermark = watermark;
    }

    public boolean isResizable() {
        return resizable;
    }

    public void setResizable(boolean resizable) {
        notifyBooleanChange(RESIZABLE_KEY, this.resizable, resizable);
        this.resizable = resizable;
    }

    public boolean isSuppressProgressDialog() {
        return suppressProgressDialog;
    }

    public void setSuppressProgressDialog(boolean suppressProgressDialog) {
        notifyBooleanChange(SUPPRESS_PROGRESS_DIALOG_KEY, this.suppressProgressDialog, suppressProgressDialog);
        this.suppressProgressDialog = suppressProgressDialog;
    }

    /**
     * Returns the live list, so a caller's changes act on this configuration directly. An
     * InstallMode constant other than INSTALL or UNINSTALL throws AssertionError, and a null mode
     * throws NullPointerException from the enum switch.
     */
    public List<ComponentRef> getScreens(InstallMode installMode) {
        switch (installMode) {
            case INSTALL:
                return installerScreens;
            case UNINSTALL:
                return uninstallerScreens;
            default:
                throw new AssertionError(installMode);
        }
    }

    /**
     * Replaces the list reference without sorting it and without firing any event. A later
     * loadFromXml clears and refills whichever list is set at that time.
     */
    public void setScreens(List<ComponentRef> screens, InstallMode installMode) {
        switch (installMode) {
            case INSTALL:
                installerScreens = screens;
                break;
            case UNINSTALL:
                uninstallerScreens = screens;
                break;
            default:
                throw new AssertionError(installMode);
        }
    }

    /**
     * Returns the one startup reference for the mode. It is the same object for the whole lifetime
     * of this config.
     */
    public ComponentRef getStartup(InstallMode installMode) {
        switch (installMode) {
            case INSTALL:
                return installerStartup;
            case UNINSTALL:
                return uninstallerStartup;
            default:
                throw new AssertionError(installMode);
        }
    }

    /**
     * Linear search comparing the exact class name with getBeanClassName. A subclass of
     * screenClass does not match. The first match in list order is returned, or null if there is
     * none.
     */
    public ComponentRef getScreen(Class<? extends Screen> screenClass, InstallMode mode) {
        List<ComponentRef> screens = getScreens(mode);
        String className = screenClass.getName();
        for (ComponentRef screen : screens) {
            if (screen.getBeanClassName().equals(className)) {
                return screen;
            }
        }

        return null;
    }

    /**
     * Searches the mode's screens in list order, then its startup screen. The first action whose
     * exact class name matches wins, so an action placed on an earlier screen hides later ones of
     * the same class.
     */
    public ActionEntry getAction(Class<? extends Action> actionClass, InstallMode mode) {
        for (ComponentRef screen : getScreens(mode)) {
            ActionEntry action = findAction(actionClass, screen);
            if (action != null) {
                return action;
            }
        }
        ActionEntry action = findAction(actionClass, getStartup(mode));
        if (action != null) {
            return action;
        }
        return null;
    }

    /**
     * Looks only at this one holder's action list, matching by exact class name. Sub-items are not
     * searched.
     */
    private ActionEntry findAction(Class<? extends Action> actionClass, ComponentRef screen) {
        String className = actionClass.getName();
        for (ActionEntry action : screen.getActions()) {
            if (action.getBeanClassName().equals(className)) {
                return action;
            }
        }
        return null;
    }

    /**
     * Builds a new installerGui element and appends it to the given one. Calling it twice on the
     * same parent therefore adds two installerGui children.
     */
    @Override
    public void saveToXml(Element element) {
        Element installerGuiElement = new Element(INSTALLER_GUI_KEY);
        writeInt(installerGuiElement, INSTALLER_TYPE_KEY, installerType);
        writeBoolean(installerGuiElement, SUGGEST_PREVIOUS_PROGRAM_GROUP_KEY, suggestPreviousProgramGroup);
        writeString(installerGuiElement, ADD_ON_APP_ID_KEY, addOnAppId);
        writeBoolean(installerGuiElement, SUGGEST_PREVIOUS_LOCATIONS_KEY, suggestPreviousLocations);
        writeBoolean(installerGuiElement, ALLOW_UNATTENDED_KEY, allowUnattended);
        writeBoolean(installerGuiElement, ALLOW_CONSOLE_KEY, allowConsole);
        writeBoolean(installerGuiElement, USE_CUSTOM_INSTALLER_HEADER_IMAGE_KEY, useCustomInstallerHeaderImage);
        // Path fields are written with writeFilePath, unlike the free-text strings such as
        // addOnAppId and vmParameters, which use writeString. loadFromXml reads each with the
        // matching readFilePath or readString.
        writeFilePath(installerGuiElement, CUSTOM_INSTALLER_HEADER_IMAGE_KEY, customInstallerHeaderImage);
        writeBoolean(installerGuiElement, USE_CUSTOM_UNINSTALLER_HEADER_IMAGE_KEY, useCustomUninstallerHeaderImage);
        writeFilePath(installerGuiElement, CUSTOM_UNINSTALLER_HEADER_IMAGE_KEY, customUninstallerHeaderImage);
        writeBoolean(installerGuiElement, CUSTOM_SIZE_KEY, customSize);
        writeInt(installerGuiElement, CUSTOM_WIDTH_KEY, customWidth);
        writeInt(installerGuiElement, CUSTOM_HEIGHT_KEY, customHeight);
        writeBoolean(installerGuiElement, USE_CUSTOM_ICON_KEY, useCustomIcon);
        writeFilePath(installerGuiElement, CUSTOM_ICNS_FILE_KEY, customIcnsFile);
        writeFilePath(installerGuiElement, CUSTOM_PNG_ICON16_FILE_KEY, customPngIcon16File);
        writeFilePath(installerGuiElement, CUSTOM_PNG_ICON32_FILE_KEY, customPngIcon32File);
        writeFilePath(installerGuiElement, CUSTOM_ICO_FILE_KEY, customIcoFile);
        writeString(installerGuiElement, VM_PARAMETERS_KEY, vmParameters);
        writeBoolean(installerGuiElement, WATERMARK_KEY, watermark);
        writeBoolean(installerGuiElement, RESIZABLE_KEY, resizable);
        writeBoolean(installerGuiElement, SUPPRESS_PROGRESS_DIALOG_KEY, suppressProgressDialog);
        // Custom code is saved inside the same installerGui element, which is where loadFromXml
        // passes it back to customCode.loadFromXml.
        customCode.saveToXml(installerGuiElement);
        writeScreens(installerGuiElement, installerScreens, INSTALLER_SCREENS_KEY);
        writeScreens(installerGuiElement, uninstallerScreens, UNINSTALLER_SCREENS_KEY);
        writeStartup(installerGuiElement, installerStartup, INSTALLER_STARTUP_KEY);
        writeStartup(installerGuiElement, uninstallerStartup, UNINSTALLER_STARTUP_KEY);
        element.addContent(installerGuiElement);
    }

    private void writeScreens(Element element, List<? extends BeanHolder> screens, String name) {
        Element listElement = new Element(name);
        for (BeanHolder screen : screens) {
            screen.saveToXml(listElement);
        }
        element.addContent(listElement);
    }

    private void writeStartup(Element element, ComponentRef startup, String name) {
        Element instanceElement = new Element(name);
        startup.saveToXml(instanceElement);
        element.addContent(instanceElement);
    }

    /**
     * Without an installerGui child nothing changes, so the constructor defaults stay in place.
     * Each read passes the current field as its default, so any missing key keeps its current
     * value. Fields are assigned directly, so no change notifications are sent while loading.
     */
    @Override
    public void loadFromXml(Element element) {
        Element installerGuiElement = element.getChild(INSTALLER_GUI_KEY);
        if (installerGuiElement == null) {
            return;
        }
        installerType = readInt(installerGuiElement, INSTALLER_TYPE_KEY, installerType);
        suggestPreviousProgramGroup = readBoolean(installerGuiElement, SUGGEST_PREVIOUS_PROGRAM_GROUP_KEY, suggestPreviousProgramGroup);
        addOnAppId = readString(installerGuiElement, ADD_ON_APP_ID_KEY, addOnAppId);
        suggestPreviousLocations = readBoolean(installerGuiElement, SUGGEST_PREVIOUS_LOCATIONS_KEY, suggestPreviousLocations);
        useCustomInstallerHeaderImage = readBoolean(installerGuiElement, USE_CUSTOM_INSTALLER_HEADER_IMAGE_KEY, useCustomInstallerHeaderImage);
        customInstallerHeaderImage = readFilePath(installerGuiElement, CUSTOM_INSTALLER_HEADER_IMAGE_KEY, customInstallerHeaderImage);
        useCustomUninstallerHeaderImage = readBoolean(installerGuiElement, USE_CUSTOM_UNINSTALLER_HEADER_IMAGE_KEY, useCustomUninstallerHeaderImage);
        customUninstallerHeaderImage = readFilePath(installerGuiElement, CUSTOM_UNINSTALLER_HEADER_IMAGE_KEY, customUninstallerHeaderImage);
        customSize = readBoolean(installerGuiElement, CUSTOM_SIZE_KEY, customSize);
        customWidth = readInt(installerGuiElement, CUSTOM_WIDTH_KEY, customWidth);
        customHeight = readInt(installerGuiElement, CUSTOM_HEIGHT_KEY, customHeight);
        useCustomIcon = readBoolean(installerGuiElement, USE_CUSTOM_ICON_KEY, useCustomIcon);
        customIcnsFile = readFilePath(installerGuiElement, CUSTOM_ICNS_FILE_KEY, customIcnsFile);
        customPngIcon16File = readFilePath(installerGuiElement, CUSTOM_PNG_ICON16_FILE_KEY, customPngIcon16File);
        customPngIcon32File = readFilePath(installerGuiElement, CUSTOM_PNG_ICON32_FILE_KEY, customPngIcon32File);
        customIcoFile = readFilePath(installerGuiElement, CUSTOM_ICO_FILE_KEY, customIcoFile);
        vmParameters = readString(installerGuiElement, VM_PARAMETERS_KEY, vmParameters);
        watermark = readBoolean(installerGuiElement, WATERMARK_KEY, watermark);
        resizable = readBoolean(installerGuiElement, RESIZABLE_KEY, resizable);
        customCode.loadFromXml(installerGuiElement);
        // A standalone customJarFile attribute is turned into a custom code archive entry
        String jf = readFilePath(installerGuiElement, "customJarFile", null);
        // The null default means the block runs only when the attribute is present. The new entry
        // is appended after whatever customCode.loadFromXml loaded, so it ends up last among the
        // entries.
        if (jf != null) {
            CustomCodeConfig.ArchiveEntry e = new CustomCodeConfig.ArchiveEntry(getContext());
            e.setJarFile(jf);
            customCode.getEntries().add(e);
        }
        allowUnattended = readBoolean(installerGuiElement, ALLOW_UNATTENDED_KEY, allowUnattended);
        allowConsole = readBoolean(installerGuiElement, ALLOW_CONSOLE_KEY, allowConsole);
        suppressProgressDialog = readBoolean(installerGuiElement, SUPPRESS_PROGRESS_DIALOG_KEY, suppressProgressDialog);
        // Startups are loaded into their existing objects, while the screen lists are cleared and
        // rebuilt. Neither step sorts or fires events.
        readStartup(installerGuiElement, installerStartup, INSTALLER_STARTUP_KEY);
        readStartup(installerGuiElement, uninstallerStartup, UNINSTALLER_STARTUP_KEY);
        readScreens(installerGuiElement, installerScreens, INSTALLER_SCREENS_KEY);
        readScreens(installerGuiElement, uninstallerScreens, UNINSTALLER_SCREENS_KEY);
    }

    /**
     * A missing list element leaves the current or default screens untouched. A present but empty
     * element clears the list completely. Only children named "screen" are read, in document
     * order.
     */
    private void readScreens(Element element, List<ComponentRef> screens, String name) {
        Element screensElement = element.getChild(name);
        if (screensElement == null) {
            return;
        }
        // Clearing in place means any list previously obtained through getScreens shows the loaded
        // contents.
        screens.clear();
        for (Object o : screensElement.getChildren("screen")) {
            Element screenElement = (Element) o;
            ComponentRef componentRef = new ComponentRef(getContext());
            componentRef.loadFromXml(screenElement);
            componentRef.getBeanInfo();
            screens.add(componentRef);
        }
    }

    /**
     * Both the wrapper element and its inner "screen" child must be present. Otherwise the startup
     * keeps its current or default bean.
     */
    private void readStartup(Element element, ComponentRef startup, String name) {
        Element startupElement = element.getChild(name);
        if (startupElement == null) {
            return;
        }
        Element startupScreenElement = startupElement.getChild("screen");
        if (startupScreenElement != null) {
            startup.loadFromXml(startupScreenElement);
        }
    }


    /**
     * Writes one report section. writeTableOpen and writeTableClose bracket everything, and each
     * group header is matched by a group end. The screen reports for install and uninstall come
     * first, then custom code, update options and installer options. The installer options table
     * collects GUI rows, icon rows and runtime rows, in that order, into one list.
     */
    public void printOptions(PrintWriter writer, MainWindow mainFrame) {
        HtmlReportWriter.writeSectionHeader(writer, mainFrame.getAction(InstallerAction.class));
        HtmlReportWriter.writeTableOpen(writer);
        ScreenReportWriter reportWriter = new ScreenReportWriter();
        reportWriter.writeScreenReport(writer, InstallMode.INSTALL, installerScreens, installerStartup);
        reportWriter.writeScreenReport(writer, InstallMode.UNINSTALL, uninstallerScreens, uninstallerStartup);
        HtmlReportWriter.writeGroupHeader(writer, "Custom Code", null);
        customCode.printSummary(writer);
        HtmlReportWriter.writeGroupEnd(writer);
        HtmlReportWriter.writeGroupHeader(writer, "Update options", null);
        printGeneralOptions(writer);
        HtmlReportWriter.writeGroupEnd(writer);
        HtmlReportWriter.writeGroupHeader(writer, "Installer options", null);
        List<String[]> rows = new ArrayList<String[]>();
        addGuiOptions(rows);
        LauncherIconRows.addIconRows(rows, useCustomIcon, "Add custom icon to installer", customPngIcon16File, customPngIcon32File, customIcoFile, customIcnsFile);
        addRuntimeOptions(rows);
        HtmlReportWriter.writeKeyValueList(writer, rows);
        HtmlReportWriter.writeGroupEnd(writer);
        HtmlReportWriter.writeTableClose(writer);
        HtmlReportWriter.writeRule(writer);
    }

    /**
     * Casts the context to Project, so this fails with ClassCastException for any other context
     * type. The local installerType shadows the field, which is why the switch reads
     * this.installerType. Type-specific rows are gathered separately and appended after the type
     * row. For example, with type 2 the rows are Application ID, Installer type "Add-on
     * installer", then the add-on target ID.
     */
    private void printGeneralOptions(PrintWriter writer) {
        List<String[]> rows = new ArrayList<String[]>();
        rows.add(new String[]{"Application ID", ((Project) getContext()).getApplicationInfo().getApplicationId(false)});
        String installerType = "(Unknown)";
        List<String[]> specificRows = new ArrayList<String[]>();
        switch (this.installerType) {
            case 1:
                installerType = "Regular installer";
                specificRows.add(new String[]{"Suggest previous installation directory", HtmlReportWriter.checkMarkHtml(suggestPreviousLocations)});
                specificRows.add(new String[]{"Suggest previous program group", HtmlReportWriter.checkMarkHtml(suggestPreviousProgramGroup)});
                break;
            case 2:
                installerType = "Add-on installer";
                specificRows.add(new String[]{"Add-on target application ID", addOnAppId});

                break;
        }
        rows.add(new String[]{"Installer type", installerType});
        rows.addAll(specificRows);
        
        HtmlReportWriter.writeKeyValueList(writer, rows);
    }

    /**
     * When a flag is on, its cell shows the escaped path or the size text. When it is off, the
     * cell shows the unchecked mark. For example, customSize on with 500 and 390 gives "500 x
     * 390".
     */
    private void addGuiOptions(List<String[]> rows) {
        String installerCustomImageSetting;
        if (useCustomInstallerHeaderImage) {
            installerCustomImageSetting = HtmlEscaper.escape(customInstallerHeaderImage);
        } else {
            installerCustomImageSetting = HtmlReportWriter.checkMarkHtml(false);
        }
        String uninstallerCustomImageSetting;
        if (useCustomUninstallerHeaderImage) {
            uninstallerCustomImageSetting = HtmlEscaper.escape(customUninstallerHeaderImage);
        } else {
            uninstallerCustomImageSetting = HtmlReportWriter.checkMarkHtml(false);
        }
        String customSizeSetting;
        if (customSize) {
            customSizeSetting = String.valueOf(customWidth) + " x " + String.valueOf(customHeight);
        } else {
            customSizeSetting = HtmlReportWriter.checkMarkHtml(false);
        }

        rows.add(new String[]{"Resizable installer frame", HtmlReportWriter.checkMarkHtml(resizable)});
        rows.add(new String[]{"Use custom image for title bar in installer", installerCustomImageSetting});
        rows.add(new String[]{"Use custom image for title bar in uninstaller", uninstallerCustomImageSetting});
        rows.add(new String[]{"Use custom size for installer window", customSizeSetting});
        rows.add(new String[]{"install4j watermark", HtmlReportWriter.checkMarkHtml(watermark)});
    }

    /**
     * Escapes first, then checks for blank text. Input made only of spaces, such as "   ",
     * therefore shows "(none)".
     */
    private void addRuntimeOptions(List<String[]> rows) {
        String escapedParameters = HtmlEscaper.escape(vmParameters);
        if (escapedParameters.trim().length() == 0) {
            escapedParameters = "(none)";
        }
        rows.add(new String[]{"Allow unattended installations", HtmlReportWriter.checkMarkHtml(allowUnattended)});
        rows.add(new String[]{"Allow console installations", HtmlReportWriter.checkMarkHtml(allowConsole)});
        rows.add(new String[]{"Installer VM parameters", escapedParameters});
        rows.add(new String[]{"Suppress initial progress dialog", HtmlReportWriter.checkMarkHtml(suppressProgressDialog)});
    }

    /**
     * Every screen, action, sub-item and startup is visited because | and |= are used throughout.
     * Each one gets releaseBean(true) called on it, even after an earlier holder has already
     * reported a change.
     */
    public boolean hasAnyChanges() {
        boolean screenChanged = hasListChanges(installerScreens);
        screenChanged |= hasListChanges(uninstallerScreens);
        screenChanged |= hasChanges(installerStartup);
        screenChanged |= hasChanges(uninstallerStartup);
        return screenChanged;
    }

    private boolean hasListChanges(List<? extends BeanHolder> screens) {
        boolean hasChanges = false;
        for (BeanHolder screen : screens) {
            hasChanges |= hasChanges(screen);
        }
        return hasChanges;
    }

    /**
     * The holder's own releaseBean(true) result counts as a change. For a ComponentRef, its
     * actions and sub-items are checked recursively as well, with | so that both lists are always
     * walked. Other BeanHolder types report only their own result.
     */
    private boolean hasChanges(BeanHolder screen) {
        boolean hasChanges = screen.releaseBean(true);
        if (screen instanceof ComponentRef) {
            ComponentRef componentRef = (ComponentRef) screen;
            hasChanges |= hasListChanges(componentRef.getActions()) | hasListChanges(componentRef.getSubItems());
        }

        return hasChanges;
    }
}
