package com.install4j.config;

/**
 * Maps the source ids of the elements of an extension project into the project that merges them.
 * An element that was copied from another project has the source id "[application id]:[id]"; it
 * maps only into the project with that application id. An element without such a prefix maps
 * into any project under its own source id.
 */
public class IdMapping {

    /**
     * The id of the element in the target project, or null if the element belongs to another
     * project.
     */
    public String resolve(String sourceId, ProjectConfig target) {
        if (sourceId == null) {
            return "";
        }
        int separator = sourceId.indexOf(':');
        if (separator < 0) {
            return sourceId;
        }
        String applicationId = sourceId.substring(0, separator);
        return applicationId.equals(target.getApplicationConfig().getApplicationId(true)) ? sourceId.substring(separator + 1) : null;
    }
}
