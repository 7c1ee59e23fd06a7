/*
 * Base class for grid rows that no bean descriptor backs. Each subclass supplies its own getValue
 * and setValue against some target. This class holds a sort key, which PropertyComparator reads to
 * order rows, and an optional visibility discriminator that builders attach to child rows.
 */
package com.install4j.gui.views.installer.properties;

import com.install4j.api.beaninfo.VisibilityDiscriminator;
import com.install4j.api.beans.ExternalFile;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Property;

import java.io.File;

public abstract class ConfigProperty extends Property {
    private Integer sortKey;
    private VisibilityDiscriminator visibilityDiscriminator;

    protected ConfigProperty(String name, Integer sortKey) {
        super(name);
        this.sortKey = sortKey;
    }

    /**
     * The one-argument form uses sort key 0, so the row sorts ahead of rows with a larger key in
     * the same category.
     */
    public ConfigProperty(String name) {
        this(name, 0);
    }

    public Integer getSortKey() {
        return sortKey;
    }

    @Override
    public boolean hasValue() {
        return false;
    }

    public VisibilityDiscriminator getVisibilityDiscriminator() {
        return visibilityDiscriminator;
    }

    public void setVisibilityDiscriminator(VisibilityDiscriminator visibilityDiscriminator) {
        this.visibilityDiscriminator = visibilityDiscriminator;
    }

    public void setContextName(String contextName) {
        setEditorContext(new EditorContext(contextName));
        // String[] rows keep their current converter context; every other type gets one named like
        // the editor context.
        if (getType() != String[].class) {
            setConverterContext(new ConverterContext(contextName));
        }
    }

    protected String fileToPath(File file) {
        String path;
        // A null file and a blank path both map to "", which toExternalFile turns back into null.
        // A non-blank path is returned untrimmed.
        if (file == null || file.getPath().trim().length() == 0) {
            path = "";
        } else {
            path = file.getPath();
        }
        return path;
    }

    protected ExternalFile toExternalFile(String path) {
        ExternalFile externalFile;
        // path must not be null. An empty string yields no file.
        if (path.length() == 0) {
            externalFile = null;
        } else {
            externalFile = new ExternalFile(path);
        }
        return externalFile;
    }
}
