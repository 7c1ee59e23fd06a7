package com.install4j.config.media.mac;

import com.beans.model.ConfigContext;
import com.install4j.config.ProjectConfig;

/**
 * A file copied to the top level of a macOS DMG or archive.
 */
public class TopLevelFile extends TopLevelEntry {
    private String file = "";

    public TopLevelFile(ProjectConfig project) {
        super(project);
    }

    /**
     * An entry of the project the typed entry dialog creates it in.
     */
    public TopLevelFile(ConfigContext context) {
        this((ProjectConfig) context);
    }

    public String getFile(boolean resolve) {
        return resolve(file, resolve);
    }

    public void setFile(String file) {
        this.file = file;
    }

    /**
     * The same as {@link #getFile(boolean)}.
     */
    public String getSourcePath(boolean resolve) {
        return getFile(resolve);
    }
}
