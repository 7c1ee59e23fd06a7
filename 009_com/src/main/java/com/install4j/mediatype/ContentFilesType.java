package com.install4j.mediatype;

/**
 * Enum that stores the various possibilities for the content files of an installer:
 * - included in the media file
 * - external
 * - downloadable
 */
public enum ContentFilesType implements com.shared.util.enums.PersistentEnum<ContentFilesType> {

    /**
     * Each constant pairs a value code, returned by getValue, with a description that toString
     * returns for display.
     */
    INTERNAL("1", "included in media file"),
    EXTERNAL("2", "external"),
    DOWNLOADABLE("3", "downloadable");

    private String value;
    private String description;

    private ContentFilesType(String value, String description) {
        this.value = value;
        this.description = description;
    }

    public String getValue() {
        return value;
    }

    /**
     * values() builds a new array on every call.
     */
    @Override
    public ContentFilesType[] all() {
        return values();
    }

    @Override
    public String toString() {
        return description;
    }
}
