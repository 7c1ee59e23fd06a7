/*
 * Swing panel that edits the free-text comment of one bean node. loadComment remembers the node
 * and fills a word-wrapping text area. saveComment writes the trimmed text back and asks the
 * owning panel to refresh only when the text differed. A RevertingKeyAdapter on the editor takes
 * the remembered node's comment as its saved value. When the owner has no main window, the
 * constructor builds no components and loadComment does nothing.
 */
package com.install4j.gui.views.installer.editors2;

import com.install4j.actions.AbstractBeanNode;
import com.install4j.gui.views.common.RevertingKeyAdapter;
import com.framework.swing.form.ConfigPanel;
import com.framework.core.swing.MessageArea;
import com.ui.swing.widgets.text.EditorTextArea;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class CommentPanel extends ConfigPanel {
    /**
     * Zero-size rectangle at the origin; scrolling to it brings the view to the top-left.
     */
    private final static Rectangle ZERO_RECT = new Rectangle(0, 0, 0, 0);

    private BeanConfigPanel owner;
    private AbstractBeanNode currentConfig;
    private MessageArea commentNote;
    private JTextArea commentEditor;
    private JScrollPane scrollPane;

    public CommentPanel(final BeanConfigPanel owner) {
        this.owner = owner;

        // Without a main window nothing below is built, so all component fields stay null.
        if (owner.getMainWindow() == null) return;

        commentNote = new MessageArea();
        commentNote.setText("Comments are only visible in the install4j IDE. They can be added to and removed from installer elements with the comment " +
                "actions in the tool bar on the left.\n");

        commentEditor = new EditorTextArea();
        commentEditor.setLineWrap(true);
        commentEditor.setWrapStyleWord(true);
        scrollPane = new JScrollPane(commentEditor);

        setLayout(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();

        cons.anchor = GridBagConstraints.WEST;

        cons.gridy = 0;
        cons.gridx = 0;
        cons.weightx = 1.0;
        cons.fill = GridBagConstraints.HORIZONTAL;
        add(commentNote, cons);
        cons.gridy++;
        // Only the editor row takes extra vertical space, so the note keeps its preferred height
        // and the text area grows.
        cons.weighty = 1.0;
        cons.fill = GridBagConstraints.BOTH;
        add(scrollPane, cons);
        cons.gridy++;

        commentEditor.addKeyListener(new RevertingKeyAdapter(owner.getMainWindow()) {
            @Override
            public String getSavedValue() {
                return currentConfig.getComment();
            }
        });

        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }

    public void loadComment(AbstractBeanNode beanConfig) {
        if (owner.getMainWindow() == null) return;

        currentConfig = beanConfig;
        commentEditor.setText(beanConfig.getComment());
        // Queued on the event thread so that resetting to the top runs after the pending work from
        // setText.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                commentEditor.scrollRectToVisible(ZERO_RECT);
            }
        });
    }

    public void saveComment() {
        // currentConfig stays null when there is no main window, because loadComment returns
        // early, so this guard also keeps the never-created editor from being used.
        if (currentConfig == null || !currentConfig.isCommentSet()) return;

        String trimmed = commentEditor.getText().trim();
        // Compared before setComment, since afterwards the node already holds the new text; for
        // example, "note " typed over a stored "note" trims to "note" and counts as unchanged.
        boolean changed = !trimmed.equals(currentConfig.getComment());
        currentConfig.setComment(trimmed);
        if (changed) {
            owner.refresh();
        }
    }

    public void focusEditor() {
        commentEditor.requestFocus();
    }
}
