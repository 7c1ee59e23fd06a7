package com.install4j.api.windows;

import com.install4j.runtime.installer.platform.win32.FolderInfo;

import java.io.File;

/**
 * Windows file system locations for custom code.
 */
public class WinFileSystem {
    private WinFileSystem() {
    }

    /**
     * Returns the special folder (see FolderInfo) of the current user or of all users.
     */
    public static File getSpecialFolder(int folder, boolean allUsers) {
        return FolderInfo.getSpecialFolder(folder, allUsers);
    }
}
