package com.install4j.gui.views.common.controls;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * A list of files that the user edits with add and remove buttons beside it.
 */
public class FileList extends JList<File> {
    private final DefaultListModel<File> listModel = new DefaultListModel<>();

    public FileList() {
        setModel(listModel);
    }

    public void setFiles(List<File> files) {
        listModel.clear();
        if (files != null) {
            for (File file : files) {
                listModel.addElement(file);
            }
        }
    }

    public List<File> getFiles() {
        List<File> files = new ArrayList<>();
        for (int i = 0; i < listModel.size(); i++) {
            files.add(listModel.get(i));
        }
        return files;
    }

    public void addFile(File file) {
        listModel.addElement(file);
    }

    public void removeSelected() {
        int[] indices = getSelectedIndices();
        for (int i = indices.length - 1; i >= 0; i--) {
            listModel.remove(indices[i]);
        }
    }
}
