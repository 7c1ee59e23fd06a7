package com.install4j.gui.views.installer.code.editor.analysis;

import com.install4j.gui.views.installer.code.editor.model.CompletionItem;

import java.util.Comparator;

/**
 * Orders completion proposals by kind (variables, fields, methods, types, then keywords) and then
 * alphabetically, ignoring case.
 */
public class CompletionComparator implements Comparator<CompletionItem> {
    private static final int[] RANK = {4, 0, 3, 2, 1};

    public int compare(CompletionItem o1, CompletionItem o2) {
        int result = rank(o1) - rank(o2);
        if (result == 0) {
            result = o1.getDisplayText().compareToIgnoreCase(o2.getDisplayText());
        }
        return result;
    }

    private static int rank(CompletionItem item) {
        int kind = item.getKind();
        return kind >= 0 && kind < RANK.length ? RANK[kind] : RANK.length;
    }
}
