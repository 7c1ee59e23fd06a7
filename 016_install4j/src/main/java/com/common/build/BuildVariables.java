package com.common.build;

import com.install4j.config.variables.VariableContext;
import com.melmedor.exceptions.BuildException;
import com.welrovan.config.JavaConfig;
import com.welrovan.config.LauncherConfig;
import com.welrovan.config.LauncherSettings;

import java.util.Map;
import java.util.TreeMap;

/**
 * The values a generated launcher reads at start, by their numeric ids. collectVariables puts
 * those of the launcher configuration; subclasses add the ids of their platform and say how paths
 * and values are written there.
 */
public abstract class BuildVariables {
    protected final LauncherConfig launcherConfig;
    protected final VariableContext context;
    protected final String propertyValuePath;
    private final Map<Integer, String> variables = new TreeMap<Integer, String>();

    protected BuildVariables(LauncherConfig launcherConfig, VariableContext context, String propertyValuePath) {
        this.launcherConfig = launcherConfig;
        this.context = context;
        this.propertyValuePath = propertyValuePath;
    }

    /**
     * The values by id, collected on the first call.
     */
    public Map<Integer, String> getVariables() throws BuildException {
        if (variables.isEmpty()) {
            collectVariables();
        }
        return variables;
    }

    protected void collectVariables() throws BuildException {
        LauncherSettings settings = launcherConfig.getLauncherSettings();
        JavaConfig javaConfig = launcherConfig.getJavaConfig();
        putVariable(1, javaConfig.getMainClass());
        putVariable(2, javaConfig.getArguments(true));
        putVariable(3, javaConfig.getVmParameters(true));
        putPath(4, settings.getExecutableDirectory(true));
        putVariable(5, toVariableValue(settings.isChangeWorkingDirectory()));
        putPath(6, settings.getWorkingDirectory(true));
        putVariable(7, javaConfig.getMinVersion());
        putVariable(8, javaConfig.getMaxVersion());
        putVariable(9, toVariableValue(settings.isAllowMultipleInstances()));
        putPath(10, settings.getErrorLogFile());
        putVariable(11, propertyValuePath);
    }

    protected void putVariable(int id, String value) {
        variables.put(id, value == null ? "" : formatValue(value));
    }

    private void putPath(int id, String path) {
        putVariable(id, path == null ? "" : convertPathList(path));
    }

    protected String toVariableValue(boolean value) {
        return value ? "1" : "0";
    }

    /**
     * A path or list of paths in the form of the platform.
     */
    protected String convertPathList(String resolved) {
        return resolved;
    }

    protected boolean isAbsolutePath(String resolved) {
        return new java.io.File(resolved).isAbsolute();
    }

    protected String formatValue(String s) {
        return s;
    }
}
