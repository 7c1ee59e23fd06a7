/*
 * Command-line front end for install4j: it registers the option set, validates parsed arguments
 * and prints usage, version and media type listings. After the framework parses the arguments,
 * Options.parseArguments checks the combination of build options and media types. It also loads
 * compiler variables eagerly so that bad definitions are reported during parsing. Variables come
 * from var files first and -D definitions second, and both go through parseVariable, which files
 * them in a map keyed by media set ID and then by name.
 */
package com.install4j;

import com.framework.CommandLineApplication;
import com.framework.errors.ConfigurationException;
import com.install4j.config.MediaSetList;
import com.install4j.project.variable.Variable;
import com.install4j.io.FileUtil2;

import jargs.gnu.CmdLineParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Install4jCommandLine extends CommandLineApplication {

    @Override
    public CommandLineApplication.ParserOptions createOptions() {
        return new Options();
    }

    public class Options extends CommandLineApplication.ParserOptions {

        private CmdLineParser.Option mediaTypesOption;
        private CmdLineParser.Option listMediaTypesOption;
        private CmdLineParser.Option buildSelectedOption;
        private CmdLineParser.Option buildIdsOption;
        private CmdLineParser.Option defineOption;
        private CmdLineParser.Option varFileOption;
        private CmdLineParser.Option debugOption;
        private CmdLineParser.Option fasterOption;
        /**
         * The outer key is the media set ID, or null for names without an ID: prefix, and the
         * inner key is the variable name. The field stays null until getVariables first builds it.
         */
        private Map<String, Map<String, Variable>> variables;

        public Options() {
            mediaTypesOption = addStringOption('m', "media-types");
            listMediaTypesOption = addBooleanOption('M', "list-media-types");
            buildSelectedOption = addBooleanOption('s', "build-selected");
            buildIdsOption = addStringOption('b', "build-ids");
            defineOption = addStringOption('D', "define");
            varFileOption = addStringOption('f', "var-file");
            debugOption = addBooleanOption('g', "debug");
            fasterOption = addBooleanOption('n', "faster");
        }

        /**
         * Splits on commas or semicolons, and String.split drops trailing empty entries, so "a,b;"
         * gives [a, b] and "," gives an empty array. Returns null when the option was not given.
         */
        public String[] getMediaTypes() {
            String value = (String)getOptionValue(mediaTypesOption);
            if (value==null) {
                return null;
            }
            return value.split(",|;");
        }

        public boolean isListMediaTypes() {
            return isTrue(getOptionValue(listMediaTypesOption));
        }

        public boolean isBuildSelected() {
            return isTrue(getOptionValue(buildSelectedOption));
        }

        public String[] getBuildIds() {
            String value = (String)getOptionValue(buildIdsOption);
            if (value==null) {
                return null;
            }
            return value.split(",|;");
        }

        public boolean isDebug() {
            return isTrue(getOptionValue(debugOption));
        }

        public boolean isFaster() {
            return isTrue(getOptionValue(fasterOption));
        }

        /**
         * Built once and cached. Var files are loaded before defines, so a -D entry with the same
         * ID and name replaces the file's entry, because HashMap.put overwrites. If loading
         * throws, the map is already assigned and stays partly filled, and later calls return it
         * without loading again.
         */
        public Map<String, Map<String, Variable>> getVariables() throws ConfigurationException {
            if (variables==null) {
                variables = new HashMap<String, Map<String, Variable>>();

                loadVarFiles();
                parseDefines();
            }
            return variables;
        }

        private void loadVarFiles() throws ConfigurationException {
            String value = (String)getOptionValue(varFileOption);
            if (value==null) {
                return;
            }
            // Files are separated by semicolons and loaded in order, so a later file overrides an
            // earlier one for the same ID and name.
            String[] parts = value.split(";");
            for (String part : parts) {
                loadVarFile(part);
            }
        }

        private void loadVarFile(String part) {
            String encoding = null;
            // an optional CHARSET: prefix may precede the file name
            int colonPos = part.indexOf(':');
            // Only a colon at index 3 or later marks a charset prefix. "UTF-8:vars.txt" (colon at
            // 5) reads vars.txt as UTF-8, while "C:\vars.txt" (colon at 1) is taken whole as the
            // file name.
            if (colonPos > 2) {
                encoding = part.substring(0, colonPos);
                part = part.substring(colonPos + 1);
            }

            try {
                byte[] contents = FileUtil2.readBytes(part);
                String text;
                if (encoding==null) {
                    // Without a prefix the bytes are decoded with the platform default charset.
                    text = new String(contents);
                } else {
                    text = new String(contents, encoding);
                }
                // Accepts LF and CRLF endings; each line is trimmed, and blank lines and lines
                // starting with # are skipped.
                String[] lines = text.split("\\r*\\n");
                for (String line : lines) {
                    line = line.trim();
                    if (line.length() == 0 || line.startsWith("#")) {
                        continue;
                    }
                    parseVariable(line);
                }
            } catch (UnsupportedEncodingException e) {
                // Both failures are rethrown as ConfigurationException, so parseArguments reports
                // them like other option errors.
                throw new ConfigurationException("unsupported encoding '" + encoding + "': " + e.getMessage());
            } catch (IOException e) {
                throw new ConfigurationException("cannot read file '" + part + "': " + e.getMessage());
            }

        }

        private void parseDefines() throws ConfigurationException {
            String value = (String)getOptionValue(defineOption);
            if (value==null) {
                return;
            }
            // Definitions are comma-separated, so a value cannot carry a comma; the Ant task
            // rejects such values before building the argument.
            String[] parts = value.split(",");
            for (String part : parts) {
                parseVariable(part);
            }
        }

        /**
         * Splits at the first '=', so the value may itself contain '=', and a colon before it
         * separates the media set ID from the name. Example: "7:b=x=y" gives ID 7, name b and
         * value x=y, while "b=" gives name b with an empty value. Nothing is trimmed here, so
         * spaces around a -D definition stay part of the name or value.
         */
        private void parseVariable(String part) throws ConfigurationException {
            int equalsPos = part.indexOf('=');
            if (equalsPos < 0) {
                throw new ConfigurationException("'" + part + "' is not a valid variable definition. Variables must be defined like NAME=VALUE.");
            }

            String nameAndId = part.substring(0, equalsPos);
            String id = null;
            String name;

            int colonPos = nameAndId.indexOf(':');
            if (colonPos > -1) {
                id = nameAndId.substring(0, colonPos);
                name = nameAndId.substring(colonPos + 1);
            } else {
                name = nameAndId;
            }

            String value = part.substring(equalsPos + 1);

            Variable var = new Variable(null);
            var.setName(name);
            var.setValue(value);

            // Inner maps are created on first use for each ID, including the null ID.
            Map<String,Variable> idVariables = variables.get(id);
            if (idVariables==null) {
                idVariables = new HashMap<String, Variable>();
                variables.put(id, idVariables);
            }

            idVariables.put(var.getName(), var);
        }

        @Override
        public void parseArguments(String[] args) {
            super.parseArguments(args);
            String[] buildIds = getBuildIds();
            // The length check matters because a value such as "," splits to an empty array, which
            // counts as giving no IDs.
            if (buildIds!=null && isBuildSelected() && buildIds.length > 0) {
                Install4jCommandLine.this.reportError("cannot specify --build-selected and --build-ids at the same time.");
            }

            String[] mediaTypes = getMediaTypes();
            if (mediaTypes!=null) {
                // Any requested type not found in MediaSetList.getMediaSetTypeNames() is passed to
                // reportError, one call per invalid type.
                List<String> types = MediaSetList.getMediaSetTypeNames();
                for (String mediaType : mediaTypes) {
                    if (!types.contains(mediaType)) {
                        Install4jCommandLine.this.reportError("'" + mediaType + "' is not a valid media type.");
                    }
                }
            }

            // Loading variables here rather than on first use surfaces file and syntax errors
            // while the arguments are being parsed.
            try {
                getVariables();
            } catch (ConfigurationException e) {
                Install4jCommandLine.this.reportError(e.getMessage());
            }
        }
    }

    /**
     * Writes the help text to standard error.
     */
    @Override
    public void printUsage() {
        System.err.println("Sample Corp's install4j, a Java installer builder.");
        System.err.println("Usage: install4jc [OPTIONS] [config file]");
        System.err.println();
        System.err.println("Options:");
        System.err.println("-h,  --help                displays this help.");
        System.err.println("-V,  --version             displays the version of install4j.");
        System.err.println("-v,  --verbose             makes install4j more talkative.");
        System.err.println("-q,  --quiet               quiet (no terminal output).");
        System.err.println("-L,  --license=KEY         update license key for install4j.");
        System.err.println("-t,  --test                test run.");
        System.err.println("-g,  --debug               create additional debug installer.");
        System.err.println("-n,  --faster              disable LZMA and Pack200 compression.");
        System.err.println("-r,  --release=STRING      override application version.");
        System.err.println("-d,  --destination=STRING  override output directory for media.");
        System.err.println("-s,  --build-selected      build the selected media files only.");
        System.err.println("-b,  --build-ids=ID[,ID]   build the media files with given IDs.");
        System.err.println("-m,  --media-types=T[,T]   build only the specified media types.");
        System.err.println("-M,  --list-media-types    list available media types.");
        System.err.println("-D NAME=VALUE[,NAME=VALUE] override compiler variable NAME with value VALUE");
        System.err.println("                             prefix NAME with ID: to specify media set");
        System.err.println("-f,  --var-file=           load variable definitions from file");
        System.err.println("        [CHARSET:]FILENAME ");
        System.err.println();
        System.err.println("Mail bug reports and suggestions to support@vendor.example");
    }

    @Override
    public void printVersion() {
        System.out.println("install4j version 4.1.5 (build 4268), built on 2008-10-30");
    }

    /**
     * Prints the names accepted by --media-types, one per line with a two-space indent, in the
     * order MediaSetList returns them.
     */
    public static void printMediaTypes() {
        System.out.println("The following media types are available for the --media-types option:");
        System.out.println();

        for (String name : MediaSetList.getMediaSetTypeNames()) {
            System.out.print("  ");
            System.out.println(name);
        }
    }
}
