/*
 * Contract for a provider of completion items at a position in a text, of type and expression
 * resolution, and of cache and index refreshing.
 */
package com.install4j.gui.views.installer.codeeditor;

import com.install4j.gui.views.installer.code.editor.model.CompletionItem;
import com.install4j.gui.views.installer.code.editor.model.EditorProblem;

import java.util.List;

public interface CodeCompletionSource {

    List<CompletionItem> getCompletionsAt(String text, int position);

    List<EditorProblem> getClassMembers(String typeName);

    void clearCache();

    void reloadCompletions();

    void refreshIndex();

    String resolveType(String searchString);

    String resolveExpression(String s, int position);
}
