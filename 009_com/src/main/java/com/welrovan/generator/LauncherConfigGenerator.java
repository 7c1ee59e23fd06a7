package com.welrovan.generator;

import com.core.model.JvmRequirements;
import com.welrovan.model.GeneratorContext;
import com.welrovan.model.LauncherModule;

import java.util.Properties;

import org.apache.oro.text.perl.Perl5Util;

/**
 * Base of the generators of launcher configurations: a launcher reads its settings at start from
 * properties whose keys are numbers. The base writes the application name and the Java settings;
 * subclasses add the keys of their platform and say how paths are written there.
 */
public abstract class LauncherConfigGenerator {
    /** Key of the application name. */
    public static final int APP_NAME = 1;
    /** Key of the main class. */
    public static final int MAIN_CLASS = 2;
    /** Key of the JVM parameters. */
    public static final int VM_PARAMETERS = 3;
    /** Key of the arguments. */
    public static final int ARGUMENTS = 4;
    /** Key of the minimum Java version. */
    public static final int MIN_JAVA_VERSION = 5;
    /** Key of the maximum Java version. */
    public static final int MAX_JAVA_VERSION = 6;

    protected final LauncherModule launcherModule;
    protected final GeneratorContext generatorContext;
    protected final Perl5Util perl = new Perl5Util();
    private final String appName;
    private final Properties properties = new Properties();

    protected LauncherConfigGenerator(LauncherModule launcherModule, GeneratorContext generatorContext, String appName) {
        this.launcherModule = launcherModule;
        this.generatorContext = generatorContext;
        this.appName = appName;
    }

    /**
     * The properties of the launcher configuration.
     */
    public Properties createProperties() throws BuildException {
        properties.clear();
        initProperties();
        return properties;
    }

    protected void initProperties() throws BuildException {
        JvmRequirements requirements = launcherModule.getJvmRequirements();
        setProperty(APP_NAME, appName);
        setProperty(MAIN_CLASS, requirements.getMainClass(true));
        setProperty(VM_PARAMETERS, convertPathList(requirements.getVmParameters(true)));
        setProperty(ARGUMENTS, requirements.getArguments(true));
        setProperty(MIN_JAVA_VERSION, requirements.getMinVersion(true));
        setProperty(MAX_JAVA_VERSION, requirements.getMaxVersion(true));
    }

    protected void setProperty(int key, String value) {
        properties.setProperty(String.valueOf(key), value == null ? "" : value);
    }

    protected String toPropertyValue(boolean value) {
        return value ? "1" : "0";
    }

    /**
     * A list of paths as the platform writes it.
     */
    protected abstract String convertPathList(String pathList);

    protected abstract boolean isAbsolutePath(String path);

    /**
     * A configuration file path as the platform writes it.
     */
    protected String convertConfigFile(String configFile) {
        return configFile;
    }
}
