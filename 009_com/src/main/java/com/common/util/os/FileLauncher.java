package com.common.util.os;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Opens a file with the program the system assigns to it, or with a given command.
 */
public class FileLauncher {

    private FileLauncher() {
    }

    /**
     * With a command, the file is its last argument; without one the desktop opens the file.
     */
    public static void launch(String fileName, String command) throws LaunchException {
        try {
            if (command != null && command.trim().length() > 0) {
                List<String> commandLine = new ArrayList<String>();
                for (StringTokenizer tokenizer = new StringTokenizer(command); tokenizer.hasMoreTokens();) {
                    commandLine.add(tokenizer.nextToken());
                }
                commandLine.add(fileName);
                new ProcessBuilder(commandLine).start();
            } else if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
                Desktop.getDesktop().open(new File(fileName));
            } else {
                throw new LaunchException("No program is known to open " + fileName);
            }
        } catch (IOException e) {
            throw new LaunchException("Could not open " + fileName + ": " + e.getMessage());
        }
    }

    /**
     * The file could not be opened.
     */
    public static class LaunchException extends Exception {
        public LaunchException(String message) {
            super(message);
        }
    }
}
