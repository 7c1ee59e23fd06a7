// Stand-in for the JIDE commercial code editor's CaretPosition: a line and column in a CodeEditor.
package com.jidesoft.editor.caret;

public class CaretPosition {

    public int line;
    public int column;

    public CaretPosition(int line, int column) {
        this.line = line;
        this.column = column;
    }

    public String toString() {
        return line + ":" + column;
    }
}
