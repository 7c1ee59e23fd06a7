/*
 * Collects a single custom code entry of one of four kinds: a class or resource file, a directory,
 * a directory scanned for archives, or an archive. Radio buttons in one ButtonGroup choose the
 * kind, and showSelectedCard switches a CardLayout detail panel to that kind's row of label, help
 * text, path field and browse button. Each browse button opens a file or directory chooser that
 * starts in the project context's last directory and updates it after a choice. createEntry
 * validates the selected kind's field and turns its trimmed text into the matching
 * CustomCodeEntries object, or returns null. reset clears all four fields before delegating, and
 * the list panel casts its result to a CodeEntry.
 */
package com.install4j.gui.views.installer.customcode;

import com.base.gui.dialog.DialogUtil;
import com.base.gui.dialog.EntryDialog;
import com.toolkit.common.swing.HelpTextLabel;
import com.toolkit.common.swing.text.FormTextField;
import com.install4j.model.project.CustomCodeEntries;
import com.install4j.gui.ProjectContext;
import com.install4j.gui.views.installer.CustomCodeStepView;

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

public class CustomCodeEntryDialog extends EntryDialog {
    private static final String STEP_KEY = "install4j.steps.installer.dialogs.customCodeEntry";
    /**
     * Extension filters for the choosers: only .class files for the file kind, .jar or .zip for
     * archives.
     */
    private static final String[] CLASS_FILTER_EXTENSIONS = {"class"};
    private static final String[] ARCHIVE_FILTER_EXTENSIONS = {"jar", "zip"};

    private static final int DEFAULT_WIDTH = 550;
    private static final int DEFAULT_HEIGHT = 270;

    /**
     * Card names link createDetailPanel to showSelectedCard; a name changed in one place but not
     * the other leaves that card unreachable.
     */
    private static final String FILE_CARD = "file";
    private static final String DIRECTORY_CARD = "directory";
    private static final String SCAN_DIRECTORY_CARD = "scanDirectory";
    private static final String ARCHIVE_CARD = "archive";

    private static final String FILE_HELP_TEXT = "Add a single class file or resource file to the custom code jar file for the installer. Inner classes will be selected automatically. Resource files are added as top-level files";
    private static final String DIRECTORY_HELP_TEXT = "Add the specified directory to the custom code jar file for the installer. All files in the directory will be added.";
    private static final String SCAN_DIRECTORY_HELP_TEXT = "Add all JAR or ZIP archives in the specified directory to the custom code jar file for the installer.";
    private static final String ARCHIVE_HELP_TEXT = "Add the specified JAR or ZIP archive to the custom code jar file for the installer.\n\nNote: JAR manifests will be discarded.";

    private JPanel detailPanel;
    private CardLayout cardLayout;
    private JTextField fileField;
    private JTextField directoryField;
    private JTextField scanDirectoryField;
    private JTextField archiveField;
    private JButton fileBrowseButton;
    private JButton directoryBrowseButton;
    private JButton scanDirectoryBrowseButton;
    private JButton archiveBrowseButton;
    private HelpTextLabel fileHelpText;
    private HelpTextLabel directoryHelpText;
    private HelpTextLabel scanDirectoryHelpText;
    private HelpTextLabel archiveHelpText;
    private JRadioButton fileRadio;
    private JRadioButton directoryRadio;
    private JRadioButton scanDirectoryRadio;
    private JRadioButton archiveRadio;
    private ButtonGroup entryTypeGroup;
    /**
     * Source of the project passed to every new entry and of the last directory that the choosers
     * share.
     */
    private ProjectContext installerContext;

    public CustomCodeEntryDialog(CustomCodeStepView view) {
        super(view.getViewContext().getProjectContext(), view);
        // The context is kept before init() runs, because the choosers and createEntry read it.
        installerContext = view.getViewContext().getProjectContext();
        init();
    }

    @Override
    protected String getDialogTitle() {
        return "Define custom code entry";
    }

    /**
     * All four fields are cleared, including those of kinds not currently shown, so each opening
     * starts empty; the radio selection is kept from the last use.
     */
    @Override
    public Object reset() {
        fileField.setText("");
        directoryField.setText("");
        scanDirectoryField.setText("");
        archiveField.setText("");
        return super.reset();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Each browse button fills only its own field, and both directory kinds share
        // chooseDirectory; any radio click only swaps the visible card.
        Object o = e.getSource();
        if (o == fileBrowseButton) {
            chooseClassFile(fileField);
        } else if (o == directoryBrowseButton) {
            chooseDirectory(directoryField);
        } else if (o == scanDirectoryBrowseButton) {
            chooseDirectory(scanDirectoryField);
        } else if (o == archiveBrowseButton) {
            chooseArchive(archiveField);
        } else if (o == fileRadio || o == directoryRadio || o == scanDirectoryRadio || o == archiveRadio) {
            showSelectedCard();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    protected int getDefaultHeight() {
        return DEFAULT_HEIGHT;
    }

    @Override
    protected int getDefaultWidth() {
        return DEFAULT_WIDTH;
    }

    @Override
    protected String getStepKey() {
        return STEP_KEY;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // The file kind starts selected, so the first showSelectedCard call shows the file card.
        fileRadio = new JRadioButton("Class or resource file", true);
        directoryRadio = new JRadioButton("Directory");
        scanDirectoryRadio = new JRadioButton("Scan directory");
        archiveRadio = new JRadioButton("Archive");
        // Grouping keeps at most one kind selected; since one starts selected, createEntry and
        // showSelectedCard each match exactly one branch.
        entryTypeGroup = new ButtonGroup();
        entryTypeGroup.add(fileRadio);
        entryTypeGroup.add(directoryRadio);
        entryTypeGroup.add(scanDirectoryRadio);
        entryTypeGroup.add(archiveRadio);
        fileField = new FormTextField();
        directoryField = new FormTextField();
        scanDirectoryField = new FormTextField();
        archiveField = new FormTextField();
        fileBrowseButton = DialogUtil.createButton();
        directoryBrowseButton = DialogUtil.createButton();
        scanDirectoryBrowseButton = DialogUtil.createButton();
        archiveBrowseButton = DialogUtil.createButton();
        fileHelpText = new HelpTextLabel(FILE_HELP_TEXT);
        directoryHelpText = new HelpTextLabel(DIRECTORY_HELP_TEXT);
        scanDirectoryHelpText = new HelpTextLabel(SCAN_DIRECTORY_HELP_TEXT);
        archiveHelpText = new HelpTextLabel(ARCHIVE_HELP_TEXT);
    }

    /**
     * After the base values are set, the visible card is brought in line with the selected radio.
     */
    @Override
    protected void initializeValues() {
        super.initializeValues();
        showSelectedCard();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        fileBrowseButton.addActionListener(this);
        directoryBrowseButton.addActionListener(this);
        scanDirectoryBrowseButton.addActionListener(this);
        archiveBrowseButton.addActionListener(this);
        fileRadio.addActionListener(this);
        directoryRadio.addActionListener(this);
        scanDirectoryRadio.addActionListener(this);
        archiveRadio.addActionListener(this);
    }

    /**
     * The type panel takes one row, then the detail panel gets the extra vertical space (weighty
     * 1, fill BOTH); the last increment leaves gridy at the next free row.
     */
    @Override
    protected void layoutComponents(JPanel panel, GridBagConstraints gbc) {
        panel.add(createEntryTypePanel(), gbc);
        gbc.gridy++;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        panel.add(createDetailPanel(), gbc);
        gbc.gridy++;
    }

    /**
     * Only the selected kind's field is read. For example, scan directory selected with "  libs "
     * gives a ScanDirectoryEntry with path "libs"; if validateEntry rejects the field, control
     * falls through and null is returned.
     */
    @Override
    protected Object createEntry() {
        if (fileRadio.isSelected()) {
            if (validateEntry(fileField, "a class or resource file")) {
                CustomCodeEntries.FileEntry fileEntry = new CustomCodeEntries.FileEntry(installerContext.getProject());
                fileEntry.setPath(fileField.getText().trim());
                return fileEntry;
            }
        } else if (directoryRadio.isSelected()) {
            if (validateEntry(directoryField, "a directory")) {
                CustomCodeEntries.DirectoryEntry dirEntry = new CustomCodeEntries.DirectoryEntry(installerContext.getProject());
                dirEntry.setPath(directoryField.getText().trim());
                return dirEntry;
            }
        } else if (scanDirectoryRadio.isSelected()) {
            if (validateEntry(scanDirectoryField, "a directory that contains archives")) {
                CustomCodeEntries.ScanDirectoryEntry scanDirEntry = new CustomCodeEntries.ScanDirectoryEntry(installerContext.getProject());
                scanDirEntry.setPath(scanDirectoryField.getText().trim());
                return scanDirEntry;
            }
        } else if (archiveRadio.isSelected()) {
            if (validateEntry(archiveField, "an archive")) {
                CustomCodeEntries.ArchiveEntry archiveEntry = new CustomCodeEntries.ArchiveEntry(installerContext.getProject());
                archiveEntry.setPath(archiveField.getText().trim());
                return archiveEntry;
            }
        }
        return null;
    }

    /**
     * Glue on both sides of the radio row keeps the four buttons centred however wide the dialog
     * is.
     */
    private JPanel createEntryTypePanel() {
        JPanel entryTypePanel = createTitledPanel("Entry Type", new BorderLayout());
        Box radioBox = Box.createHorizontalBox();
        radioBox.add(Box.createHorizontalGlue());
        radioBox.add(fileRadio);
        radioBox.add(directoryRadio);
        radioBox.add(scanDirectoryRadio);
        radioBox.add(archiveRadio);
        radioBox.add(Box.createHorizontalGlue());
        entryTypePanel.add(radioBox, BorderLayout.CENTER);
        return entryTypePanel;
    }

    /**
     * One card per kind; the two directory cards share the "Directory:" label but have separate
     * fields, so each keeps its own text while the user switches kinds.
     */
    private JPanel createDetailPanel() {
        cardLayout = new CardLayout();
        detailPanel = createTitledPanel("Detail", cardLayout);
        detailPanel.add(createEntryRow("File:", fileHelpText, fileField, fileBrowseButton), FILE_CARD);
        detailPanel.add(createEntryRow("Directory:", directoryHelpText, directoryField, directoryBrowseButton), DIRECTORY_CARD);
        detailPanel.add(createEntryRow("Directory:", scanDirectoryHelpText, scanDirectoryField, scanDirectoryBrowseButton), SCAN_DIRECTORY_CARD);
        detailPanel.add(createEntryRow("Archive:", archiveHelpText, archiveField, archiveBrowseButton), ARCHIVE_CARD);
        return detailPanel;
    }

    /**
     * A cancelled chooser returns null and leaves the field alone; the last directory is updated
     * only when the chosen file has a parent.
     */
    private void chooseClassFile(JTextField target) {
        File file = DialogUtil.chooseFile(this, installerContext.getLastDirectory(), "Choose .class file or resource file",
                CLASS_FILTER_EXTENSIONS, "Java class files", null);
        if (file != null) {
            if (file.getParent() != null) {
                installerContext.setLastDirectory(file.getParentFile());
            }
            target.setText(file.getPath());
        }
    }

    /**
     * Same flow as chooseClassFile, filtered to jar and zip archives.
     */
    private void chooseArchive(JTextField target) {
        File archive = DialogUtil.chooseFile(this, installerContext.getLastDirectory(), "Choose JAR or ZIP archive",
                ARCHIVE_FILTER_EXTENSIONS, "Java archives", null);
        if (archive != null) {
            if (archive.getParent() != null) {
                installerContext.setLastDirectory(archive.getParentFile());
            }
            target.setText(archive.getPath());
        }
    }

    /**
     * Same flow for directories; a directory with no parent sets the field but leaves the last
     * directory unchanged.
     */
    private void chooseDirectory(JTextField target) {
        File directory = DialogUtil.chooseDirectory(this, installerContext.getLastDirectory(), "Choose directory", null);
        if (directory != null) {
            if (directory.getParent() != null) {
                installerContext.setLastDirectory(directory.getParentFile());
            }
            target.setText(directory.getPath());
        }
    }

    /**
     * If no radio is selected, the current card stays as it is.
     */
    private void showSelectedCard() {
        if (fileRadio.isSelected()) {
            cardLayout.show(detailPanel, FILE_CARD);
        } else if (directoryRadio.isSelected()) {
            cardLayout.show(detailPanel, DIRECTORY_CARD);
        } else if (scanDirectoryRadio.isSelected()) {
            cardLayout.show(detailPanel, SCAN_DIRECTORY_CARD);
        } else if (archiveRadio.isSelected()) {
            cardLayout.show(detailPanel, ARCHIVE_CARD);
        }
    }
}
