/*
 * Lists the macOS target architectures. Each constant carries an XML value for persistence, a
 * description that toString returns, an architecture name, a file-name suffix and a translatable
 * note. forArchName maps an architecture name back to its constant, and getPlatformName derives
 * the platform id that the mac builders return.
 */
package com.install4j.macos;

import com.welneria.internal.annotations.Translatable;
import com.welneria.internal.util.NoteProvider;
import com.welneria.internal.util.XMLEnum;

import org.jetbrains.annotations.Nullable;

public enum MacArchitecture implements XMLEnum, NoteProvider {
    AMD64("amd64", "Intel binaries", "amd64", ".x86_64", "The generated binaries will run natively on Intel processors, on ARM processors they will run under Rosetta translation."),
    AARCH64("aarch64", "ARM binaries", "aarch64", ".arm64", "The generated binaries will only run on ARM64 processors (Apple M1)."),
    UNIVERSAL("universal", "Universal binaries", "universal", "", "The generated binaries will run natively on ARM64 processors (Apple M1) as well as on AMD x64 processors.");

    @Nullable
    public static MacArchitecture forArchName(String archName) {
        for (MacArchitecture architecture : values()) {
            if (architecture.getArchName().equals(archName)) {
                return architecture;
            }
        }

        return null;
    }

    /**
     * AMD64 is used as the default.
     */
    public static final MacArchitecture DEFAULT = AMD64;

    private String xmlValue;
    private String description;
    private final String archName;
    private final String archSuffix;

    @Translatable
    private String note;

    MacArchitecture(String xmlValue, String description, String archName, String archSuffix, @Translatable String note) {
        this.xmlValue = xmlValue;
        this.description = description;
        this.archName = archName;
        this.archSuffix = archSuffix;
        this.note = note;
    }

    public String getArchName() {
        return archName;
    }

    public String getPlatformName() {
        // For example AARCH64 gives "macos-aarch64".
        return "macos-" + archName;
    }

    public String getSuffix() {
        // UNIVERSAL has an empty suffix, so names built from it carry no architecture marker.
        return archSuffix;
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    /**
     * values() returns a new array on each call, so callers may modify the result.
     */
    public MacArchitecture[] copyValues() {
        return MacArchitecture.values();
    }

    @Override
    public String getNote() {
        return note;
    }

    @Override
    public String toString() {
        return description;
    }

    @Override
    public Enum[] getXMLEnums() {
        return copyValues();
    }
}
