package com.install4j.config.media.mac;

import com.beans.model.ConfigContext;
import com.install4j.config.ProjectConfig;

/**
 * A symbolic link at the top level of a macOS DMG or archive, such as a link to /Applications.
 */
public class TopLevelSymlink extends TopLevelEntry {
    private String target = "";

    public TopLevelSymlink(ProjectConfig project) {
        super(project);
    }

    /**
     * An entry of the project the typed entry dialog creates it in.
     */
    public TopLevelSymlink(ConfigContext context) {
        this((ProjectConfig) context);
    }

    public String getTarget(boolean resolve) {
        return resolve(target, resolve);
    }

    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * The same as {@link #getTarget(boolean)}.
     */
    public String getLinkTarget(boolean resolve) {
        return getTarget(resolve);
    }
}
