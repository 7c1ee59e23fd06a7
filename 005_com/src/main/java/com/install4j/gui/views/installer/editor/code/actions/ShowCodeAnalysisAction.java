package com.install4j.gui.views.installer.editor.code.actions;

import com.install4j.gui.views.installer.code.editor.model.EditorProblem;
import com.install4j.gui.views.installer.codeeditor.JavaCodeEditor;
import com.install4j.gui.views.installer.editor.actions.EditorAction;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Lists all problems the code analysis finds in the script, with their line numbers.
 */
public class ShowCodeAnalysisAction extends EditorAction<JavaCodeEditor> {

    public ShowCodeAnalysisAction(JavaCodeEditor editor) {
        super(editor);
        putValue(NAME, "Show Code Analysis");
        putValue(SHORT_DESCRIPTION, "List the problems of the script");
    }

    @Override
    protected String getShortcutName() {
        return "Show Code Analysis";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JavaCodeEditor editor = getEditor();
        List<EditorProblem> problems = editor.getCodeAnalysisService().getClassMembers(editor.getText());
        if (problems == null) {
            editor.showMessage("The code analysis is not available.");
        } else if (problems.isEmpty()) {
            editor.showMessage("No problems were found.");
        } else {
            StringBuilder message = new StringBuilder();
            for (EditorProblem problem : problems) {
                message.append("Line ").append(editor.getLineNumber(problem.getStartOffset()) + 1).append(": ").append(problem).append('\n');
            }
            editor.showMessage(message.toString());
        }
    }
}
