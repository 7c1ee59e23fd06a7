package com.welrovan;

import com.common.config.LauncherSettings;
import com.welrovan.config.ExecutableConfig;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.jdom.input.SAXBuilder;

/**
 * The launcher wizard's application: it opens configuration files, remembers the directory last
 * used in a file chooser (per configuration and across sessions) and whether the configuration
 * it was asked to open could not be read.
 */
public class Application {
    public static final String PRODUCT_NAME = "Launcher Wizard";

    private static final String LAST_DIRECTORY_KEY = "lastDirectory";
    private static Application instance;

    private final Preferences preferences = Preferences.userNodeForPackage(Application.class);
    private final Map directories = new WeakHashMap();
    private String loadedFileName;
    private boolean loadError;

    public static synchronized Application getInstance() {
        if (instance == null) {
            instance = new Application();
        }
        return instance;
    }

    /**
     * Reads a configuration file. When it can't be read, an untitled configuration is returned and
     * hasLoadError tells so. The executable section is an ExecutableConfig.
     */
    public LauncherSettings openConfig(String fileName) {
        loadedFileName = fileName;
        LauncherSettings settings = new LauncherSettings(new ExecutableConfig());
        try {
            settings.readSettings(new SAXBuilder().build(new File(fileName)).getRootElement());
            settings.setProjectFile(new File(fileName));
            loadError = false;
        } catch (Exception e) {
            loadError = true;
        }
        return settings;
    }

    public boolean hasLoadError() {
        return loadError;
    }

    public String getLoadedFileName() {
        return loadedFileName;
    }

    /**
     * The directory last chosen for this configuration, else the last one of any configuration,
     * else the directory of the configuration's file; null if there is none.
     */
    public File getConfigFile(LauncherSettings config) {
        File directory = (File)directories.get(config);
        if (directory == null) {
            String last = preferences.get(LAST_DIRECTORY_KEY, "");
            if (last.length() > 0) {
                directory = new File(last);
            } else if (config.getProjectFile() != null) {
                directory = config.getProjectFile().getAbsoluteFile().getParentFile();
            }
        }
        return directory;
    }

    public void setConfigFile(File directory, LauncherSettings config) {
        if (directory != null) {
            directories.put(config, directory);
            preferences.put(LAST_DIRECTORY_KEY, directory.getPath());
        }
    }

    /**
     * Writes the remembered directory before the VM ends.
     */
    public void prepareExit() {
        try {
            preferences.flush();
        } catch (BackingStoreException e) {
            // nothing is lost but the last directory
        }
    }
}
