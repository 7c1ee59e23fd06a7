// Stand-in for the JIDE commercial CodeEditor: a JTextArea based (CodeEditorPainter) code editor with syntax colouring, key strokes run through an InputHandler, markers from CodeInspectors, and the editing commands its callers use.
package com.jidesoft.editor;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Utilities;

import com.jidesoft.editor.action.InputHandler;
import com.jidesoft.editor.caret.CaretPosition;
import com.jidesoft.editor.marker.MarkerArea;
import com.jidesoft.editor.marker.MarkerModel;
import com.jidesoft.editor.tokenmarker.TokenMarker;

public class CodeEditor extends JPanel {

    /** Whether the text may be folded; kept as a setting, this editor shows all lines. */
    public static class FoldingModel {
        private boolean enabled = true;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /** The selection of the editor's text area. */
    public class SelectionModel {
        public boolean hasSelection() {
            return painter.getSelectionStart() != painter.getSelectionEnd();
        }

        public void clearSelection() {
            painter.select(painter.getCaretPosition(), painter.getCaretPosition());
        }
    }

    private final SyntaxDocument document = new SyntaxDocument();
    private final CodeEditorPainter painter;
    private final FoldingModel foldingModel = new FoldingModel();
    private final SelectionModel selectionModel = new SelectionModel();
    private final MarkerModel markerModel = new MarkerModel();
    private final List<CodeInspector> inspectors = new ArrayList<CodeInspector>();
    private InputHandler inputHandler = DefaultSettings.getDefaults().getInputHandler();
    private MarkerArea markerArea;
    private boolean autoInspecting = true;
    private boolean virtualSpaceAllowed;
    private boolean selectionRectangular;
    private String searchText;

    public CodeEditor() {
        super(new BorderLayout());
        painter = new CodeEditorPainter(this, document);
        add(new JScrollPane(painter), BorderLayout.CENTER);
        document.addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                if (autoInspecting) {
                    inspectCode(e);
                }
            }

            public void removeUpdate(DocumentEvent e) {
                if (autoInspecting) {
                    inspectCode(e);
                }
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
    }

    public CodeEditorPainter getPainter() {
        return painter;
    }

    public SyntaxDocument getDocument() {
        return document;
    }

    public String getText() {
        return painter.getText();
    }

    public void setText(String text) {
        painter.setText(text);
    }

    public int getCaretPosition() {
        return painter.getCaretPosition();
    }

    public void setCaretPosition(int position) {
        painter.setCaretPosition(position);
    }

    public String getSelectedText() {
        return painter.getSelectedText();
    }

    public void setSelectedText(String text) {
        painter.replaceSelection(text);
    }

    public int getSelectionStart() {
        return painter.getSelectionStart();
    }

    public int getSelectionEnd() {
        return painter.getSelectionEnd();
    }

    public void select(int start, int end) {
        painter.select(start, end);
    }

    public int getLineCount() {
        return painter.getLineCount();
    }

    public int getLineOfOffset(int offset) {
        try {
            return painter.getLineOfOffset(offset);
        } catch (BadLocationException e) {
            return 0;
        }
    }

    public int getLineStartOffset(int line) {
        return document.getDefaultRootElement().getElement(line).getStartOffset();
    }

    /** End of the line's text, before its line break. */
    public int getLineEndOffset(int line) {
        Element element = document.getDefaultRootElement().getElement(line);
        return Math.min(element.getEndOffset() - 1, document.getLength());
    }

    public String getLineText(int line) {
        try {
            int start = getLineStartOffset(line);
            return document.getText(start, getLineEndOffset(line) - start);
        } catch (BadLocationException e) {
            return "";
        }
    }

    public void requestFocus() {
        painter.requestFocus();
    }

    public boolean requestFocusInWindow() {
        return painter.requestFocusInWindow();
    }

    public void setTabSize(int size) {
        painter.setTabSize(size);
    }

    public int getTabSize() {
        return painter.getTabSize();
    }

    public void setLineWrap(boolean wrap) {
        painter.setLineWrap(wrap);
    }

    public boolean isLineWrap() {
        return painter.getLineWrap();
    }

    public void setEditable(boolean editable) {
        painter.setEditable(editable);
    }

    public boolean isEditable() {
        return painter.isEditable();
    }

    public void setVirtualSpaceAllowed(boolean allowed) {
        this.virtualSpaceAllowed = allowed;
    }

    public boolean isVirtualSpaceAllowed() {
        return virtualSpaceAllowed;
    }

    public FoldingModel getFoldingModel() {
        return foldingModel;
    }

    public SelectionModel getSelectionModel() {
        return selectionModel;
    }

    public boolean isSelectionRectangular() {
        return selectionRectangular;
    }

    /** In rectangular mode copying takes the columns between selection start and end on each selected line. */
    public void setSelectionRectangular(boolean rectangular) {
        this.selectionRectangular = rectangular;
    }

    public TokenMarker getTokenMarker() {
        return document.getTokenMarker();
    }

    public void setTokenMarker(TokenMarker tokenMarker) {
        document.setTokenMarker(tokenMarker);
        painter.repaint();
    }

    public InputHandler getInputHandler() {
        return inputHandler;
    }

    public void setInputHandler(InputHandler inputHandler) {
        this.inputHandler = inputHandler;
    }

    /** Key strokes bound in the input handler run their action; the rest go to the text area. */
    public void processKeyEvent(KeyEvent e) {
        if (e.getID() == KeyEvent.KEY_PRESSED && inputHandler != null && inputHandler.keyPressed(this, e)) {
            e.consume();
            return;
        }
        painter.processKeyEventDirectly(e);
    }

    // markers and inspection

    public MarkerModel getMarkerModel() {
        return markerModel;
    }

    public MarkerArea getMarkerArea() {
        return markerArea;
    }

    public void setMarkerArea(MarkerArea markerArea) {
        this.markerArea = markerArea;
    }

    public void addCodeInspector(CodeInspector inspector) {
        inspectors.add(inspector);
    }

    public void removeCodeInspector(CodeInspector inspector) {
        inspectors.remove(inspector);
    }

    public boolean isAutoInspecting() {
        return autoInspecting;
    }

    /** With auto inspecting, every change of the text runs the inspectors. */
    public void setAutoInspecting(boolean autoInspecting) {
        this.autoInspecting = autoInspecting;
    }

    public void inspectCode() {
        inspectCode(null);
    }

    protected void inspectCode(DocumentEvent event) {
        for (CodeInspector inspector : new ArrayList<CodeInspector>(inspectors)) {
            inspector.inspect(this, event, markerModel);
        }
    }

    // positions

    public int yToLine(int y) {
        int lineHeight = painter.getFontMetrics(painter.getFont()).getHeight();
        int line = (y - painter.getInsets().top) / Math.max(1, lineHeight);
        return Math.max(0, Math.min(line, painter.getLineCount() - 1));
    }

    public int xToColumn(int x) {
        int charWidth = painter.getFontMetrics(painter.getFont()).charWidth('m');
        return Math.max(0, (x - painter.getInsets().left + charWidth / 2) / Math.max(1, charWidth));
    }

    /** The position as the text holds it: tabs count their width on screen, and (without virtual space) no column lies past the line's end. */
    public CaretPosition viewToModelPosition(CaretPosition viewPosition) {
        int line = Math.max(0, Math.min(viewPosition.line, painter.getLineCount() - 1));
        String text = getLineText(line);
        int visual = 0;
        int column = 0;
        while (column < text.length() && visual < viewPosition.column) {
            visual = text.charAt(column) == '\t' ? (visual / getTabSize() + 1) * getTabSize() : visual + 1;
            column++;
        }
        if (virtualSpaceAllowed && visual < viewPosition.column) {
            column += viewPosition.column - visual;
        }
        return new CaretPosition(line, column);
    }

    public int modelPositionToOffset(CaretPosition position) {
        int line = Math.max(0, Math.min(position.line, painter.getLineCount() - 1));
        return Math.min(getLineStartOffset(line) + position.column, getLineEndOffset(line));
    }

    // editing commands

    public void clipboardCopy() {
        if (selectionRectangular && selectionModel.hasSelection()) {
            java.awt.datatransfer.StringSelection selection = new java.awt.datatransfer.StringSelection(getRectangularText());
            painter.getToolkit().getSystemClipboard().setContents(selection, selection);
        } else {
            painter.copy();
        }
    }

    private String getRectangularText() {
        int startLine = getLineOfOffset(getSelectionStart());
        int endLine = getLineOfOffset(getSelectionEnd());
        int startColumn = getSelectionStart() - getLineStartOffset(startLine);
        int endColumn = getSelectionEnd() - getLineStartOffset(endLine);
        int from = Math.min(startColumn, endColumn);
        int to = Math.max(startColumn, endColumn);
        StringBuilder text = new StringBuilder();
        for (int line = startLine; line <= endLine; line++) {
            String lineText = getLineText(line);
            text.append(lineText, Math.min(from, lineText.length()), Math.min(to, lineText.length()));
            if (line < endLine) {
                text.append('\n');
            }
        }
        return text.toString();
    }

    public void clipboardCut() {
        painter.cut();
    }

    public void clipboardPaste() {
        painter.paste();
    }

    public boolean canUndo() {
        return document.getUndoManager() != null && document.getUndoManager().canUndo();
    }

    public boolean canRedo() {
        return document.getUndoManager() != null && document.getUndoManager().canRedo();
    }

    public void undo() {
        if (canUndo()) {
            document.getUndoManager().undo();
        }
    }

    public void redo() {
        if (canRedo()) {
            document.getUndoManager().redo();
        }
    }

    public void selectAll() {
        painter.selectAll();
    }

    public void selectWord() {
        try {
            int offset = Math.min(getCaretPosition(), Math.max(0, document.getLength() - 1));
            painter.select(Utilities.getWordStart(painter, offset), Utilities.getWordEnd(painter, offset));
        } catch (BadLocationException e) {
            // empty document: nothing to select
        }
    }

    private void remove(int start, int end) {
        try {
            if (end > start) {
                document.remove(start, end - start);
            }
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void insert(int offset, String text) {
        try {
            document.insertString(offset, text, null);
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Deletes the selection, or else the character after the caret. */
    public void deleteChar() {
        if (selectionModel.hasSelection()) {
            painter.replaceSelection("");
        } else {
            remove(getCaretPosition(), Math.min(getCaretPosition() + 1, document.getLength()));
        }
    }

    /** Deletes the caret's line with its line break. */
    public void deleteLine() {
        int line = getLineOfOffset(getCaretPosition());
        Element element = document.getDefaultRootElement().getElement(line);
        int start = element.getStartOffset();
        int end = Math.min(element.getEndOffset(), document.getLength());
        if (end == document.getLength() && start > 0 && line == getLineCount() - 1) {
            start--;
        }
        remove(start, end);
    }

    /** Deletes from the caret to the end of the word. */
    public void deleteWord() {
        try {
            int offset = getCaretPosition();
            if (offset >= document.getLength()) {
                return;
            }
            remove(offset, Math.max(offset + 1, Utilities.getWordEnd(painter, offset)));
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Inserts a copy of the selection after it, or of the caret's line below it. */
    public void duplicateSelection() {
        if (selectionModel.hasSelection()) {
            int end = getSelectionEnd();
            String text = getSelectedText();
            insert(end, text);
            painter.select(end, end + text.length());
        } else {
            int line = getLineOfOffset(getCaretPosition());
            int column = getCaretPosition() - getLineStartOffset(line);
            String text = getLineText(line);
            insert(getLineEndOffset(line), "\n" + text);
            setCaretPosition(getLineStartOffset(line + 1) + column);
        }
    }

    /** Joins the caret's line with the next one, leaving one space between them. */
    public void joinLines() {
        int line = getLineOfOffset(getCaretPosition());
        if (line >= getLineCount() - 1) {
            return;
        }
        int end = getLineEndOffset(line);
        String current = getLineText(line);
        String next = getLineText(line + 1);
        int trailing = current.length() - current.replaceAll("\\s+$", "").length();
        int leading = next.length() - next.replaceAll("^\\s+", "").length();
        remove(end - trailing, end + 1 + leading);
        insert(end - trailing, " ");
        setCaretPosition(end - trailing);
    }

    /** Upper case where the selection (or the word at the caret) has a lower-case letter, else lower case. */
    public void toggleCase() {
        if (!selectionModel.hasSelection()) {
            selectWord();
        }
        String text = getSelectedText();
        if (text == null || text.length() == 0) {
            return;
        }
        int start = getSelectionStart();
        String toggled = text.equals(text.toUpperCase()) ? text.toLowerCase() : text.toUpperCase();
        painter.replaceSelection(toggled);
        painter.select(start, start + toggled.length());
    }

    private int[] selectedLines() {
        int first = getLineOfOffset(getSelectionStart());
        int last = getLineOfOffset(getSelectionEnd());
        if (last > first && getSelectionEnd() == getLineStartOffset(last)) {
            last--;
        }
        return new int[] {first, last};
    }

    private String indentUnit() {
        char[] spaces = new char[getTabSize()];
        Arrays.fill(spaces, ' ');
        return new String(spaces);
    }

    /** Indents every selected line by one tab width; without a selection inserts the indent at the caret. */
    public void indentSelection() {
        if (!selectionModel.hasSelection()) {
            painter.replaceSelection(indentUnit());
            return;
        }
        int[] lines = selectedLines();
        for (int line = lines[0]; line <= lines[1]; line++) {
            insert(getLineStartOffset(line), indentUnit());
        }
        painter.select(getLineStartOffset(lines[0]), getLineEndOffset(lines[1]));
    }

    /** Takes up to one tab width of leading white space from every selected line. */
    public void unindentSelection() {
        int[] lines = selectedLines();
        for (int line = lines[0]; line <= lines[1]; line++) {
            String text = getLineText(line);
            int count = 0;
            while (count < text.length() && count < getTabSize() && text.charAt(count) == ' ') {
                count++;
            }
            if (count == 0 && text.startsWith("\t")) {
                count = 1;
            }
            remove(getLineStartOffset(line), getLineStartOffset(line) + count);
        }
        if (lines[1] > lines[0]) {
            painter.select(getLineStartOffset(lines[0]), getLineEndOffset(lines[1]));
        }
    }

    public void promptGotoLine() {
        String answer = JOptionPane.showInputDialog(this, "Line number (1-" + getLineCount() + "):", "Go to Line", JOptionPane.QUESTION_MESSAGE);
        if (answer == null) {
            return;
        }
        try {
            int line = Math.max(1, Math.min(Integer.parseInt(answer.trim()), getLineCount()));
            setCaretPosition(getLineStartOffset(line - 1));
            requestFocus();
        } catch (NumberFormatException e) {
            // not a number: the caret stays
        }
    }

    public void find() {
        String answer = JOptionPane.showInputDialog(this, "Text to find:", searchText != null ? searchText : getSelectedText());
        if (answer != null && answer.length() > 0) {
            searchText = answer;
            findNext();
        }
    }

    /** Sets the text to search for and finds it from the caret on. */
    public void quickSearch(String text) {
        if (text != null && text.length() > 0) {
            searchText = text;
            findNext();
        } else {
            find();
        }
    }

    /** Selects the next occurrence of the search text after the caret, wrapping at the end; false where there is none. */
    public boolean findNext() {
        if (searchText == null) {
            find();
            return false;
        }
        String text = getText();
        int index = text.indexOf(searchText, getSelectionEnd());
        if (index < 0) {
            index = text.indexOf(searchText);
        }
        if (index >= 0) {
            painter.select(index, index + searchText.length());
        }
        return index >= 0;
    }

    public boolean findPrevious() {
        if (searchText == null) {
            find();
            return false;
        }
        String text = getText();
        int index = getSelectionStart() > 0 ? text.lastIndexOf(searchText, getSelectionStart() - 1) : -1;
        if (index < 0) {
            index = text.lastIndexOf(searchText);
        }
        if (index >= 0) {
            painter.select(index, index + searchText.length());
        }
        return index >= 0;
    }

    /** Asks for a text and its replacement and replaces every occurrence. */
    public void replace() {
        String find = JOptionPane.showInputDialog(this, "Text to replace:", searchText != null ? searchText : getSelectedText());
        if (find == null || find.length() == 0) {
            return;
        }
        String replacement = JOptionPane.showInputDialog(this, "Replace with:", "");
        if (replacement == null) {
            return;
        }
        searchText = find;
        replaceAll(find, replacement);
    }

    /** Replaces every occurrence; returns how many there were. */
    public int replaceAll(String find, String replacement) {
        int count = 0;
        int index = getText().indexOf(find);
        while (index >= 0) {
            remove(index, index + find.length());
            insert(index, replacement);
            count++;
            index = getText().indexOf(find, index + replacement.length());
        }
        return count;
    }
}
