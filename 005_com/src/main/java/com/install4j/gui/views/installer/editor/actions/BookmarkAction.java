package com.install4j.gui.views.installer.editor.actions;

import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;

import java.awt.event.ActionEvent;

import java.util.TreeSet;

/**
 * Set or remove a bookmark on the caret line.
 */
public class BookmarkAction extends EditorAction<BaseCodeEditor> {
    private static final String BOOKMARKS = "bookmarkedLines";


    public BookmarkAction(BaseCodeEditor editor) {
        super(editor);
        putValue(NAME, "Toggle Bookmark");
        putValue(SHORT_DESCRIPTION, "Set or remove a bookmark on the caret line");
    }

    @Override
    protected String getShortcutName() {
        return "Toggle Bookmark";
    }

    @Override
    @SuppressWarnings("unchecked")
    public void actionPerformed(ActionEvent e) {
        BaseCodeEditor editor = getEditor();
        TreeSet<Integer> bookmarks = (TreeSet<Integer>)editor.getClientProperty(BOOKMARKS);
        if (bookmarks == null) {
            bookmarks = new TreeSet<Integer>();
            editor.putClientProperty(BOOKMARKS, bookmarks);
        }
        Integer line = Integer.valueOf(editor.getLineOfOffset(editor.getCaretPosition()));
        if (!bookmarks.remove(line)) {
            bookmarks.add(line);
        }
    }
}
