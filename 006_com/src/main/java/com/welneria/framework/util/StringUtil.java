/*
 * Stateless string helpers: dotted version comparison, word wrapping, substring replacement,
 * splitting and building command lines, and small formatting utilities. isVersionCompatible and
 * isJRECompatible both walk numeric components left to right and decide at the first unequal pair;
 * maxMinVersionsCompatible trims its inputs and delegates to isJRECompatible. makeCommandLine
 * produces text that splitupCommandLine can split back into its parameters, as long as none is
 * empty or contains a double quote.
 */
package com.welneria.framework.util;

import java.io.File;
import java.util.List;
import java.util.StringTokenizer;

/**
 * String Utilities.
 */
public class StringUtil {
    private StringUtil() {}

    /**
     * Returns true when version is at least latestVersion. For "1.10" against "1.9", the first
     * components are 1 and 1, the dots are skipped, and then 10 > 9 gives true.
     */
    public static boolean isVersionCompatible(String version,
            String latestVersion) {
        // A value starting with "@" accepts any other value without comparing.
        if (version.startsWith("@") || latestVersion.startsWith("@")) {
            return true;
        }
        // A trailing "pre" is dropped, so "2.1pre" compares equal to "2.1".
        if (version.endsWith("pre"))
            version = version.substring(0, version.length()-3);
        if (latestVersion.endsWith("pre"))
            latestVersion = latestVersion.substring(0, latestVersion.length()-3);
        
        // Dots come back as their own tokens; the equal branch consumes them before the next
        // numeric read, and unequal values return before any dot is read.
        StringTokenizer versionTok = new StringTokenizer(version, ".", true);
        StringTokenizer latestTok = new StringTokenizer(latestVersion, ".",
                true);
        while (versionTok.hasMoreTokens() || latestTok.hasMoreTokens()) {
            int versionCur;
            int latestCur;
            try {
                // A side with no tokens left counts as 0, so "2" and "2.0" are equal; a
                // non-numeric component makes the result false.
                versionCur = versionTok.hasMoreTokens() ? Integer.parseInt(
                        versionTok.nextToken()) : 0;
                latestCur = latestTok.hasMoreTokens() ? Integer.parseInt(
                        latestTok.nextToken()) : 0;
            } catch (NumberFormatException ex) {
                return false;
            }
            if (latestCur > versionCur) {
                return false;
            } else if (latestCur < versionCur) {
                return true;
            } else {
                // take off the dot
                if (versionTok.hasMoreTokens()) {
                    versionTok.nextToken();
                }
                if (latestTok.hasMoreTokens()) {
                    latestTok.nextToken();
                }
            }
        }
        return true;
    }
    
    /**
     * The indent starts every line but is not counted in charCount, so each line holds at most
     * linewidth characters after the indent.
     */
    public static String wrapString(String str, int linewidth, String indent) {
        if (indent == null) {
            indent = "";
        }
        StringBuffer result = new StringBuffer(indent);
        // Spaces, commas and the path separator both split the text and stay in the output as
        // separate tokens.
        StringTokenizer tokens = new StringTokenizer(str,
                " ," + File.pathSeparator, true);
        String curToken;
        int charCount = 0;
        while (tokens.hasMoreTokens()) {
            curToken = tokens.nextToken();
            do {
                // If less than half the line is used, the token is split to fill the line. For
                // example, with width 10, 3 used and "abcdefghij", "abcdefg" is appended and "hij"
                // moves on. Otherwise, as with 6 used and "abcde", only a newline is added and the
                // whole token is retried.
                if (charCount + curToken.length() > linewidth) {
                    // if only a small number of chars are free in the current line,
                    // do not split the token
                    if (charCount < linewidth / 2) {
                        result.append(curToken.substring(0, linewidth - charCount));
                        curToken = curToken.substring(linewidth - charCount);
                    }
                    result.append('\n');
                    result.append(indent);
                    charCount = 0;
                } else {
                    if (charCount == 0) {
                        // don't need to output space here
                        curToken = curToken.trim();
                    }
                    result.append(curToken);
                    charCount += curToken.length();
                    curToken = null;
                }
            } while (curToken != null);
        }
        return result.toString();    
    }

    /**
     * Replaces all occurences of repl in orig with with and returns the result.
     */
    public static String replace(String orig, String repl, String with) {
        // Matches are replaced left to right without overlap, so replace("aaa", "aa", "b") gives
        // "ba".
        int curIndex = 0;
        int nextIndex;
        StringBuffer sb = new StringBuffer();
        while ((nextIndex = orig.indexOf(repl, curIndex)) >= 0) {
            sb.append(orig.substring(curIndex, nextIndex));
            sb.append(with);
            curIndex = nextIndex + repl.length();
        }
        sb.append(orig.substring(curIndex));
        return sb.toString();
    }
    
    public static String capitalizeFirstLetter(String s) {
        StringBuffer sb = new StringBuffer();
        // s must be non-empty; charAt(0) throws on "".
        sb.append(Character.toUpperCase(s.charAt(0)));
        sb.append(s.substring(1));
        return sb.toString();
    }    
    
    /**
     * Splits a command line into arguments. Grouping with doublequotes is 
     * supported. A linear algorithm with constant space requirements is used.
     */
    public static void splitupCommandLine(List retval, String commandLine) {
        // state is 0 outside quotes and 1 inside. For a "b c" d, the result is a, "b c" and d;
        // arguments are appended to retval, which is not cleared first.
        int state = 0;
        StringTokenizer stringTkn = new StringTokenizer(commandLine, " \"", true);
        String token;
        StringBuffer parameter = new StringBuffer();
        while (stringTkn.hasMoreTokens()) {
            token = stringTkn.nextToken();
            if (token.equals("\"")) {
                if (state == 1) {
                    if (parameter.length() > 0) {
                        retval.add(parameter.toString());
                        parameter.setLength(0);
                    }
                }
                // An opening quote does not end the current argument, so ab"c d" yields the single
                // argument "abc d".
                state = 1 - state;
            } else if (token.equals(" ")) {
                if (state == 1) {
                    parameter.append(" ");
                } else {
                    if (parameter.length() > 0) {
                        retval.add(parameter.toString());
                        parameter.setLength(0);
                    }
                }
            } else {
                parameter.append(token);
            }
        }
        if (parameter.length() > 0) {
            retval.add(parameter.toString());
        }
    }

    /**
     * Builds a single command line from a string array. 
     * 
     * @see #splitupCommandLine(List, String)
     */
    public static String makeCommandLine(String[] parameters) {
        StringBuffer commandLine = new StringBuffer();
        for (int i = 0; i < parameters.length; i++) {
            // Every parameter is quoted and followed by a space, so the result ends with a
            // trailing space.
            commandLine.append('"');
            commandLine.append(parameters[i]);
            commandLine.append('"');
            commandLine.append(' ');
        }
        return commandLine.toString();
    }
    
    /**
     * Decapitalizes names like WinCopyFiles.
     */
    public static String decapitalize(String name) {
        // Needs at least two characters. The whole name is lowercased ("WinCopyFiles" becomes
        // "wincopyfiles"), while "URL" is left unchanged.
        if (    Character.isUpperCase(name.charAt(0))
               && Character.isLowerCase(name.charAt(1))) {
            return name.toLowerCase();
        } else {
            return name;
        }
    }  

    /**
     * Counts the number of chars in a String.
     */
    public static int countChar(char c, String s) {
        int idx  = -1;
        int num = 0;
        
        // Each search starts one past the previous hit; idx starts at -1 so the first search
        // begins at 0.
        while ((idx = s.indexOf(c, idx+1)) > -1) {
            num++;
        }
        return num;
    }

    /**
     * Returns true when jreVersion is at least version. Any "_" suffix is removed first, so
     * "1.6.0_20" becomes "1.6.0".
     */
    public static boolean isJRECompatible(String jreVersion, String version) {
        if (version.indexOf('_') > 0) {
            version = version.substring(0, version.indexOf('_'));
        }
        if (jreVersion.indexOf('_') > 0) {
            jreVersion = jreVersion.substring(0, jreVersion.indexOf('_'));
        }

        String[] tokens = version.split("\\.");
        String[] actualTokens = jreVersion.split("\\.");
        
        try {
            // Only the shared leading components are compared, so "1.6" against "1.6.0" counts as
            // compatible.
            for (int i = 0; i < Math.min(tokens.length, actualTokens.length); i++) {
                int vtok = Integer.parseInt(tokens[i]);
                int jretok = Integer.parseInt(actualTokens[i]);
                if (jretok < vtok) {
                    return false;
                } else if (jretok > vtok) {
                    return true;
                }
            }
        } catch (NumberFormatException nbe) {
            return false;
        }
        return true;
    }

    public static boolean maxMinVersionsCompatible(String fromJavaVersion, 
            String toJavaVersion) {
        fromJavaVersion = fromJavaVersion.trim();
        toJavaVersion = toJavaVersion.trim();
        if (    fromJavaVersion.length() == 0 
                || toJavaVersion.length() == 0) {
            // A blank bound on either side means there is no constraint.
            return true;
        } else {
            // toJavaVersion is the value tested, so the result is true when from is not greater
            // than to.
            return isJRECompatible(toJavaVersion, fromJavaVersion);
        }
    }
    
    public static String repeat(String str, int num) {
        StringBuffer sb = new StringBuffer();
        // A num of zero or less yields "".
        for (int i = 0; i < num; i++)
            sb.append(str);
        return sb.toString();
    }

    /**
     * The string as it is shown to the user: null shows as an empty string.
     */
    public static String toDisplayString(String s) {
        return s == null ? "" : s;
    }

    /**
     * The strings separated by the separator, e.g. "a b" for ["a", "b"] and " ".
     */
    public static String join(java.util.List<String> strings, String separator) {
        // A null element appears as "null" in the result.
        return String.join(separator, strings);
    }
}
