// Stand-in for the jargs GNU-style command-line parser (jargs.gnu.CmdLineParser), written from its callers.
package jargs.gnu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses GNU-style options: "-x", "-xVALUE", "-x VALUE", "--long", "--long=VALUE", "--long VALUE",
 * grouped short boolean flags ("-vq") and "--" to end the options.
 */
public class CmdLineParser {

    public abstract static class OptionException extends Exception {
        OptionException(String msg) {
            super(msg);
        }
    }

    public static class UnknownOptionException extends OptionException {
        private String optionName;

        UnknownOptionException(String optionName) {
            super("unknown option '" + optionName + "'");
            this.optionName = optionName;
        }

        public String getOptionName() {
            return optionName;
        }
    }

    public static class IllegalOptionValueException extends OptionException {
        private Option option;
        private String value;

        public IllegalOptionValueException(Option opt, String value) {
            super("illegal value '" + value + "' for option " + (opt.shortForm() != null ? "-" + opt.shortForm() + "/" : "") + "--" + opt.longForm());
            this.option = opt;
            this.value = value;
        }

        public Option getOption() {
            return option;
        }

        public String getValue() {
            return value;
        }
    }

    public abstract static class Option {
        private String shortForm;
        private String longForm;
        private boolean wantsValue;

        protected Option(char shortForm, String longForm, boolean wantsValue) {
            this(String.valueOf(shortForm), longForm, wantsValue);
        }

        protected Option(String shortForm, String longForm, boolean wantsValue) {
            if (longForm == null) {
                throw new IllegalArgumentException("null arg forms not allowed");
            }
            this.shortForm = shortForm;
            this.longForm = longForm;
            this.wantsValue = wantsValue;
        }

        public String shortForm() {
            return shortForm;
        }

        public String longForm() {
            return longForm;
        }

        public boolean wantsValue() {
            return wantsValue;
        }

        public final Object getValue(String arg) throws IllegalOptionValueException {
            if (wantsValue) {
                if (arg == null) {
                    throw new IllegalOptionValueException(this, "");
                }
                return parseValue(arg);
            }
            return Boolean.TRUE;
        }

        protected Object parseValue(String arg) throws IllegalOptionValueException {
            return null;
        }

        public static class BooleanOption extends Option {
            public BooleanOption(char shortForm, String longForm) {
                super(shortForm, longForm, false);
            }
        }

        public static class StringOption extends Option {
            public StringOption(char shortForm, String longForm) {
                super(shortForm, longForm, true);
            }

            protected Object parseValue(String arg) {
                return arg;
            }
        }
    }

    private Map options = new HashMap();
    private Map values = new HashMap();
    private String[] remainingArgs;

    public final Option addOption(Option opt) {
        if (opt.shortForm() != null) {
            options.put("-" + opt.shortForm(), opt);
        }
        options.put("--" + opt.longForm(), opt);
        return opt;
    }

    public final Option addStringOption(char shortForm, String longForm) {
        return addOption(new Option.StringOption(shortForm, longForm));
    }

    public final Option addBooleanOption(char shortForm, String longForm) {
        return addOption(new Option.BooleanOption(shortForm, longForm));
    }

    /**
     * Returns the first value given for the option, or null if it was not given.
     */
    public final Object getOptionValue(Option o) {
        List v = (List)values.get(o.longForm());
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    public final String[] getRemainingArgs() {
        return remainingArgs;
    }

    public final void parse(String[] argv) throws IllegalOptionValueException, UnknownOptionException {
        values.clear();
        List rest = new ArrayList();
        int i = 0;
        while (i < argv.length) {
            String curArg = argv[i];
            if (curArg.equals("--")) {
                i++;
                break;
            } else if (!curArg.startsWith("-") || curArg.equals("-")) {
                rest.add(curArg);
                i++;
                continue;
            }
            String valueArg = null;
            if (curArg.startsWith("--")) {
                int eq = curArg.indexOf('=');
                if (eq > -1) {
                    valueArg = curArg.substring(eq + 1);
                    curArg = curArg.substring(0, eq);
                }
            } else if (curArg.length() > 2) {
                Option first = (Option)options.get(curArg.substring(0, 2));
                if (first != null && first.wantsValue()) {
                    valueArg = curArg.substring(2);
                    curArg = curArg.substring(0, 2);
                } else {
                    // grouped boolean flags such as -vq
                    for (int j = 1; j < curArg.length(); j++) {
                        String flag = "-" + curArg.charAt(j);
                        Option opt = (Option)options.get(flag);
                        if (opt == null || opt.wantsValue()) {
                            throw new UnknownOptionException(curArg);
                        }
                        addValue(opt, opt.getValue(null));
                    }
                    i++;
                    continue;
                }
            }
            Option opt = (Option)options.get(curArg);
            if (opt == null) {
                throw new UnknownOptionException(curArg);
            }
            if (opt.wantsValue() && valueArg == null) {
                i++;
                valueArg = i < argv.length ? argv[i] : null;
            }
            addValue(opt, opt.getValue(valueArg));
            i++;
        }
        while (i < argv.length) {
            rest.add(argv[i++]);
        }
        remainingArgs = (String[])rest.toArray(new String[rest.size()]);
    }

    private void addValue(Option opt, Object value) {
        List v = (List)values.get(opt.longForm());
        if (v == null) {
            v = new ArrayList();
            values.put(opt.longForm(), v);
        }
        v.add(value);
    }
}
