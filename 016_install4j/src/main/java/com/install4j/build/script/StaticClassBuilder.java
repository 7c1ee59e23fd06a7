package com.install4j.build.script;

/**
 * The source of the class that holds the project's static code: fields and methods that every
 * script of the project may use.
 */
public class StaticClassBuilder {
    private final String className;
    private String code = "";

    /**
     * @param className the fully qualified class name, e.g. "code.CompletionStatic"
     */
    public StaticClassBuilder(String className) {
        this.className = className;
    }

    public void setCode(String code) {
        this.code = code == null ? "" : code;
    }

    public String getSource() {
        return ScriptDescriptor.packageLine(className)
                + "public class " + ScriptDescriptor.simpleName(className) + " {\n"
                + code + "\n}\n";
    }
}
