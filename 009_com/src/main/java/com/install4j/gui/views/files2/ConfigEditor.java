package com.install4j.gui.views.files2;

import com.install4j.gui.MainWindow;
import com.shared.actions.BaseAction;

import java.io.File;

/**
 * Edits the definition of the distribution tree entry that is selected in the files step. The
 * step hands it the entry's data and the frame to open its dialogs over; its actions report
 * changes to it.
 */
public class ConfigEditor implements BaseAction.Owner {
    private final Object step;
    private final Settings settings = new Settings();
    private MainWindow frame;
    private Object data;
    private boolean changed;

    public ConfigEditor(MainWindow frame, Object step) {
        this.frame = frame;
        this.step = step;
    }

    public MainWindow getFrame() {
        return frame;
    }

    public MainWindow getMainFrame() {
        return frame;
    }

    public void setFrame(MainWindow frame) {
        this.frame = frame;
    }

    public Object getStep() {
        return step;
    }

    public Object getData() {
        return data;
    }

    /**
     * Starts editing another entry; null ends editing.
     */
    public void setData(Object data) {
        this.data = data;
        this.changed = false;
    }

    public void notifyChanged() {
        changed = true;
    }

    public boolean isChanged() {
        return changed;
    }

    public Settings getSettings() {
        return settings;
    }

    /**
     * What the editor remembers between entries: the directory the last file was chosen from.
     */
    public static class Settings {
        private File lastDirectory;

        public File getLastDirectory() {
            return lastDirectory;
        }

        public void setLastDirectory(File lastDirectory) {
            this.lastDirectory = lastDirectory;
        }
    }
}
