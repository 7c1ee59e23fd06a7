/*
 * Starts an install4j installer through the Unix launcher. main sets two system properties, then
 * passes the application class name, a mode string, an id string, the Properties built by
 * getProperties and the command-line args to UnixLauncher.start.
 */
package install4j;

import com.install4j.runtime.launcher.UnixLauncher;

import java.util.Properties;

public final class App766154859Id7712 {

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private App766154859Id7712() {}

    public static void main(String[] args) {
        // These are set before UnixLauncher.start so they are already in place when the runtime
        // starts.
        System.setProperty("install4j.launcherId", "7712");
        System.setProperty("install4j.swt", "false");
        UnixLauncher.start("com.install4j.runtime.installer.Application", "launch", "6966d41d", getProperties(), args);
    }

    // Launcher settings handed to the install4j runtime, keyed by its numeric option ids
    private static java.util.Properties getProperties() {
        java.util.Properties properties = new java.util.Properties();
        properties.setProperty("10005", "0");
        properties.setProperty("10011", "1");
        properties.setProperty("102", "0");
        properties.setProperty("104", "0");
        properties.setProperty("106", "1");
        properties.setProperty("125", "1");
        properties.setProperty("148", "0");
        properties.setProperty("158", "0");
        properties.setProperty("162", "1");
        properties.setProperty("164", "1");
        // This is a relative path, not an absolute one.
        properties.setProperty("executablePath", ".install4j/archiveInstaller");
        return properties;
    }

}
