package com.install4j.runtime.installer;

/**
 * Stand-in for the entry class of the generated installers (the installer engine is not rebuilt here);
 * the builders name it as the main class of the installer launchers and keep it in the runtime jar.
 */
public class Installer {

    private Installer() {
    }

    public static void main(String[] args) {
        System.err.println("The installer runtime is not part of this build");
        System.exit(1);
    }
}
