package com.install4j.config.media.mac;

import com.beans.model.ConfigBean;
import com.install4j.config.ProjectConfig;
import com.install4j.config.ProjectNode;

/**
 * An entry at the top level of a macOS DMG or archive, beside the application bundles, under the
 * given name.
 */
public class TopLevelEntry extends ProjectNode implements ConfigBean {
    private String name = "";

    protected TopLevelEntry(ProjectConfig project) {
        super(project);
    }

    public String getName(boolean resolve) {
        return resolve(name, resolve);
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The path of the entry in the DMG or archive.
     */
    public String getTargetName(boolean resolve) {
        return getName(resolve);
    }
}
