/*
 * A directory entry built on FileEntryBase that adds three things: a comma-separated list of
 * excluded suffixes, a directory mode string that defaults to "755", and a nested ExcludeEntries
 * list. writeAdditional and readAdditional handle these after the base data, with the exclude list
 * stored as its own child element. clone gives the copy a separate exclude list.
 */
package com.install4j.config2;

import com.melmedor.config.ProjectConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.jdom.Element;

public class DirEntry extends FileEntryBase {

    /**
     * Default for mode2; the value is saved under the "dirMode" attribute.
     */
    public static final String DEFAULT_MODE2 = "755";
    public static final String DIR_ENTRY_ELEMENT = "dirEntry";
    private static final String EXCLUDE_SUFFIXES_ATTRIBUTE = "excludeSuffixes";
    private static final String DIR_MODE_ATTRIBUTE = "dirMode";

    private String excludeSuffixes = "";
    private String mode2 = DEFAULT_MODE2;
    /**
     * Created in the constructor and replaced only by clone, so it is never null.
     */
    private ExcludeEntries excludeEntries;

    public DirEntry(ProjectConfig root) {
        super(root, DIR_ENTRY_ELEMENT);
        excludeEntries = new ExcludeEntries(getRootConfig());
    }

    public String getExcludeSuffixes() {
        return excludeSuffixes;
    }

    public void setExcludeSuffixes(String excludeSuffixes) {
        firePropertyChange(EXCLUDE_SUFFIXES_ATTRIBUTE, this.excludeSuffixes, excludeSuffixes);
        this.excludeSuffixes = excludeSuffixes;
    }

    public ExcludeEntries getExcludeEntries() {
        return excludeEntries;
    }

    public String getMode2() {
        return mode2;
    }

    public void setMode2(String mode) {
        // The event uses the property name "mode", while the value itself is saved under the
        // "dirMode" attribute.
        firePropertyChange("mode", this.mode2, mode);
        this.mode2 = mode;
    }

    /**
     * Splits on commas, turns each '*' into a space and trims, so " *.bak, *.tmp" gives [".bak",
     * ".tmp"]. StringTokenizer skips empty pieces, so "a,,b" gives two items, and an empty string
     * gives an empty list. A lone "*" becomes an empty string.
     */
    public List getExcludeSuffixList() {
        List result = new ArrayList();

        for (StringTokenizer tok = new StringTokenizer(excludeSuffixes, ","); tok.hasMoreElements();) {
            String nextToken = tok.nextToken();
            nextToken = nextToken.replace('*', ' ').trim();
            result.add(nextToken);
        }

        return result;
    }

    protected void writeAdditional(Element root) {
        super.writeAdditional(root);
        root.setAttribute(EXCLUDE_SUFFIXES_ATTRIBUTE, excludeSuffixes);
        root.setAttribute(DIR_MODE_ATTRIBUTE, mode2);
        // The exclude list writes its own "exclude" child under root, after the attributes are
        // set.
        excludeEntries.save(root);
    }

    /**
     * Mirrors writeAdditional. Missing attributes keep their current values, and the exclude list is
     * replaced by what the element holds.
     */
    protected void readAdditional(Element root) {
        super.readAdditional(root);
        excludeSuffixes = readAttribute(root, EXCLUDE_SUFFIXES_ATTRIBUTE, excludeSuffixes);
        mode2 = readAttribute(root, DIR_MODE_ATTRIBUTE, mode2);
        excludeEntries.read(root);
    }

    /**
     * The copy gets its own exclude list holding the same entries, so editing the list of one
     * entry leaves the other's unchanged.
     */
    public Object clone() {
        DirEntry copy = (DirEntry)super.clone();
        copy.excludeEntries = new ExcludeEntries(getRootConfig());
        copy.excludeEntries.getEntries().addAll(excludeEntries.getEntries());
        return copy;
    }
}
