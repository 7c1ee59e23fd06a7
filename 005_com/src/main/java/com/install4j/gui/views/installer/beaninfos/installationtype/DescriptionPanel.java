/*
 * Edits the free-text description of an installation type together with two display flags: whether
 * the description is expanded automatically and whether the help button is hidden. loadFromConfig
 * fills the text area and check boxes from the dialog's config, and saveToConfig writes them back
 * and returns whether any value differed. The hide-help box is enabled only while the expand box
 * is selected, and that state is synced on load and on each click of the expand box.
 */
package com.install4j.gui.views.installer.beaninfos.installationtype;

import com.framework.core.swing.MessageArea;
import com.shared.lib.swing.text.DefaultTextArea;
import com.install4j.gui.views.variables.TextVariableButton;
import com.install4j.runtime.beans.screens.installationtype.InstallationTypeConfig;

import java.awt.GridBagConstraints;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class DescriptionPanel extends InstallationTypePanelBase implements ActionListener {
    /**
     * This is a zero-size rectangle at the origin, so scrolling it into view moves the text area
     * back to its top-left corner.
     */
    private static final Rectangle EMPTY_BOUNDS = new Rectangle(0, 0, 0, 0);
    private MessageArea descriptionLabel;
    private JTextArea descriptionArea;
    private JScrollPane descriptionScrollPane;
    private JButton descriptionToolbar;
    private JCheckBox expandDescriptionCheckBox;
    private JCheckBox hideHelpCheckBox;

    public DescriptionPanel(InstallationTypeDialog owner) {
        super(owner);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == expandDescriptionCheckBox) {
            updateHelpCheckBoxState();
        }
    }

    @Override
    public void loadFromConfig() {
        InstallationTypeConfig config = getConfig();
        descriptionArea.setText(config.getDescription());
        // scroll back to the start once the new text has been laid out
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                descriptionArea.scrollRectToVisible(EMPTY_BOUNDS);
            }
        });
        expandDescriptionCheckBox.setSelected(config.isDisplayDescription());
        hideHelpCheckBox.setSelected(config.isHideHelpButton());
        // setSelected fires no action event, so the dependent box's enabled state is refreshed by
        // hand after loading.
        updateHelpCheckBoxState();
    }

    @Override
    public boolean saveToConfig() {
        InstallationTypeConfig config = getConfig();
        // The text is trimmed before it is compared and stored, so whitespace alone never counts
        // as a change: a stored "Setup" and a typed " Setup  " compare equal. The comparison calls
        // equals on the stored description, so that value must not be null.
        boolean changed = !config.getDescription().equals(descriptionArea.getText().trim()) || config.isDisplayDescription() != expandDescriptionCheckBox.isSelected()
                || config.isHideHelpButton() != hideHelpCheckBox.isSelected();

        config.setDescription(descriptionArea.getText().trim());
        config.setDisplayDescription(expandDescriptionCheckBox.isSelected());
        // The hide-help value is saved even while its box is disabled, so an earlier choice is
        // kept while the expand box is off.
        config.setHideHelpButton(hideHelpCheckBox.isSelected());
        return changed;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        descriptionLabel = new MessageArea();
        descriptionLabel.setText("You can optionally enter a description for this installation type that can be displayed to the user in the installer.");
        descriptionArea = new DefaultTextArea();
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        descriptionScrollPane = new JScrollPane(descriptionArea);
        descriptionToolbar = new TextVariableButton(descriptionArea, getMainWindow());
        expandDescriptionCheckBox = new JCheckBox("Expand description automatically");
        hideHelpCheckBox = new JCheckBox("Hide help button");
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        // There are five rows: the second, holding the scroll pane, grows, and the gap of 0 puts
        // the two check boxes directly against each other.
        setLayout(new MigLayout("", "[grow]", "[][grow][][]0[]"));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        add(descriptionLabel, "growx, wrap");
        add(descriptionScrollPane, "grow, wrap");
        add(descriptionToolbar, "wrap");
        gridBagConstraints.gridy++;
        add(expandDescriptionCheckBox, "wrap");
        add(hideHelpCheckBox, "wrap");
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        expandDescriptionCheckBox.addActionListener(this);
    }

    private void updateHelpCheckBoxState() {
        hideHelpCheckBox.setEnabled(expandDescriptionCheckBox.isSelected());
    }
}
