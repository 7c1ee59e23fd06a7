/*
 * Starts a GUI application through install4j's UnixLauncher. main sets two system properties,
 * builds a fresh Properties table of launcher settings, and passes the target class name, both of
 * those and the command-line arguments to UnixLauncher.start. No state is kept between calls.
 */
package install4j.com.install4j;

import com.install4j.runtime.launcher.UnixLauncher;

import java.util.Properties;

public final class Install4JGUI {

    /**
     * Private constructor, so the class holds only static members and cannot be instantiated.
     */
    private Install4JGUI() {
    }

    public static void main(String[] args) {
        // Both system properties are set before UnixLauncher.start runs, so they are already
        // present when the launcher starts.
        System.setProperty("install4j.launcherId", "2");
        System.setProperty("install4j.swt", "false");
        // The program's own arguments are forwarded untouched as the last parameter.
        UnixLauncher.start("com.install4j.Install4JGUI", "launch", "9264c5c9", getProperties(), args);
    }

    // Launcher settings handed to UnixLauncher, keyed by the launcher's numeric option ids.
    private static Properties getProperties() {
        // A new table is built on every call, so no settings are shared between callers.
        Properties lm_oProperties = new Properties();
        lm_oProperties.setProperty("10005", "1");
        lm_oProperties.setProperty("10011", "1");
        lm_oProperties.setProperty("10109", "307");
        lm_oProperties.setProperty("10110", "192");
        lm_oProperties.setProperty("10111", "Loading install4j ...");
        lm_oProperties.setProperty("10113", "8");
        lm_oProperties.setProperty("10114", "255,255,255");
        lm_oProperties.setProperty("10115", "700");
        lm_oProperties.setProperty("10116", "464");
        lm_oProperties.setProperty("10117", "330");
        lm_oProperties.setProperty("10118", "v11.0.5");
        lm_oProperties.setProperty("10120", "8");
        lm_oProperties.setProperty("10121", "255,255,255");
        lm_oProperties.setProperty("10122", "700");
        lm_oProperties.setProperty("102", "0");
        lm_oProperties.setProperty("104", "0");
        lm_oProperties.setProperty("106", "1");
        lm_oProperties.setProperty("108", "1");
        lm_oProperties.setProperty("125", "1");
        lm_oProperties.setProperty("148", "0");
        lm_oProperties.setProperty("158", "0");
        lm_oProperties.setProperty("162", "1");
        lm_oProperties.setProperty("163", "1");
        lm_oProperties.setProperty("164", "1");
        lm_oProperties.setProperty("169", "0");
        // Unlike the numeric keys, this one is a plain name, and its value is a relative path.
        lm_oProperties.setProperty("executablePath", "bin/install4j");
        return lm_oProperties;
    }
}
