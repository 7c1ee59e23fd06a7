package com.common.config.launcher.classpath;

import com.common.config.VariableException;
import com.common.project.VariableResolver;

/**
 * A single archive or class file on the class path of a launcher.
 */
public class FileItem {
    private String path = "";
    private transient VariableResolver resolver;

    public FileItem() {
    }

    public FileItem(VariableResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * The path, with its compiler variables replaced when resolve is set; an unknown variable
     * leaves the path as stored.
     */
    public String getPath(boolean resolve) {
        if (!resolve || resolver == null) {
            return path;
        }
        try {
            return resolver.resolveVariables(path, false);
        } catch (VariableException e) {
            return path;
        }
    }

    public void setPath(String path) {
        this.path = path;
    }
}
