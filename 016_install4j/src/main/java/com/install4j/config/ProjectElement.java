package com.install4j.config;

/**
 * An element of a project, such as a launcher or an installer application, that custom code can
 * be attached to. Merged projects bring their own elements, so the id is unique only within the
 * owner project.
 */
public interface ProjectElement {

    String getId();

    ProjectConfig getOwnerProject();
}
