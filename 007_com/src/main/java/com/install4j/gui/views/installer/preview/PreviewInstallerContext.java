/*
 * Implements InstallerContext for previewing forms, where no real installation runs. Almost every
 * method is a no-op or returns null, false or an empty array. The two getMessage methods use the
 * static bundle installed by PreviewDialog while it is open. getExternalFile resolves a path
 * against the project configuration.
 */
package com.install4j.gui.views.installer.preview;

import com.install4j.util.ExternalFiles;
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
import com.install4j.gui.ProjectContext;
import com.install4j.runtime.installer.frontend.Messages;

import java.io.File;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.MissingResourceException;
import java.util.Set;

public class PreviewInstallerContext implements InstallerContext {
    /**
     * The frame is used only by getExternalFile to reach the project configuration.
     */
    private ProjectContext frame;

    public PreviewInstallerContext(ProjectContext frame) {
        this.frame = frame;
    }

    public String getLanguageId() {
        return null;
    }

    /**
     * This reads the bundle set by PreviewDialog; a missing key throws MissingResourceException,
     * as ResourceBundle.getString does.
     */
    public String getMessage(String s) throws MissingResourceException {
        return Messages.getMessages().getString(s);
    }

    public String getMessage(String s, Object[] objects) throws MissingResourceException {
        // For example, a bundle entry "Install {0}" with arguments {"App"} formats to "Install
        // App".
        return MessageFormat.format(Messages.getMessages().getString(s), objects);
    }

    /**
     * The preview has no installation directory, so the result is null.
     */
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

    /**
     * Listeners are dropped, so no installer events ever reach them.
     */
    public void addInstallerEventListener(InstallerEventListener installerEventListener) {
    }

    public void removeInstallerEventListener(InstallerEventListener installerEventListener) {
    }

    /**
     * Navigation requests have no effect in the preview.
     */
    public void gotoScreen(Screen screen) {
    }

    public Screen getScreenById(String id) {
        return null;
    }

    /**
     * Screen and action lookups return empty arrays or null; there are never any screens or
     * actions.
     */
    public Screen[] getScreens() {
        return new Screen[0];
    }

    public Screen[] getScreens(Class screenClass) {
        return new Screen[0];
    }

    public Screen getFirstScreen(Class screenClass) {
        return null;
    }

    public Action getActionById(String id) {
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

    /**
     * The collection getters return null, not empty collections, so callers must check for null.
     */
    public Collection getFileSets() {
        return null;
    }

    public FileSetSetup getFileSetById(String id) {
        return null;
    }

    public Collection getInstallationComponents() {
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
        return false;
    }

    public void handleCriticalException(Throwable throwable) {
    }

    public File getDestinationFile(File relativeFile) {
        return null;
    }

    public File getDestinationFile(String pathId) {
        return null;
    }

    public FileInfo getDestinationFileInfo(String pathId) {
        return null;
    }

    /**
     * Variables are never stored. getVariable is always null and getBooleanVariable is always
     * false, even after setVariable.
     */
    public Object getVariable(String name) {
        return null;
    }

    public boolean getBooleanVariable(String name) {
        return false;
    }

    public void setVariable(String name, Object value) {
    }

    public Set getVariableNames() {
        return null;
    }

    public String getCompilerVariable(String name) {
        return null;
    }

    /**
     * No script runs; the result is always null.
     */
    public Object runScript(ScriptProperty scriptProperty, Bean bean, Object[] extraArguments) throws Exception {
        return null;
    }

    public ProgressInterface getProgressInterface() {
        return null;
    }

    /**
     * All forward and back navigation calls are ignored.
     */
    public void goForward(int screensToSkip, boolean executeActions, boolean jumpInHistory) {
    }

    public void goBack(int screensToSkip) {
    }

    public void goBackInHistory(int screensToSkip) {

    }

    /**
     * The writable flag is ignored; only the file's path and the project config decide the result.
     */
    public File getExternalFile(ExternalFile file, boolean writable) {
        return ExternalFiles.resolveFile(file.getPath(), frame.getProjectConfig());
    }

    /**
     * The error flag always reads false; setErrorOccured does not store anything.
     */
    public boolean isErrorOccured() {
        return false;
    }

    public void setErrorOccured(boolean isErrorOccured) {
    }

    public void registerResponseFileVariable(String variableName) {
    }

    public void registerHiddenVariable(String variableName) {
    }

    public void setInstallationDirectory(File installationDir) {
    }

    public File getInstallerFile() {
        return null;
    }

    public String getMediaName() {
        return null;
    }

    /**
     * All installFile overloads report false and copy nothing.
     */
    public boolean installFile(File sourceFile, File targetFile) throws UserCanceledException {
        return false;
    }

    public boolean installFile(File sourceFile, File targetFile, FileOptions fileOptions) throws UserCanceledException {
        return false;
    }

    public boolean installFile(File sourceFile, File targetFile, FileOptions fileOptions, ProgressInterface progress, int progressPercentageStart, int progressPercentageEnd) throws UserCanceledException {
        return false;
    }

    public void registerUninstallFile(File file) {
    }

    /**
     * Reboot requests are ignored.
     */
    public void triggerReboot(boolean forceReboot) {

    }

    public void goBackInHistory(Screen screen) {

    }
}
