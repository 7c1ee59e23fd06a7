/*
 * Adapts the project's launcher list to a list model with one leading entry from the base model,
 * so model row n shows launcher n-1. Adding and editing go through one shared LauncherEditor
 * wizard. Edits run on a copy that replaces the original only when the wizard is not cancelled,
 * and new launchers are appended after getting a unique name. Delete, copy, rename and move act
 * directly on the project's list by launcher index.
 */
package com.install4j.gui.views.launcher;

import com.common.config.LauncherSettings;
import com.common.swing.fields.FieldDecorator;
import com.install4j.Install4jGui;
import com.install4j.gui.views.LauncherStepPanel;
import com.install4j.gui.views.common.InputDialog;
import com.install4j.gui.views.list.ItemListModel;
import com.install4j.gui.views.variables.TextVariableButton;
import com.install4j.launcher.Launcher;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class LauncherListEditor extends ItemListModel implements FieldDecorator, com.melmedor.wizard.common.TextFieldWrapper {
    private LauncherStepPanel context;
    /**
     * One wizard instance, created with the model, is reused for every add and edit; loadLauncher
     * resets it each time.
     */
    private LauncherEditor editor;

    public LauncherListEditor(LauncherStepPanel context) {
        super(context);
        this.context = context;
        editor = new LauncherEditor(context.getMainWindow());
    }

    public JComponent createFieldComponent(JTextField field) {
        return TextVariableButton.createPanel(field, getSection().getMainWindow());
    }

    public JComponent wrapTextField(JTextField field) {
        return createFieldComponent(field);
    }

    @Override
    public Object getElementAt(int index) {
        // Row 0 comes from the base model; with three launchers, row 2 returns launcher 1.
        if (index == 0) {
            return super.getElementAt(0);
        } else {
            return getLaunchers().get(index - 1);
        }
    }

    public int getSize() {
        return 1 + getLaunchers().size();
    }

    private List<Launcher> getLaunchers() {
        return getEditorWindow().getProject().getLauncherList().getLaunchers();
    }

    @Override
    protected boolean deleteItem(int index) {
        // Item operations receive launcher indices, not model rows.
        getLaunchers().remove(index);
        return true;
    }

    @Override
    protected boolean copyItem(int index) {
        // The copy is appended at the end under makeCopyName's name; no list event is fired here.
        List launchers = getLaunchers();
        Launcher original = (Launcher) launchers.get(index);
        Launcher clone = original.copyLauncher(true);
        clone.setName(makeCopyName(original.getName(false)));
        launchers.add(clone);
        return true;
    }

    @Override
    protected boolean renameItem(int index) {
        Launcher launcher = getLaunchers().get(index);
        String newName = InputDialog.getInput(getSection().getMainWindow(), "Please enter a name for the launcher configuration:", null, "Rename", launcher.getName(false), this, null);
        // A null result from the dialog or an unchanged name returns false without any change.
        if (newName != null && !launcher.getName(false).equals(newName)) {
            // The match is exact and case-sensitive over all launchers.
            if (nameExists(newName)) {
                Install4jGui.showMessage(getSection().getMainWindow(), "A launcher definition with this name already exists!", JOptionPane.ERROR_MESSAGE);
                return false;
            } else {
                launcher.setName(newName);
                getEditorWindow().setProjectModified(true);
                return true;
            }
        }
        return false;
    }

    @Override
    protected String getItemName(int index) {
        Launcher launcher = getLaunchers().get(index);
        return launcher.getName(false);
    }

    @Override
    protected boolean nameExists(String name) {
        for (Iterator iterator = getLaunchers().iterator(); iterator.hasNext();) {
            Launcher el = (Launcher) iterator.next();
            if (el.getName(false).equals(name)) return true;
        }
        return false;
    }

    @Override
    protected void editItem(int index) {
        Launcher launcher = getLaunchers().get(index);
        // The wizard edits a copy, so cancelling leaves the stored launcher untouched.
        launcher = launcher.copyLauncher(false);
        saveLauncher(launcher);
        if (!editor.isCancelled()) {
            // The edited copy replaces the original at the same index; the event uses index + 1
            // because row 0 is the leading entry.
            getEditorWindow().getProject().getLauncherList().setLauncher(index, editor.getLauncher());
            fireContentsChanged(this, index + 1, index + 1);
        }
    }

    @Override
    protected boolean canAppendItem() {
        Launcher launcher = new Launcher(context.getMainWindow().getProject());
        saveLauncher(launcher);
        if (!editor.isCancelled()) {
            // makeUniqueName runs after the wizard, because the wizard's save may have filled an
            // empty name from the executable or external file.
            launcher.setName(makeUniqueName(launcher.getName(false)));
            getEditorWindow().getProject().getLauncherList().addLauncher(launcher);
            getEditorWindow().setProjectModified(true);
            // After adding, the size equals the new launcher's model row: with 3 launchers before,
            // the new one is launcher 3, row 4, and the size is 4.
            int index = getLaunchers().size();
            fireIntervalAdded(this, index, index);
        }
        // Returns false whether or not a launcher was added.
        return false;
    }

    @Override
    protected boolean moveItem(int fromIndex, int toIndex, boolean copy) {
        List launchers = getLaunchers();
        try {
            Launcher launcher = (Launcher) launchers.get(fromIndex);
            int newIndex;
            if (copy) {
                Launcher original = launcher;
                launcher = launcher.copyLauncher(true);
                launcher.setName(makeCopyName(original.getName(false)));
                newIndex = toIndex + 1;
            } else {
                // Example with [A,B,C,D,E]: moving 1 to 3 inserts at 4, giving [A,B,C,D,B,E], then
                // removes index 1, giving [A,C,D,B,E]. Moving 3 to 1 inserts at 1, giving
                // [A,D,B,C,D,E], and the old D has shifted to index 4 = fromIndex + 1.
                newIndex = (toIndex < fromIndex) ? toIndex : toIndex + 1;
            }
            launchers.add(newIndex, launcher);
            if (!copy) {
                // remove old element
                launchers.remove((toIndex < fromIndex) ? (fromIndex + 1) : fromIndex);
            }
            return true;
        } catch (IndexOutOfBoundsException e) {
            return false;
        }
    }

    /**
     * Loads the launcher into the shared wizard and shows it; callers read the outcome afterwards
     * through editor.isCancelled and editor.getLauncher. The project file is passed on only when
     * the project has one.
     */
    private void saveLauncher(Launcher launcher) {
        LauncherSettings settings = launcher.getSettings();
        File projectFile = getEditorWindow().getProject().getProjectFile();
        if (projectFile != null) {
            settings.setProjectFile(projectFile);
        }
        editor.loadLauncher(launcher);
        editor.showWizard(getSection().getMainWindow());
    }
}
