package com.install4j.gui.views.installer.editor.code.gallery;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Lets the user pick a code snippet to insert into a script. The snippets are read from
 * snippets.txt beside this class: a line "## title | tag, tag" starts a snippet, the lines up to
 * the next such line are its code. A snippet shows where one of its tags is among the tags of the
 * edited property (the empty tag stands for all scripts).
 */
public class CodeGalleryDialog extends JDialog {
    private static List<Snippet> allSnippets;

    private final JList list = new JList();
    private final JTextArea preview = new JTextArea(12, 50);
    private String selectedSnippet;

    public static CodeGalleryDialog create(Window parent) {
        if (parent instanceof Dialog) {
            return new CodeGalleryDialog((Dialog)parent);
        } else {
            return new CodeGalleryDialog((Frame)parent);
        }
    }

    private CodeGalleryDialog(Dialog parent) {
        super(parent, "Code Gallery", true);
        init();
    }

    private CodeGalleryDialog(Frame parent) {
        super(parent, "Code Gallery", true);
        init();
    }

    private void init() {
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                Snippet snippet = (Snippet)list.getSelectedValue();
                preview.setText(snippet == null ? "" : snippet.code);
                preview.setCaretPosition(0);
            }
        });
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && list.getSelectedValue() != null) {
                    close(true);
                }
            }
        });
        preview.setEditable(false);
        preview.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));

        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close(true);
            }
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close(false);
            }
        });
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(list), new JScrollPane(preview)), BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);
        pack();
        setLocationRelativeTo(getOwner());
    }

    private void close(boolean accept) {
        Snippet snippet = (Snippet)list.getSelectedValue();
        selectedSnippet = accept && snippet != null ? snippet.code : null;
        setVisible(false);
    }

    /**
     * Lists the snippets for the tags; the category is shown in the title.
     */
    public void setTagsAndCategory(Set<String> tags, String category) {
        setTitle(category == null ? "Code Gallery" : "Code Gallery - " + category);
        List<Snippet> snippets = new ArrayList<Snippet>();
        for (Snippet snippet : getAllSnippets()) {
            if (tags == null || snippet.matches(tags)) {
                snippets.add(snippet);
            }
        }
        list.setListData(snippets.toArray());
        if (snippets.size() > 0) {
            list.setSelectedIndex(0);
        }
    }

    /**
     * Shows the dialog and returns the chosen snippet's code, or null if none was chosen.
     */
    public String getSelectedSnippet() {
        selectedSnippet = null;
        setVisible(true);
        return selectedSnippet;
    }

    private static synchronized List<Snippet> getAllSnippets() {
        if (allSnippets == null) {
            allSnippets = new ArrayList<Snippet>();
            InputStream in = CodeGalleryDialog.class.getResourceAsStream("snippets.txt");
            if (in != null) {
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                    try {
                        Snippet current = null;
                        StringBuilder code = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            if (line.startsWith("## ")) {
                                if (current != null) {
                                    current.code = code.toString().trim() + "\n";
                                }
                                current = new Snippet(line.substring(3));
                                allSnippets.add(current);
                                code.setLength(0);
                            } else if (current != null) {
                                code.append(line).append('\n');
                            }
                        }
                        if (current != null) {
                            current.code = code.toString().trim() + "\n";
                        }
                    } finally {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return allSnippets;
    }

    private static class Snippet {
        private String title;
        private List<String> tags = new ArrayList<String>();
        private String code = "";

        private Snippet(String header) {
            int separator = header.indexOf('|');
            title = (separator < 0 ? header : header.substring(0, separator)).trim();
            if (separator >= 0) {
                for (String tag : Arrays.asList(header.substring(separator + 1).split(","))) {
                    tags.add(tag.trim());
                }
            } else {
                tags.add("");
            }
        }

        private boolean matches(Set<String> wanted) {
            for (String tag : tags) {
                if (wanted.contains(tag)) {
                    return true;
                }
            }
            return false;
        }

        public String toString() {
            return title;
        }
    }
}
