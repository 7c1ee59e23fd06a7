package com.install4j.runtime.beans.actions.registry;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.windows.RegistryRoot;
import com.install4j.runtime.beans.SystemLoaded;
import com.install4j.runtime.beans.actions.files.WindowsGroup;

/**
 * The "Add access rights for a key in the Windows registry" action; its properties are the ones its bean info describes.
 */
public class AddRegistryRightsAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
    private RegistryRoot registryRoot = RegistryRoot.HKEY_LOCAL_MACHINE;
    private String keyName;
    private WindowsGroup group = WindowsGroup.EVERYONE;
    private boolean read;
    private boolean write;
    private boolean execute;
    private boolean all;

    public RegistryRoot getRegistryRoot() {
        return registryRoot;
    }

    public void setRegistryRoot(RegistryRoot registryRoot) {
        this.registryRoot = registryRoot;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public WindowsGroup getGroup() {
        return group;
    }

    public void setGroup(WindowsGroup group) {
        this.group = group;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isWrite() {
        return write;
    }

    public void setWrite(boolean write) {
        this.write = write;
    }

    public boolean isExecute() {
        return execute;
    }

    public void setExecute(boolean execute) {
        this.execute = execute;
    }

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }
}
