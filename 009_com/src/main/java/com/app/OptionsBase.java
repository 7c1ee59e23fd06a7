package com.app;

/**
 * Command-line options of the application. The options every program of the family knows are
 * read here; a subclass reads its own in parseOption and keeps them in its own Values.
 * Everything that is no option names the project file.
 */
public abstract class OptionsBase {

    /**
     * Creates the values the options are read into.
     */
    protected Values createValues() {
        return new Values();
    }

    /**
     * Reads an option of the subclass at args[index]; returns how many arguments it took, 0 for
     * an option it does not know.
     */
    protected int parseOption(String[] args, int index, Values values) {
        return 0;
    }

    public Values parse(String[] args) {
        Values values = createValues();
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (arg.equals("-v") || arg.equals("--verbose")) {
                values.verbose = true;
            } else if (arg.equals("-q") || arg.equals("--quiet")) {
                values.quiet = true;
            } else if (arg.equals("-t") || arg.equals("--test")) {
                values.test = true;
            } else if (arg.equals("-r") || arg.equals("--release")) {
                values.versionOverride = requireValue(args, i++);
            } else if (arg.equals("-d") || arg.equals("--destination")) {
                values.mediaDir = requireValue(args, i++);
            } else if (arg.startsWith("-")) {
                int taken = parseOption(args, i, values);
                if (taken == 0) {
                    reportError("unknown option " + arg);
                }
                i += taken - 1;
            } else {
                values.projectFile = arg;
            }
        }
        return values;
    }

    private String requireValue(String[] args, int index) {
        if (index + 1 >= args.length) {
            reportError("the option " + args[index] + " needs a value");
        }
        return args[index + 1];
    }

    /**
     * Reports the error on the console and ends the program with exit code 1.
     */
    public void reportError(String message) {
        System.err.println("Error: " + message);
        System.exit(1);
    }

    /**
     * The values of the options on the command line.
     */
    public static class Values {
        private boolean verbose;
        private boolean quiet;
        private boolean test;
        private String versionOverride;
        private String mediaDir;
        private String projectFile;

        public boolean isVerbose() {
            return verbose;
        }

        public boolean isQuiet() {
            return quiet;
        }

        /**
         * Whether the build is a test run that creates no media files.
         */
        public boolean isTest() {
            return test;
        }

        /**
         * The application version that replaces the one of the project, or null.
         */
        public String getVersionOverride() {
            return versionOverride;
        }

        /**
         * The media directory that replaces the one of the project, or null.
         */
        public String getMediaDir() {
            return mediaDir;
        }

        public String getProjectFile() {
            return projectFile;
        }

        public void setQuiet(boolean quiet) {
            this.quiet = quiet;
        }

        public void setProjectFile(String projectFile) {
            this.projectFile = projectFile;
        }
    }
}
