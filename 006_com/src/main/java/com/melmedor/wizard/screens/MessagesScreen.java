/*
 * Wizard screen for choosing the language of the executable's messages and editing individual
 * messages in a table. The combo lists every message set from CommonConfig. initConfig selects the
 * set whose language matches the project's message set config, with the combo listener detached so
 * that selection does not count as a user change. Choosing another language goes through
 * changeMessageSetConfig, which may ask for confirmation, then clears custom messages and reloads
 * the table. A refused or no-op change puts the combo back to lastMessageSetConfig.
 */
package com.melmedor.wizard.screens;

import com.melmedor.config.model.MessageSet;
import com.melmedor.config.CommonConfig;
import com.melmedor.config.ProjectConfig2;
import com.melmedor.Exe4JGUIHelper;
import com.melmedor.wizard.MelmeDorScreen;
import com.melmedor.wizard.MelmeDorWizard;
import com.melmedor.wizard.common.WizardUtil;
import com.melmedor.wizard.screens.messages.MessagesTableComponent;
import com.melmedor.wizard.screens.messages.MessagesTableModel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class MessagesScreen extends MelmeDorScreen {
    private static final String NAME = MessagesScreen.class.getName();
    private static final String HELP_ID = "melmedor.wizard.messages";
    private JComboBox cmbLanguages;
    private MessagesTableComponent messagesTableComponent;
    /**
     * The set that was active before the latest combo action. It is used to detect no-op
     * selections and to restore the combo after a refused change.
     */
    private MessageSet lastMessageSetConfig;

    public MessagesScreen(MelmeDorWizard melmedorWizard) {
        super(melmedorWizard, NAME);
        initScreen();
    }

    @Override
    public String getHelpId() {
        return HELP_ID;
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == cmbLanguages) {
            if (!changeMessageSetConfig()) {
                // Restores the previous set. Any action event this fires finds the same set as
                // lastMessageSetConfig, so no dialog appears a second time.
                cmbLanguages.setSelectedItem(lastMessageSetConfig);
            } else {
                getMelmeDorWizard().setConfigModified(true);
            }
        } else {
            super.actionPerformed(e);
        }
    }

    protected String getTitle() {
        return "Configure messages of the executable";
    }

    protected void initConfig() {
        super.initConfig();

        final ProjectConfig2 config = getConfig();
        getMessagesTableModel().initConfig(config);

        String language = config.getExecutableConfig().getMessageSetConfig().getLanguage();
        // If no set matches the language, the combo selection and lastMessageSetConfig are left as
        // they were.
        Iterator messageSetsIteator = CommonConfig.getInstance().getMessageSets().iterator();
        while (messageSetsIteator.hasNext()) {
            MessageSet messageSet = (MessageSet) messageSetsIteator.next();
            if (messageSet.getLanguage().equals(language)) {
                getMessagesTableModel().initMessageSet(messageSet);
                // The listener is detached during selection so this programmatic change does not
                // reach actionPerformed and mark the config as modified.
                cmbLanguages.removeActionListener(this);
                cmbLanguages.setSelectedItem(messageSet);
                cmbLanguages.addActionListener(this);
                lastMessageSetConfig = messageSet;
                break;
            }
        }
    }

    protected void saveConfig() {
        super.initConfig();
        messagesTableComponent.deactivate();
    }

    protected void setupControls() {
        super.setupControls();
        // The combo is fixed at its preferred width plus 20 pixels.
        cmbLanguages = new JComboBox(CommonConfig.getInstance().getMessageSets().toArray());
        Dimension dim = cmbLanguages.getPreferredSize();
        dim.width += 20;
        cmbLanguages.setPreferredSize(dim);
        WizardUtil.makeFixedSize(cmbLanguages);

        messagesTableComponent = new MessagesTableComponent(getParentWindow(), getMelmeDorWizard());
        // The table starts with the first set in the combo until initConfig loads the set matching
        // the project's language.
        getMessagesTableModel().initMessageSet((MessageSet) cmbLanguages.getItemAt(0));
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();
        cmbLanguages.addActionListener(this);
    }

    protected void addScreenContent(GridBagConstraints constraints) {
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 0;
        add(new JLabel("Language: "), constraints);
        constraints.gridx = 1;
        add(cmbLanguages, constraints);
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.gridwidth = 2;
        add(messagesTableComponent, constraints);
        constraints.gridy++;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weighty = 0.0;
        add(new JLabel("Double-click on message column to edit a message."), constraints);
        constraints.gridy++;
    }

    /**
     * Matches the two columns used by addScreenContent: label and combo in one row, then the table
     * spanning both.
     */
    protected int getMaxGridWidth() {
        return 2;
    }

    protected boolean needsSpacer() {
        return false;
    }

    /**
     * Returns false when the selected set is already active or the user does not pick "Yes", which
     * is option index 0. Otherwise the custom messages are cleared, the language is switched and the
     * table is reloaded.
     */
    private boolean changeMessageSetConfig() {
        MessageSet messageSet = (MessageSet) cmbLanguages.getSelectedItem();
        if (messageSet == lastMessageSetConfig) {
            return false;
        }
        MessageSet config = getConfig().getExecutableConfig().getMessageSetConfig();
        // Confirmation is asked only when custom messages exist. With none, the switch happens
        // without a dialog.
        if (config.getMessages().size() > 0) {
            cmbLanguages.hidePopup();
            final int option = Exe4JGUIHelper.showOptionDialog(getParentWindow(),
                    "All your changed messages will be lost. Continue?",
                    new String[]{"Yes", "No"}, JOptionPane.QUESTION_MESSAGE);
            if (option != 0) {
                return false;

            }
        }
        // Messages are cleared before the language changes, so custom messages never carry over to
        // another language.
        config.getMessages().clear();
        config.setLanguage(messageSet.getLanguage());
        lastMessageSetConfig = messageSet;
        getMessagesTableModel().initMessageSet(messageSet);
        return true;
    }

    private MessagesTableModel getMessagesTableModel() {
        return (MessagesTableModel) messagesTableComponent.getTableModel();
    }
}
