/*
 * Edits a property whose value is an array of files. A FileEditorPanel backed by a FileListModel
 * shows the list: load copies the property value into the panel, and save writes the panel's list
 * back only when it differs from the stored one. initialize builds the model and panel that
 * createContent, load, save and cancel all use, so it has to run before them. onPropertyChange
 * passes each new property on to the model, and cancel asks before discarding edits.
 */
package com.install4j.gui.views.installer.filesedit;

import com.welneria.framework.gui.BaseDialog;
import com.welneria.framework.gui.BaseFrame;
import com.welneria.framework.gui.YesNoOption;
import com.install4j.IconLoader;
import com.install4j.gui.views.common.PropertyAware;
import com.install4j.gui.views.common.files.FileEditor;
import com.install4j.gui.views.common.files.FileEditorPanel;
import com.install4j.gui.views.installer.beanproperties.InstallerContext2;
import com.install4j.gui.views.installer.propertyeditor.AbstractEditDialog;
import com.install4j.gui.views.installer.propertyeditor.FileListModel;
import com.jidesoft.grid.Property;

import java.awt.Window;
import java.io.File;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class MultipleFilesEditDialog extends AbstractEditDialog implements PropertyAware {
    private final static int DEFAULT_WIDTH = 500;
    private final static int DEFAULT_HEIGHT = 400;

    /**
     * Created in initialize; onPropertyChange keeps its property in step with the dialog's.
     */
    private FileListModel fileModel;
    /**
     * Holds the FileEditorPanel built in initialize; the content panel adds it as the component
     * that grows.
     */
    private FileEditor filesPanel;

    /**
     * Any window that is not a BaseDialog is cast to BaseFrame, so other window types throw
     * ClassCastException. A null window is passed on as a null frame.
     */
    public static MultipleFilesEditDialog create(InstallerContext2 installerContext2) {
        Window parentWindow = installerContext2.getWindow();
        if (parentWindow instanceof BaseDialog) {
            return new MultipleFilesEditDialog((BaseDialog)parentWindow, installerContext2);
        } else {
            return new MultipleFilesEditDialog((BaseFrame)parentWindow, installerContext2);
        }
    }

    private MultipleFilesEditDialog(BaseFrame aFrame, InstallerContext2 installerContext2) {
        super(aFrame, installerContext2);
    }

    private MultipleFilesEditDialog(BaseDialog aDialog, InstallerContext2 installerContext2) {
        super(aDialog, installerContext2);
    }

    @Override
    protected String getHelpId() {
        return null;
    }

    @Override
    protected String getDialogTitle() {
        return "Edit Files";
    }

    @Override
    protected void initialize() {
        super.initialize();
        fileModel = new FileListModel(getMainFrame(), this);
        filesPanel = new FileEditorPanel(getInstallerView(), fileModel);
    }

    @Override
    protected JComponent createContent() {
        // One growing column with wrap puts the label on a row of natural height and the files
        // panel on a second row that takes all extra space.
        JPanel contentPanel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[][grow]"));
        contentPanel.add(new JLabel("Files:"));
        contentPanel.add(filesPanel, "grow");
        return contentPanel;
    }

    @Override
    protected int getDefaultWidth() {
        return DEFAULT_WIDTH;
    }

    @Override
    protected int getDefaultHeight() {
        return DEFAULT_HEIGHT;
    }

    @Override
    protected String getDialogKey() {
        return "MultipleFilesEditDialog";
    }

    @Override
    public void onPropertyChange(Property property) {
        super.onPropertyChange(property);
        fileModel.setProperty(property);
    }

    @Override
    public void load(Object value) {
        super.load(value);
        // getValue must hold a File array after super.load, because getFiles casts it; any other
        // type throws ClassCastException.
        filesPanel.setFiles(getFiles());
    }

    private File[] getFiles() {
        return (File[])getValue();
    }

    @Override
    protected void save() {
        // If validation fails, the value is left unchanged and super.save is not called.
        if (filesPanel.validateInput()) {
            File[] oldValue = getFiles();
            File[] newValue = filesPanel.getFiles();
            // Arrays.equals compares element by element with File.equals, so a reordered list
            // counts as a change and two null arrays count as equal; only a real change reloads
            // the value and marks the installer view modified.
            if (!Arrays.equals(oldValue, newValue)) {
                load(newValue);
                getInstallerView().markModified();
            }
            super.save();
        }
    }

    @Override
    protected void cancel() {
        // Editing is stopped before the panel's files are read, so the comparison below sees the
        // panel's state after any edit in progress ends.
        filesPanel.stopEditing();
        File[] oldValue = getFiles();
        File[] newValue = filesPanel.getFiles();
        // unsaved changes are only dropped unless the user declines to discard them
        if (Arrays.equals(oldValue, newValue) || IconLoader.showYesNoDialog(this, "Discard changes?", null, YesNoOption.NO, YesNoOption.NO, JOptionPane.QUESTION_MESSAGE) != YesNoOption.NO) {
            super.cancel();
        }
    }
}
