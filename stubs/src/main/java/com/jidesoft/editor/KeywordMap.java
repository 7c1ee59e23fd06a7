// Stand-in for the JIDE commercial code editor's KeywordMap: words to token ids (see tokenmarker.Token), optionally ignoring case.
package com.jidesoft.editor;

import java.util.HashMap;
import java.util.Map;

public class KeywordMap {

    private final boolean ignoreCase;
    private final Map<String, Byte> keywords = new HashMap<String, Byte>();

    public KeywordMap(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    public void add(String keyword, byte id) {
        keywords.put(ignoreCase ? keyword.toLowerCase() : keyword, id);
    }

    /** The token id of the word, or Token.NULL (0) when it is no keyword. */
    public byte lookup(String word) {
        Byte id = keywords.get(ignoreCase ? word.toLowerCase() : word);
        return id == null ? 0 : id;
    }

    public boolean getIgnoreCase() {
        return ignoreCase;
    }
}
