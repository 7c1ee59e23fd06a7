// Stand-in for the JIDE commercial code editor's CodeEditorPainter: the text area that shows a CodeEditor's document, coloured by the document's TokenMarker.
package com.jidesoft.editor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JTextArea;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.Segment;
import javax.swing.text.Utilities;
import javax.swing.text.View;

import com.jidesoft.editor.tokenmarker.Token;
import com.jidesoft.editor.tokenmarker.TokenMarker;

public class CodeEditorPainter extends JTextArea {

    private static final Color[] TOKEN_COLORS = {
        null, new Color(0x80, 0x80, 0x80), new Color(0x80, 0x80, 0x80), new Color(0x00, 0x80, 0x00), new Color(0x66, 0x0E, 0x7A),
        new Color(0x80, 0x80, 0x00), new Color(0x00, 0x00, 0x80), new Color(0x00, 0x00, 0x80), new Color(0x00, 0x00, 0x80),
        null, Color.RED
    };

    private final CodeEditor editor;

    public CodeEditorPainter(CodeEditor editor, SyntaxDocument document) {
        super(document);
        this.editor = editor;
        setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
    }

    public CodeEditor getCodeEditor() {
        return editor;
    }

    public void updateUI() {
        setUI(new BasicTextAreaUI() {
            public View create(Element element) {
                return new SyntaxView(element);
            }
        });
    }

    /** Key events go to the editor first, which hands them back through processKeyEventDirectly. */
    protected void processKeyEvent(KeyEvent e) {
        if (editor == null) {
            super.processKeyEvent(e);
        } else {
            editor.processKeyEvent(e);
        }
    }

    void processKeyEventDirectly(KeyEvent e) {
        super.processKeyEvent(e);
    }

    /** Color of a token kind; null for the text colour. */
    protected Color getTokenColor(byte id) {
        return id >= 0 && id < TOKEN_COLORS.length ? TOKEN_COLORS[id] : null;
    }

    /** Draws each line in runs of the colour of its tokens. */
    private class SyntaxView extends PlainView {

        SyntaxView(Element element) {
            super(element);
        }

        protected float drawUnselectedText(Graphics2D g, float x, float y, int p0, int p1) throws BadLocationException {
            SyntaxDocument document = (SyntaxDocument) getDocument();
            TokenMarker marker = document.getTokenMarker();
            if (marker == null) {
                return super.drawUnselectedText(g, x, y, p0, p1);
            }
            Element root = document.getDefaultRootElement();
            int lineIndex = root.getElementIndex(p0);
            Element line = root.getElement(lineIndex);
            int lineStart = line.getStartOffset();
            List<List<Token>> lines = marker.markLines(document.getText(0, line.getEndOffset() - 1));
            List<Token> tokens = lines.get(Math.min(lineIndex, lines.size() - 1));
            Segment segment = new Segment();
            for (Token token : tokens) {
                int start = Math.max(p0, lineStart + token.offset);
                int end = Math.min(p1, lineStart + token.offset + token.length);
                if (start >= end) {
                    continue;
                }
                Color color = getTokenColor(token.id);
                g.setColor(color != null ? color : getForeground());
                document.getText(start, end - start, segment);
                x = Utilities.drawTabbedText(segment, x, y, g, this, start);
            }
            return x;
        }
    }
}
