package com.install4j.runtime.beans.actions;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * The "Install files" action; its properties are the ones its bean info describes.
 */
public class InstallFilesAction extends AbstractInstallAction implements SystemLoaded {
    private ScriptProperty fileFilterScript = new ScriptProperty();
    private ScriptProperty directoryResolverScript = new ScriptProperty();
    private boolean showFileNames;
    private boolean validateApplicationId;
    private boolean checkFreeSpace;
    private ScriptProperty sizeCalculatorScript = new ScriptProperty();
    private boolean installRuntime;
    private boolean delay;
    private boolean triggerReboot;

    public ScriptProperty getFileFilterScript() {
        return fileFilterScript;
    }

    public void setFileFilterScript(ScriptProperty fileFilterScript) {
        this.fileFilterScript = fileFilterScript;
    }

    public ScriptProperty getDirectoryResolverScript() {
        return directoryResolverScript;
    }

    public void setDirectoryResolverScript(ScriptProperty directoryResolverScript) {
        this.directoryResolverScript = directoryResolverScript;
    }

    public boolean isShowFileNames() {
        return showFileNames;
    }

    public void setShowFileNames(boolean showFileNames) {
        this.showFileNames = showFileNames;
    }

    public boolean isValidateApplicationId() {
        return validateApplicationId;
    }

    public void setValidateApplicationId(boolean validateApplicationId) {
        this.validateApplicationId = validateApplicationId;
    }

    public boolean isCheckFreeSpace() {
        return checkFreeSpace;
    }

    public void setCheckFreeSpace(boolean checkFreeSpace) {
        this.checkFreeSpace = checkFreeSpace;
    }

    public ScriptProperty getSizeCalculatorScript() {
        return sizeCalculatorScript;
    }

    public void setSizeCalculatorScript(ScriptProperty sizeCalculatorScript) {
        this.sizeCalculatorScript = sizeCalculatorScript;
    }

    public boolean isInstallRuntime() {
        return installRuntime;
    }

    public void setInstallRuntime(boolean installRuntime) {
        this.installRuntime = installRuntime;
    }

    public boolean isDelay() {
        return delay;
    }

    public void setDelay(boolean delay) {
        this.delay = delay;
    }

    public boolean isTriggerReboot() {
        return triggerReboot;
    }

    public void setTriggerReboot(boolean triggerReboot) {
        this.triggerReboot = triggerReboot;
    }

    public boolean install(InstallerContext context) throws UserCanceledException {
        return true;
    }
}
