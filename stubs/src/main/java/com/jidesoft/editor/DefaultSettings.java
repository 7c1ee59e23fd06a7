// Stand-in for the JIDE commercial code editor's DefaultSettings: what a new CodeEditor starts with, among it the input handler all editors share.
package com.jidesoft.editor;

import com.jidesoft.editor.action.DefaultInputHandler;
import com.jidesoft.editor.action.InputHandler;

public class DefaultSettings {

    private static final DefaultSettings DEFAULTS = new DefaultSettings();

    private InputHandler inputHandler = new DefaultInputHandler();

    public static DefaultSettings getDefaults() {
        return DEFAULTS;
    }

    public InputHandler getInputHandler() {
        return inputHandler;
    }

    public void setInputHandler(InputHandler inputHandler) {
        this.inputHandler = inputHandler;
    }
}
