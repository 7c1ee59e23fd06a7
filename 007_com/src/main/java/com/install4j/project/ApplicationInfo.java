package com.install4j.project;

import java.util.Random;

/**
 * The application ID of a project, by which installers recognize an earlier installation of it.
 */
public class ApplicationInfo {
    private static final Random random = new Random();
    private String applicationId = "";

    public String getApplicationId(boolean resolve) {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    /**
     * A new ID of four groups of four random digits joined by hyphens, e.g. 4821-0937-5560-1284.
     */
    public void regenerateApplicationId() {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            if (i > 0) {
                buf.append('-');
            }
            for (int j = 0; j < 4; j++) {
                buf.append(random.nextInt(10));
            }
        }
        applicationId = buf.toString();
    }
}
