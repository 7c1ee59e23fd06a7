package com.install4j.config.media.macos;

/**
 * The file format of a macOS archive media file.
 */
public enum MacArchiveFormat {
    TGZ("tgz"),
    DMG("dmg");

    private final String extension;

    MacArchiveFormat(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }
}
