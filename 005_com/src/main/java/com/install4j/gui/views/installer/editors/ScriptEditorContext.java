/*
 * Editor context named "script" that carries a script's expected return type and its parameters.
 * The no-argument constructor leaves both null, so anything reading the getters must allow for
 * null.
 */
package com.install4j.gui.views.installer.editors;

import com.install4j.api.beaninfo.ScriptParameter;
import com.jidesoft.grid.EditorContext;

public class ScriptEditorContext extends EditorContext {
    public static final String CONTEXT = "script";

    private Class returnType;
    private ScriptParameter[] parameters;

    public ScriptEditorContext() {
        this(null, null);
    }

    public ScriptEditorContext(Class returnType, ScriptParameter[] parameters) {
        super(CONTEXT);
        this.returnType = returnType;
        this.parameters = parameters;
    }

    public Class getReturnType() {
        return returnType;
    }

    public ScriptParameter[] getParameters() {
        return parameters;
    }
}
