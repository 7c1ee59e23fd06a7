package com.install4j.runtime.launcher;

/**
 * Main class that the Info.plist of generated macOS bundles names; it starts the main class like
 * Launcher.
 */
public class MacLauncher extends Launcher {

    private MacLauncher() {
    }

    public static void main(String[] args) {
        launch("mac", args);
    }
}
