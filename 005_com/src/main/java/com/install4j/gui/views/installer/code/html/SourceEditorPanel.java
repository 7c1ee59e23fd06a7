package com.install4j.gui.views.installer.code.html;

import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;
import com.install4j.gui.views.variables.VariableSelectorFactory;
import com.jidesoft.editor.tokenmarker.HTMLTokenMarker;

import java.awt.Window;

/**
 * Code editor for HTML texts, with HTML syntax colouring.
 */
public class SourceEditorPanel extends BaseCodeEditor {

    public SourceEditorPanel(VariableSelectorFactory variableSelectorFactory, Window parentWindow, String helpTopic) {
        super(variableSelectorFactory, parentWindow, helpTopic);
    }

    @Override
    protected void setupEditor() {
        super.setupEditor();
        setTokenMarker(new HTMLTokenMarker());
    }
}
