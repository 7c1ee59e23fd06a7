/*
 * Expands ${compiler:name} references in text, recursively expanding each looked-up value. Names
 * are looked up among user variables, media-specific variables, optional overrides and a fixed set
 * of built-in sys values. setCurrentContext selects the media builder being processed and rebuilds
 * the name-to-variable map from the project variables followed by that media file's variables;
 * with no context, lookups go straight to the project list. A stack of names currently being
 * resolved detects cycles. A set of already-logged texts keeps replacement logging to one pass per
 * text while a context is active.
 */
package com.install4j.config;

import com.install4j.model.ProjectSettings;
import com.common.ProgressLogger;
import com.common.config.AbstractVariableReplacer;
import com.common.config.VariableException;
import com.install4j.beans.VariableItem;
import com.install4j.mediatype.Media;
import com.install4j.media.AbstractMediaBuilder;
import com.install4j.packaging.Messages;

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

public class VariableReplacer extends AbstractVariableReplacer {

    public static final String launcherDirectoryVariable = "sys.launcherDirectory";
    public static final String jvmHomeVariable = "sys.jvmHome";
    public static final String pathlistSeparatorVariable = "sys.pathlistSeparator";
    public static final String versionVariable = "sys.version";
    public static final String shortNameVariable = "sys.shortName";
    public static final String fullNameVariable = "sys.fullName";
    public static final String setNameVariable = "sys.setName";
    public static final String platformVariable = "sys.platform";
    public static final String languageIdVariable = "sys.languageId";
    public static final String withJreVariable = "sys.withJre";
    public static final String dateVariable = "sys.date";
    public static final String javaMinVersionVariable = "sys.javaMinVersion";
    public static final String javaMaxVersionVariable = "sys.javaMaxVersion";
    /**
     * Built-in names that getSystemVariable resolves when no user variable of the same name
     * exists.
     */
    public static final List<String> systemVariableNames = Collections.unmodifiableList(Arrays.asList
            (versionVariable, shortNameVariable, fullNameVariable, setNameVariable, platformVariable, languageIdVariable, withJreVariable, dateVariable, javaMinVersionVariable, javaMaxVersionVariable));

    /**
     * Only the built-ins listed here consult the override maps; all other built-ins ignore
     * overrides.
     */
    public static final List<String> overridableVariableNames = Collections.unmodifiableList(Arrays.asList(languageIdVariable));

    public static final List<String> mediaFileVariableNames= Collections.unmodifiableList(Arrays.asList
            ("sys.installationDir", "sys.userHome",
             "sys.windowsDir", "sys.system32Dir", "sys.programFilesDir", "sys.programGroupDir",
             "sys.mediaFile", "sys.mediaDirectory", "sys.logFile"));

    public static final List<String> launcherVariableNames= Collections.unmodifiableList(Arrays.asList
            (launcherDirectoryVariable, jvmHomeVariable, pathlistSeparatorVariable));

    // matches ${compiler:name}
    private static Pattern compilerVariablePattern = Pattern.compile("\\$\\{compiler:([^\\}]+)\\}");

    /**
     * Overrides keyed by media file id, with the null key holding the global ones. Each value maps
     * a variable name to its replacement VariableItem.
     */
    private Map variableOverrides;

    private Project project;
    /**
     * The media builder being processed, or null outside a build. Several built-ins throw when it
     * is null.
     */
    private AbstractMediaBuilder currentContext;
    private Map<String,VariableItem> variablesByName = new HashMap<String,VariableItem>();
    /**
     * Texts whose replacements have already been logged for the current context. It is cleared
     * together with variablesByName on every context change.
     */
    private Set<String> replacedStrings = new HashSet<String>();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    /**
     * Names currently being resolved, with the innermost last; used to detect cycles.
     */
    private Stack<String> replacementStack = new Stack<String>();

    public VariableReplacer(Project project) {
        this.project = project;
    }

    public AbstractMediaBuilder getCurrentContext() {
        return currentContext;
    }

    public void setCurrentContext(AbstractMediaBuilder b) {
        this.currentContext = b;
        // Project variables are registered first and media-file variables second, so a media
        // variable with the same name replaces the project entry.
        variablesByName.clear();
        replacedStrings.clear();
        registerVariables(project.getApplicationInfo().getVariableSet().getVariables());
        if (b != null) {
            registerVariables(b.getMediaFile().getBundleSettings().getVariables());
        }
    }

    public void setVariableOverrides(Map variableOverrides) {
        this.variableOverrides = variableOverrides;
    }

    @Override
    public String substitute(String text, boolean isOuterText) throws VariableException {
        return replaceVariables(text, isOuterText, false);
    }

    @Override
    public String substituteEscaped(String text, boolean isOuterText) throws VariableException {
        return replaceVariables(text, isOuterText, true);
    }

    public String replaceVariables(String text, boolean isOuterText, boolean escape) throws VariableException {
        Matcher matcher = compilerVariablePattern.matcher(text);

        StringBuffer buffer = new StringBuffer();
        // This local set shadows the field. Texts are collected here and merged only after the
        // loop, so every variable in one text is logged during this call, while later calls with
        // the same text are not logged again.
        Set<String> replacedStrings = null;
        while (matcher.find()) {
            String variableName = matcher.group(1);
            // resolveVariable either returns a fully expanded value or throws, so an undefined
            // name aborts the whole substitution.
            String newString = resolveVariable(text, variableName);
            if (escape) {
                // Nested expansion always runs with escaping off, so the fully expanded value is
                // escaped exactly once, here at the outermost level.
                newString = escapeBackslashes(newString);
            }
            if (newString != null) {
        		ProgressLogger log = getLogger();
            	if (currentContext != null && !this.replacedStrings.contains(text)) {
            		log.log(Messages.wrapBody("replaced variable '" + variableName
            				+ "' with '" + newString + "' in string '" + text + "'"), true);
            		if (replacedStrings == null) {
            			replacedStrings = new HashSet<String>();
            		}
            		replacedStrings.add(text);
            	}
                // quoteReplacement makes backslashes and dollar signs in the value literal for
                // appendReplacement.
                matcher.appendReplacement(buffer, Matcher.quoteReplacement(newString));
            }
        }
        if (replacedStrings != null) {
        	this.replacedStrings.addAll(replacedStrings);
        }
        // Text after the last match is copied unchanged, or the whole text when nothing matched.
        matcher.appendTail(buffer);
        return buffer.toString();
    }

    public static String escapeBackslashes(String newString) {
        // A string without backslashes is returned as is; otherwise each backslash is doubled, so
        // C:\dir becomes C:\\dir.
        if (newString.indexOf('\\') == -1) {
            return newString;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < newString.length(); i++) {
            char ch = newString.charAt(i);
            if (ch == '\\') {
                sb.append('\\');
                sb.append('\\');
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    public Map<String, String> getResolvedVariables() {
        // Only names in variablesByName are resolved, so before setCurrentContext has been called
        // the result is empty. Each name also serves as the matched string in error messages.
        HashMap<String,String> allVariables = new HashMap<String,String>();
        Collection<VariableItem> vars = variablesByName.values();
        for (VariableItem b : vars) {
            allVariables.put(b.getName(), resolveVariable(b.getName(), b.getName()));
        }
        return allVariables;
    }

    @Override
    public String resolveVariable(String matchedString, String variableName) throws VariableException {
        // For example, if a is ${compiler:b} and b is ${compiler:a}: resolving a pushes a, the
        // nested substitution pushes b, then it meets a on the stack and throws, listing a,b.
        if (replacementStack.contains(variableName)) {
            StringBuffer buf = new StringBuffer(errorPrefix(matchedString) + "recursive replacement of variable '"
                    + variableName + "'. Replacement stack: ");
            for (Iterator<String> iterator = replacementStack.iterator(); iterator.hasNext();) {
                String name = iterator.next();
                buf.append(name);
                if (iterator.hasNext()) {
                    buf.append(",");
                }
            }
            throw new VariableException(buf.toString());
        }

        try {
            replacementStack.push(variableName);

            String newString = null;
            VariableItem b = findVariable(variableName);
            // A user variable takes precedence over a built-in of the same name, and findVariable
            // has already applied its override, if there is one.
            if (b != null) {
                newString = b.getValue();
            } else {
                newString = getSystemVariable(matchedString, variableName);
                // A built-in is overridden only when listed in overridableVariableNames; if no
                // override is found, the computed value is kept.
                if (overridableVariableNames.contains(variableName)) {
                    VariableItem override = findOverride(variableName);
                    if (override != null) {
                        newString = override.getValue();
                    }
                }
            }
            if (newString != null) {
                // The value is expanded again, so variables can refer to other variables.
                return substitute(newString, false);
            }
            throw new VariableException(errorPrefix(matchedString) + "the variable '"
                    + variableName + "' has not been defined.");
        } finally {
            // Popping in finally keeps the stack balanced even when a nested lookup throws.
            replacementStack.pop();
        }
    }

    private VariableItem findVariable(String variableName) {
        // Without a context the project list is searched directly, because variablesByName is
        // filled only by setCurrentContext.
        if (currentContext == null) {
            return findProjectVariable(variableName);
        } else {
            return findContextVariable(variableName);
        }
    }

    private VariableItem findProjectVariable(String variableName) {
        // This is a linear search, and the first variable with a matching name is used.
        List<VariableItem> list = project.getApplicationInfo().getVariableSet().getVariables();
        for (VariableItem item : list) {
            if (item.getName().equals(variableName)) {
                return applyOverride(item, variableName);
            }
        }
        return null;
    }

    private VariableItem findContextVariable(String variableName) {
        return applyOverride(variablesByName.get(variableName), variableName);
    }

    private VariableItem applyOverride(VariableItem item, String variableName) {
        // An override only replaces a variable that exists; an override for an undefined name is
        // ignored here.
        if (item != null && variableOverrides != null) {
            VariableItem override = findOverride(variableName);
            if (override != null) {
                item = override;
            }
        }
        return item;
    }

    // overrides for the current media file take precedence over global ones (key null)
    private VariableItem findOverride(String variableName) {
        VariableItem override = null;
        if (variableOverrides != null) {
            Map globalOverrides = (Map) variableOverrides.get(null);
            if (globalOverrides != null && globalOverrides.containsKey(variableName)) {
                override = (VariableItem) globalOverrides.get(variableName);
            }
            if (currentContext != null) {
                // The media file id selects that file's override map. If that map is missing or
                // lacks the name, the global result stands.
                Map contextOverrides = (Map) variableOverrides.get(currentContext.getMediaFile().getId());
                if (contextOverrides != null && contextOverrides.containsKey(variableName)) {
                    override = (VariableItem) contextOverrides.get(variableName);
                }
            }
        }
        return override;
    }

    private String getSystemVariable(String matchedString, String variableName) throws VariableException {
        ProjectSettings info = project.getApplicationInfo();
        // Each branch returns the value of one built-in. Unknown names fall through to null, which
        // resolveVariable reports as undefined.
        if (variableName.equals(platformVariable)) {
            requireMediaContext(matchedString, platformVariable);
            return currentContext.getPlatform();
        } else if (variableName.equals(languageIdVariable)) {
            // Without a context the project's default language is used; otherwise the language of
            // the media being built is used.
            if (currentContext == null)
                return project.getApplicationInfo().getLanguages().getDefaultLanguage().getId();
            else
                return currentContext.getLanguage().getId();
        } else if (variableName.equals(withJreVariable)) {
            requireMediaContext(matchedString, withJreVariable);
            Media m = currentContext.getMediaFile();
            // The suffix is used only when the media file bundles a JRE; otherwise the value is
            // empty, which still counts as defined.
            return m.getSettings().isJreBundled() ? "_with_jre" : "";
        } else if (variableName.equals(versionVariable)) {
            return info.getVersion(false);
        } else if (variableName.equals(shortNameVariable)) {
            return info.getShortName(false);
        } else if (variableName.equals(fullNameVariable)) {
            return info.getFullName(false);
        } else if (variableName.equals(setNameVariable)) {
            requireMediaContext(matchedString, setNameVariable);
            return currentContext.getMediaFile().getDisplayName(false);
        } else if (variableName.equals(dateVariable)) {
            // The current date, formatted as eight digits: year, then month, then day.
            return dateFormat.format(new Date());
        } else if (variableName.equals(javaMinVersionVariable)) {
            return info.getJavaMinVersion(false);
        } else if (variableName.equals(javaMaxVersionVariable)) {
            return info.getJavaMaxVersion(false);
        }
        return null;
    }

    private void requireMediaContext(String matchedString, String variableName) throws VariableException {
        // Guards the built-ins that are meaningful only while a media file is being built.
        if (currentContext == null) {
            throw new VariableException(errorPrefix(matchedString) + "the variable " + variableName
                    + " can only be used in a media-file specific context.");
        }
    }

    private String errorPrefix(String matchedString) {
        return "When trying to process '" + matchedString + "': ";
    }

    private void registerVariables(List<VariableItem> items) {
        for (VariableItem item : items) {
            variablesByName.put(item.getName(), item);
        }
    }
}
