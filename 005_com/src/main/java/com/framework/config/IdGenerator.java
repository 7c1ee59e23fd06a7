package com.framework.config;

/**
 * Hands out ids that are unique within a project.
 */
public interface IdGenerator {

    int nextId();

    /**
     * An id read from a file, so that later ids do not repeat it.
     */
    void registerId(String id);
}
