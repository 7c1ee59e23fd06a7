package com.install4j.api.actions;

/**
 * An installer action whose changes the uninstaller reverts by itself.
 */
public interface AutoUninstallAction extends InstallAction {
}
