/*
 * InstallerContext for the design-time preview, where no installation runs. getExternalFile is the
 * only method that does real work: it resolves the bean's absolute path against the owning
 * window's project. Every other method returns null, false or an empty array, or does nothing. A
 * form component in the preview therefore sees no language, messages, variables, screens, actions,
 * file sets or launchers. Navigation, file installation, reboot and error handling have no effect.
 */
package com.install4j.gui.views.installer.preview;

import com.install4j.common.PathResolver;
import com.install4j.api.actions.Action;
import com.install4j.api.beans.Bean;
import com.install4j.api.beans.ExternalFile;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.api.context.FileInfo;
import com.install4j.api.context.FileOptions;
import com.install4j.api.context.FileSetSetup;
import com.install4j.api.context.InstallationComponentSetup;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.LauncherSetup;
import com.install4j.api.context.ProgressInterface;
import com.install4j.api.context.UserCanceledException;
import com.install4j.api.context.WizardContext;
import com.install4j.api.events.InstallerEventListener;
import com.install4j.api.screens.Screen;
import com.install4j.gui.MainWindow;

import java.io.File;
import java.util.Collection;
import java.util.MissingResourceException;
import java.util.Set;

public class PreviewInstallerContext implements InstallerContext {
    /**
     * Used only to reach the project in getExternalFile.
     */
    private MainWindow owner;

    public PreviewInstallerContext(MainWindow owner) {
        this.owner = owner;
    }

    @Override
    public String getLanguageId() {
        return null;
    }

    @Override
    public String getMessage(String key) throws MissingResourceException {
        // Returns null for every key and never throws the declared MissingResourceException.
        return null;
    }

    @Override
    public File getInstallationDirectory() {
        return null;
    }

    /**
     * isUnattended and isConsole both report false, as for an interactive GUI run.
     */
    @Override
    public boolean isUnattended() {
        return false;
    }

    @Override
    public boolean isConsole() {
        return false;
    }

    @Override
    public String getApplicationId() {
        return null;
    }

    @Override
    public String getAddOnApplicationId() {
        return null;
    }

    @Override
    public void addInstallerEventListener(InstallerEventListener listener) {
    }

    @Override
    public void removeInstallerEventListener(InstallerEventListener listener) {
    }

    @Override
    public void gotoScreen(Screen screen) {
    }

    @Override
    public Screen getScreenById(String id) {
        return null;
    }

    /**
     * Screen and action lists come back as empty arrays, while lookups of a single screen or
     * action by id or class return null.
     */
    @Override
    public Screen[] getScreens() {
        return new Screen[0];
    }

    @Override
    public Screen[] getScreens(Class screenClass) {
        return new Screen[0];
    }

    @Override
    public Screen getFirstScreen(Class screenClass) {
        return null;
    }

    @Override
    public Action getActionById(String id) {
        return null;
    }

    @Override
    public Action[] getActions(Screen fromScreen) {
        return new Action[0];
    }

    @Override
    public Action[] getActions(Class action, Screen fromScreen) {
        return new Action[0];
    }

    @Override
    public Action getFirstAction(Class action, Screen fromScreen) {
        return null;
    }

    @Override
    public WizardContext getWizardContext() {
        return null;
    }

    /**
     * The collection getters and getVariableNames return null rather than an empty collection, so
     * iterating their results without a null check throws NullPointerException.
     */
    @Override
    public Collection getFileSets() {
        return null;
    }

    @Override
    public FileSetSetup getFileSetById(String id) {
        return null;
    }

    @Override
    public Collection getInstallationComponents() {
        return null;
    }

    @Override
    public InstallationComponentSetup getInstallationComponentById(String id) {
        return null;
    }

    @Override
    public Collection getLaunchers() {
        return null;
    }

    @Override
    public LauncherSetup getLauncherById(String id) {
        return null;
    }

    /**
     * Never reports a cancel, and handleCriticalException discards the throwable it gets.
     */
    @Override
    public boolean isCancelling() {
        return false;
    }

    @Override
    public void handleCriticalException(Throwable t) {
    }

    @Override
    public File getDestinationFile(File file) {
        return null;
    }

    @Override
    public File getDestinationFile(String targetVariable) {
        return null;
    }

    @Override
    public FileInfo getDestinationFileInfo(String targetVariable) {
        return null;
    }

    /**
     * Nothing is stored: setVariable discards its value, so a later getVariable still returns null
     * and getBooleanVariable returns false.
     */
    @Override
    public Object getVariable(String variableName) {
        return null;
    }

    @Override
    public boolean getBooleanVariable(String variableName) {
        return false;
    }

    @Override
    public void setVariable(String variableName, Object value) {
    }

    @Override
    public Set getVariableNames() {
        return null;
    }

    @Override
    public String getCompilerVariable(String name) {
        return null;
    }

    /**
     * The script is never run, and null is returned for every property and bean.
     */
    @Override
    public Object runScript(ScriptProperty property, Bean bean, Object[] targetScriptArgs) throws Exception {
        return null;
    }

    @Override
    public ProgressInterface getProgressInterface() {
        return null;
    }

    /**
     * The navigation calls do nothing; in the preview, PreviewScreen.next closes the dialog
     * itself.
     */
    @Override
    public void goForward(int additionalScreensBeforeForward, boolean unwind, boolean ignoreWalkBack) {
    }

    @Override
    public void goBack(int backSteps) {
    }

    @Override
    public void goBackInHistory(int backSteps) {
    }

    /**
     * preferFileSystem is not consulted. beanExternalFile is dereferenced, so it must not be null,
     * and the path is resolved only against the project of the owning window.
     */
    @Override
    public File getExternalFile(ExternalFile beanExternalFile, boolean preferFileSystem) {
        return PathResolver.resolveExternalPath(beanExternalFile.getAbsolutePath(), owner.getProject());
    }

    /**
     * Always false; setErrorOccured below does not change it.
     */
    @Override
    public boolean isErrorOccured() {
        return false;
    }

    @Override
    public void setErrorOccured(boolean errorOccured) {
    }

    @Override
    public void registerResponseFileVariable(String variableName) {

    }

    @Override
    public void registerHiddenVariable(String variableName) {
    }

    @Override
    public void setInstallationDirectory(File file) {

    }

    @Override
    public File getInstallerFile() {
        return null;
    }

    @Override
    public String getMediaName() {
        return null;
    }

    /**
     * Each installFile overload copies nothing, returns false and never throws
     * UserCanceledException.
     */
    @Override
    public boolean installFile(File sourceFile, File destinationFile) throws UserCanceledException {
        return false;
    }

    @Override
    public boolean installFile(File sourceFile, File destinationFile, FileOptions fileOptions) throws UserCanceledException {
        return false;
    }

    @Override
    public boolean installFile(File sourceFile, File destinationFile, FileOptions fileOptions, ProgressInterface progressInterface, int fromPercent, int toPercent) throws UserCanceledException {
        return false;
    }

    @Override
    public void registerUninstallFile(File file) {

    }

    @Override
    public void triggerReboot(boolean askUser) {

    }

    @Override
    public void goBackInHistory(Screen screen) {

    }
}
