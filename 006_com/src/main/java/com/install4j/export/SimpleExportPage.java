/*
 * A ProjectScreen with no settings of its own that always reports itself as skippable.
 */
package com.install4j.export;

import com.melmedor.config.ProjectConfig;

public class SimpleExportPage extends ProjectScreen {
    public SimpleExportPage(ProjectConfig rootConfig, String name, String id, boolean downloadManager, boolean printWriters) {
        super(rootConfig, name, id, downloadManager, printWriters);
    }

    public boolean isSkippable() {
        return true;
    }
}
