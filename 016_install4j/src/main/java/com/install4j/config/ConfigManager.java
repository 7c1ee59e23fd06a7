package com.install4j.config;

import com.welneria.framework.license.LicenseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The IDE-wide configuration state of a session: the directory last used in file choosers,
 * whether element IDs are shown, and the licence info of the global settings.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private final List<ConfigListener> listeners = new ArrayList<>();
    private final DirectorySettings directorySettings = new DirectorySettings();
    private boolean idsShown;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void addListener(ConfigListener listener) {
        listeners.add(listener);
    }

    public boolean areIdsShown() {
        return idsShown;
    }

    /**
     * Shows or hides the IDs and tells every listener.
     */
    public void toggleIds() {
        idsShown = !idsShown;
        for (ConfigListener listener : new ArrayList<>(listeners)) {
            listener.onConfigChanged();
        }
    }

    public DirectorySettings getDirectorySettings() {
        return directorySettings;
    }

    public LicenseInfo getLicenseInfo() {
        return CommonSettings.getInstance().getLicenseInfo();
    }

    /**
     * The directory that file choosers start in.
     */
    public static class DirectorySettings {
        private String lastDirectory = System.getProperty("user.home");

        /**
         * Never null; the user's home directory until another directory was chosen.
         */
        public String getLastDirectory() {
            return lastDirectory;
        }

        public void setLastDirectory(String lastDirectory) {
            if (lastDirectory != null) {
                this.lastDirectory = lastDirectory;
            }
        }
    }
}
