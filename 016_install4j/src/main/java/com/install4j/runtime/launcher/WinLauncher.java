package com.install4j.runtime.launcher;

/**
 * Java side of the generated Windows launchers; it starts the main class like Launcher.
 */
public class WinLauncher extends Launcher {

    private WinLauncher() {
    }

    public static void main(String[] args) {
        launch("win", args);
    }
}
