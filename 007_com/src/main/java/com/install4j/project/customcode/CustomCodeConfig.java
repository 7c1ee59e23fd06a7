package com.install4j.project.customcode;

import com.base.model.Configuration;
import com.base.model.entry.CodeEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The custom code of a project's installer: the entries that go into the custom code JAR file, and
 * whether installed JAR files are used instead where possible.
 */
public class CustomCodeConfig {
    private final Configuration configuration;
    private final List<CodeEntry> entries = new ArrayList<CodeEntry>();
    private boolean useInstalledFiles;

    public CustomCodeConfig(Configuration configuration) {
        this.configuration = configuration;
    }

    public List<CodeEntry> getEntries() {
        return entries;
    }

    public boolean isUseInstalledFiles() {
        return useInstalledFiles;
    }

    public void setUseInstalledFiles(boolean useInstalledFiles) {
        this.useInstalledFiles = useInstalledFiles;
    }

    /**
     * Take over changed settings: the project is marked modified.
     */
    public void update() {
        configuration.setModified(true);
    }
}
