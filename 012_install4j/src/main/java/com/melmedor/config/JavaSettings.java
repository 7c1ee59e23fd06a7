package com.melmedor.config;

/**
 * How an executable starts Java: main class, class path, arguments and VM parameters.
 */
public class JavaSettings {
    private String mainClass = "";
    private String classPath = "";
    private String[] arguments = new String[0];
    private String vmParameters = "";

    public String getMainClass() {
        return mainClass;
    }

    public void setMainClass(String mainClass) {
        this.mainClass = mainClass;
    }

    public String getClassPath() {
        return classPath;
    }

    public void setClassPath(String classPath) {
        this.classPath = classPath;
    }

    public String[] getArguments() {
        return arguments;
    }

    public void setArguments(String[] arguments) {
        this.arguments = arguments;
    }

    public String getVmParameters() {
        return vmParameters;
    }

    public void setVmParameters(String vmParameters) {
        this.vmParameters = vmParameters;
    }

    private com.melmedor.config.model.ClassPath classPathContext;

    /**
     * The class path entries of the executable project the settings belong to, or null.
     */
    public com.melmedor.config.model.ClassPath getClassPathContext() {
        return classPathContext;
    }

    public void setClassPathContext(com.melmedor.config.model.ClassPath classPathContext) {
        this.classPathContext = classPathContext;
    }
}
