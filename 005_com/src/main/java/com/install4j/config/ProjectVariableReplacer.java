/*
 * Expands compiler variables written as ${compiler:name} in project strings. A lookup first tries
 * user variables, taken from the application or from the current media file when one is set. It
 * then tries entries from externally supplied variable sets, then built-in sys. variables derived
 * from the project and media file, and finally env. names read from the process environment. Each
 * value found is expanded again, and a stack of names in progress turns cycles into a
 * VariableException. setMediaFile switches the context for one media file build, and a progress
 * log has to be set before strings are replaced in that context, because replacements are logged
 * there.
 */
package com.install4j.config;

import com.common.ProgressLog;
import com.common.config.VariableException;
import com.common.project.VariableResolver;
import com.install4j.Install4JApplication;
import com.install4j.media2.MediaFileBuilder2;
import com.install4j.archive.files.MessageFormatter;
import com.install4j.media.MediaFile;
import com.install4j.project.variable.Variable;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProjectVariableReplacer extends VariableResolver {
    public static final String LAUNCHER_DIRECTORY = "sys.launcherDirectory";
    public static final String JVM_HOME = "sys.jvmHome";
    public static final String PATHLIST_SEPARATOR = "sys.pathlistSeparator";

    public static final String VERSION = "sys.version";
    public static final String SHORT_NAME = "sys.shortName";
    public static final String FULL_NAME = "sys.fullName";
    public static final String PUBLISHER = "sys.publisher";
    public static final String PUBLISHER_URL = "sys.publisherUrl";
    public static final String SET_NAME = "sys.setName";
    public static final String PLATFORM = "sys.platform";
    public static final String LANGUAGE_ID = "sys.languageId";
    public static final String WITH_JRE = "sys.withJre";
    public static final String DATE = "sys.date";
    public static final String JAVA_MIN_VERSION = "sys.javaMinVersion";
    public static final String JAVA_MAX_VERSION = "sys.javaMaxVersion";
    public static final String INSTALL4J_HOME = "sys.install4jHome";
    /**
     * The built-in names that resolveSystemVariable answers; it handles all thirteen of them.
     */
    public static final List<String> SYSTEM_VARIABLE_NAMES = Collections.unmodifiableList(Arrays.asList(
            VERSION, SHORT_NAME, FULL_NAME, PUBLISHER, PUBLISHER_URL, SET_NAME, PLATFORM, LANGUAGE_ID, WITH_JRE, DATE, JAVA_MIN_VERSION, JAVA_MAX_VERSION, INSTALL4J_HOME
    ));
    /**
     * The built-in names whose value a variable set may replace. resolveVariable applies set
     * overrides to built-in names only when they are in this list.
     */
    public static final List<String> LANGUAGE_ID_LIST = Collections.unmodifiableList(Arrays.asList(LANGUAGE_ID));
    public static final List<String> MEDIA_FILE_VARIABLE_NAMES = Collections.unmodifiableList(Arrays.asList(
            "sys.installationDir",
            "sys.contentDir",
            "sys.userHome",
            "sys.windowsDir",
            "sys.system32Dir",
            "sys.programFilesDir",
            "sys.programGroupDir",
            "sys.installationTypeId",
            "sys.mediaFile",
            "sys.mediaDirectory",
            VERSION,
            "sys.logFile",
            "sys.rebootRequired"
    ));
    public static final List<String> LAUNCHER_VARIABLE_NAMES = Collections.unmodifiableList(Arrays.asList(
            LAUNCHER_DIRECTORY,
            JVM_HOME,
            PATHLIST_SEPARATOR
    ));

    /**
     * Last fallback in the lookup: a name such as env.HOME that nothing else resolves is read from
     * the environment variable HOME.
     */
    private static final String ENV_PREFIX = "env.";

    /**
     * Matches ${compiler:NAME}, where NAME is one or more characters other than a closing brace,
     * and group 1 holds the name. For example, in Setup-${compiler:sys.version}.exe the name is
     * sys.version.
     */
    private static Pattern COMPILER_VARIABLE_PATTERN = Pattern.compile("\\$\\{compiler:([^\\}]+)\\}");

    /**
     * Externally supplied sets keyed by media file id. The entry under the null key is the default
     * set, which applies in every context.
     */
    private Map<String, Map<String, Variable>> variableSets;
    private Project project;
    private MediaFileBuilder2 mediaFile;
    private ProgressLog progressLog;
    /**
     * Maps names to variables for the current context. Application variables are added first and
     * the media file's variables second, so a media file variable replaces an application variable
     * of the same name.
     */
    private Map<String,Variable> variables = new HashMap<String,Variable>();
    // strings whose replacements have already been logged for the current media file
    private Set<String> replacedStrings = new HashSet<String>();
    /**
     * Formats sys.date as a four-digit year, a two-digit month and a two-digit day with no
     * separators.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    /**
     * Names currently being resolved, innermost last. A name that reappears here means that a
     * variable refers back to itself.
     */
    private Stack<String> replacementStack = new Stack<String>();

    public ProjectVariableReplacer(Project project) {
        this.project = project;
    }

    public MediaFileBuilder2 getMediaFile() {
        return mediaFile;
    }

    /**
     * Resets the per-build state: the variable map is rebuilt and the logged strings are
     * forgotten, so each media file logs its own replacements. With null, only application
     * variables are loaded.
     */
    public void setMediaFile(MediaFileBuilder2 mediaFile) {
        this.mediaFile = mediaFile;
        variables.clear();
        replacedStrings.clear();
        addVariables(project.getApplicationInfo().getVariableList().getVariables());
        if (mediaFile != null) {
            addVariables(mediaFile.getMediaFile().getVariableList().getVariables());
        }
    }

    /**
     * The build log that the replacements of a media file are logged to.
     */
    public void setProgressLog(ProgressLog progressLog) {
        this.progressLog = progressLog;
    }

    public void setVariableSets(Map<String, Map<String, Variable>> variableSets) {
        this.variableSets = variableSets;
    }

    /**
     * The value that a variable set (e.g. the command line's) gives the variable, or null.
     */
    public String getOverrideValue(String variableName) {
        // Returns null when no sets are given or when neither the default set nor the media file's
        // set has the name. This is the same lookup that resolveVariable uses for the language id.
        Variable override = findOverride(variableName);
        return override == null ? null : override.getValue();
    }

    @Override
    public String resolveVariables(String value, boolean throwIfUnknownVariable) throws VariableException {
        return replaceVariables(value, throwIfUnknownVariable, false);
    }

    @Override
    public String resolveVariablesEscaped(String value, boolean throwIfUnknownVariable) throws VariableException {
        return replaceVariables(value, throwIfUnknownVariable, true);
    }

    /**
     * Replaces matches from left to right, and a string with no match is returned unchanged.
     * resolveVariable either returns a value or throws, so one unknown variable aborts the whole
     * string. Values are quoted before appendReplacement, so a dollar sign or backslash in them is
     * copied literally. For example, Setup-${compiler:sys.version}.exe with version 2.0 yields
     * Setup-2.0.exe.
     */
    public String replaceVariables(String value, boolean throwIfUnknownVariable, boolean escapeBackslashes) throws VariableException {
        Matcher matcher = COMPILER_VARIABLE_PATTERN.matcher(value);
        StringBuffer buffer = new StringBuffer();

        // Strings logged in this call are recorded only after the loop, so every variable in the
        // same string gets logged, not just the first one.
        Set<String> newReplacedStrings = null;
        while (matcher.find()) {
            String variableName = matcher.group(1);
            String variableValue = resolveVariable(value, variableName);
            if (escapeBackslashes) {
                variableValue = escapeBackslashes(variableValue);
            }
            if (variableValue != null) {
                ProgressLog compilerLog = progressLog;
                // Logging happens only during a media file build, and only the first time a given
                // input string is seen in that build.
                if (mediaFile != null && !replacedStrings.contains(value)) {
                    compilerLog.log(MessageFormatter.wrapPlain("replaced variable '" + variableName + "' with '" + variableValue + "' in string '" + value + "'"), true);
                    if (newReplacedStrings == null) {
                        newReplacedStrings = new HashSet<String>();
                    }
                    newReplacedStrings.add(value);
                }
                matcher.appendReplacement(buffer, Matcher.quoteReplacement(variableValue));
            }
        }
        if (newReplacedStrings != null) {
            replacedStrings.addAll(newReplacedStrings);
        }
        matcher.appendTail(buffer);
        return buffer.toString();
    }

    /**
     * Doubles each backslash, so C:\dir becomes C:\\dir; a string without any backslash is
     * returned as is.
     */
    public static String escapeBackslashes(String value) {
        if (value.indexOf('\\') == -1) {
            return value;
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0, number = value.length(); i < number; i++) {
            char c = value.charAt(i);
            if (c == '\\') {
                buffer.append('\\');
                buffer.append('\\');
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }

    /**
     * Resolves every variable in the current map by name, so the result is empty until
     * setMediaFile has run. The first variable that fails throws, and no map is returned.
     */
    public Map<String, String> getVariableValues() throws VariableException {
        Map<String, String> map = new HashMap<String, String>();
        Collection<Variable> variables = this.variables.values();
        for (Variable variable : variables) {
            String pathName = variable.getName();
            map.put(pathName, resolveVariable(variable.getName(), pathName));
        }
        return map;
    }

    /**
     * A user variable, with its overrides, wins. Otherwise the built-in value is used, which a
     * variable set may replace only for the language id, and then the environment is tried for
     * env. names. The result is expanded again while the name is still on the stack. So with a =
     * ${compiler:b} and b = ${compiler:a}, resolving a pushes a, then b, then meets a and throws
     * with the stack a,b.
     */
    @Override
    public String resolveVariable(String value, String variableName) throws VariableException {
        if (replacementStack.contains(variableName)) {
            StringBuffer buffer = new StringBuffer(errorPrefix(value) + "recursive replacement of variable '" + variableName + "'. Replacement stack: ");
            for (Iterator<String> iterator = replacementStack.iterator(); iterator.hasNext(); ) {
                buffer.append(iterator.next());
                if (iterator.hasNext()) {
                    buffer.append(",");
                }
            }
            throw new VariableException(buffer.toString());
        }
        try {
            replacementStack.push(variableName);
            String variableValue;
            Variable variable = findVariable(variableName);
            if (variable != null) {
                variableValue = variable.getValue();
            } else {
                variableValue = resolveSystemVariable(value, variableName);
                if (LANGUAGE_ID_LIST.contains(variableName)) {
                    Variable override = findOverride(variableName);
                    if (override != null) {
                        variableValue = override.getValue();
                    }
                }
            }
            if (variableValue == null && variableName.startsWith(ENV_PREFIX)) {
                variableValue = System.getenv(variableName.substring(ENV_PREFIX.length()));
            }
            if (variableValue == null) {
                throw new VariableException(errorPrefix(value) + "the variable '" + variableName + "' has not been defined.");
            } else {
                return resolveVariables(variableValue, false);
            }
        } finally {
            // Popped in finally, so a thrown exception still leaves the stack as it was before
            // this call.
            replacementStack.pop();
        }
    }

    /**
     * Without a media file the application list is searched directly; with one, the map built by
     * setMediaFile is used. A name defined in neither still resolves from the default variable
     * set, the one under the null key.
     */
    private Variable findVariable(String variableName) {
        Variable variable;
        if (mediaFile == null) {
            variable = findSystemVariable(variableName);
        } else {
            variable = findMediaFileVariable(variableName);
        }
        if (variable == null && variableSets != null) {
            Map<String, Variable> defaultSet = variableSets.get(null);
            if (defaultSet != null) {
                variable = defaultSet.get(variableName);
            }
        }
        return variable;
    }

    private Variable findSystemVariable(String variableName) {
        List<Variable> variableList = project.getApplicationInfo().getVariableList().getVariables();
        for (Variable variable : variableList) {
            if (variable.getName().equals(variableName)) {
                return applyOverride(variable, variableName);
            }
        }
        return null;
    }

    private Variable findMediaFileVariable(String variableName) {
        return applyOverride(variables.get(variableName), variableName);
    }

    /**
     * Only an existing variable is replaced. Set entries for names the project doesn't define come
     * in through the default-set fallback in findVariable instead.
     */
    private Variable applyOverride(Variable variable, String variableName) {
        if (variable != null && variableSets != null) {
            Variable override = findOverride(variableName);
            if (override != null) {
                variable = override;
            }
        }
        return variable;
    }

    // the set of the current media file takes precedence over the default set
    private Variable findOverride(String variableName) {
        Variable variable = null;
        if (variableSets != null) {
            Map<String, Variable> defaultSet = variableSets.get(null);
            if (defaultSet != null && defaultSet.containsKey(variableName)) {
                variable = defaultSet.get(variableName);
            }
            if (mediaFile != null) {
                Map<String, Variable> mediaFileSet = variableSets.get(mediaFile.getMediaFile().getId());
                if (mediaFileSet != null && mediaFileSet.containsKey(variableName)) {
                    variable = mediaFileSet.get(variableName);
                }
            }
        }
        return variable;
    }

    /**
     * Returns null for names that aren't built in, which lets resolveVariable fall through to the
     * environment. The platform, with-JRE and set name variables need a media file and throw
     * without one. The language id falls back to the project's default language when there is no
     * media file.
     */
    private String resolveSystemVariable(String value, String variableName) throws VariableException {
        ApplicationInfo info = project.getApplicationInfo();
        if (variableName.equals(PLATFORM)) {
            requireMediaFileContext(value, PLATFORM);
            return mediaFile.getMediaFileName();
        } else if (variableName.equals(LANGUAGE_ID)) {
            if (mediaFile == null) {
                return project.getApplicationInfo().getLanguageSettings().getDefaultLanguage().getId();
            } else {
                return mediaFile.getLanguage().getId();
            }
        } else if (variableName.equals(WITH_JRE)) {
            requireMediaFileContext(value, WITH_JRE);
            MediaFile mediaFileBean = mediaFile.getMediaFile();
            boolean withJre = mediaFileBean.getJreOption().hasIncludedJre() && mediaFileBean.getJreOption().isBundled();
            // The suffix is added only when the handler reports both hasIncludedJre and isBundled.
            // Otherwise the result is the empty string.
            return withJre ? "_with_jre" : "";
        } else if (variableName.equals(VERSION)) {
            return info.getVersion(false);
        } else if (variableName.equals(SHORT_NAME)) {
            return info.getShortName(false);
        } else if (variableName.equals(FULL_NAME)) {
            return info.getFullName(false);
        } else if (variableName.equals(PUBLISHER)) {
            return info.getPublisher(false);
        } else if (variableName.equals(PUBLISHER_URL)) {
            return info.getPublisherUrl(false);
        } else if (variableName.equals(SET_NAME)) {
            requireMediaFileContext(value, SET_NAME);
            return mediaFile.getMediaFile().getName(false);
        } else if (variableName.equals(DATE)) {
            return dateFormat.format(new Date());
        } else if (variableName.equals(JAVA_MIN_VERSION)) {
            return info.getJavaMinVersion(false);
        } else if (variableName.equals(JAVA_MAX_VERSION)) {
            return info.getJavaMaxVersion(false);
        } else if (variableName.equals(INSTALL4J_HOME)) {
            return Install4JApplication.getInstance().getBaseDirectory().getParentFile().getPath();
        }
        return null;
    }

    private void requireMediaFileContext(String value, String variableName) throws VariableException {
        if (mediaFile == null) {
            throw new VariableException(errorPrefix(value) + "the variable " + variableName + " can only be used in a media-file specific context.");
        }
    }

    /**
     * Prefixes messages with the string being processed, so the entry that failed can be located.
     */
    private String errorPrefix(String value) {
        return "When trying to process '" + value + "': ";
    }

    private void addVariables(List<Variable> variableList) {
        for (Variable variable : variableList) {
            variables.put(variable.getName(), variable);
        }
    }
}
