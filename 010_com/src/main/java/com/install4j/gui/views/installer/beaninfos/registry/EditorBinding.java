package com.install4j.gui.views.installer.beaninfos.registry;

/**
 * Binds an editor class to the editor context name of the properties it edits.
 */
public class EditorBinding {
    private final String contextName;
    private final Class editorClass;

    public EditorBinding(String contextName, Class editorClass) {
        this.contextName = contextName;
        this.editorClass = editorClass;
    }

    public String getContextName() {
        return contextName;
    }

    public Class getEditorClass() {
        return editorClass;
    }
}
