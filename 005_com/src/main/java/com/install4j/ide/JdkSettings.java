/*
 * One configured JDK entry, stored as a distribution item of type "jdk" in the shared
 * CommonSettings. Each setter fires a change event with the old and new value, then assigns the
 * field. readContent and writeContent first handle the base content, then the same four fields
 * under matching keys.
 */
package com.install4j.ide;

import com.install4j.config.CommonSettings;
import com.install4j.config.DistributionItem;

import org.jdom.Element;

public class JdkSettings extends DistributionItem implements com.framework.core.swing.model.Entry {
    public static final String TYPE_KEY = "jdk";

    private static final String JAVA_HOME_KEY = "javaHome";
    private static final String JAVADOC_DIRECTORY_KEY = "javadocDirectory";
    private static final String VERSION_KEY = "version";
    private static final String JRE_ONLY_KEY = "jreOnly";

    private String javaHome = "";
    private String javadocDirectory = "";
    private String version = "";
    private boolean jreOnly;

    public JdkSettings() {
        super(CommonSettings.getInstance(), TYPE_KEY);
    }

    /**
     * The name of the JDK entry (getName(false)); getJavaHome returns the stored value unchanged.
     */
    public String getResolvedJavaHome() {
        return getName(false);
    }

    public String getJavaHome() {
        return javaHome;
    }

    public void setJavaHome(String javaHome) {
        // The event fires before the assignment, so the field still holds the previous value when
        // it is passed as the old value. Every setter here keeps this order.
        fireStringChange(JAVA_HOME_KEY, this.javaHome, javaHome);
        this.javaHome = javaHome;
    }

    public String getJavadocDirectory() {
        return javadocDirectory;
    }

    public void setJavadocDirectory(String javadocDirectory) {
        fireStringChange(JAVADOC_DIRECTORY_KEY, this.javadocDirectory, javadocDirectory);
        this.javadocDirectory = javadocDirectory;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        fireStringChange(VERSION_KEY, this.version, version);
        this.version = version;
    }

    public boolean isJreOnly() {
        return jreOnly;
    }

    public void setJreOnly(boolean jreOnly) {
        fireBooleanChange(JRE_ONLY_KEY, this.jreOnly, jreOnly);
        this.jreOnly = jreOnly;
    }

    @Override
    protected void readContent(Element parentElement) {
        super.readContent(parentElement);
        // Each read passes the current field value as the default, and the keys follow the same
        // order as in writeContent.
        javaHome = readString(parentElement, JAVA_HOME_KEY, javaHome);
        javadocDirectory = readString(parentElement, JAVADOC_DIRECTORY_KEY, javadocDirectory);
        version = readString(parentElement, VERSION_KEY, version);
        jreOnly = readBoolean(parentElement, JRE_ONLY_KEY, jreOnly);
    }

    @Override
    protected void writeContent(Element parentElement) {
        super.writeContent(parentElement);
        // Keys must match those in readContent, or saved values would not load back.
        writeString(parentElement, JAVA_HOME_KEY, javaHome);
        writeString(parentElement, JAVADOC_DIRECTORY_KEY, javadocDirectory);
        writeString(parentElement, VERSION_KEY, version);
        writeBoolean(parentElement, JRE_ONLY_KEY, jreOnly);
    }
}
