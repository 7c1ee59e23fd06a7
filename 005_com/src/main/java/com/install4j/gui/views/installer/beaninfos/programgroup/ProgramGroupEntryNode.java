/*
 * Tree node that wraps one ProgramGroupEntryConfig. Its label starts as the config's name, later
 * changes to the user object are written back as the config's name, and getName returns the
 * config's simple name for sibling duplicate checks.
 */
package com.install4j.gui.views.installer.beaninfos.programgroup;

import com.install4j.gui.views.definitiontree.ContentNode;
import com.install4j.gui.views.definitiontree.Nameable;
import com.install4j.runtime.beans.screens.components.ProgramGroupEntryConfig;

public class ProgramGroupEntryNode extends ContentNode implements Nameable {
    private ProgramGroupEntryConfig config;

    public ProgramGroupEntryNode(ProgramGroupEntryConfig config) {
        super(config.getName());
        this.config = config;
    }

    @Override
    public void setUserObject(Object o) {
        super.setUserObject(o);
        config.setName(o.toString());
    }

    public ProgramGroupEntryConfig getConfig() {
        return config;
    }

    public String getName() {
        return config.getSimpleName();
    }
}
