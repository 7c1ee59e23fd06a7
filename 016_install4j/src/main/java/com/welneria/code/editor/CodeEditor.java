package com.welneria.code.editor;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A source code editor: a scrolled text area in a monospaced font. Subclasses add the support of
 * one language.
 */
public class CodeEditor extends JPanel {

    private final JTextArea textArea;

    public CodeEditor() {
        super(new BorderLayout());
        textArea = new JTextArea();
        textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, textArea.getFont().getSize()));
        textArea.setTabSize(4);
        add(new JScrollPane(textArea), BorderLayout.CENTER);
    }

    public String getText() {
        return textArea.getText();
    }

    public void setText(String text) {
        textArea.setText(text);
        textArea.setCaretPosition(0);
    }

    public JTextArea getTextArea() {
        return textArea;
    }
}
