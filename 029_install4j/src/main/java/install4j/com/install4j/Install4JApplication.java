/*
 * Sets two install4j system properties, then hands control to the install4j UnixLauncher with a
 * fixed class name, mode, id, the launcher property map and the caller's arguments unchanged.
 */
package install4j.com.install4j;

import com.install4j.runtime.launcher.UnixLauncher;

import java.util.Properties;

public final class Install4JApplication {
    /**
     * The private constructor blocks instantiation, so main is the only way in.
     */
    private Install4JApplication() {
    }

    public static void main(String[] args) {
        // These are set before UnixLauncher.start, so they are already in place when it runs.
        System.setProperty("install4j.launcherId", "7");
        System.setProperty("install4j.swt", "false");
        UnixLauncher.start("com.install4j.Install4JApplication", "launch", "e493c1be", getProperties(), args);
    }

    // Launcher settings handed to the install4j runtime, keyed by its numeric property ids.
    private static Properties getProperties() {
        // A new Properties object is built on each call.
        Properties p = new Properties();
        p.setProperty("10005", "0");
        p.setProperty("10011", "1");
        p.setProperty("102", "0");
        p.setProperty("104", "0");
        p.setProperty("106", "1");
        p.setProperty("125", "1");
        p.setProperty("148", "0");
        p.setProperty("158", "0");
        p.setProperty("162", "0");
        p.setProperty("164", "1");
        p.setProperty("executablePath", "bin/install4jc");
        return p;
    }
}
