package com.welneria.code.compiler;

import java.util.List;

/**
 * Writes the source of a script class: the script text becomes the body of a method "eval" with
 * the configured parameters and return type, and "evaluate(Object[])" of the base class calls it
 * with the arguments cast in parameter order. A script without a trailing semicolon or brace is
 * an expression and is returned.
 */
public abstract class ScriptClassGenerator<P> {
    private String receiverName;
    private TypeDescriptor returnType;
    private List<P> parameters;

    protected void initialize(String receiverName, TypeDescriptor returnType, List<P> parameters) {
        this.receiverName = receiverName;
        this.returnType = returnType;
        this.parameters = parameters;
    }

    /**
     * Packages and classes that the script may use without qualification; an entry starting
     * with "static " imports the static members of a class.
     */
    public abstract List<String> getImportsFor(String methodName);

    protected abstract Class<?> getBaseClass();

    /**
     * If true, eval is a static method.
     */
    protected boolean usesStaticContext() {
        return false;
    }

    /**
     * The class whose static wrap methods box a primitive result.
     */
    protected abstract Class<?> getWrapperClass();

    protected abstract TypeDescriptor getParameterClass(P parameter);

    protected abstract String getParameterName(P parameter);

    protected String getAccessModifier() {
        return "private";
    }

    public String getReceiverName() {
        return receiverName;
    }

    public List<P> getParameters() {
        return parameters;
    }

    /**
     * @param className the fully qualified name of the class to write
     * @param script    the script text
     */
    public ScriptSource generate(String className, String script) {
        StringBuilder source = new StringBuilder();
        int line = 1;
        int dot = className.lastIndexOf('.');
        if (dot > 0) {
            source.append("package ").append(className, 0, dot).append(";\n\n");
            line += 2;
        }
        for (String imp : getImportsFor(receiverName)) {
            if (imp.startsWith("static ")) {
                source.append("import static ").append(imp.substring(7)).append(".*;\n");
            } else {
                source.append("import ").append(imp).append(".*;\n");
            }
            line++;
        }
        source.append("\npublic class ").append(className.substring(dot + 1)).append(" extends ").append(getBaseClass().getName()).append(" {\n");
        source.append("    ").append(getAccessModifier()).append(usesStaticContext() ? " static " : " ")
                .append(returnType.getSourceName()).append(" eval(");
        StringBuilder arguments = new StringBuilder();
        for (int i = 0; i < parameters.size(); i++) {
            P parameter = parameters.get(i);
            String type = getParameterClass(parameter).getSourceName();
            if (i > 0) {
                source.append(", ");
                arguments.append(", ");
            }
            source.append(type).append(' ').append(getParameterName(parameter));
            arguments.append('(').append(type).append(") args[").append(i).append(']');
        }
        source.append(") throws Exception {\n");
        line += 3;
        int startLine = line;
        String body = script.trim();
        if (!returnType.isVoid() && !body.endsWith(";") && !body.endsWith("}")) {
            body = "return " + body + ";";
        }
        source.append(body).append('\n');
        int endLine = startLine + countLines(body) - 1;
        source.append("    }\n\n");
        source.append("    @Override\n");
        source.append("    protected Object evaluate(Object[] args) throws Exception {\n");
        String call = "eval(" + arguments + ")";
        if (returnType.isVoid()) {
            source.append("        ").append(call).append(";\n        return null;\n");
        } else if (returnType.isPrimitive()) {
            source.append("        return ").append(getWrapperClass().getName()).append(".wrap(").append(call).append(");\n");
        } else {
            source.append("        return ").append(call).append(";\n");
        }
        source.append("    }\n}\n");
        return new ScriptSource(className, source.toString(), startLine, endLine);
    }

    /**
     * The class that holds the static code shared by all scripts: the code becomes its body.
     */
    public ScriptSource generateStaticClass(String className, String staticCode) {
        StringBuilder source = new StringBuilder();
        int dot = className.lastIndexOf('.');
        int line = 1;
        if (dot > 0) {
            source.append("package ").append(className, 0, dot).append(";\n\n");
            line += 2;
        }
        for (String imp : getImportsFor(receiverName)) {
            if (!imp.startsWith("static ")) {
                source.append("import ").append(imp).append(".*;\n");
                line++;
            }
        }
        source.append("\npublic class ").append(className.substring(dot + 1)).append(" {\n");
        line += 2;
        source.append(staticCode).append("\n}\n");
        return new ScriptSource(className, source.toString(), line, line + countLines(staticCode) - 1);
    }

    private static int countLines(String text) {
        int lines = 1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                lines++;
            }
        }
        return lines;
    }
}
