package com.install4j.runtime.launcher;

import java.util.Arrays;
import java.util.Properties;

/**
 * Java side of a generated launcher whose native part passes the main class as the first
 * argument: the remaining arguments go to that class's main method.
 */
public class Launcher {

    protected Launcher() {
    }

    public static void main(String[] args) {
        launch("launch", args);
    }

    static void launch(String mode, String[] args) {
        if (args.length == 0) {
            System.err.println("No main class given");
            System.exit(1);
        }
        UnixLauncher.start(args[0], mode, "", new Properties(), Arrays.copyOfRange(args, 1, args.length));
    }
}
