/*
 * Expands %NAME% placeholders with user variables, overrides and built-in values. setCompiler
 * picks the context. Without a compiler, lookups scan the project's variable list. With a
 * compiler, they use a map filled from the project variables and then the media set's variables.
 * Override maps, one under the null key and one per media-set id, are applied on top. Each value
 * found is expanded again by formatMessage, and replacementStack detects cycles. The internal
 * launcher variables are left in place with their percent signs.
 */
package com.install4j.config;

import com.melmedor.MessageSink;
import com.melmedor.config.ConfigurationException;
import com.melmedor.config.MessageSinkHolder;
import com.install4j.compiler.BaseMediaSetCompiler;
import com.install4j.compiler.components.TextDisplayUtil;
import com.install4j.config2.VariableEntry;
import com.install4j.mediaset.InstallerMediaSetBase;
import com.install4j.mediaset.MediaSetBase;

import java.text.SimpleDateFormat;
import java.util.Arrays;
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

public class VariableReplacer extends MessageSinkHolder {
    /**
     * These names, plus the legacy one, are kept unchanged by formatMessage (see
     * isBuiltinVariable).
     */
    public static final String VAR_EXEDIR = "INSTALL4J_EXEDIR";
    public static final String VAR_JVM_HOME = "INSTALL4J_JVM_HOME";
    public static final String LEGACY_VAR_EXEDIR = "MELMEDOR_EXEDIR";
    public static final String VAR_PATHLIST_SEPARATOR = "INSTALL4J_PATHLIST_SEPARATOR";

    public static final String VAR_VERSION = "VERSION";
    public static final String VAR_SHORT_NAME = "SHORT_NAME";
    public static final String VAR_SETNAME = "SETNAME";
    public static final String VAR_PLATFORM = "PLATFORM";
    public static final String VAR_LANGUAGE_ID = "LANGUAGE_ID";
    public static final String VAR_WITH_JRE = "WITH_JRE";
    public static final String VAR_DATE = "DATE";

    /**
     * Handled by resolveBuiltin only when no user variable of the same name is found, because
     * findVariable is tried first.
     */
    public static final List BUILTIN_VARIABLES = Collections.unmodifiableList(Arrays.asList(new String[]{
            VAR_VERSION, VAR_SHORT_NAME, VAR_SETNAME, VAR_PLATFORM, VAR_LANGUAGE_ID, VAR_WITH_JRE, VAR_DATE
    }));
    public static final List LANGUAGE_VARIABLES = Collections.unmodifiableList(Arrays.asList(new String[]{
            VAR_LANGUAGE_ID
    }));
    public static final List INTERNAL_VARIABLES = Collections.unmodifiableList(Arrays.asList(new String[]{
            VAR_EXEDIR, VAR_JVM_HOME, VAR_PATHLIST_SEPARATOR
    }));

    /**
     * Matches the shortest %...% with no percent sign inside. "%%" gives an empty group, and a
     * single stray % is left as it is.
     */
    private static Pattern VARIABLE_PATTERN = Pattern.compile("%([^%]*)%");
    private Map overrideMaps;
    private InstallerProject project;
    private BaseMediaSetCompiler mediaSetCompiler;
    /**
     * Keyed by name; a later registration replaces an earlier one.
     */
    private Map resolvedVariables = new HashMap();
    /**
     * Messages whose replacements have already been reported, so each message is reported once per
     * compiler context.
     */
    private Set warnedStrings = new HashSet();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    /**
     * Names of the variables being expanded right now, innermost last.
     */
    private Stack replacementStack = new Stack();

    public VariableReplacer(InstallerProject project) {
        this.project = project;
    }

    public BaseMediaSetCompiler getCompiler() {
        return mediaSetCompiler;
    }

    public void setCompiler(BaseMediaSetCompiler mediaSetCompiler) {
        this.mediaSetCompiler = mediaSetCompiler;
        // Both caches belong to the previous compiler, so they are rebuilt for the new one.
        resolvedVariables.clear();
        warnedStrings.clear();
        registerVariables(project.getProjectInfoSection().getVariables().getVariables());
        if (mediaSetCompiler != null) {
            // Registered after the project variables, so a media-set variable replaces a project
            // variable with the same name.
            registerVariables(mediaSetCompiler.getMediaSetConfig().getVariableList().getVariables());
        }
    }

    public void setOverrides(Map overrideMaps) {
        this.overrideMaps = overrideMaps;
    }

    /**
     * Example: with VERSION defined as 2.0, "50%% off %VERSION%" gives "50% off 2.0". An undefined
     * name throws ConfigurationException.
     */
    public String formatMessage(String message, boolean warn) throws ConfigurationException {
        Matcher m = VARIABLE_PATTERN.matcher(message);
        StringBuffer sb = new StringBuffer();
        // Collected separately and merged only after the loop. Every replacement in a message that
        // is new in this context is reported, and later calls with the same message report
        // nothing.
        Set warnedStrings = null;
        while (m.find()) {
            String replace = m.group(1);
            // "%%" stands for a literal percent sign
            if (replace.length() == 0) {
                m.appendReplacement(sb, "%");
                continue;
            }
            // Internal variables are written back with their percent signs instead of being
            // resolved.
            if (isBuiltinVariable(replace)) {
                m.appendReplacement(sb, new StringBuffer().append("%").append(replace).append("%").toString());
                continue;
            }
            String replacement = resolveVariable(message, replace);
            if (replacement != null) {
                MessageSink messageSink = getMessageSink();
                if (mediaSetCompiler != null) {
                    // Reports are printed only in a compiler context, and a replacement that is
                    // exactly "%" is not reported.
                    if (!replacement.equals("%") && !this.warnedStrings.contains(message)) {
                        messageSink.terminalMessage(TextDisplayUtil.variableOutput("replaced variable '" + replace + "' with '" + replacement + "' in string '" + message + "'"), true);
                        if (warnedStrings == null) {
                            warnedStrings = new HashSet();
                        }
                        warnedStrings.add(message);
                    }
                }
                // backslashes and dollar signs must be escaped for appendReplacement
                m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
            }
        }
        if (warnedStrings != null) {
            this.warnedStrings.addAll(warnedStrings);
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private boolean isBuiltinVariable(String replace) {
        for (Object INTERNAL_VARIABLE : INTERNAL_VARIABLES) {
            if (replace.equals(INTERNAL_VARIABLE))
                return true;
        }
        // The literal here is the same text as LEGACY_VAR_EXEDIR.
        return replace.equals("MELMEDOR_EXEDIR");
    }

    /**
     * Returns the raw value with any override applied but without expansion. Built-in names and
     * undefined names give null.
     */
    public String toDisplayName(String name) {
        VariableEntry variableEntry = findVariable(name);
        if (variableEntry != null)
            return variableEntry.getValue();
        return null;
    }

    /**
     * Covers only the variables registered through setCompiler, each fully expanded; a cycle or an
     * undefined reference in any of them throws.
     */
    public Map getAllVariables() {
        HashMap allVariables = new HashMap();
        for (Object o : resolvedVariables.values()) {
            VariableEntry variableEntry = (VariableEntry) o;
            allVariables.put(variableEntry.getName(), resolveVariable(variableEntry.getName(), variableEntry.getName()));
        }
        return allVariables;
    }

    /**
     * Example: with A = %B% and B = %A%, expanding A pushes A and then B. B's value refers to A,
     * which is already on the stack, so this throws with the stack "A,B".
     */
    private String resolveVariable(String contextMessage, String variable) throws ConfigurationException {
        // a variable that is already being replaced further up means a cyclic definition
        if (replacementStack.contains(variable)) {
            StringBuffer sb = new StringBuffer(new StringBuffer().append(errorPrefix(contextMessage)).append("recursive replacement of variable '").append(variable).append("'. Replacement stack: ").toString());
            for (Iterator iterator = replacementStack.iterator(); iterator.hasNext();) {
                sb.append((String) iterator.next());
                if (iterator.hasNext())
                    sb.append(",");
            }
            throw new ConfigurationException(sb.toString());
        }
        String repl;
        try {
            // Pushed inside the try, so the finally pops it even when the lookup or the nested
            // expansion throws.
            replacementStack.push(variable);
            VariableEntry variableEntry = findVariable(variable);
            if (variableEntry != null) {
                repl = variableEntry.getValue();
            } else {
                repl = resolveBuiltin(contextMessage, variable);
            }
            if (repl == null)
                throw new ConfigurationException(new StringBuffer().append(errorPrefix(contextMessage)).append("the variable '").append(variable).append("' has not been defined.").toString());
            // The value is expanded again with its own text as the context, so variables can refer
            // to other variables.
            return formatMessage(repl, false);
        } finally {
            replacementStack.pop();
        }
    }

    /**
     * Without a compiler, the live project list is scanned; with one, the map filled in
     * setCompiler is used.
     */
    private VariableEntry findVariable(String variableName) {
        if (mediaSetCompiler == null) {
            return findInProject(variableName);
        }
        return findInCompiler(variableName);
    }

    private VariableEntry findInProject(String name) {
        for (Object o : project.getProjectInfoSection().getVariables().getVariables()) {
            VariableEntry entry = (VariableEntry) o;
            if (entry.getName().equals(name)) {
                return applyOverride(entry, name);
            }
        }
        return null;
    }

    private VariableEntry findInCompiler(String name) {
        return applyOverride((VariableEntry) resolvedVariables.get(name), name);
    }

    private VariableEntry applyOverride(VariableEntry defaultValue, String name) {
        VariableEntry resolvedVariableEntry = defaultValue;
        // Overrides count only for defined variables or LANGUAGE_ID, so an override of any other
        // undefined name is ignored. The media-set map is applied after the null-key map, so it
        // wins. Example: a global override X=a and a media-set override X=b resolve X to b.
        if ((defaultValue != null || LANGUAGE_VARIABLES.contains(name))
                && overrideMaps != null) {
            // overrides under the null key apply to all media sets
            Map map = (Map) overrideMaps.get(null);
            if (map != null && map.containsKey(name))
                resolvedVariableEntry = (VariableEntry) map.get(name);
            if (mediaSetCompiler != null) {
                map = (Map) overrideMaps.get(mediaSetCompiler.getMediaSetConfig().getId());
                if (map != null && map.containsKey(name))
                    resolvedVariableEntry = (VariableEntry) map.get(name);
            }
        }
        return resolvedVariableEntry;
    }

    private String resolveBuiltin(String contextMessage, String variable) throws ConfigurationException {
        GeneralSettings globalInfo = project.getProjectInfoSection();
        String repl = null;
        if (variable.equals(VAR_PLATFORM)) {
            requireMediaSetContext(contextMessage, VAR_PLATFORM);
            repl = mediaSetCompiler.getPlatformName();
        } else if (variable.equals(VAR_LANGUAGE_ID)) {
            requireMediaSetContext(contextMessage, VAR_LANGUAGE_ID);
            // Media sets that are not installers get an empty language id.
            if (mediaSetCompiler.getMediaSetConfig() instanceof InstallerMediaSetBase) {
                repl = ((InstallerMediaSetBase) mediaSetCompiler.getMediaSetConfig()).getLanguageId(true);
            } else {
                repl = "";
            }
        } else if (variable.equals(VAR_WITH_JRE)) {
            requireMediaSetContext(contextMessage, VAR_WITH_JRE);
            MediaSetBase mediaSetConfig = mediaSetCompiler.getMediaSetConfig();
            // Gives "_with_jre" only when the media set has a JRE and that JRE is bundled.
            boolean with_jre = mediaSetConfig.getJreSettings().hasJre() && mediaSetConfig.getJreSettings().isJreBundled();
            repl = with_jre ? "_with_jre" : "";
        } else if (variable.equals(VAR_VERSION)) {
            repl = globalInfo.getVersion(false);
        } else if (variable.equals(VAR_SHORT_NAME)) {
            repl = globalInfo.getShortName(false);
        } else if (variable.equals(VAR_SETNAME)) {
            requireMediaSetContext(contextMessage, VAR_SETNAME);
            repl = mediaSetCompiler.getMediaSetConfig().getName(false);
        } else if (variable.equals(VAR_DATE)) {
            // Uses the date at the time of the call.
            repl = dateFormat.format(new Date());
        }
        // Null for a name that is not built in; resolveVariable then reports it as undefined.
        return repl;
    }

    private void requireMediaSetContext(String contextMessage, String var) throws ConfigurationException {
        // PLATFORM, LANGUAGE_ID, WITH_JRE and SETNAME need a media-set compiler; VERSION,
        // SHORT_NAME and DATE also work without one.
        if (mediaSetCompiler == null)
            throw new ConfigurationException(new StringBuffer().append(errorPrefix(contextMessage)).append("the variable ").append(var).append(" can only be used in a media-file specific context.").toString());
    }

    private String errorPrefix(String contextMessage) {
        return new StringBuffer().append("When trying to process '").append(contextMessage).append("': ").toString();
    }

    private void registerVariables(List variableList) {
        for (Object aVariableList : variableList) {
            VariableEntry variableEntry = (VariableEntry) aVariableList;
            resolvedVariables.put(variableEntry.getName(), variableEntry);
        }
    }
}
