package com.install4j.api.context;

/**
 * A file set of the project as the installer sees it.
 */
public interface FileSetSetup {
    String getId();

    String getName();
}
