/*
 * Editor context named "script" that holds the return type and the parameters a script property
 * expects. JavaCodeDialog reads both to build its preview and to compile test scripts.
 */
package com.install4j.gui.views.installer.editors;

import com.install4j.api.beaninfo.ScriptParameter;
import com.jidesoft.grid.EditorContext;

public class ScriptEditorContext extends EditorContext {
    public static final String CONTEXT = "script";
    private Class returnType;
    private ScriptParameter[] parameters;

    /**
     * Leaves return type and parameters null; the parameter preview treats null as having no
     * parameters.
     */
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
