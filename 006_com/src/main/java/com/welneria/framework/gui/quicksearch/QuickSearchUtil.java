package com.welneria.framework.gui.quicksearch;

import java.util.WeakHashMap;

/**
 * Utility class, to perform common quick search tasks. All methods
 * can perform with or without pattern support.
 */
public class QuickSearchUtil {
    /** Stores a map of patterns to parts. */
    private static WeakHashMap patternToParts = new WeakHashMap();
    /** Internal search range object. */
    private static ThreadLocal internalSearchRange = new ThreadLocal() {
        // One scratch range per thread lets the stop-character check read the match end without
        // allocating, and keeps threads from sharing one range.
        protected Object initialValue() {
            return new SearchRange();
        }
    };

    /**
     * Private constructor.
     */
    private QuickSearchUtil() {
    }

    /**
     * Returns true, if pattern is contained within text.
     * 
     * @param text the text to search in.
     * @param pattern the pattern to search for.
     * @return <em>TRUE</em> if the text string contains the pattern, otherwise
     * <em>FALSE</em>.
     */
    public static boolean containsPattern(String text, String pattern) {
        return containsPattern(text, pattern, null, 0);
    }

    /**
     * Returns true, if pattern is contained within any text in the list.
     * 
     * @param texts the array of strings to search.
     * @param pattern the pattern to search for.
     * @return <em>TRUE</em> if any text string contains the pattern, otherwise
     * <em>FALSE</em>.
     */
    public static boolean containsPattern(String[] texts, String pattern) {
        // A null entry counts as no match; a null array throws.
        for (int i = 0; i < texts.length; i++) {
            if (containsPattern(texts[i], pattern, null, 0)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true, if pattern is found within text, and the match ends
     * before the first of the characters in stopCharacters.
     * 
     * @param input	   the text to search in.
     * @param stopCharacters	   no match may extend past the first of these characters.
     * @param pattern	   the pattern to search for.
     * @return <em>TRUE</em> if the text string contains the pattern before
     * any stop character.
     */
    public static boolean containsPattern(String input, char[] stopCharacters, String pattern) {
        // The limit is the earliest stop character, or the text length if none occurs. Example:
        // "name: value", stops {':'}, "val" ends at 9, stop at 4, so false.
        int index = input.length();
        if (stopCharacters != null) {
            for (int i = 0; i < stopCharacters.length; i++) {
                int j = input.indexOf(stopCharacters[i]);
                if (j != -1) {
                    index = Math.min(j, index);
                }
            }
        }
        SearchRange range = (SearchRange) internalSearchRange.get();
        // The range is only read when the match succeeded, which is when it was written. The first
        // match also ends earliest, so testing only it is enough.
        return containsPattern(input, pattern, range, 0) && range.endIndex <= index;
    }

    /**
     * Finds the range of a pattern in a search string.
     * 
     * @param text	   the text to search in.
     * @param pattern	   the pattern to search for.
     * @param searchRange  the search range to use, can be null.
     * @return A search range representing the range of the pattern in
     * the search text.
     */
    public static SearchRange findPatternRange(
            String text,
            String pattern,
            SearchRange searchRange) {
        return findPatternRange(text, pattern, searchRange, 0);
    }

    /**
     * Finds the range of the first occurrence of a pattern, after startFrom, 
     * in a search string.
     * 
     * @param text	   	the text to search in.
     * @param pattern	   	the pattern to search for.
     * @param searchRange	the search range to use, can be null.
     * @param startFrom		the text search start index.
     * @return A search range representing the range of the pattern in
     * the search text; both indexes are -1 if the pattern is not found.
     */
    public static SearchRange findPatternRange(
            String text,
            String pattern,
            SearchRange searchRange,
            int startFrom) {
        if (searchRange == null) {
            searchRange = new SearchRange();
        }
        if (!containsPattern(text, pattern, searchRange, startFrom)) {
            // The helper leaves the range untouched on failure, so both indexes are reset here; a
            // reused range would otherwise keep the previous match.
            searchRange.startIndex = searchRange.endIndex = -1;
        }
        return searchRange;
    }

    private static boolean containsPattern(
            String text,
            String pattern,
            SearchRange searchRange,
            int startFrom) {
        // Null text or pattern never matches and leaves the range untouched.
        if (text == null || pattern == null) {
            return false;
        }

        // Check for containing a wildcard.
        if (pattern.indexOf('*') > -1) {
            return containsParts(text, pattern, searchRange, startFrom);
        } else {
            // Plain case-sensitive substring test; the empty pattern matches at startFrom.
            int index = text.indexOf(pattern, startFrom);
            if (searchRange != null && index > -1) {
                searchRange.startIndex = index;
                searchRange.endIndex = index + pattern.length();
            }
            return index > -1;
        }
    }

    private static boolean containsParts(
            String text,
            String pattern,
            SearchRange searchRange,
            int startFrom) {
        // Pattern with * wildcard, example E*d
        String[] parts = (String[]) patternToParts.get(pattern);
        // Splits are cached per pattern string; the weak map drops an entry once its key string is
        // no longer referenced elsewhere.
        if (parts == null) {
            // "E*d" gives {"E","d"}; trailing empty parts are dropped, so "E*" gives {"E"}; "*d"
            // gives {"","d"}, and the empty part matches at the offset. A pattern of only
            // asterisks gives no parts, matches any text, and leaves start at -1.
            parts = pattern.split("\\*");
            patternToParts.put(pattern, parts);
        }
        
        int offset = startFrom;
        int saveStart = -1;
        
        // Each part must be found, in order, after the previous one.
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            // Each part is searched from the end of the previous one, earliest first. Example:
            // "E*d" on "Edited" matches E at 0 and d at 1, range 0 to 2.
            int index = text.indexOf(part, offset);
            if (index == -1) {
                return false;
            }
            if (saveStart == -1) {
                saveStart = index;
            }
            offset = index + part.length();
        }
        if (searchRange != null) {
            searchRange.startIndex = saveStart;
            searchRange.endIndex = offset;
        }
        return true;
    }
    /**
     * Only QuickSearchUtil writes the fields. The end index is exclusive, as for String.substring.
     */
    public static class SearchRange {
        private int startIndex;
        private int endIndex;
        
        public int getStartIndex() {
            return startIndex;
        }
        public int getEndIndex() {
            return endIndex;
        }
        public boolean isFound() {
            // An all-asterisk pattern leaves start at -1, so this reports false although
            // containsPattern returned true.
            return startIndex > -1 && endIndex > -1;
        }
    }
}
