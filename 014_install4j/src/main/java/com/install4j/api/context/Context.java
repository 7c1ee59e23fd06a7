package com.install4j.api.context;

import com.install4j.api.actions.Action;
import com.install4j.api.beans.Bean;
import com.install4j.api.beans.ExternalFile;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.api.events.InstallerEventListener;
import com.install4j.api.screens.Screen;

import java.io.File;
import java.util.Collection;
import java.util.MissingResourceException;
import java.util.Set;

/**
 * What installers and uninstallers offer to scripts and beans.
 */
public interface Context {
    String getLanguageId();

    String getMessage(String messageKey) throws MissingResourceException;

    File getInstallationDirectory();

    boolean isUnattended();

    boolean isConsole();

    String getApplicationId();

    String getAddOnApplicationId();

    void addInstallerEventListener(InstallerEventListener listener);

    void removeInstallerEventListener(InstallerEventListener listener);

    void gotoScreen(Screen screen);

    Screen[] getScreens();

    Screen[] getScreens(Class screenClass);

    Screen getFirstScreen(Class screenClass);

    /**
     * The screen with the id from the project, or null; a context that keeps no ids finds none.
     */
    default Screen getScreenById(String id) {
        return null;
    }

    /**
     * The action with the id from the project, or null; a context that keeps no ids finds none.
     */
    default Action getActionById(String id) {
        return null;
    }

    Action[] getActions(Screen screen);

    Action[] getActions(Class actionClass, Screen screen);

    Action getFirstAction(Class actionClass, Screen screen);

    WizardContext getWizardContext();

    Collection getInstallationComponents();

    InstallationComponentSetup getInstallationComponentById(String id);

    Collection getLaunchers();

    LauncherSetup getLauncherById(String id);

    boolean isCancelling();

    void handleCriticalException(Throwable throwable);

    File getDestinationFile(File relativeFile);

    File getDestinationFile(String relativePath);

    FileInfo getDestinationFileInfo(String relativePath);

    Object getVariable(String variableName);

    boolean getBooleanVariable(String variableName);

    void setVariable(String variableName, Object value);

    Set getVariableNames();

    String getCompilerVariable(String variableName);

    Object runScript(ScriptProperty scriptProperty, Bean bean, Object[] arguments) throws Exception;

    ProgressInterface getProgressInterface();

    void goForward(int numScreens, boolean exitAfterEnd, boolean runActionsOnExit);

    void goBack(int numScreens);

    void goBackInHistory(int numScreens);

    /**
     * Goes back in the history to the screen; a context without a history stays where it is.
     */
    default void goBackInHistory(Screen screen) {
    }

    /**
     * The file sets of the installation; a context that knows none gives an empty collection.
     */
    default Collection getFileSets() {
        return java.util.Collections.EMPTY_LIST;
    }

    default FileSetSetup getFileSetById(String id) {
        return null;
    }

    File getExternalFile(ExternalFile externalFile, boolean failOnError);

    boolean isErrorOccured();

    void setErrorOccured(boolean errorOccured);

    void registerResponseFileVariable(String variableName);

    void registerHiddenVariable(String variableName);
}
