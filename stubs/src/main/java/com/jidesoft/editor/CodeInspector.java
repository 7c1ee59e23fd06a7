// Stand-in for the JIDE commercial code editor's CodeInspector: checks a CodeEditor's text after a change and puts what it finds into the MarkerModel.
package com.jidesoft.editor;

import javax.swing.event.DocumentEvent;

import com.jidesoft.editor.marker.MarkerModel;

public interface CodeInspector {

    void inspect(CodeEditor editor, DocumentEvent event, MarkerModel markerModel);
}
