/*
 * List model for the launcher section: position 0 holds the entry supplied by the base
 * ItemListModel, and every later position shows the project's launcher at one less, read from the
 * configuration on each call. The do* callbacks take indexes straight into the launcher list and
 * change it in place for delete, copy, rename, edit, create and drag move or copy. Editing and
 * creating both go through one LauncherWizard made in the constructor and reused, with each run's
 * outcome read from it after the dialog returns.
 */
package com.install4j.gui.views.launcher;

import com.melmedor.config.ProjectConfig2;
import com.melmedor.wizard.common.TextFieldWrapper;
import com.install4j.config2.Launcher;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.views.LauncherSection;
import com.install4j.gui.views.common.InputDialog;
import com.install4j.gui.views.common.list.ItemListModel;
import com.install4j.gui.views.common.variables.VariableChooserButton;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class LauncherListModel extends ItemListModel implements TextFieldWrapper {

    private LauncherSection launcherSection;
    private LauncherWizard wizard;

    public LauncherListModel(LauncherSection launcherSection) {
        super(launcherSection);
        this.launcherSection = launcherSection;
        // The wizard starts with an empty ProjectConfig2 until editLauncherConfig hands it a
        // launcher's own settings.
        this.wizard = new LauncherWizard(launcherSection.getFrame());
        wizard.setConfig(new ProjectConfig2());
    }

    public JComponent wrapTextField(JTextField textField) {
        return VariableChooserButton.createBox(textField, getListSection().getFrame());
    }

    /**
     * Example: with launchers [A, B], index 1 returns A and index 2 returns B, and getSize returns
     * 3.
     */
    public Object getElementAt(int index) {
        if (index == 0) {
            return super.getElementAt(0);
        }
        else {
            return getLaunchers().get(index - 1);
        }
    }

    public int getSize() {
        return 1 + getLaunchers().size();
    }

    private List getLaunchers() {
        return getFrame().getConfig().getLaunchersSection().getLaunchers();
    }

    /**
     * Unlike getElementAt, the index is used unshifted as a position in the launcher list.
     */
    protected boolean doDeleteIndex(int index) {
        getLaunchers().remove(index);
        return true;
    }

    protected boolean doCopyIndex(int index) {
        List launchers = getLaunchers();
        Launcher launcher = ((Launcher)launchers.get(index));
        Launcher copy = launcher.copy(true);
        // The copy is appended at the end of the list under a name derived by getCopyName.
        copy.setName(getCopyName(launcher.getName(false)));
        launchers.add(copy);
        return true;
    }

    protected boolean doRenameIndex(int index) {
        Launcher launcher = (Launcher)getLaunchers().get(index);
        String newName = InputDialog.getInput(getListSection().getFrame(), "Please enter a name for the launcher configuration:",
                null, "Rename", launcher.getName(false), this, null);
        // A cancelled dialog (null) or an unchanged name returns false with nothing changed; only
        // a different name already used by another launcher shows the error.
        if (newName != null && !launcher.getName(false).equals(newName)) {
            if (existsName(newName)) {
                Install4JGUIHelper.showMessage(getListSection().getFrame(), "A launcher definition with this name already exists!", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            launcher.setName(newName);
            return true;
        }
        return false;
    }

    protected String getName(int index) {
        return ((Launcher)getLaunchers().get(index)).getName(false);
    }

    protected boolean existsName(String newName) {
        for (Iterator iterator = getLaunchers().iterator(); iterator.hasNext();) {
            Launcher launcher = (Launcher) iterator.next();
            if (launcher.getName(false).equals(newName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The wizard works on a copy stripped of listeners, so cancelling leaves the stored launcher
     * untouched; on success the wizard's launcher replaces the one at index and only that row is
     * redrawn.
     */
    protected void doEditIndex(int index) {
        Launcher launcher = ((Launcher)getLaunchers().get(index)).copy(false);
        launcher.removeAllPropertyChangeListeners();
        editLauncherConfig(launcher);
        if (!wizard.isCanceled()) {
            getFrame().getConfig().getLaunchersSection().setLauncher(index, wizard.getLauncherConfig());
            fireContentsChanged(this, index, index);
        }
    }

    protected boolean doNewItem() {
        final Launcher launcher = new Launcher(launcherSection.getFrame().getConfig());
        editLauncherConfig(launcher);

        if (!wizard.isCanceled()) {
            launcher.setName(getUniqueName(launcher.getName(false)));
            getFrame().getConfig().getLaunchersSection().addLauncher(launcher);
            getFrame().setConfigModified(true);
            // After the append, the launcher count equals the model index of the new last row
            // because of the extra entry at position 0. Example: two launchers become three, so
            // row 3 is reported.
            int newIndex = getLaunchers().size();
            fireIntervalAdded(this, newIndex, newIndex);
        }

        // we fire the intervalAdded event ourselves
        return false;
    }

    protected boolean doMoveOrCopy(int sourceIndex, int targetIndex, boolean copy) {
        List launchers = getLaunchers();
        try {
            Launcher launcher = (Launcher)launchers.get(sourceIndex);

            int insertionIndex;
            // A copy always lands directly after the target and nothing is removed.
            if (copy) {
                Launcher copyFrom = launcher;
                launcher = launcher.copy(true);
                launcher.setName(getCopyName(copyFrom.getName(false)));
                insertionIndex = targetIndex + 1;
            }
            else {
                // Moving up inserts at the target, moving down inserts after it; the original then
                // sits one further along when the insert came before it. Example: source 3, target
                // 1 inserts at 1 and removes 4; source 1, target 3 inserts at 4 and removes 1,
                // leaving the launcher at 3.
                insertionIndex = targetIndex < sourceIndex ? targetIndex : targetIndex + 1;
            }
            launchers.add(insertionIndex, launcher);
            if (!copy) {
                launchers.remove(targetIndex < sourceIndex ? sourceIndex + 1 : sourceIndex);
            }
            return true;
        } catch (IndexOutOfBoundsException e) {
            return false;
        }
    }

    /**
     * setLauncherConfig resets the wizard's phases for this launcher before its settings are
     * handed over, and callers read isCanceled right after showDialog returns. The project file is
     * passed on only when the project has one.
     */
    private void editLauncherConfig(Launcher launcher) {
        final ProjectConfig2 config = launcher.getLauncherSettings();
        File file = getFrame().getConfig().getFile();
        if (file != null) {
            config.setFile(file);
        }
        wizard.setLauncherConfig(launcher);
        wizard.setConfig(config);
        wizard.showDialog(getListSection().getFrame());
    }
}
