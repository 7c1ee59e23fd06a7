/*
 * Starts the createbundle program through UnixLauncher: main sets two system properties, then
 * passes a fixed class name, mode, identifier, property set and the command-line arguments to
 * UnixLauncher.start.
 */
package install4j.com.install4j;

import com.install4j.runtime.launcher.UnixLauncher;

import java.util.Properties;

public final class CreateBundleApplication {
    private CreateBundleApplication() {
    }

    public static void main(String[] args) {
        // Both properties are set before start is called, so they already exist when the launcher
        // runs.
        System.setProperty("install4j.launcherId", "5786");
        System.setProperty("install4j.swt", "false");

        UnixLauncher.start("com.install4j.CreateBundleApplication", "launch", "d527953b", getProperties(), args);
    }

    /**
     * Builds a new Properties object on each call, holding fixed values and the relative
     * executable path.
     */
    private static Properties getProperties() {
        Properties properties = new Properties();
        properties.setProperty("10005", "0");
        properties.setProperty("10011", "1");
        properties.setProperty("102", "0");
        properties.setProperty("104", "0");
        properties.setProperty("106", "1");
        properties.setProperty("125", "1");
        properties.setProperty("148", "0");
        properties.setProperty("158", "0");
        properties.setProperty("162", "0");
        properties.setProperty("164", "1");
        properties.setProperty("executablePath", "bin/createbundle");
        return properties;
    }
}
