package com.install4j.config;

/**
 * Texts that several configuration steps show.
 */
public class ConfigMessages {
    public static final String FILE_CHOOSER_HELP = "Relative paths are resolved against the directory of the project file. Compiler variables of the form ${compiler:name} can be used.";
}
