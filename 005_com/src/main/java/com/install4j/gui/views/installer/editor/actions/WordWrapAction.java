package com.install4j.gui.views.installer.editor.actions;

import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;

/**
 * Turns wrapping of long lines on or off.
 */
public class WordWrapAction extends EditorAction<BaseCodeEditor> {

    public WordWrapAction(BaseCodeEditor editor) {
        super(editor);
        putValue(NAME, "Word Wrap");
        putValue(SHORT_DESCRIPTION, "Wrap long lines");
    }

    @Override
    protected String getShortcutName() {
        return "Word Wrap";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        getEditor().setLineWrap(!getEditor().isLineWrap());
    }

    @Override
    public void updateMenuItem(JCheckBoxMenuItem menuItem) {
        menuItem.setSelected(getEditor().isLineWrap());
    }
}
