/*
 * Lets the user edit a list of files for a file selection step. It extends the generic list editor
 * with an extra button that adds an entry from a typed variable expression, a fixed file icon, and
 * a confirmation before reading files from the clipboard. The initial list comes from the owning
 * SelectFilesStep. The current file is read from and written to the main window's project file.
 */
package com.install4j.gui.views.filedefinition;

import com.base.swing.util.AbstractListEditor;
import com.welneria.framework.gui.Boxes;
import com.common.base.swing.ButtonStyles;
import com.install4j.Install4jGui;
import com.install4j.gui.views.common.InputDialog;
import com.install4j.gui.views.fileentry.DistributionEntryEditor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListCellRenderer;
import javax.swing.filechooser.FileFilter;

public class FileListEditor extends AbstractListEditor {

    private static final Icon FILE_ICON = Install4jGui.getIcon("file.png");
    private static final Icon VARIABLE_ICON = Install4jGui.getIcon("variable.png");

    /**
     * The owner is kept with its concrete type for access to initial files and the parent view.
     */
    private SelectFilesStep owner;
    protected JButton variableButton;

    public FileListEditor(SelectFilesStep owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Clicks on the variable button are handled here, and all other sources go to the base
        // editor.
        if (e.getSource() == variableButton) {
            addFileFromVariable();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        // registerListeners expects this button to exist, so it must be created here first.
        variableButton = new JButton(VARIABLE_ICON);
        variableButton.setToolTipText("Add a file through a variable expression");
        ButtonStyles.styleButton(variableButton);
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();

        variableButton.addActionListener(this);
    }

    @Override
    protected Box createButtonBox() {
        // Buttons are stacked in this order, with glue between the add/remove group and the move
        // buttons.
        return Boxes.createBox(new Component[]{
                createAddButton(),
                variableButton,
                createAddDirectoryButton(),
                createRemoveButton(),
                Box.createVerticalGlue(),
                createMoveUpButton(),
                createMoveDownButton()
        }, 0);
    }

    @Override
    protected FileFilter getFileFilter() {
        return null;
    }

    @Override
    protected String getItemName(boolean plural) {
        return plural ? "files" : "file";
    }

    @Override
    protected String getAddActionName() {
        return "Add one or multiple files";
    }

    @Override
    protected int getListMode() {
        return JFileChooser.FILES_ONLY;
    }

    @Override
    protected String getItemNamePlural() {
        return "files";
    }

    @Override
    protected File getCurrentFile() {
        return owner.getParentView().getMainWindow().getProjectFile();
    }

    @Override
    protected void setCurrentFile(File f) {
        owner.getParentView().getMainWindow().setProjectFile(f);
    }

    @Override
    protected ListCellRenderer createCellRenderer() {
        return new FileCellRenderer();
    }

    @Override
    protected String getListDescription() {
        return "file list";
    }

    @Override
    protected boolean addFilesFromClipboard() {
        boolean result = false;
        // The clipboard is read only if the user picks the first option, "Yes". Any other answer
        // returns false without showing an error.
        int response = Install4jGui.showOptionDialog(getDialogParent(), "Do you want to try to parse a file list from the system clipboard?",
                new String[]{
                        "Yes", "No"
                },
                JOptionPane.QUESTION_MESSAGE
        );
        if (response == 0) {
            result = super.addFilesFromClipboard();
            if (!result) {
                // This error appears only after the user agreed and the base parse added nothing.
                Install4jGui.showMessageDialog(getDialogParent(), "No valid file that is not already contained in the list\ncould be found on the system clipboard.", JOptionPane.ERROR_MESSAGE);
            }
        }
        return result;
    }

    @Override
    protected void loadItems() {
        // The owner's files are set before the base load so it works on them.
        setFiles(owner.getInitialFiles());
        super.loadItems();
    }

    private void addFileFromVariable() {
        DistributionEntryEditor entryEditor = owner.getParentView();
        // The text is not checked against the file system; any non-null input becomes a list
        // entry.
        String input = InputDialog.getInput(entryEditor, "Please enter a variable expression for the file:",
                null, "Enter variable expression", "", entryEditor, null);
        // A null input, such as when the dialog is cancelled, adds nothing.
        if (input == null) {
            return;
        }
        File fileEntry = new File(input);
        // Duplicates are detected by File equality on the path. Entering the same expression twice
        // adds it once, and only a change triggers a list refresh.
        if (!getFiles().contains(fileEntry)) {
            addFile(fileEntry);
            refreshList();
        }
    }

    /**
     * Every row gets the same file icon, including variable entries. Rows are opaque only when
     * selected, so unselected rows show the list background.
     */
    private class FileCellRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            setOpaque(isSelected);
            setIcon(FILE_ICON);
            return this;
        }
    }

}
