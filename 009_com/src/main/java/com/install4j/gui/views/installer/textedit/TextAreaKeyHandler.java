/*
 * Implements the editing keys of IndentingTextArea on its document. Tab and Shift+Tab indent or
 * outdent the selected lines by four columns, Enter carries over the current line's indentation
 * and can close an opened brace, and Ctrl+Left or Ctrl+Right jump between word-like boundaries.
 * Each key's event is consumed only when the handler did the work itself.
 */
package com.install4j.gui.views.installer.textedit;

import com.toolkit.common.util.StringUtil;

import java.awt.event.KeyEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

class TextAreaKeyHandler {
  private IndentingTextArea textArea;

  TextAreaKeyHandler(IndentingTextArea textArea) {
    super();
    this.textArea = textArea;
  }

  void handleKeyPressed(KeyEvent event) throws BadLocationException {
    switch (event.getKeyCode()) {
      case KeyEvent.VK_TAB:
        // The edit group is closed in finally even when a BadLocationException escapes; Tab is
        // always consumed, so no tab character is inserted.
        textArea.startEditGroup();
        try {
          indentSelection(event.isShiftDown());
        } finally {
          textArea.endEditGroup();
        }
        event.consume();
        break;
      case KeyEvent.VK_ENTER:
        textArea.startEditGroup();
        try {
          // Enter is consumed only when a newline was inserted here; otherwise the default newline
          // handling applies.
          boolean handled = insertNewline();
          if (handled) event.consume();
        } finally {
          textArea.endEditGroup();
        }
        break;
      case KeyEvent.VK_LEFT:
        if (event.isControlDown()) {
          moveCaretByWord(false, event);
        }
        break;
      case KeyEvent.VK_RIGHT:
        if (event.isControlDown()) {
          moveCaretByWord(true, event);
        }
        break;
    }
  }

  /**
   * Steps one character at a time from the caret and stops at the first boundary: after a space,
   * at an '=' or '(' starting a run, just after '(' unless followed by '(' or ')', next to a '.',
   * or at a newline or quote. For example, in "foo bar" moving right from index 1 lands on 4.
   */
  private void moveCaretByWord(boolean next, KeyEvent event) {
    int start = textArea.getCaretPosition();
    int pos = start;
    char[] chars = textArea.getText().toCharArray();
    while (pos > 0 && pos < chars.length - 1) {
      pos += (next ? 1 : -1);
      char ch = chars[pos];
      char prev = pos - 1 > 0 && pos - 1 < chars.length - 1 ? chars[pos - 1] : 0;
      if ((prev == ' ' && ch != ' ') ||
              (ch == '=' && prev != '=') ||
              (ch == '(' && prev != '(') ||
              (prev == '(' && ch != '(' && ch != ')') ||
              prev == '.' || ch == '.' ||
              ch == '\n' || ch == '\"') {
        break;
      }
    }
    // With Shift held, moveCaretPosition extends the selection; the event is consumed only if the
    // caret actually moved.
    if (pos != start) {
      if (event.isShiftDown()) {
        textArea.moveCaretPosition(pos);
      } else {
        textArea.setCaretPosition(pos);
      }
      event.consume();
    }
  }

  private void indentSelection(boolean outdent) throws BadLocationException {
    Document doc = textArea.getDocument();

    int selS = textArea.getSelectionStart();
    int selE = textArea.getSelectionEnd();
    // A plain Tab with no selection just inserts four spaces at the caret; Shift+Tab or any
    // selection re-indents whole lines.
    if (outdent || selS != selE) {
      String[] lines = textArea.getText().split("\n", -1);
      int startLine = textArea.getLineOfOffset(selS);
      int endLine = textArea.getLineOfOffset(selE);

      if (selS != selE) {
        // skip lines that the selection only touches at their line break
        if (textArea.getLineOfOffset(selS + 1) > startLine) {
          startLine++;
        }
        // A selection ending at the first column of a line leaves that line untouched.
        if (textArea.getLineOfOffset(selE - 1) < endLine) {
          endLine--;
        }
      }

      // Lines are rewritten bottom-up so the start offsets of lines not yet processed stay valid.
      // The selection end moves by each line's length change, while the start moves only on the
      // first line and only when it lies past that line's start; both are clamped to the line
      // start.
      for (int i = endLine; i >= startLine; i--) {
        String oldLine = lines[i];
        int offset = textArea.getLineStartOffset(i);
        doc.remove(offset, oldLine.length());
        String newLine = indentLine(oldLine, outdent);
        int delta = newLine.length() - oldLine.length();
        selE = Math.max(offset, selE + delta);
        if (i == startLine && selS > textArea.getLineStartOffset(startLine)) {
          selS = Math.max(offset, selS + delta);
        }
        doc.insertString(offset, newLine, null);
      }
      textArea.setSelectionStart(selS);
      textArea.setSelectionEnd(selE);
    } else {
      doc.insertString(textArea.getCaretPosition(), StringUtil.repeat(" ", IndentingTextArea.TAB_SIZE), null);
    }
  }

  /**
   * Outdent drops leading whitespace until at least four columns are gone, a tab counting as four:
   * "\t  x" becomes "  x" and "  x" becomes "x". Indent prefixes four spaces.
   */
  private String indentLine(String oldLine, boolean outdent) {
    if (outdent) {
      int indent = 0;
      int columns = 0;
      while (indent < oldLine.length() && columns < IndentingTextArea.TAB_SIZE && Character.isWhitespace(oldLine.charAt(indent))) {
        columns += oldLine.charAt(indent) == '\t' ? IndentingTextArea.TAB_SIZE : 1;
        indent++;
      }
      return oldLine.substring(indent);
    } else {
      return StringUtil.repeat(" ", IndentingTextArea.TAB_SIZE) + oldLine;
    }
  }

  /**
   * The new line gets the caret line's leading indent as spaces, plus four when the trimmed line
   * ends with '{'. For example, after "\t  if (x) {" the new line starts with 10 spaces.
   */
  private boolean insertNewline() throws BadLocationException {
    Document doc = textArea.getDocument();
    // split drops trailing empty strings, so a caret on a final empty line falls past the array
    // and is treated as an empty line; text made only of line breaks yields no entries and leaves
    // Enter to default handling.
    String[] lines = textArea.getText().split("\n");
    if (lines.length == 0) return false;
    int pos = textArea.getCaretPosition();
    int line = textArea.getLineOfOffset(pos);
    String currentLine;
    if (line < lines.length) {
      currentLine = lines[line];
    } else {
      currentLine = "";
    }
    int indent = leadingIndent(currentLine);
    currentLine = currentLine.trim();
    String trailer = null;
    if (currentLine.endsWith("{")) {
      if (isCaretBetweenBraces(doc, pos)) {
        trailer = "\n" + StringUtil.repeat(" ", indent) + "}";
      }
      indent += IndentingTextArea.TAB_SIZE;
    }
    String indentString = "\n" + StringUtil.repeat(" ", indent);
    doc.insertString(pos, indentString, null);
    pos += indentString.length();
    // When a closing brace is added, the caret is put back at the end of the new indented line,
    // above the brace.
    if (trailer != null) {
      doc.insertString(pos, trailer, null);
      textArea.setCaretPosition(pos);
    }
    return true;
  }

  // a closing brace is only added if the document has exactly one unmatched opening brace before the caret
  private boolean isCaretBetweenBraces(Document doc, int pos) throws BadLocationException {
    // The text before the caret must have a positive brace balance equal to one more than the
    // closing-brace surplus after it: "x {|" gives 1 and 0, so a brace is added; "x {|}" gives 1
    // and 1, so none is.
    String restOfDocument = doc.getText(0, pos);
    String restOfLine = doc.getText(pos, doc.getLength() - pos);
    int balOfInsertion = countBraceBalance(restOfDocument);
    int balOfRest = -countBraceBalance(restOfLine);
    return balOfInsertion > 0 && balOfInsertion == balOfRest + 1;
  }

  private int countBraceBalance(String s) {
    int bal = 0;
    int len = s.length();
    for (int i = 0; i < len; i++) {
      switch (s.charAt(i)) {
        case '{':
          bal++;
          break;
        case '}':
          bal--;
          break;
      }
    }
    return bal;
  }

  /**
   * Counts columns, a tab as four and any other whitespace as one, stopping at the first
   * non-whitespace character.
   */
  private int leadingIndent(String s) {
    int len = s.length();
    int indent = 0;
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      if (c == '\t') {
        indent += IndentingTextArea.TAB_SIZE;
      } else if (Character.isWhitespace(c)) {
        indent++;
      } else {
        return indent;
      }
    }
    return indent;
  }
}
