/*
 * Describes one JRE archive, parsed from a base name of the form os-arch-version, with an optional
 * URL prefix and a byte size used for downloads. Equality and hash use only the base name, so
 * entries with different sizes or prefixes still match in list lookups. Ordering is by platform
 * and then by version, both descending by plain string comparison.
 */
package com.install4j.gui.jre;

import java.util.StringTokenizer;

public class JreInfo implements Comparable<Object> {

    private String baseName;
    private String os;
    private String arch;
    private String platform;
    private String version;
    private String displayName = "unknown";
    private int size;
    private String urlPrefix;

    /**
     * Throws IllegalArgumentException, from parseName, when the base name has fewer than three
     * dash-separated parts.
     */
    public JreInfo(String baseName, String urlPrefix, int size) throws IllegalArgumentException {
        this(baseName);
        this.urlPrefix = urlPrefix;
        this.size = size;
    }

    public JreInfo(String baseName) throws IllegalArgumentException {
        this.baseName = baseName;
        parseName();
    }

    public String getBaseName() {
        return baseName;
    }

    public int getSize() {
        return size;
    }

    public String getOs() {
        return os;
    }

    public String getArch() {
        return arch;
    }

    public String getVersion() {
        return version;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String toString() {
        return displayName;
    }

    public String getUrlPrefix() {
        return urlPrefix;
    }

    /**
     * Compares other against this, which reverses the natural order: "windows x64" sorts before
     * "linux x64", and for equal platforms version "1.8" sorts before "1.7". Non-JreInfo arguments
     * compare as equal.
     */
    public int compareTo(Object o) {
        if (o instanceof JreInfo) {
            JreInfo other = (JreInfo) o;
            int result = other.platform.compareTo(platform);
            if (result == 0) {
                result = other.version.compareTo(version);
            }
            return result;
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof JreInfo) && ((JreInfo)o).baseName.equals(baseName);
    }

    @Override
    public int hashCode() {
        return baseName.hashCode();
    }

    // base names have the form os-arch-version
    private void parseName() {
        // Example: "linux-x64-1.8.0" yields os linux, arch x64, version 1.8.0 and display name
        // "Linux (x64) 1.8.0". Empty tokens are skipped, and any fourth part is dropped.
        StringTokenizer tokenizer = new StringTokenizer(baseName, "-");
        if (!tokenizer.hasMoreElements()) {
            throw new IllegalArgumentException();
        }
        os = tokenizer.nextToken();
        if (!tokenizer.hasMoreElements()) {
            throw new IllegalArgumentException();
        }
        arch = tokenizer.nextToken();
        if (!tokenizer.hasMoreElements()) {
            throw new IllegalArgumentException();
        }
        platform = os + " " + arch;
        version = tokenizer.nextToken();

        StringBuffer dName = new StringBuffer();
        char[] chars = os.toCharArray();
        chars[0] = Character.toUpperCase(chars[0]);
        dName.append(chars);
        dName.append(" (");
        dName.append(arch);
        dName.append(") ");
        dName.append(version);
        displayName = dName.toString();
    }
}
