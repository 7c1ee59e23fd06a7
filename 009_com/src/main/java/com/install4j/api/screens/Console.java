package com.install4j.api.screens;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * Reads and writes the text that an installer in console mode shows instead of its screens.
 */
public class Console {
    private final BufferedReader in;
    private final PrintStream out;

    public Console() {
        this(new BufferedReader(new InputStreamReader(System.in)), System.out);
    }

    public Console(BufferedReader in, PrintStream out) {
        this.in = in;
        this.out = out;
    }

    public void println(String text) {
        out.println(text);
    }

    public void print(String text) {
        out.print(text);
        out.flush();
    }

    public String readLine() throws IOException {
        return in.readLine();
    }

    public String askString(String message, String defaultValue) throws IOException {
        print(message + (defaultValue != null && defaultValue.length() > 0 ? " [" + defaultValue + "]" : "") + " ");
        String line = readLine();
        return line == null || line.trim().length() == 0 ? defaultValue : line.trim();
    }

    public boolean askYesNo(String message, boolean defaultValue) throws IOException {
        String answer = askString(message + (defaultValue ? " (Y/n)" : " (y/N)"), null);
        return answer == null ? defaultValue : answer.toLowerCase().startsWith("y");
    }
}
