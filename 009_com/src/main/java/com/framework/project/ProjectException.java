package com.framework.project;

/**
 * A project is not consistent, e.g. it refers to a part it does not have.
 */
public class ProjectException extends RuntimeException {

    public ProjectException(String message) {
        super(message);
    }

    public ProjectException(String message, Throwable cause) {
        super(message, cause);
    }
}
