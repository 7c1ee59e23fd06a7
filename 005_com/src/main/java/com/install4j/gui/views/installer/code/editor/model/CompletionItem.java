package com.install4j.gui.views.installer.code.editor.model;

/**
 * A proposal of the code completion: the text that replaces the typed prefix and how it is shown.
 */
public class CompletionItem {
    public static final int KEYWORD = 0;
    public static final int VARIABLE = 1;
    public static final int TYPE = 2;
    public static final int METHOD = 3;
    public static final int FIELD = 4;

    private final String completion;
    private final String displayText;
    private final int kind;
    private final int prefixLength;

    public CompletionItem(String completion, String displayText, int kind, int prefixLength) {
        this.completion = completion;
        this.displayText = displayText;
        this.kind = kind;
        this.prefixLength = prefixLength;
    }

    /**
     * The text that is inserted in place of the prefix.
     */
    public String getCompletion() {
        return completion;
    }

    public String getDisplayText() {
        return displayText;
    }

    public int getKind() {
        return kind;
    }

    /**
     * How many characters before the caret the completion replaces.
     */
    public int getPrefixLength() {
        return prefixLength;
    }

    public String toString() {
        return displayText;
    }
}
