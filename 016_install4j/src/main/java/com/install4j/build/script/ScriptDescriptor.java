package com.install4j.build.script;

import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.config.app.ApplicationType;
import com.install4j.config.model.ScreenType;

/**
 * What a script is compiled as: a class with one static method that returns the return type (an
 * Object when it is null), whose parameters are the context of the application type, the script
 * parameters, and whose throws clause is the exception type.
 */
public class ScriptDescriptor {
    public static final String METHOD_NAME = "eval";

    private final String className;
    private final ScreenType componentType;
    private final ApplicationType contextType;
    private final Class exceptionType;
    private final ScriptParameter[] scriptParameters;
    private final Class returnType;

    public ScriptDescriptor(String className, ScreenType componentType, ApplicationType contextType, Class exceptionType, ScriptParameter[] scriptParameters,
                            Class returnType) {
        this.className = className;
        this.componentType = componentType;
        this.contextType = contextType;
        this.exceptionType = exceptionType;
        this.scriptParameters = scriptParameters == null ? new ScriptParameter[0] : scriptParameters;
        this.returnType = returnType;
    }

    public String getClassName() {
        return className;
    }

    public ScreenType getComponentType() {
        return componentType;
    }

    public ApplicationType getContextType() {
        return contextType;
    }

    public Class getExceptionType() {
        return exceptionType;
    }

    public ScriptParameter[] getScriptParameters() {
        return scriptParameters;
    }

    /**
     * The name of the context class that the script's "context" variable has.
     */
    public String getContextClassName() {
        if (contextType == ApplicationType.UNINSTALL) {
            return "com.install4j.api.context.UninstallerContext";
        }
        return "com.install4j.api.context.InstallerContext";
    }

    /**
     * The source of the class around a script body. An expression without a return statement is
     * returned as the value of the method.
     */
    public String getSource(String scriptBody, String staticClassName) {
        StringBuilder sb = new StringBuilder(packageLine(className));
        if (staticClassName != null) {
            sb.append("import static ").append(staticClassName).append(".*;\n");
        }
        sb.append("public class ").append(simpleName(className)).append(" {\n");
        sb.append("  public static ").append(returnType == null ? "Object" : returnType.getCanonicalName()).append(' ').append(METHOD_NAME).append("(").append(getContextClassName()).append(" context");
        for (ScriptParameter parameter : scriptParameters) {
            sb.append(", ").append(parameter.getParameterClass().getCanonicalName()).append(' ').append(parameter.getParameterName());
        }
        sb.append(")");
        if (exceptionType != null) {
            sb.append(" throws ").append(exceptionType.getCanonicalName());
        }
        sb.append(" {\n");
        String body = scriptBody == null ? "" : scriptBody.trim();
        if (body.length() > 0 && !body.contains("return ") && !body.endsWith(";") && !body.endsWith("}")) {
            sb.append("    return ").append(body).append(";\n");
        } else {
            sb.append("    if (true) {\n").append(body).append("\n    }\n");
            sb.append("    return null;\n");
        }
        sb.append("  }\n}\n");
        return sb.toString();
    }

    static String packageLine(String className) {
        int dot = className.lastIndexOf('.');
        return dot < 0 ? "" : "package " + className.substring(0, dot) + ";\n";
    }

    static String simpleName(String className) {
        return className.substring(className.lastIndexOf('.') + 1);
    }
}
