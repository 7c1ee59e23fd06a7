package com.install4j.runtime.installer.helper.console;

import com.install4j.api.context.UserCanceledException;

import java.io.BufferedReader;
import java.io.Console;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * Text input and output on the terminal. Passwords are read without echo when a terminal is
 * attached. End of input cancels.
 */
public class ConsoleImpl {
    private static ConsoleImpl instance;

    private final PrintStream out;
    private final BufferedReader in;

    protected ConsoleImpl(PrintStream out, BufferedReader in) {
        this.out = out;
        this.in = in;
    }

    public static synchronized ConsoleImpl getInstance() {
        if (instance == null) {
            instance = new ConsoleImpl(System.out, new BufferedReader(new InputStreamReader(System.in)));
        }
        return instance;
    }

    public void println(String text) {
        out.println(text);
    }

    /**
     * The default value is returned for an empty answer.
     */
    public String askPassword(String question, String defaultValue) throws UserCanceledException {
        Console console = System.console();
        String answer;
        if (console != null) {
            char[] chars = console.readPassword("%s ", question);
            answer = chars == null ? null : new String(chars);
        } else {
            out.print(question + " ");
            out.flush();
            try {
                answer = in.readLine();
            } catch (IOException e) {
                answer = null;
            }
        }
        if (answer == null) {
            throw new UserCanceledException();
        }
        return answer.isEmpty() && defaultValue != null ? defaultValue : answer;
    }
}
