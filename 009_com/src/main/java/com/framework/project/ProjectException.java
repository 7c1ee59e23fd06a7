package com.framework.project;

/**
 * A project could not be read or is not consistent.
 */
public class ProjectException extends Exception {

    public ProjectException(String message) {
        super(message);
    }

    public ProjectException(String message, Throwable cause) {
        super(message, cause);
    }
}
