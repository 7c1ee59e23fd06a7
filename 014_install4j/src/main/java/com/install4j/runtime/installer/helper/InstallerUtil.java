package com.install4j.runtime.installer.helper;

import com.install4j.runtime.installer.config.ScriptClassOrigin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Installer runtime helpers.
 */
public class InstallerUtil {
    public static boolean isWindows11() {
        return System.getProperty("os.name", "").startsWith("Windows 11");
    }

    /**
     * Replaces "ScriptClass.java:12" with the script's origin and its own line, e.g.
     * "Action \"Run\", property \"Condition\", line 1". Classes without an origin stay as they are.
     */
    public static String insertBeanNames(String fileName, LinkedHashMap<String, ScriptClassOrigin> classes) {
        for (Map.Entry<String, ScriptClassOrigin> entry : classes.entrySet()) {
            ScriptClassOrigin origin = entry.getValue();
            if (origin == null) {
                continue;
            }
            Matcher matcher = Pattern.compile(Pattern.quote(entry.getKey()) + "\\.java:(\\d+)").matcher(fileName);
            StringBuffer result = new StringBuffer();
            while (matcher.find()) {
                int scriptLine = origin.toScriptLine(Integer.parseInt(matcher.group(1)));
                String replacement = origin.getDescription() + (scriptLine > 0 ? ", line " + scriptLine : "");
                matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
            }
            matcher.appendTail(result);
            fileName = result.toString();
        }
        return fileName;
    }
}
