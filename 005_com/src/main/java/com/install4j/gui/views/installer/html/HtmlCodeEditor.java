/*
 * Installer code editor that highlights HTML: it keeps all the behaviour of InstallerCodeEditor
 * and sets an HTML token marker after the base setupEditor has run during init.
 */
package com.install4j.gui.views.installer.html;

import com.install4j.gui.views.common.variables.VariableContext;
import com.install4j.gui.views.installer.editor.InstallerCodeEditor;
import com.jidesoft.editor.tokenmarker.HTMLTokenMarker;

import java.awt.Window;

public class HtmlCodeEditor extends InstallerCodeEditor {

    public HtmlCodeEditor(VariableContext tableModel, Window parentWindow, String helpTopic) {
        super(tableModel, parentWindow, helpTopic);
    }

    @Override
    protected void setupEditor() {
        super.setupEditor();
        setTokenMarker(new HTMLTokenMarker());
    }
}
