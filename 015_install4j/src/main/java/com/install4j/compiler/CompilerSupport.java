package com.install4j.compiler;

/**
 * What the helpers of the compiler may ask the running compiler.
 */
public class CompilerSupport {

    /**
     * The settings of the running build: extension variables given as compiler variables
     * "sys.ext.NAME" or system properties "install4j.NAME".
     */
    public interface Context {
        String getExtensionVariable(String name, String defaultValue);

        boolean getBooleanProperty(String key, boolean defaultValue);
    }

    private CompilerSupport() {
    }
}
