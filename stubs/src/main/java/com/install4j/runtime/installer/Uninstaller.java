package com.install4j.runtime.installer;

/**
 * Stand-in for the entry class of the generated uninstallers (the uninstaller engine is not rebuilt here);
 * the builders name it as the main class of the uninstaller launchers and keep it in the runtime jar.
 */
public class Uninstaller {

    private Uninstaller() {
    }

    public static void main(String[] args) {
        System.err.println("The uninstaller runtime is not part of this build");
        System.exit(1);
    }
}
