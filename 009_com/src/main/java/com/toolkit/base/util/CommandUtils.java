package com.toolkit.base.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.toolkit.common.util.StringUtil;

/**
 * Checks of configured external commands (such as the browser command).
 */
public class CommandUtils {

    private CommandUtils() {
    }

    /**
     * True when the command is empty or its program exists (as a path or on the PATH);
     * otherwise a warning is printed and false returned.
     */
    public static boolean checkCommand(String command) {
        if (command == null || command.trim().length() == 0) {
            return true;
        }
        List<String> tokens = new ArrayList<String>();
        StringUtil.splitArguments(tokens, command);
        if (tokens.isEmpty()) {
            return true;
        }
        String program = tokens.get(0);
        if (new File(program).isFile() || findOnPath(program)) {
            return true;
        }
        System.err.println("Warning: the program of the command \"" + command + "\" was not found.");
        return false;
    }

    private static boolean findOnPath(String program) {
        String path = System.getenv("PATH");
        if (path == null || program.indexOf(File.separatorChar) >= 0) {
            return false;
        }
        for (String dir : path.split(File.pathSeparator)) {
            if (new File(dir, program).isFile() || new File(dir, program + ".exe").isFile()) {
                return true;
            }
        }
        return false;
    }
}
