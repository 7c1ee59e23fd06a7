/*
 * List editor for a file definition's files. Next to the inherited add, edit, remove and move
 * buttons it adds a button that adds a file from a typed variable expression. Every entry is shown
 * with a file icon, and the chooser works in files-only mode with no filter supplied. The last
 * used directory is kept in the config editor's settings, and the list is refilled from the
 * definition's files on every refresh. Clipboard import asks the user first and reports when
 * nothing new was found.
 */
package com.install4j.gui.views.files.definition;

import com.install4j.Dialogs;
import com.install4j.gui.views.common.InputDialog;
import com.install4j.gui.views.files2.ConfigEditor;
import com.ui.widgets.BoxFactory;
import com.ui.widgets.ComponentStyler;
import com.ui.swing.widgets.ListEditorBase;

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

/**
 * Editor for a file list
 */
public class FileListEditor extends ListEditorBase {
    private static final Icon fileIcon = Dialogs.loadIcon("file.png");
    private static final Icon variableIcon = Dialogs.loadIcon("variable.png");

    private FileDefinition editor;
    protected JButton addVariableButton;

    /**
     * The same object goes to the base and into a typed field, which gives access to getFiles and
     * getConfigEditor.
     */
    public FileListEditor(FileDefinition editor) {
        super(editor);
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // Clicks on the variable button are handled here, and every other source goes to the base
        // handler so its own buttons keep working.
        if (evt.getSource() == addVariableButton) {
            addFileFromVariable();
        } else {
            super.actionPerformed(evt);
        }
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        // addListeners and buildContent both use this button, so it has to exist before either of
        // them runs.
        addVariableButton = new JButton(variableIcon);
        addVariableButton.setToolTipText("Add a file through a variable expression");
        ComponentStyler.style(addVariableButton);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        addVariableButton.addActionListener(this);
    }

    @Override
    protected Box buildContent() {
        // The vertical glue pushes the move buttons to the far end of the column, apart from the
        // add, edit and remove group.
        return BoxFactory.createBox(new Component[]{ getAddButton(),
                addVariableButton, getEditButton(), getRemoveButton(),
                Box.createVerticalGlue(),
                getMoveUpButton(), getMoveDownButton() }, 0);
    }

    @Override
    protected FileFilter getFileFilter() {
        return null;
    }

    @Override
    protected String getItemName(boolean multiple) {
        return multiple ? "files" : "file";
    }

    @Override
    protected String getDescription() {
        return "Add one or multiple files";
    }

    @Override
    protected int getMode() {
        return JFileChooser.FILES_ONLY;
    }

    @Override
    protected String getListName() {
        return "files";
    }

    @Override
    protected File getFileValue() {
        return editor.getConfigEditor().getSettings().getLastDirectory();
    }

    @Override
    protected void setFileValue(File value) {
        editor.getConfigEditor().getSettings().setLastDirectory(value);
    }

    @Override
    protected ListCellRenderer createCellRenderer() {
        return new FileCellRenderer();
    }

    @Override
    protected String getListTitle() {
        return "file list";
    }

    private class FileCellRenderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                      boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // The label is opaque only when selected, so unselected rows show the list background
            // and selected rows paint the selection colour.
            setOpaque(isSelected);
            // Every entry gets the file icon, including entries that were added as variable
            // expressions.
            setIcon(fileIcon);
            return this;
        }
    }

    @Override
    protected boolean loadFromClipboard() {
        boolean loaded = false;
        // Index 0 is "Yes". Any other result skips parsing and returns false without a message.
        if (Dialogs.showOptionDialog(getDialogParent(), "Do you want to try to parse a file list from the system clipboard?", new String[]{"Yes", "No"}, JOptionPane.QUESTION_MESSAGE) == 0) {
            loaded = super.loadFromClipboard();
            if (!loaded) {
                // This appears only when the user agreed and the base parse found no new file.
                Dialogs.showMessage(getDialogParent(), "No valid file that is not already contained in the list\ncould be found on the system clipboard.", JOptionPane.ERROR_MESSAGE);
            }
        }
        return loaded;
    }

    @Override
    protected void refreshList() {
        // The items are reset from the definition's current files before the base refresh runs, so
        // the list always reflects the model.
        setItems(editor.getFiles());
        super.refreshList();
    }

    private void addFileFromVariable() {
        ConfigEditor configEditor = editor.getConfigEditor();
        configEditor.getFrame();
        String newExp = InputDialog.getInput(configEditor.getFrame(), "Please enter a variable expression for the file:", null, "Enter variable expression", "", configEditor, null);
        // A null result leaves the list unchanged.
        if (newExp == null)
            return;
        // The expression is wrapped as a File without being resolved. contains uses File.equals,
        // which compares path names, so the same expression typed twice is added only once.
        File expFile = new File(newExp);
        if (!getItems().contains(expFile)) {
            addItem(expFile);
            // Listeners are notified only when an item was actually added; a duplicate fires
            // nothing.
            fireItemsChanged();
        }
    }
}
