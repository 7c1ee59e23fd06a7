/*
 * List model for the project's media file configurations. Row 0 comes from the superclass, and
 * every later row maps to the media set at row minus one. Add and edit go through one
 * MediaFileWizard dialog that is reused for every item: applyToPanel loads a media file, or null
 * for a new one, and shows the dialog. The result is read back only when the dialog was not
 * discarded. Delete, copy, move and rename change the project's media set list directly.
 */
package com.install4j.gui.views.media;

import com.install4j.Install4jGui;
import com.install4j.config.CommonSettings;
import com.install4j.media.MediaFile;
import com.install4j.gui.views.MediaStepPanel;
import com.install4j.gui.views.common.InputDialog;
import com.install4j.gui.views.list.ItemListModel;

import java.util.List;

import javax.swing.JOptionPane;

public class MediaFileListModel extends ItemListModel {
    /**
     * Created once in the constructor and reused for every add and edit, so each applyToPanel call
     * overwrites its state.
     */
    private MediaFileWizard panel;

    public MediaFileListModel(MediaStepPanel section) {
        super(section);
        this.panel = new MediaFileWizard(section);
    }

    @Override
    public Object getElementAt(int index) {
        // With two media files, row 2 returns the second one, at list index 1.
        return (index == 0) ? super.getElementAt(0) : getConfigs().get(index - 1);
    }

    public int getSize() {
        // The extra row is the leading entry, so an empty media list still has size 1.
        return 1 + getConfigs().size();
    }

    private List<MediaFile> getConfigs() {
        return getEditorWindow().getProject().getMediaSetList().getMediaSets();
    }

    @Override
    protected boolean deleteItem(int index) {
        // Takes a media-list index, not a row; an out-of-range index throws from List.remove.
        getConfigs().remove(index);
        return true;
    }

    @Override
    protected boolean copyItem(int index) {
        List<MediaFile> list = getConfigs();
        MediaFile source = list.get(index);
        // The copy is appended at the end of the list under a name from makeCopyName.
        MediaFile copy = source.copy(true);
        copy.setName(makeCopyName(source.getName(false)));
        list.add(copy);
        return true;
    }

    @Override
    protected boolean renameItem(int index) {
        MediaFile media = getConfigs().get(index);
        String newName = InputDialog.getInput(getSection().getMainWindow(), "Please enter a name for the media file configuration:", null, "Rename", media.getName(false), null, null);
        // Nothing changes when the dialog returns null or the unchanged name.
        if (newName == null || (media.getName(false).equals(newName))) {
            return false;
        }
        // Names stay unique across all media files; a taken name is refused with an error message.
        if (nameExists(newName)) {
            Install4jGui.showMessage(getSection().getMainWindow(), "A media file definition with this name already exists!", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        media.setName(newName);
        getEditorWindow().setProjectModified(true);
        return true;
    }

    @Override
    protected String getItemName(int index) {
        MediaFile mediaFile = getConfigs().get(index);
        return mediaFile.getName(false);
    }

    @Override
    protected boolean nameExists(String name) {
        for (MediaFile file : getConfigs()) {
            if (file.getName(false).equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void editItem(int index) {
        // The wizard edits a copy, so the stored media file stays untouched if the dialog is
        // discarded.
        MediaFile file = getConfigs().get(index).copy(false);
        boolean multiPlatformOnlyFile = file.isMultiFile() && !CommonSettings.getInstance().isEvaluationValid();
        if (multiPlatformOnlyFile) {
            Install4jGui.showMessage(getEditorWindow(), "This media type can only be edited in the Multi-Platform Edition of install4j.", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        applyToPanel(file);
        if (!panel.isDiscarded()) {
            getEditorWindow().getProject().getMediaSetList().setMediaSet(index, panel.getMediaFile());
            // Fires for index + 1 because row 0 is the leading entry.
            this.fireContentsChanged(this, index + 1, index + 1);
        }
    }

    @Override
    protected boolean canAppendItem() {
        // Passing null opens the wizard for a new media file.
        applyToPanel(null);
        if (!panel.isDiscarded()) {
            MediaFile media = panel.getMediaFile();
            media.setName(makeUniqueName(media.getName(false)));
            getEditorWindow().getProject().getMediaSetList().addMediaSet(media);
            // After the add, the new file's row equals the new list size: with three files the new
            // one is row 3, since row 0 is the leading entry.
            int index = getConfigs().size();
            this.fireIntervalAdded(this, index, index);
            getEditorWindow().setProjectModified(true);
        }
        // Returns false in every case; when a file was added, the interval event and the modified
        // flag have already been handled here.
        return false;
    }

    @Override
    protected boolean moveItem(int sourceRow, int targetRow, boolean duplicate) {
        List<MediaFile> list = getConfigs();
        try {
            MediaFile item = list.get(sourceRow);
            if (duplicate) {
                MediaFile copy = item;
                item = item.copy(true);
                item.setName(makeCopyName(copy.getName(false)));
                // A duplicate is inserted directly after the target row.
                list.add(targetRow + 1, item);
            } else {
                // The item is inserted first and the old entry removed afterwards; the removal
                // index shifts by one when the insert lands before it. On [A,B,C,D], moving 3 to 1
                // inserts D at 1, giving [A,D,B,C,D], then removes index 4. Moving 0 to 2 inserts
                // A at 3, then removes index 0, giving [B,C,A,D].
                int newIndex = targetRow < sourceRow ? targetRow : (targetRow + 1);
                list.add(newIndex, item);
                list.remove(targetRow < sourceRow ? (sourceRow + 1) : sourceRow);
            }
            return true;
        } catch (IndexOutOfBoundsException e) {
            return false;
        }
    }

    private void applyToPanel(MediaFile file) {
        // The file must be set before the dialog is shown, so that the dialog opens on it.
        panel.setMediaFile(file);
        panel.showDialog(getSection().getMainWindow());
    }
}
