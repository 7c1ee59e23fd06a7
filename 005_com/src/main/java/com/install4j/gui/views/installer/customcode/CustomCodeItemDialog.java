/*
 * Modal dialog that defines one custom code entry as a single class or resource file, a directory
 * or an archive, and builds the matching handler from the entered path. Three radio buttons in a
 * ButtonGroup choose the type, and showSelectedCard switches a CardLayout detail panel to the row
 * for that type, each row holding a hint, a path field and a browse button. Browse actions fill
 * the field and store the chosen item's parent directory on the main window so the next chooser
 * opens there. buildEntry reads only the field of the selected type, and resetFields clears all
 * three fields before delegating to the base dialog, whose result is the built entry.
 */
package com.install4j.gui.views.installer.customcode;

import com.common.gui.dialogs.BaseEntryDialog;
import com.common.gui.dialogs.UiFactory;
import com.framework.core.swing.text.DefaultTextField;
import com.framework.core.swing.MessageArea;
import com.install4j.actions.CustomCodeConfig;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.installer.CustomCodeStep;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class CustomCodeItemDialog extends BaseEntryDialog {
    private static final String helpKey = "install4j.steps.installer.dialogs.customCodeEntry";
    /**
     * Extension filter passed to the file chooser for the single-file entry type.
     */
    private static final String[] classExtensions = new String[]{"class"};

    private static final int dialogWidth = 500;
    private static final int dialogHeight = 270;

    /**
     * These card names link the panels added in createDetailPanel to the names shown in
     * showSelectedCard, so both places must use the same constants.
     */
    private static final String fileCardName = "file";
    private static final String directoryCardName = "directory";
    private static final String archiveCardName = "archive";

    private static final String fileHint = "Add a single class file or resource file to the custom code jar file for the installer. " +
            "Inner classes will be selected automatically. Resource files are added as top-level files";

    private static final String directoryHint = "Add the specified directory to the custom code jar file for the installer. " +
            "All files in the directory will be added.";

    private static final String archiveHint = "Add the specified JAR or ZIP archive to the custom code jar file for the installer.\n\n" +
            "Note: JAR manifests will be discarded.";

    private JPanel detailPanel;
    private CardLayout cardLayout;
    private JTextField fileField;
    private JTextField directoryField;
    private JTextField archiveField;
    private JButton fileButton;
    private JButton directoryButton;
    private JButton archiveButton;
    private MessageArea fileHintLabel;
    private MessageArea directoryHintLabel;
    private MessageArea archiveHintLabel;
    private JRadioButton fileRadio;
    private JRadioButton directoryRadio;
    private JRadioButton archiveRadio;
    private ButtonGroup typeGroup;

    /**
     * Supplies the project for new handlers and holds the directory the choosers start in.
     */
    private MainWindow context;

    public CustomCodeItemDialog(CustomCodeStep page) {
        super(page.getStep().getMainWindow(), page);
        context = page.getStep().getMainWindow();
        init();
    }

    @Override
    protected String getDialogTitle() {
        return "Define custom code entry";
    }

    /**
     * Only the text fields are cleared, so the last selected type stays selected the next time the
     * dialog is used.
     */
    @Override
    public Object resetFields() {
        fileField.setText("");
        directoryField.setText("");
        archiveField.setText("");
        return super.resetFields();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == fileButton) {
            chooseFile(fileField);
        } else if (source == directoryButton) {
            chooseDirectory(directoryField);
        } else if (source == archiveButton) {
            chooseArchive(archiveField);
        } else if (source == fileRadio || source == directoryRadio || source == archiveRadio) {
            showSelectedCard();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    protected int getPreferredHeight() {
        return dialogHeight;
    }

    @Override
    protected int getPreferredWidth() {
        return dialogWidth;
    }

    @Override
    protected String getHelpKey() {
        return helpKey;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        fileRadio = new JRadioButton("Class or resource file", true);
        directoryRadio = new JRadioButton("Directory");
        archiveRadio = new JRadioButton("Archive");
        typeGroup = new ButtonGroup();
        typeGroup.add(fileRadio);
        typeGroup.add(directoryRadio);
        typeGroup.add(archiveRadio);

        fileField = new DefaultTextField();
        directoryField = new DefaultTextField();
        archiveField = new DefaultTextField();
        fileButton = UiFactory.createBrowseButton();
        directoryButton = UiFactory.createBrowseButton();
        archiveButton = UiFactory.createBrowseButton();

        fileHintLabel = new MessageArea();
        fileHintLabel.setText(fileHint);
        directoryHintLabel = new MessageArea();
        directoryHintLabel.setText(directoryHint);
        archiveHintLabel = new MessageArea();
        archiveHintLabel.setText(archiveHint);
    }

    /**
     * Syncs the visible card with the radio selection kept from the previous use before the dialog
     * appears.
     */
    @Override
    protected void onShow() {
        super.onShow();
        showSelectedCard();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        fileButton.addActionListener(this);
        directoryButton.addActionListener(this);
        archiveButton.addActionListener(this);
        fileRadio.addActionListener(this);
        directoryRadio.addActionListener(this);
        archiveRadio.addActionListener(this);
    }

    @Override
    protected void layoutComponents(JPanel contentPane, GridBagConstraints gbc) {
        contentPane.add(createTypePanel(), gbc);
        gbc.gridy++;
        // Giving the detail panel all the vertical weight and letting it fill both directions
        // makes it take any extra height, while the type panel keeps its preferred size.
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        contentPane.add(createDetailPanel(), gbc);
        // Leaves gridy on the next free row for anything the base dialog lays out afterwards.
        gbc.gridy++;
    }

    /**
     * Returns null when the required field for the selected type is not filled in. The path is
     * trimmed, so an input of "  lib/a.jar " is stored as "lib/a.jar".
     */
    @Override
    protected Object buildEntry() {
        if (fileRadio.isSelected()) {
            if (requireText(fileField, "a class or resource file")) {
                CustomCodeConfig.FileHandler result = new CustomCodeConfig.FileHandler(context.getProject());
                result.setSource(fileField.getText().trim());
                return result;
            }
        } else if (directoryRadio.isSelected()) {
            if (requireText(directoryField, "a directory")) {
                CustomCodeConfig.DirectoryHandler result = new CustomCodeConfig.DirectoryHandler(context.getProject());
                result.setSource(directoryField.getText().trim());
                return result;
            }
        } else if (archiveRadio.isSelected()) {
            if (requireText(archiveField, "an archive")) {
                CustomCodeConfig.ArchiveHandler result = new CustomCodeConfig.ArchiveHandler(context.getProject());
                result.setSource(archiveField.getText().trim());
                return result;
            }
        }
        return null;
    }

    private JPanel createTypePanel() {
        JPanel panel = createTitledPanel("Entry Type", new BorderLayout());
        Box box = Box.createHorizontalBox();
        box.add(Box.createHorizontalGlue());
        box.add(fileRadio);
        box.add(directoryRadio);
        box.add(archiveRadio);
        box.add(Box.createHorizontalGlue());
        panel.add(box, BorderLayout.CENTER);
        return panel;
    }

    private JPanel createDetailPanel() {
        // The card layout is assigned here, so this method must run before showSelectedCard is
        // first called from onShow.
        detailPanel = createTitledPanel("Detail", cardLayout = new CardLayout());
        JPanel fileRow = createDetailRow("File:", fileHintLabel, fileField, fileButton);
        detailPanel.add(fileRow, fileCardName);
        JPanel directoryRow = createDetailRow("Directory:", directoryHintLabel, directoryField, directoryButton);
        detailPanel.add(directoryRow, directoryCardName);
        JPanel archiveRow = createDetailRow("Archive:", archiveHintLabel, archiveField, archiveButton);
        detailPanel.add(archiveRow, archiveCardName);
        return detailPanel;
    }

    /**
     * The parameter shadows the field of the same name; the caller passes fileField itself.
     */
    private void chooseFile(JTextField fileField) {
        File file = UiFactory.chooseFile(this, context.getProjectFile(), "Choose .class file or resource file", classExtensions, "Java class files", null);
        if (file != null) {
            // A chosen item with no parent, such as a file system root, leaves the stored start
            // directory unchanged.
            if (file.getParent() != null) {
                context.setProjectFile(file.getParentFile());
            }
            fileField.setText(file.getPath());
        }
    }

    private void chooseArchive(JTextField fileField) {
        File file = UiFactory.chooseFile(this, context.getProjectFile(), "Choose JAR or ZIP archive", archiveExtensions, "Java archives", null);
        if (file != null) {
            if (file.getParent() != null) {
                context.setProjectFile(file.getParentFile());
            }
            fileField.setText(file.getPath());
        }
    }

    private void chooseDirectory(JTextField directoryField) {
        File directory = UiFactory.chooseDirectory(this, context.getProjectFile(), "Choose directory", null);
        if (directory != null) {
            if (directory.getParent() != null) {
                context.setProjectFile(directory.getParentFile());
            }
            directoryField.setText(directory.getPath());
        }
    }

    /**
     * If no radio button is selected, the current card stays, though the group starts with the
     * file type selected.
     */
    private void showSelectedCard() {
        if (fileRadio.isSelected()) {
            cardLayout.show(detailPanel, fileCardName);
        } else if (directoryRadio.isSelected()) {
            cardLayout.show(detailPanel, directoryCardName);
        } else if (archiveRadio.isSelected()) {
            cardLayout.show(detailPanel, archiveCardName);
        }
    }
}
