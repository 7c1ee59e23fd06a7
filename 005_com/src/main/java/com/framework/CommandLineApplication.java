package com.framework;

import com.appframework.CommandLine;

/**
 * The command line of a command-line application whose options a subclass extends.
 */
public abstract class CommandLineApplication extends CommandLine {

    @Override
    public ParserOptions createOptions() {
        return new ParserOptions();
    }

    /**
     * The options of the application; a subclass adds its own.
     */
    public class ParserOptions extends CommandLine.Options {
    }
}
