/*
 * Lets the user choose whether a content wizard entry adds a directory recursively or a set of
 * single files, and records the choice in contentType (0 none, 1 directory, 2 files). initConfig
 * sets the radio buttons and contentType from the wizard's current entry config. Radio clicks
 * reach switchContentType through actionPerformed. Once later steps hold data, a change of type
 * needs confirmation: accepting calls resetType on the wizard, and refusing reselects the previous
 * button.
 */
package com.install4j.gui.views.files.screens;

import com.welneria.framework.gui.DisplayTextArea;
import com.install4j.config2.DirEntry;
import com.install4j.config2.FileEntry;
import com.install4j.config2.FileEntryBase;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.views.files.ContentScreen;
import com.install4j.gui.views.files.ContentWizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ContentTypeScreen extends ContentScreen {

    private static final String NAME = ContentTypeScreen.class.getName();
    private static final String HELP_ID_ENDING = "type";

    private static final String TYPE_TEXT = "You can add single files or directories to the distribution " +
            "tree. Please select the desired type of the entry:";
    private static final String DIRECTORY_TEXT = "The contents of a directory and all its subdirectories " +
            "are added recursively to the currently selected position in the distribution tree. You " +
            "can specify excluded suffixes and specifically excluded files and directories.";
    private static final String FILES_TEXT = "A number of selected files from arbitrary locations are" +
            " added to the currently selected position in the distribution tree";

    private JRadioButton rdoTypeDirectory;
    private JRadioButton rdoTypeFiles;
    private ButtonGroup bgrType;
    private DisplayTextArea dtxaTypeDirectory;
    private DisplayTextArea dtxaTypeFiles;

    // 0 = not yet chosen, 1 = directory, 2 = single files
    private int contentType;

    public ContentTypeScreen(ContentWizard wizard) {
        super(wizard, NAME);
        initScreen();
    }

    /**
     * Both radio buttons register this screen as their listener in setupEventHandlers; events from
     * any other source are left to the superclass handler.
     */
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == rdoTypeDirectory)
            switchContentType(1);
        else if (source == rdoTypeFiles)
            switchContentType(2);
        else
            super.actionPerformed(event);
    }

    /**
     * Always returns true, since choosing a type needs no validation.
     */
    public boolean checkCompleted() {
        return true;
    }

    public void initConfig() {
        super.initConfig();
        FileEntryBase entry = getContentWizard().getEntryConfig();
        // A missing entry config defaults to directory. An entry of any other FileEntryBase
        // subtype leaves both the buttons and contentType as they were.
        if (entry == null || entry instanceof DirEntry) {
            rdoTypeDirectory.setSelected(true);
            contentType = 1;
        } else if (entry instanceof FileEntry) {
            rdoTypeFiles.setSelected(true);
            contentType = 2;
        }
    }

    /**
     * Returns 0, 1 or 2 as listed at the field; 0 remains only while neither initConfig nor a
     * radio click has set a type.
     */
    public int getContentType() {
        return contentType;
    }

    public void activate() {
        // Finish is enabled only while the wizard is not partially defined.
        btnFinish.setEnabled(!getContentWizard().isPartiallyDefined());
        super.activate();
    }

    protected String getTitle() {
        return "Select type of entry";
    }

    protected String getHelpIdEnding() {
        return HELP_ID_ENDING;
    }

    protected void setupControls() {
        super.setupControls();

        rdoTypeDirectory = new JRadioButton(" Directory");
        rdoTypeFiles = new JRadioButton(" Single files");
        // The ButtonGroup keeps the two radios mutually exclusive, so selecting one in code, as
        // initConfig and switchContentType do, deselects the other.
        bgrType = new ButtonGroup();
        bgrType.add(rdoTypeDirectory);
        bgrType.add(rdoTypeFiles);
        btnPrevious.setVisible(false);

        dtxaTypeDirectory = new DisplayTextArea();
        dtxaTypeDirectory.setText(DIRECTORY_TEXT);
        dtxaTypeFiles = new DisplayTextArea();
        dtxaTypeFiles.setText(FILES_TEXT);
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();

        rdoTypeDirectory.addActionListener(this);
        rdoTypeFiles.addActionListener(this);
        // On resize the wrapping description areas are invalidated and the screen revalidated, so
        // the descriptions are laid out again for the new width.
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                dtxaTypeDirectory.invalidate();
                dtxaTypeFiles.invalidate();
                validate();
            }
        });
    }

    protected void addScreenContent(GridBagConstraints constraints) {
        addDisplayTextArea(TYPE_TEXT, constraints);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        add(createTypePanel(), constraints);
        // The type panel stretches horizontally, and gridy is advanced so any content added
        // afterwards lands in the next row.
        constraints.gridy++;
    }

    private JPanel createTypePanel() {
        JPanel res = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(3, 3, 3, 3);
        res.add(rdoTypeDirectory, constraints);
        constraints.gridy++;
        constraints.insets.top = 0;
        // Descriptions are indented by RADIO_BUTTON_WIDTH to sit under the button labels. A left
        // inset of 3 becomes 3 plus RADIO_BUTTON_WIDTH, and the later subtraction restores 3 for
        // the next button.
        constraints.insets.left += RADIO_BUTTON_WIDTH;
        res.add(dtxaTypeDirectory, constraints);

        // A top inset of 10 separates the single files group from the directory description above
        // it.
        constraints.insets.top = 10;
        constraints.insets.left -= RADIO_BUTTON_WIDTH;
        constraints.gridy++;
        res.add(rdoTypeFiles, constraints);
        constraints.gridy++;
        constraints.insets.top = 0;
        constraints.insets.left += RADIO_BUTTON_WIDTH;
        res.add(dtxaTypeFiles, constraints);

        constraints.insets.top = 3;
        constraints.insets.left -= RADIO_BUTTON_WIDTH;
        constraints.gridy++;
        return res;
    }

    private void switchContentType(int newType) {
        // Reselecting the current type does nothing, so clicking an already selected button never
        // opens the dialog.
        if (newType == contentType) return;

        // With no previous choice, or while the wizard is only partially defined, the type changes
        // without asking.
        if (contentType == 0 || getContentWizard().isPartiallyDefined()) {
            contentType = newType;
            return;
        }

        String[] options = new String[]{"Yes", "No"};
        // Otherwise the user is asked first, and only a result equal to YES_OPTION changes the
        // type and resets the wizard's type-dependent data.
        if (Install4JGUIHelper.showOptionDialog(getParentWindow(), "Changing the type will delete " +
                "all information in the following steps. Continue?", options, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
            contentType = newType;
            getContentWizard().resetType();
        } else {
            // On refusal the ButtonGroup has already moved the selection to the clicked button, so
            // the button matching the unchanged contentType is selected again. For example, with
            // type 1, clicking Single files and answering No reselects Directory and keeps
            // contentType at 1.
            if (contentType == 1)
                rdoTypeDirectory.setSelected(true);
            else if (contentType == 2)
                rdoTypeFiles.setSelected(true);
        }
    }
}
