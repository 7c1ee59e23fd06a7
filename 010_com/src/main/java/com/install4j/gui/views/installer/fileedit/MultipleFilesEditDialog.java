/*
 * A dialog for editing a property whose value is a File array, built around a FilesEditor wrapped
 * in a DefaultFileChooser. setProperty and setValue pass the property and the current files into
 * those components, which setupComponents creates, so it has to run before either of them is
 * called and before createContentPanel. OK commits the chooser, then stores its files and marks
 * the configuration modified only when they differ from the stored value. Cancel discards the
 * chooser's edit and asks for confirmation when the two lists still differ.
 */
package com.install4j.gui.views.installer.fileedit;

import com.install4j.GuiUtil;
import com.install4j.gui.views.common.EditorListener;
import com.install4j.gui.views.common.filechooser.DefaultFileChooser;
import com.install4j.gui.views.common.filechooser.FileChooser;
import com.install4j.gui.views.installer.editors.FileEditDialogBase;
import com.install4j.gui.views.installer.editors.FilesEditor;
import com.install4j.gui.views.installer.properties.ConfigEditContext;
import com.jidesoft.grid.Property;

import java.io.File;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class MultipleFilesEditDialog extends FileEditDialogBase implements EditorListener {
    private static final int WIDTH = 500;
    private static final int HEIGHT = 400;

    private FilesEditor filesEditor;
    private FileChooser fileChooser;

    public MultipleFilesEditDialog(ConfigEditContext configEditContext) {
        super(configEditContext.getParentWindow(), configEditContext);
    }

    @Override
    protected String getTitleText() {
        return "Edit Files";
    }

    @Override
    protected void setupComponents() {
        super.setupComponents();
        filesEditor = new FilesEditor(getOwnerComponent(), this);
        // The chooser wraps filesEditor, so the editor has to exist first.
        fileChooser = new DefaultFileChooser(getConfigContext(), filesEditor);
    }

    @Override
    protected JComponent createContentPanel() {
        // A single growing column with the label on the first row and the chooser on a second row
        // that takes the remaining height; "wrap" puts each component on its own row.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[][grow]"));
        panel.add(new JLabel("Files:"));
        panel.add(fileChooser, "grow");
        return panel;
    }

    @Override
    protected int getPreferredDialogWidth() {
        return WIDTH;
    }

    @Override
    protected int getPreferredDialogHeight() {
        return HEIGHT;
    }

    @Override
    protected String getDialogKey() {
        return "MultipleFilesEditDialog";
    }

    @Override
    public void setProperty(Property property) {
        super.setProperty(property);
        filesEditor.updateProperty(property);
    }

    @Override
    public void setValue(Object newValue) {
        super.setValue(newValue);
        // Called by onOk as well, so storing a new value also refreshes the chooser.
        fileChooser.setFiles(getFiles());
    }

    private File[] getFiles() {
        // Casts the stored value, so any non-array value fails with a ClassCastException.
        return (File[]) getValue();
    }

    @Override
    protected void onOk() {
        // A failed commit keeps the dialog open and stores nothing.
        if (!fileChooser.commitEdit()) return;

        File[] oldFiles = getFiles();
        File[] newFiles = fileChooser.getFiles();

        // Arrays.equals compares element by element with File.equals, so a reordered list counts
        // as a change and two null arrays count as equal.
        if (!Arrays.equals(oldFiles, newFiles)) {
            setValue(newFiles);
            getConfigContext().modified();
        }
        super.onOk();
    }

    @Override
    protected void onCancel() {
        // Ends the chooser's pending edit before its files are compared with the stored value.
        fileChooser.cancelEdit();
        if (!Arrays.equals(getFiles(), fileChooser.getFiles())) {
            // Declining the confirmation returns early and leaves the dialog open.
            if (!GuiUtil.confirmDiscardChanges()) return;
        }
        super.onCancel();
    }
}
