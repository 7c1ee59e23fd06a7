/*
 * A file entry for a whole directory, adding a comma-separated list of suffixes to exclude, a
 * separate directory mode and an exclude filter. It joins AbstractFileEntry's serialization
 * through the subclass hooks, writing its attributes onto the same dirEntry element and the filter
 * as a child of that element.
 */
package com.install4j.files;

import com.framework.beans.InstallerContext2;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.jdom.Element;

public class DirectoryEntry extends AbstractFileEntry {

    /**
     * Directory permission default, stored apart from the inherited file mode, which defaults to
     * 644.
     */
    public static final String DEFAULT_MODE = "755";
    public static final String DIR_ENTRY_TAG = "dirEntry";

    private static final String EXCLUDE_SUFFIXES_TAG = "excludeSuffixes";
    private static final String DIR_MODE_TAG = "dirMode";

    private String excludeSuffixes = "";
    private String dirMode = DEFAULT_MODE;
    /**
     * Field initializers run after the superclass constructor, so getContext is called only once
     * super(context) has finished.
     */
    private ExcludeFilter excludeFilter = new ExcludeFilter(getContext());

    public DirectoryEntry(InstallerContext2 context) {
        super(context, DIR_ENTRY_TAG);
    }

    public String getExcludeSuffixes() {
        return excludeSuffixes;
    }

    public void setExcludeSuffixes(String excludeSuffixes) {
        fireStringChange(EXCLUDE_SUFFIXES_TAG, this.excludeSuffixes, excludeSuffixes);
        this.excludeSuffixes = excludeSuffixes;
    }

    public ExcludeFilter getExcludeFilter() {
        return excludeFilter;
    }

    public String getDirMode() {
        return dirMode;
    }

    public void setDirMode(String dirMode) {
        fireStringChange(DIR_MODE_TAG, this.dirMode, dirMode);
        this.dirMode = dirMode;
    }

    // Splits the comma-separated suffixes and blanks out wildcards.
    public List<String> getExcludePatterns() {
        ArrayList<String> result = new ArrayList<String>();
        // Example: " *.bak, *.tmp" splits into " *.bak" and " *.tmp"; each star becomes a space,
        // and trimming gives ".bak" and ".tmp". StringTokenizer returns no empty tokens between
        // adjacent commas, and an empty string gives an empty list.
        StringTokenizer st = new StringTokenizer(excludeSuffixes, ",");
        while (st.hasMoreElements()) {
            String pattern = st.nextToken();
            pattern = pattern.replace('*', ' ');
            // trim strips only the ends, so a star inside a token leaves an inner space: a*b
            // becomes "a b".
            result.add(pattern.trim());
        }
        return result;
    }

    @Override
    protected void writeSubclassAttributes(Element parent) {
        super.writeSubclassAttributes(parent);
        writeAttribute(parent, EXCLUDE_SUFFIXES_TAG, excludeSuffixes);
        writeAttribute(parent, DIR_MODE_TAG, dirMode);
        // The filter writes an exclude child inside the dirEntry element, and
        // readSubclassAttributes reads it back from there.
        excludeFilter.writeXml(parent);
    }

    @Override
    protected void readSubclassAttributes(Element parent) {
        super.readSubclassAttributes(parent);
        excludeSuffixes = readAttribute(parent, EXCLUDE_SUFFIXES_TAG, excludeSuffixes);
        dirMode = readAttribute(parent, DIR_MODE_TAG, dirMode);
        excludeFilter.readXml(parent);
    }
}
