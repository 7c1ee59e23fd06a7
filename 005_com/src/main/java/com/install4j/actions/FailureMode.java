/*
 * Lists the three ways an action failure is handled, each with a display label that toString
 * returns and a numeric code exposed through CodedEnum and looked up by fromCode.
 */
package com.install4j.actions;

import com.util.bean.support.CodedEnum;

public enum FailureMode implements CodedEnum<FailureMode> {
    CONTINUE("Continue on failure", 1),
    QUIT("Quit on failure", 2),
    ASK_USER("Ask user on failure", 3);

    private int code;
    private String label;

    /**
     * Linear search over the constants; a code without a match, e.g. 4, returns null.
     */
    public static FailureMode fromCode(int id) {
        for (FailureMode strategy : values()) {
            if (strategy.code == id)
                return strategy;
        }
        return null;
    }

    private FailureMode(String label, int code) {
        this.label = label;
        this.code = code;
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    public String getCodeString() {
        return String.valueOf(code);
    }

    @Override
    public FailureMode[] getValues() {
        return values();
    }
}
