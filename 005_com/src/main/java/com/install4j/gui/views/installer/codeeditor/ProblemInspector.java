/*
 * Turns the problems reported by the editor's analysis source into error and warning markers, and
 * keeps the last list for offset lookups. The editor calls inspect, which replaces all markers
 * with a filtered set, while getProblem serves the mouse tooltip from the same stored list.
 */
package com.install4j.gui.views.installer.codeeditor;

import com.install4j.config.CommonSettings;
import com.install4j.ide.LogLevel;
import com.install4j.gui.views.installer.code.editor.model.EditorProblem;
import com.jidesoft.editor.CodeEditor;
import com.jidesoft.editor.CodeInspector;
import com.jidesoft.editor.marker.MarkerModel;

import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;

public class ProblemInspector implements CodeInspector {
    private List<EditorProblem> problems;

    /**
     * The marker model is flagged as adjusting during the update. The reset is posted with
     * invokeLater from the finally block, so it runs even if marking throws, but only after the
     * current event has been handled.
     */
    public void inspect(CodeEditor editor, DocumentEvent documentEvent, final MarkerModel markerModel) {
        try {
            markerModel.setAdjusting(true);
            markProblems(editor, markerModel);
        } finally {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    markerModel.setAdjusting(false);
                }
            });
        }
    }

    private void markProblems(CodeEditor editor, MarkerModel markerModel) {
        // Works only with JavaCodeEditor; any other editor causes a ClassCastException. A null
        // result clears the markers and leaves problems null.
        JavaCodeEditor javaCodeEditor = (JavaCodeEditor) editor;
        problems = javaCodeEditor.getCodeAnalysisService().getClassMembers(javaCodeEditor.getText());
        markerModel.clearMarkers();
        if (problems == null) {
            return;
        }

        // Errors are shown unless the level is NONE, and warnings only at ALL. Problems of any
        // other kind, or below the level, are skipped.
        LogLevel problemsLevel = CommonSettings.getInstance().getProblemsLevel();

        for (EditorProblem problem : problems) {
            // marker type 0 for errors, 1 for warnings
            int type;
            if (problem.isError() && problemsLevel != LogLevel.NONE) {
                type = 0;
            } else {
                if (problem.isWarning() && problemsLevel == LogLevel.ALL) {
                    type = 1;
                } else {
                    continue;
                }

            }
            markerModel.addMarker(problem.getStartOffset(), problem.getEndOffset(), type, problem.getMessage());
        }
    }

    /**
     * Both ends are inclusive, so a problem spanning offsets 10 to 15 matches offset 15. Where
     * problems overlap, the first one in list order wins.
     */
    public EditorProblem getProblem(int offset) {
        if (problems != null) {
            for (EditorProblem problem : problems) {
                if (problem.getStartOffset() <= offset && problem.getEndOffset() >= offset) {
                    return problem;
                }
            }
        }

        return null;
    }
}
