/*
 * Serves as the installer context for preview form panels. Almost every query returns null, false
 * or an empty array, and every mutator does nothing, so components see no installation, screens,
 * launchers or variables. Only getExternalFile does real work: it resolves the file's absolute
 * path against the project of the main window through MediaBuilder. Callers must handle null from
 * message, variable, wizard-context and collection queries.
 */
package com.install4j.gui.views.installer.designtime.preview;

import com.install4j.api.actions.Action;
import com.install4j.api.beans.Bean;
import com.install4j.api.beans.ExternalFile;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.api.context.FileInfo;
import com.install4j.api.context.FileOptions;
import com.install4j.api.context.InstallationComponentSetup;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.LauncherSetup;
import com.install4j.api.context.ProgressInterface;
import com.install4j.api.context.UserCanceledException;
import com.install4j.api.context.WizardContext;
import com.install4j.api.events.InstallerEventListener;
import com.install4j.api.screens.Screen;
import com.install4j.gui.MainWindow;
import com.install4j.media.MediaBuilder;

import java.io.File;
import java.util.Collection;
import java.util.MissingResourceException;
import java.util.Set;

public class PreviewInstallerContext implements InstallerContext {

    /**
     * Used only by getExternalFile to reach the project.
     */
    private MainWindow gui;

    public PreviewInstallerContext(MainWindow gui) {
        this.gui = gui;
    }

    public String getLanguageId() {
        return null;
    }

    public String getMessage(String messageKey) throws MissingResourceException {
        // Returns null for any key and never throws MissingResourceException.
        return null;
    }

    public File getInstallationDirectory() {
        return null;
    }

    public boolean isUnattended() {
        return false;
    }

    public boolean isConsole() {
        return false;
    }

    public String getApplicationId() {
        return null;
    }

    public String getAddOnApplicationId() {
        return null;
    }

    public void addInstallerEventListener(InstallerEventListener installerEventListener) {

    }

    public void removeInstallerEventListener(InstallerEventListener installerEventListener) {

    }

    public void gotoScreen(Screen screen) {

    }

    public Screen[] getScreens() {
        // Screen and action arrays are empty rather than null, so loops over them simply do
        // nothing.
        return new Screen[0];
    }

    public Screen[] getScreens(Class screenClazz) {
        return new Screen[0];
    }

    public Screen getFirstScreen(Class screenClazz) {
        return null;
    }

    public Action[] getActions(Screen screen) {
        return new Action[0];
    }

    public Action[] getActions(Class actionClass, Screen screen) {
        return new Action[0];
    }

    public Action getFirstAction(Class actionClass, Screen screen) {
        return null;
    }

    public WizardContext getWizardContext() {
        return null;
    }

    public Collection getInstallationComponents() {
        // Collections come back null, not empty, so callers must check before iterating.
        return null;
    }

    public InstallationComponentSetup getInstallationComponentById(String id) {
        return null;
    }

    public Collection getLaunchers() {
        return null;
    }

    public LauncherSetup getLauncherById(String id) {
        return null;
    }

    public boolean isCancelling() {
        // The preview never reports cancelling and never records an error.
        return false;
    }

    public void handleCriticalException(Throwable throwable) {

    }

    public File getDestinationFile(File relativeFile) {
        return null;
    }

    public File getDestinationFile(String relativePath) {
        return null;
    }

    public FileInfo getDestinationFileInfo(String relativePath) {
        return null;
    }

    public Object getVariable(String variableName) {
        // Every variable reads as null and setVariable discards its value, so a value that is set
        // can never be read back.
        return null;
    }

    public boolean getBooleanVariable(String variableName) {
        // False for every name.
        return false;
    }

    public void setVariable(String variableName, Object value) {

    }

    public Set getVariableNames() {
        return null;
    }

    public String getCompilerVariable(String variableName) {
        return null;
    }

    public Object runScript(ScriptProperty scriptProperty, Bean bean, Object[] arguments) throws Exception {
        // No script runs; the result is always null.
        return null;
    }

    public ProgressInterface getProgressInterface() {
        return null;
    }

    /**
     * Navigation calls have no effect; the preview screen closes the dialog itself.
     */
    public void goForward(int numScreens, boolean exitAfterEnd, boolean runActionsOnExit) {

    }

    public void goBack(int numScreens) {

    }

    public void goBackInHistory(int numScreens) {

    }

    public File getExternalFile(ExternalFile externalFile, boolean failOnError) {
        // failOnError is ignored; any failure handling is left to MediaBuilder.resolveFile.
        return MediaBuilder.resolveFile(externalFile.getAbsolutePath(), gui.getProject());
    }

    public boolean isErrorOccured() {
        return false;
    }

    public void setErrorOccured(boolean errorOccured) {

    }

    public void registerResponseFileVariable(String variableName) {

    }

    public void registerHiddenVariable(String variableName) {

    }

    public void setInstallationDirectory(File installationDirectory) {

    }

    public File getInstallerFile() {
        return null;
    }

    public String getMediaName() {
        return null;
    }

    public boolean installFile(File sourceFile, File destinationFile) throws UserCanceledException {
        // No file is copied, and every installFile variant reports false.
        return false;
    }

    public boolean installFile(File sourceFile, File destinationFile, FileOptions fileOptions) throws UserCanceledException {
        return false;
    }

    public boolean installFile(File contentFile, File destinationFile, FileOptions fileOptions, ProgressInterface progressFeedback, int overallProgress1, int overallProgress2) throws UserCanceledException {
        return false;
    }

    public void registerUninstallFile(File uninstallFile) {

    }
}
