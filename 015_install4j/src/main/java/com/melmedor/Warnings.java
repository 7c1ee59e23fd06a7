package com.melmedor;

/**
 * Build warnings carry an ID, so that a project can suppress the ones it expects.
 */
public class Warnings {

    /**
     * Decides which warnings are suppressed and tells the user how to suppress one.
     */
    public interface SuppressionProvider {
        boolean isWarningSuppressed(String id);

        String suppressionNote(String id);
    }

    private Warnings() {
    }
}
