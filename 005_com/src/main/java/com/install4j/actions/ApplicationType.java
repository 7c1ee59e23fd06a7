/*
 * Maps each kind of application to a display label, an optional type name and an Application
 * class, so that a stored type name can be turned back into a constant and then into a fresh
 * application object.
 */
package com.install4j.actions;

import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.beans.applications.CustomApplication;
import com.install4j.runtime.beans.applications.InstallerApplication;
import com.install4j.runtime.beans.applications.UninstallerApplication;

public enum ApplicationType {
    INSTALL("Installation", "installer", InstallerApplication.class),
    UNINSTALL("Uninstallation", "uninstaller", UninstallerApplication.class),
    CUSTOM("Custom", null, CustomApplication.class);

    /**
     * Matches on the type name only. Null, unknown names and CUSTOM's own null name all fall
     * through to CUSTOM, so "installer" gives INSTALL but "foo" gives CUSTOM.
     */
    public static ApplicationType fromTypeName(String typeName) {
        for (ApplicationType type : values()) {
            String name = type.getTypeName();
            if (name != null && name.equals(typeName)) {
                return type;
            }
        }

        return CUSTOM;
    }

    private String displayName;
    private String typeName;
    private Class<? extends Application> applicationClass;

    ApplicationType(String displayName, String typeName, Class<? extends Application> applicationClass) {
        this.displayName = displayName;
        this.typeName = typeName;
        this.applicationClass = applicationClass;
    }

    public String getTypeName() {
        return typeName;
    }

    @Override
    public String toString() {
        return displayName;
    }

    /**
     * Builds a new object through the class's no-argument constructor and rethrows any failure as
     * an unchecked exception.
     */
    public Application createApplication() {
        try {
            return applicationClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
