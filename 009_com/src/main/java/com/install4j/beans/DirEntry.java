package com.install4j.beans;

import com.framework.config.ConfigContext;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.jdom.Element;

/**
 * A directory of the distribution tree with its directory mode and the comma-separated file
 * suffixes that are left out.
 */
public class DirEntry extends Entry {
    public static final String DIR_ENTRY_ELEMENT = "dirEntry";
    public static final String DEFAULT_DIR_MODE = "755";
    private static final String EXCLUDES_ATTRIBUTE = "excludeSuffixes";
    private static final String DIR_MODE_ATTRIBUTE = "dirMode";
    private String excludes;
    private String dirMode;
    private final ExcludeEntry excludedFiles;

    public DirEntry(final ConfigContext context) {
        super(context, "dirEntry");
        this.excludes = "";
        this.dirMode = DEFAULT_DIR_MODE;
        this.excludedFiles = new ExcludeEntry(context);
    }

    /**
     * The files and directories below this directory that are left out.
     */
    public ExcludeEntry getExcludedFiles() {
        return this.excludedFiles;
    }

    public String getDirMode() {
        return this.dirMode;
    }

    public void setDirMode(final String dirMode) {
        this.notifyChange("dirMode", this.dirMode, dirMode);
        this.dirMode = dirMode;
    }

    @Override
    public String getPermissions() {
        return this.dirMode;
    }

    public String getExcludes() {
        return this.excludes;
    }

    public void setExcludes(final String excludes) {
        this.notifyChange("excludes", this.excludes, excludes);
        this.excludes = excludes;
    }

    /**
     * The excluded suffixes, trimmed, without empty ones.
     */
    public List<String> getFilters() {
        final List<String> filters = new ArrayList<String>();
        final StringTokenizer tokenizer = new StringTokenizer(this.excludes, ",");
        while (tokenizer.hasMoreTokens()) {
            final String filter = tokenizer.nextToken().trim();
            if (filter.length() > 0) {
                filters.add(filter);
            }
        }
        return filters;
    }

    @Override
    protected void writeElement(final Element element) {
        super.writeElement(element);
        this.writeStringAttribute(element, EXCLUDES_ATTRIBUTE, this.excludes);
        this.writeStringAttribute(element, DIR_MODE_ATTRIBUTE, this.dirMode);
        this.excludedFiles.saveToXml(element);
    }

    @Override
    protected void readElement(final Element element) {
        super.readElement(element);
        this.excludes = this.readStringAttribute(element, EXCLUDES_ATTRIBUTE, this.excludes);
        this.dirMode = this.readStringAttribute(element, DIR_MODE_ATTRIBUTE, this.dirMode);
        this.excludedFiles.loadFromXml(element);
    }
}
