package com.melmedor.config;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An executable project (a .melmedor file, e.g. the installer template) with the views the media
 * builders fill: the executable's settings, its application, the files it carries and how it
 * starts Java.
 */
public class ExeProject extends ProjectConfig2 {
    private final Map<String, String> variables = new LinkedHashMap<String, String>();
    private final FileSets fileSets = new FileSets();
    private ExecutableSettings executableSettings;
    private ApplicationInfo applicationInfo;
    private JavaSettings javaSettings;

    /**
     * Loads the project file; the variables are the compiler variables of the project it is
     * built for.
     */
    public static ExeProject load(String path, Map<String, String> variables) throws IOException, org.jdom2.JDOMException {
        ExeProject project = new ExeProject();
        project.variables.putAll(variables);
        try {
            project.loadFile(new File(path), false);
        } catch (org.jdom.JDOMException e) {
            throw new org.jdom2.JDOMException(path + ": " + e.getMessage(), e);
        }
        return project;
    }

    public Map<String, String> getVariables() {
        return variables;
    }

    public ExecutableSettings getExecutableSettings() {
        if (executableSettings == null) {
            executableSettings = new ExecutableSettings(getExecutableConfig());
        }
        return executableSettings;
    }

    public ApplicationInfo getApplicationInfo() {
        if (applicationInfo == null) {
            applicationInfo = new ApplicationInfo(getApplicationConfig());
        }
        return applicationInfo;
    }

    public FileSets getFileSets() {
        return fileSets;
    }

    /**
     * The Java settings, read from the project's launcher settings; applyJavaSettings writes them
     * back.
     */
    public JavaSettings getJavaSettings() {
        if (javaSettings == null) {
            javaSettings = new JavaSettings();
            javaSettings.setMainClass(getJavaLauncherConfig().getMainClass(false));
            javaSettings.setVmParameters(getJavaLauncherConfig().getVmParameters(false));
            String arguments = getJavaLauncherConfig().getArguments(false);
            javaSettings.setArguments(arguments.isEmpty() ? new String[0] : arguments.split(" ", -1));
            javaSettings.setClassPathContext(getJavaLauncherConfig().getClassPath());
        }
        return javaSettings;
    }

    public void applyJavaSettings() {
        JavaSettings settings = getJavaSettings();
        getJavaLauncherConfig().setMainClass(settings.getMainClass());
        getJavaLauncherConfig().setVmParameters(settings.getVmParameters());
        getJavaLauncherConfig().setArguments(String.join(" ", settings.getArguments()));
    }
}
