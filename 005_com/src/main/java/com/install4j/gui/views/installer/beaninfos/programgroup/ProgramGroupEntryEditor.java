/*
 * A modal dialog that edits one program group file link. The panel calls loadEntry to copy a
 * ProgramGroupEntryConfig into four text fields and to remember the folder node that holds it,
 * then shows the dialog. On confirm, applyChanges validates the input against that folder. It then
 * reports any difference through the parent panel's context and writes the trimmed values back
 * into the same config object. The target and icon fields get browse buttons backed by the two
 * inner FileChooser classes.
 */
package com.install4j.gui.views.installer.beaninfos.programgroup;

import com.appbase.swing.files.FileTypes;
import com.common.gui.dialogs.UiFactory;
import com.common.gui.swing.BaseDialog;
import com.corelib.gui.dialog.SectionHeader;
import com.framework.core.swing.text.DefaultTextField;
import com.install4j.Install4JApplication;
import com.install4j.Install4jGui;
import com.install4j.api.beans.ExternalFile;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.common.FileChooser;
import com.install4j.gui.views.common.FileChooserTreeEditor;
import com.install4j.gui.views.definitiontree.DefinitionTreeNode;
import com.install4j.gui.views.definitiontree.Nameable;
import com.install4j.gui.views.definitiontree.NamedNode;
import com.install4j.runtime.beans.screens.components.ProgramGroupEntryConfig;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ProgramGroupEntryEditor extends BaseDialog {
    private static final int PREFERRED_WIDTH = 400;

    /**
     * Pattern list handed to the target chooser; the single "*" pattern lets any file name
     * through.
     */
    private String[] fileFilters = new String[] {"*"};
    private ProgramGroupPanel parentPanel;
    private ProgramGroupEntryConfig entry;
    private NamedNode folderNode;
    private JTextField nameField;
    private JTextField targetField;
    private JTextField iconField;
    private JTextField argumentsField;

    public ProgramGroupEntryEditor(ProgramGroupPanel parentPanel) {
        super(parentPanel.getFrame());
        // Assigned before init() because createVariableField reaches the frame through
        // parentPanel.
        this.parentPanel = parentPanel;
        init();
    }

    protected String getHelpPage() {
        return null;
    }

    @Override
    protected String getDialogTitle() {
        return "Edit Program Group File Link";
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        nameField = new DefaultTextField();
        targetField = new DefaultTextField();
        iconField = new DefaultTextField();
        argumentsField = new DefaultTextField();
    }

    @Override
    protected JComponent createContentPanel() {
        // Two columns: labels, and a filling column that grows. The row constraints put a
        // paragraph gap after each group of three rows (header, name, target, then header, icon,
        // arguments).
        JPanel panel = new JPanel(new MigLayout("insets 0", "[][fill, grow]", "[][][]para[][][]para"));
        panel.add(new SectionHeader("Mandatory settings"), "span, growx, wrap");
        panel.add(new JLabel("Display name:"));
        panel.add(createVariableField(nameField), "wrap");
        panel.add(new JLabel("Target file:"));
        panel.add(createFileField(targetField, new ProgramGroupTargetChooser()), "wrap");
        panel.add(new SectionHeader("Optional settings"), "span, growx, wrap");
        panel.add(new JLabel("Display icon:"));
        panel.add(createFileField(iconField, new IconFileChooser()), "wrap");
        panel.add(new JLabel("Arguments:"));
        panel.add(createVariableField(argumentsField), "wrap");
        return panel;
    }

    private JPanel createFileField(JTextField field, FileChooser chooser) {
        return FileChooserTreeEditor.createBrowsePanel(createVariableField(field), field, chooser);
    }

    private JComponent createVariableField(JTextField field) {
        // Flags the field so that the frame's component factory can offer installer runtime
        // variables. The wrapper keeps this same JTextField, so getText later returns what the
        // user typed.
        field.putClientProperty("showInstallerRuntimeVariables", Boolean.TRUE);
        return getInstallerFrame().createTextFieldComponent(field);
    }

    @Override
    protected int getPreferredWidth() {
        return PREFERRED_WIDTH;
    }

    @Override
    protected int getPreferredHeight() {
        return -1;
    }

    /**
     * Must run before the dialog is shown, because applyChanges and hasDuplicateName use entry and
     * folderNode. A null target or icon is shown as an empty string by getPathString.
     */
    public void loadEntry(ProgramGroupEntryConfig entry, NamedNode folderNode) {
        this.entry = entry;
        this.folderNode = folderNode;
        nameField.setText(entry.getSimpleName());
        targetField.setText(getPathString(entry.getTarget()));
        iconField.setText(getPathString(entry.getIconFile()));
        argumentsField.setText(entry.getArguments());
    }

    @Override
    protected void applyChanges() {
        // Each check returns true on failure after warning the user and focusing the field.
        // Because of the short-circuit, only the first problem is reported, and the method returns
        // before anything is written or super.applyChanges runs.
        if (validateNotEmpty(nameField, "display name") || validateNotEmpty(targetField, "target file")
                || hasDuplicateName()) {
            return;
        }
        // These comparisons must come before the setters below, because they read the old values
        // still held in entry. Each differing field fires entriesChanged on its own, so a single
        // apply can fire it up to four times.
        markIfTextChanged(nameField, entry.getName());
        markIfFileChanged(targetField, entry.getTarget());
        markIfFileChanged(iconField, entry.getIconFile());
        markIfTextChanged(argumentsField, entry.getArguments());
        // Name and arguments are stored trimmed. Target and icon go to toFile/toExternalFile
        // untrimmed, and those trim only to test for emptiness. For example, "  " becomes null,
        // but " a.exe" keeps its leading space.
        entry.setName(nameField.getText().trim());
        entry.setTarget(toFile(targetField.getText()));
        entry.setIconFile(toExternalFile(iconField.getText()));
        entry.setArguments(argumentsField.getText().trim());
        super.applyChanges();
    }

    private void markIfTextChanged(JTextField field, String oldValue) {
        // Only the field text is trimmed, so a stored value with surrounding spaces counts as
        // changed. A null oldValue never equals the text and always marks the entry modified.
        if (!field.getText().trim().equals(oldValue)) {
            markModified();
        }
    }

    private void markIfFileChanged(JTextField field, File oldFile) {
        if (!filesEqual(toFile(field.getText()), oldFile)) {
            markModified();
        }
    }

    private void markModified() {
        parentPanel.getContext().fireEntriesChanged();
    }

    /**
     * Returns true when the field is invalid, the inverse of a usual validator, so the calls can
     * be chained with || in applyChanges.
     */
    private boolean validateNotEmpty(JTextField field, String fieldName) {
        if (field.getText().trim().length() == 0) {
            Install4jGui.showMessage(this, "The " + fieldName + " must not be empty.", JOptionPane.WARNING_MESSAGE);
            field.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * Scans only the direct children of folderNode and compares names exactly, so "App" and "app"
     * do not clash. For a brand-new entry, no child holds the same config, so every named sibling
     * is checked.
     */
    private boolean hasDuplicateName() {
        String name = nameField.getText().trim();
        int childCount = folderNode.getChildCount();
        for (int i = 0; i < childCount; i++) {
            DefinitionTreeNode childAt = (DefinitionTreeNode) folderNode.getChildAt(i);
            // the node of the entry being edited does not count as a duplicate
            if (!(childAt instanceof ProgramGroupEntryNode)
                    || ((ProgramGroupEntryNode) childAt).getConfig() != entry) {
                if (childAt instanceof Nameable && ((Nameable) childAt).getName().equals(name)) {
                    Install4jGui.showMessage(this, "This name is already defined in the same folder.", JOptionPane.WARNING_MESSAGE);
                    nameField.requestFocus();
                    return true;
                }
            }
        }
        return false;
    }

    private String getPathString(File file) {
        return file == null ? "" : file.getPath();
    }

    private File toFile(String pathString) {
        // Blank or whitespace-only text maps to null, meaning "no file". Otherwise the text is
        // used exactly as typed.
        return pathString.trim().length() == 0 ? null : new File(pathString);
    }

    private ExternalFile toExternalFile(String pathString) {
        return pathString.trim().length() == 0 ? null : new ExternalFile(pathString);
    }

    /**
     * Two nulls are equal and one null against a file is not. Otherwise File.equals compares the
     * abstract path names, so "a/b" and "a/./b" count as different.
     */
    private boolean filesEqual(File file1, File file2) {
        if (file1 == null || file2 == null) {
            return file1 == null && file2 == null;
        } else {
            return file1.equals(file2);
        }
    }

    private MainWindow getInstallerFrame() {
        return parentPanel.getFrame();
    }

    private class IconFileChooser implements FileChooser {
        public File chooseFile(ActionEvent e) {
            // Starts from the frame's getProjectFile() value. After a choice, it stores the chosen
            // file's parent folder back, so the next icon browse opens there. On cancel (null),
            // that value is left unchanged.
            File file = UiFactory.chooseFile(ProgramGroupEntryEditor.this, getInstallerFrame().getProjectFile(), "Choose icon file", FileTypes.ICON,
                    "Icon files");
            if (file != null) {
                getInstallerFrame().setProjectFile(file.getParentFile());
            }

            return file;
        }
    }

    private class ProgramGroupTargetChooser implements FileChooser {

        public File chooseFile(ActionEvent e) {
            // Filters with fileFilters. Unlike the icon chooser, it leaves the frame's project
            // file unchanged.
            return UiFactory.showPatternFileChooser(ProgramGroupEntryEditor.this, null,
                    "Choose program group entry", fileFilters, "All files",
                    Install4JApplication.getInstance().createFileChooser(false), 2);
        }
    }
}
