/*
 * Edits a tree node's free-text description and whether that description is expanded
 * automatically. refreshView loads both into a wrapped text area and a checkbox, and saveToModel
 * writes them back with the text trimmed. On this page only a checkbox click triggers saveToModel,
 * after notifying the view context. The text area gets a reverting key listener whose saved value
 * is the node's current description.
 */
package com.install4j.gui.views.component;

import com.framework.core.swing.MessageArea;
import com.shared.lib.swing.text.DefaultTextArea;
import com.install4j.components.TreeNode2;
import com.install4j.gui.views.common.RevertingKeyAdapter;
import com.install4j.gui.views.components.TabbedEditor;
import com.install4j.gui.views.variables.TextVariableButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class DescriptionPage extends ComponentPage<TreeNode2> implements ActionListener {
    /**
     * Empty rectangle at the origin, used to scroll the text area back to its top.
     */
    private static final Rectangle ZERO_BOUNDS = new Rectangle(0, 0, 0, 0);

    private MessageArea introLabel;
    private JTextArea descriptionArea;
    private JScrollPane scrollPane;
    private JButton variableButton;
    private JCheckBox expandCheckBox;


    public DescriptionPage(TabbedEditor<? extends TreeNode2> pageHost) {
        super(pageHost);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == expandCheckBox) {
            notifyChanged();
            saveToModel();
        }
    }

    @Override
    public void refreshView() {
        final TreeNode2 model = getModel();
        descriptionArea.setText(model.getDescription(false));
        // scroll back to the top once the new text has been laid out
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                descriptionArea.scrollRectToVisible(ZERO_BOUNDS);
            }
        });
        expandCheckBox.setSelected(model.isDisplayDescription());
    }

    /**
     * Text edits reach the node only through this method. Whitespace at both ends is trimmed, so
     * text made only of spaces is stored as an empty string.
     */
    public void saveToModel() {
        getModel().setDescription(descriptionArea.getText().trim());
        getModel().setDisplayDescription(expandCheckBox.isSelected());
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        introLabel = new MessageArea();
        introLabel.setText("You can optionally enter a description for this installation " +
                "component that can be displayed to the user in the installer.\n");
        descriptionArea = new DefaultTextArea();
        // Word wrapping keeps long descriptions within the pane width, so only vertical scrolling
        // is needed.
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        scrollPane = new JScrollPane(descriptionArea);
        // The button is tied to the description area and needs the main window, which
        // getMainWindow can return here because the host is set before createComponents runs.
        variableButton = new TextVariableButton(descriptionArea, getMainWindow());
        expandCheckBox = new JCheckBox("Expand description automatically");
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();

        setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.anchor = GridBagConstraints.WEST;

        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(introLabel, gridBagConstraints);

        gridBagConstraints.gridy++;
        // Only the text pane takes extra vertical space; the rows below keep their preferred
        // height.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        add(scrollPane, gridBagConstraints);

        gridBagConstraints.gridy++;
        gridBagConstraints.weighty = 0.0;
        // Because of the WEST anchor, the button and the checkbox keep their natural size and sit
        // at the left edge.
        gridBagConstraints.weightx = 0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        add(variableButton, gridBagConstraints);

        gridBagConstraints.gridy++;
        add(expandCheckBox, gridBagConstraints);
    }


    @Override
    protected void addListeners() {
        super.addListeners();
        descriptionArea.addKeyListener(new RevertingKeyAdapter(getMainWindow()) {
            @Override
            public String getSavedValue() {
                return getModel().getDescription(false);
            }
        });
        expandCheckBox.addActionListener(this);
    }
}
