package com.framework.project;

/**
 * Hears of changes of the open project: another project, a changed modified flag, a changed
 * structure.
 */
public interface ProjectListener {

    void onProjectChanged(ProjectEvent event);
}
