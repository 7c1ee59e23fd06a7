package com.common.config.model;

import com.framework.beans.InstallerContext2;
import com.framework.config.ConfigBase;

/**
 * An entry of a list of a project that points at a file (its source).
 */
public abstract class ConfigItem extends ConfigBase {

    protected ConfigItem(InstallerContext2 project) {
        super(project);
    }

    /**
     * The path of the entry's file, resolved or as stored.
     */
    public abstract String getSource(boolean resolve);
}
