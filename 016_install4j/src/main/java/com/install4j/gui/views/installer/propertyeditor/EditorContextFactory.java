package com.install4j.gui.views.installer.propertyeditor;

import com.install4j.api.beaninfo.ScriptParameter;
import com.jidesoft.grid.EditorContext;

/**
 * The editor context of a script property: the type the script returns and the parameters it is
 * given. Scripts may throw any exception.
 */
public class EditorContextFactory extends EditorContext {
    public static final String CONTEXT_NAME = "script";

    private final Class returnType;
    private final ScriptParameter[] scriptParameters;

    public EditorContextFactory() {
        this(null, null);
    }

    public EditorContextFactory(Class returnType, ScriptParameter[] scriptParameters) {
        super(CONTEXT_NAME);
        this.returnType = returnType;
        this.scriptParameters = scriptParameters;
    }

    public Class getReturnType() {
        return returnType;
    }

    public ScriptParameter[] getScriptParameters() {
        return scriptParameters;
    }

    public Class getExceptionType() {
        return Exception.class;
    }
}
