// Stand-in for the installer runtime's host program (com.install4j.runtime.installer.Application) that generated installers start; it reports what it was asked to start.
package com.install4j.runtime.installer;

import java.util.Arrays;

public class Application {
    private Application() {
    }

    public static void main(String[] args) {
        System.out.println("Installer runtime stand-in: launcher " + System.getProperty("install4j.launcherId")
                + " asks to run " + System.getProperty("executablePath") + " with arguments " + Arrays.asList(args));
    }
}
