/*
 * Edits a component's description text and its expand flag in a vertical form made of intro text,
 * a scrollable text area, a variable insert button and a checkbox. The widgets are built, laid out
 * and wired by the base class constructor's hooks. loadFromModel copies the model into the
 * widgets, and saveToModel writes the trimmed text and the checkbox state back. Toggling the
 * checkbox marks the components step as modified and saves both values, so any typed description
 * is stored at that point too.
 */
package com.install4j.gui.views.component;

import com.ui.swing.widgets.text.DescriptionTextArea;
import com.install4j.config.beans.Component;
import com.install4j.gui.views.common.TextFieldRevertAdapter;
import com.install4j.gui.views.components.ComponentTabPanel;
import com.install4j.gui.views.variables.VariableInsertButton;
import com.ui.swing.widgets.HelpTextArea;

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

/**
 * UI for editing the description of a component.
 */
public class ComponentDescriptionPanel extends ComponentPanelBase<Component> implements ActionListener {

    /**
     * Zero-sized rectangle at the origin; asking the text area to show it scrolls the view back to
     * the top-left corner.
     */
    private static final Rectangle EMPTY_RECT = new Rectangle(0, 0, 0, 0);

    private HelpTextArea introText;
    private JTextArea descriptionArea;
    private JScrollPane descriptionScroll;
    private JButton variablesButton;
    private JCheckBox expandCheckBox;

    public ComponentDescriptionPanel(ComponentTabPanel<? extends Component> editor) {
        super(editor);
    }

    /**
     * This listener is registered only on the checkbox, and events from any other source are
     * ignored.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == expandCheckBox) {
            commitChanges();
            saveToModel();
        }
    }

    public void loadFromModel() {
        final Component item = getModel();
        descriptionArea.setText(item.getDescription(false));
        // Deferred to the event queue so the scroll runs after the text change has been processed,
        // which leaves a freshly loaded description shown from its first line.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                descriptionArea.scrollRectToVisible(EMPTY_RECT);
            }
        });
        expandCheckBox.setSelected(item.isExpandDescription());
    }

    public void saveToModel() {
        // Leading and trailing whitespace is trimmed, so a description of only blanks is stored as
        // an empty string.
        getModel().setDescription(descriptionArea.getText().trim());
        getModel().setExpandDescription(expandCheckBox.isSelected());
    }

    protected void createComponents() {
        super.createComponents();

        introText = new HelpTextArea();
        introText.setText("You can optionally enter a description for this installation component that can be displayed " +
                "to the user in the installer.\n");

        descriptionArea = new DescriptionTextArea();
        descriptionScroll = new JScrollPane(descriptionArea);

        variablesButton = new VariableInsertButton(descriptionArea, getAppContext());

        expandCheckBox = new JCheckBox("Expand description automatically");
    }

    protected void layoutComponents() {
        super.layoutComponents();

        setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();

        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        add(introText, gbc);

        // The text area row takes all extra height, while the button and checkbox rows below keep
        // their natural size and sit at the left.
        gbc.gridy++;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        add(descriptionScroll, gbc);

        gbc.gridy++;
        gbc.weighty = 0;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        add(variablesButton, gbc);

        gbc.gridy++;
        add(expandCheckBox, gbc);
    }

    protected void addListeners() {
        super.addListeners();
        // The revert adapter is given the model's stored description as the text to restore, read
        // at the moment it asks rather than when the listener is added.
        descriptionArea.addKeyListener(new TextFieldRevertAdapter(getAppContext()) {
            public String getOriginalText() {
                return getModel().getDescription(false);
            }
        });
        expandCheckBox.addActionListener(this);
    }

}
