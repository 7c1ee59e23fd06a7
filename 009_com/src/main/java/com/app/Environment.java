package com.app;

import java.io.File;
import java.net.URL;

/**
 * Where the program is installed. The installation directory is named by the system property
 * "NAME.home", where NAME is the application name in the system property "melmedor.appname";
 * otherwise it is the parent of the lib directory that holds the program's jar file; otherwise,
 * when the program runs from its build output, the test configuration below the working
 * directory.
 */
public class Environment {
    private static final String APP_NAME_PROPERTY = "melmedor.appname";
    private static final String LIB_DIR_NAME = "lib";

    private File homeDir;

    /**
     * Finds the installation directory; testConfigPath is used when the program is not installed.
     */
    public void detect(String testConfigPath) {
        String appName = System.getProperty(APP_NAME_PROPERTY);
        String homeProperty = appName == null ? null : System.getProperty(appName + ".home");
        File home;
        if (homeProperty != null) {
            home = new File(homeProperty);
        } else {
            File location = getClassLocation();
            if (location != null && location.isFile() && location.getParentFile() != null
                    && location.getParentFile().getName().equals(LIB_DIR_NAME)) {
                home = location.getParentFile().getParentFile();
            } else {
                home = new File(System.getProperty("user.dir"), testConfigPath);
            }
        }
        homeDir = home.getAbsoluteFile();
    }

    public File getHomeDir() {
        return homeDir;
    }

    private File getClassLocation() {
        try {
            URL location = getClass().getProtectionDomain().getCodeSource().getLocation();
            return new File(location.toURI());
        } catch (Exception e) {
            return null;
        }
    }
}
