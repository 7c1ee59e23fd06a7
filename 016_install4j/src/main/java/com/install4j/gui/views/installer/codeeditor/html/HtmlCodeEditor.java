package com.install4j.gui.views.installer.codeeditor.html;

import com.welneria.code.editor.CodeEditor;

/**
 * A code editor for HTML text. The static source and the settings are kept for the preview and the
 * help topic names the help page of the editor.
 */
public class HtmlCodeEditor extends CodeEditor {
    private final String staticSource;
    private final Object settings;
    private final String helpTopic;

    public HtmlCodeEditor(String staticSource, Object settings, String helpTopic) {
        this.staticSource = staticSource;
        this.settings = settings;
        this.helpTopic = helpTopic;
        getTextArea().setLineWrap(true);
        getTextArea().setWrapStyleWord(true);
    }

    public String getStaticSource() {
        return staticSource;
    }

    public Object getSettings() {
        return settings;
    }

    public String getHelpTopic() {
        return helpTopic;
    }
}
