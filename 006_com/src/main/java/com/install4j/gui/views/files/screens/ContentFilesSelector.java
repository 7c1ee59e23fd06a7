/*
 * List editor, built on PathSelector, for the files a content wizard adds, with an extra button
 * that inserts a typed variable expression as a File. The chooser's current directory is read from
 * and written to the wizard frame's last directory, so it is shared with other screens that use
 * that frame. Clipboard import asks for confirmation first and reports when nothing new was found.
 * Every row is drawn with the same file icon, whether it came from the chooser or from a variable
 * expression.
 */
package com.install4j.gui.views.files.screens;

import com.welneria.framework.gui.ButtonUtil;
import com.welneria.framework.gui.CommonIcons;
import com.welneria.framework.gui.PathSelector;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.views.common.InputDialog;
import com.install4j.gui.views.files.ContentWizard;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListCellRenderer;
import javax.swing.filechooser.FileFilter;

public class ContentFilesSelector extends PathSelector {

    private static final Icon ICON_FILE_16 = Install4JGUIHelper.loadIcon("file.png");

    private static final Icon ICON_VARIABLE_16 = Install4JGUIHelper.loadIcon("variable.png");

    /**
     * Owning screen, used to reach the wizard, its frame and its parent window.
     */
    private ContentFilesSelectorScreen selectorScreen;

    public ContentFilesSelector(ContentFilesSelectorScreen selectorScreen, List initialList) {
        super(selectorScreen, initialList);
        this.selectorScreen = selectorScreen;
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == btnVariable) {
            doAddVariable();
        } else
            super.actionPerformed(event);
    }

    protected void setupControls() {
        super.setupControls();
        btnVariable = new JButton(ICON_VARIABLE_16);
        btnVariable.setToolTipText("Add a file through a variable expression");
        CommonIcons.makeImageButton(btnVariable);
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();
        btnVariable.addActionListener(this);
    }

    /**
     * The variable button sits right after Add, and the vertical glue pushes Up and Down to the
     * bottom of the box.
     */
    protected Box createButtonBox() {
        return ButtonUtil.createVerticalButtonBox(new Component[] {
                btnAdd, btnVariable, btnCopy, btnRemove, Box.createVerticalGlue(),
                btnUp, btnDown
        }, 0);
    }

    protected FileFilter createFileFilter() {
        return null;
    }

    protected String getAddTypeVerbose() {
        return "file or multiple files";
    }

    protected int getFileSelectionMode() {
        return JFileChooser.FILES_ONLY;
    }

    protected String getPathTypeName() {
        return "files";
    }

    protected File getCurrentDirectory() {
        return selectorScreen.getContentWizard().getFrame().getLastDirectory();
    }

    protected void setCurrentDirectory(File dir) {
        selectorScreen.getContentWizard().getFrame().setLastDirectory(dir);
    }

    protected ListCellRenderer createCellRenderer() {
        return new ContentCellRenderer();

    }

    protected String getCopyName() {
        return "file list";
    }

    protected boolean doCopyFromClipboard() {
        boolean success = false;
        // Only option index 0, the "Yes" button, goes on to parse the clipboard; any other result
        // returns false without an error message.
        int option = Install4JGUIHelper.showOptionDialog(parent, "Do you want to try to parse a file list from the system clipboard?", new String[]{"Yes", "No"}, JOptionPane.QUESTION_MESSAGE);
        if (option == 0) {
            success = super.doCopyFromClipboard();
            if (!success) {
                Install4JGUIHelper.showMessage(parent, "No valid file that is not already contained in the list\ncould be found on the system clipboard.", JOptionPane.ERROR_MESSAGE);
            }
        }

        return success;
    }

    protected void doAdd() {
        // The parent is refreshed from the screen on every add, so the base class's dialogs use
        // the screen's current parent window.
        parent = selectorScreen.getParentWindow();
        super.doAdd();
    }

    private void doAddVariable() {
        ContentWizard wizard = selectorScreen.getContentWizard();
        wizard.getParentWindow();
        // A null result adds nothing. Any other string is wrapped unchanged in a File, so a
        // variable expression stays unexpanded in the list.
        String resultString = InputDialog.getInput(wizard.getParentWindow(), "Please enter a variable expression for the file:", null, "Enter variable expression", "", wizard, null);
        if (resultString == null) return;
        File result = new File(resultString);
        // Duplicates are skipped by File equality, so entering the same expression twice adds one
        // row; a newly added row becomes the selection.
        if (!listModel.contains(result)) {
            listModel.addElement(result);
            selectLast();
        }

    }

    protected JButton btnVariable;

    private class ContentCellRenderer extends DefaultListCellRenderer  {

            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // Only selected rows are painted opaque, so unselected rows show the list's own
                // background.
                setOpaque(isSelected);
                setIcon(ICON_FILE_16);
                return this;
            }
        }
}
