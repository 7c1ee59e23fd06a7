package com.install4j.config.extension;

/**
 * An extension used by a project.
 */
public class ProjectExtension {
}
