package com.melmedor.config;

/**
 * How a Windows executable declares DPI awareness in its manifest: not at all, always, or only
 * when it runs Java 9 or later (which scales by itself).
 */
public enum DpiAwareness {
    NONE("none"),
    ALWAYS("always"),
    JAVA9_PLUS("java9+");

    private final String xmlValue;

    DpiAwareness(String xmlValue) {
        this.xmlValue = xmlValue;
    }

    public String getXMLValue() {
        return xmlValue;
    }

    /**
     * The value with the given XML value; JAVA9_PLUS for an unknown one.
     */
    public static DpiAwareness fromXmlValue(String value) {
        for (DpiAwareness dpiAwareness : values()) {
            if (dpiAwareness.xmlValue.equals(value)) {
                return dpiAwareness;
            }
        }
        return JAVA9_PLUS;
    }
}
