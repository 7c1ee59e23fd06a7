package com.install4j;

import com.app.OptionsBase;
import com.install4j.beans.VariableItem;
import com.util.common.app.LicenseBase;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Options of the command-line compiler (install4jc and the Ant task): -s, -b ids, -m names,
 * -a, -f project file and -D [mediaSetId:]name=value,... besides the common options.
 */
public class CommandLineOptions extends OptionsBase {

    @Override
    protected Values createValues() {
        return new Settings();
    }

    @Override
    protected int parseOption(String[] args, int index, Values values) {
        Settings settings = (Settings)values;
        String arg = args[index];
        if (arg.equals("-h") || arg.equals("--help") || arg.equals("-V") || arg.equals("--version")) {
            settings.exitRequested = true;
            return 1;
        } else if (arg.equals("-s") || arg.equals("--silent")) {
            settings.setQuiet(true);
            return 1;
        } else if (arg.equals("-a") || arg.equals("--all")) {
            settings.allMediaSets = true;
            return 1;
        } else if (arg.equals("-b") || arg.equals("--build-ids")) {
            settings.mediaSetIds = split(requireValue(args, index));
            return 2;
        } else if (arg.equals("-m") || arg.equals("--media-sets")) {
            settings.mediaSetNames = split(requireValue(args, index));
            return 2;
        } else if (arg.equals("-f") || arg.equals("--project-file")) {
            settings.setProjectFile(requireValue(args, index));
            return 2;
        } else if (arg.equals("-D")) {
            parseVariables(requireValue(args, index), settings);
            return 2;
        }
        return 0;
    }

    /**
     * Entries are separated by commas; a prefix before a colon names the media set id the
     * variable is overridden for, no prefix (the null key) means all media sets.
     */
    private void parseVariables(String argument, Settings settings) {
        if (settings.variableOverrides == null) {
            settings.variableOverrides = new HashMap<String, Map<String, VariableItem>>();
        }
        String[] entries = argument.split(",");
        for (int i = 0; i < entries.length; i++) {
            String entry = entries[i];
            int equalsIndex = entry.indexOf('=');
            if (equalsIndex < 1) {
                reportError("invalid variable definition " + entry + ", expected [mediaSetId:]name=value");
            }
            String name = entry.substring(0, equalsIndex).trim();
            String id = null;
            int colonIndex = name.indexOf(':');
            if (colonIndex > -1) {
                id = name.substring(0, colonIndex).trim();
                name = name.substring(colonIndex + 1).trim();
            }
            VariableItem variable = new VariableItem(null);
            variable.setName(name);
            variable.setValue(entry.substring(equalsIndex + 1));
            Map<String, VariableItem> map = settings.variableOverrides.get(id);
            if (map == null) {
                map = new LinkedHashMap<String, VariableItem>();
                settings.variableOverrides.put(id, map);
            }
            map.put(name, variable);
        }
    }

    private String requireValue(String[] args, int index) {
        if (index + 1 >= args.length) {
            reportError("the option " + args[index] + " needs a value");
        }
        return args[index + 1];
    }

    private static String[] split(String list) {
        String[] items = list.split(",");
        for (int i = 0; i < items.length; i++) {
            items[i] = items[i].trim();
        }
        return items;
    }

    public String formatStackTrace(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static void printInfo() {
        System.out.println(Install4JApplication.PRODUCT_NAME + " version " + Install4JApplication.VERSION
                + " (build " + Install4JApplication.BUILD_NUMBER + "), built on " + Install4JApplication.BUILD_DATE);
        System.out.println("Usage: install4jc [options] [project file]");
        System.out.println("  -h, --help, -V, --version   print this information and exit");
        System.out.println("  -v, --verbose               verbose output");
        System.out.println("  -q, --quiet, -s, --silent   no output except errors");
        System.out.println("  -t, --test                  test run, no media files are created");
        System.out.println("  -r, --release VERSION       override the application version");
        System.out.println("  -d, --destination DIR       override the media directory");
        System.out.println("  -a, --all                   build all media sets");
        System.out.println("  -b, --build-ids IDS         build the media sets with these ids (comma separated)");
        System.out.println("  -m, --media-sets NAMES      build the media sets with these names (comma separated)");
        System.out.println("  -f, --project-file FILE     the project file");
        System.out.println("  -D [ID:]NAME=VALUE,...      override compiler variables");
    }

    /**
     * The values of the compiler's options.
     */
    public static class Settings extends Values {
        private boolean exitRequested;
        private boolean allMediaSets;
        private String[] mediaSetIds;
        private String[] mediaSetNames;
        private Map<String, Map<String, VariableItem>> variableOverrides;

        public boolean isExitRequested() {
            return exitRequested;
        }

        /**
         * Whether the licence key in the settings is entered, valid, not expired and no
         * evaluation key. No option sets it.
         */
        public boolean isLicensed() {
            LicenseBase license = Install4JApplication.getInstance().createLicenseInfo();
            return license != null && license.isEntered() && license.isValid() && !license.isExpired() && !license.isEvaluation();
        }

        public boolean isAllMediaSets() {
            return allMediaSets;
        }

        public String[] getMediaSetIds() {
            return mediaSetIds;
        }

        public String[] getMediaSetNames() {
            return mediaSetNames;
        }

        public Map<String, Map<String, VariableItem>> getVariableOverrides() {
            return variableOverrides;
        }
    }
}
