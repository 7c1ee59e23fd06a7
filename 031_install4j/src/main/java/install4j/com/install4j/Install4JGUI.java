/*
 * Starts the install4j GUI through the Unix launcher runtime. main sets two system properties,
 * builds a fixed table of launcher settings and passes it, with the command-line arguments, to
 * UnixLauncher.start.
 */
package install4j.com.install4j;

import com.install4j.runtime.launcher.UnixLauncher;

import java.util.Properties;

public final class Install4JGUI {
    /**
     * The private constructor blocks instantiation, since the class only offers a static entry
     * point.
     */
    private Install4JGUI() {}


    public static void main(String[] args) {
        // These are set before start is called, so they are already in place when the launcher
        // runs.
        System.setProperty("install4j.launcherId", "2");
        System.setProperty("install4j.swt", "false");
        // The class name, mode and id strings are passed as they stand, and args goes on exactly
        // as main received it.
        UnixLauncher.start("com.install4j.Install4JGUI", "launch", "9264c5c9", getProperties(), args);
    }

    // Launcher configuration, keyed by the launcher runtime's numeric setting ids.
    private static Properties getProperties() {
        // A new Properties object is built on every call, so callers share no settings state.
        Properties properties = new Properties();
        properties.setProperty("10005", "1");
        properties.setProperty("10011", "1");
        properties.setProperty("10109", "228");
        properties.setProperty("10110", "137");
        properties.setProperty("10111", "Loading install4j ...");
        properties.setProperty("10113", "8");
        properties.setProperty("10114", "255,255,255");
        properties.setProperty("10115", "700");
        properties.setProperty("10116", "360");
        properties.setProperty("10117", "228");
        properties.setProperty("10118", "v8.0.5");
        properties.setProperty("10120", "8");
        properties.setProperty("10121", "97,97,97");
        properties.setProperty("10122", "700");
        properties.setProperty("102", "0");
        properties.setProperty("104", "0");
        properties.setProperty("106", "1");
        properties.setProperty("108", "1");
        properties.setProperty("125", "1");
        properties.setProperty("148", "0");
        properties.setProperty("158", "0");
        properties.setProperty("162", "1");
        properties.setProperty("163", "1");
        properties.setProperty("164", "1");
        // This is the only entry keyed by a name rather than a numeric id.
        properties.setProperty("executablePath", "bin/install4j");
        return properties;
    }

}
