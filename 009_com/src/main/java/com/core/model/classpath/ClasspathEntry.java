package com.core.model.classpath;

import com.core.model.AbstractModel;
import com.framework.config.ConfigContext;

/**
 * An entry of a class path: a file, a directory or an archive, relative to the project file or
 * absolute. Entries of the same class with the same path are equal.
 */
public abstract class ClasspathEntry extends AbstractModel implements Cloneable {
    private String path = "";

    protected ClasspathEntry(ConfigContext context) {
        super(context);
    }

    public String getPath(boolean resolve) {
        return resolveValue(path, resolve);
    }

    public void setPath(String path) {
        notifyStringChange("location", this.path, path);
        this.path = path;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((ClasspathEntry)o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
