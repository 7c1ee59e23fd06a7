package com.appframework;

import jargs.gnu.CmdLineParser;

/**
 * The command line of the application: the options every command has (help, version, verbose,
 * quiet, licence key, test run, release and output directory) and the project file that follows
 * them. A subclass adds its options in its Options class and prints its usage. An option that
 * can not be used is reported with the usage, and the program exits with code 1.
 */
public abstract class CommandLine {
    private Options options;
    private boolean failed;

    /**
     * The options; a subclass returns its own.
     */
    public Options createOptions() {
        return new Options();
    }

    public abstract void printUsage();

    public abstract void printVersion();

    /**
     * Parses the arguments; help and version are printed and end the program.
     */
    public Options parse(String[] args) {
        options = createOptions();
        options.parseArguments(args);
        if (options.isHelp()) {
            printUsage();
            System.exit(0);
        }
        if (options.isVersion()) {
            printVersion();
            System.exit(0);
        }
        return options;
    }

    public Options getOptions() {
        return options;
    }

    /**
     * A wrong command line: the message and the usage are printed and the program exits.
     */
    public void reportError(String message) {
        System.err.println("Error: " + message);
        System.err.println();
        printUsage();
        System.exit(1);
    }

    /**
     * An error while the command ran; the program goes on, but the command has failed.
     */
    public void error(String message) {
        failed = true;
        System.err.println("Error: " + message);
    }

    public boolean isFailed() {
        return failed;
    }

    /**
     * The options of every command.
     */
    public class Options extends CmdLineParser {
        private final Option helpOption = addBooleanOption('h', "help");
        private final Option versionOption = addBooleanOption('V', "version");
        private final Option verboseOption = addBooleanOption('v', "verbose");
        private final Option quietOption = addBooleanOption('q', "quiet");
        private final Option licenseOption = addStringOption('L', "license");
        private final Option testOption = addBooleanOption('t', "test");
        private final Option releaseOption = addStringOption('r', "release");
        private final Option destinationOption = addStringOption('d', "destination");
        private String projectFile;

        public void parseArguments(String[] args) {
            try {
                parse(args);
            } catch (CmdLineParser.OptionException e) {
                reportError(e.getMessage());
                return;
            }
            String[] remaining = getRemainingArgs();
            if (remaining.length > 1) {
                reportError("only one project file may be given.");
            }
            projectFile = remaining.length == 1 ? remaining[0] : null;
        }

        protected boolean isTrue(Object value) {
            return value != null && ((Boolean)value).booleanValue();
        }

        public boolean isHelp() {
            return isTrue(getOptionValue(helpOption));
        }

        public boolean isVersion() {
            return isTrue(getOptionValue(versionOption));
        }

        public boolean isVerbose() {
            return isTrue(getOptionValue(verboseOption));
        }

        public boolean isQuiet() {
            return isTrue(getOptionValue(quietOption));
        }

        public boolean isTest() {
            return isTrue(getOptionValue(testOption));
        }

        public String getLicenseKey() {
            return (String)getOptionValue(licenseOption);
        }

        public String getRelease() {
            return (String)getOptionValue(releaseOption);
        }

        public String getMediaDirectory() {
            return (String)getOptionValue(destinationOption);
        }

        public String getProjectFile() {
            return projectFile;
        }
    }
}
