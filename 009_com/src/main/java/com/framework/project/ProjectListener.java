package com.framework.project;

/**
 * Hears of changes of the open project: another project, a changed modified flag, a changed
 * structure.
 */
public interface ProjectListener {

    /**
     * Listeners written against the other name, handleProjectEvent, hear the change through it.
     */
    default void onProjectChanged(ProjectEvent event) {
        handleProjectEvent(event);
    }

    default void handleProjectEvent(ProjectEvent event) {
    }
}
