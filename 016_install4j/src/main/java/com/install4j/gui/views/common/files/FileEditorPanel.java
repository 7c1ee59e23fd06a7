package com.install4j.gui.views.common.files;

import com.install4j.gui.views.installer.beanproperties.InstallerContext2;
import com.install4j.gui.views.installer.propertyeditor.FileListModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Edits a list of files with add, remove, up and down buttons. Files are chosen from the project's
 * directory and kept relative to it.
 */
public class FileEditorPanel extends FileEditor {
    private final InstallerContext2 installerContext;
    private final FileListModel fileModel;
    private final JList<File> list;

    public FileEditorPanel(InstallerContext2 installerContext, FileListModel fileModel) {
        super(new BorderLayout());
        this.installerContext = installerContext;
        this.fileModel = fileModel;
        list = new JList<File>(fileModel);
        add(new JScrollPane(list), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JButton addButton = new JButton("Add ...");
        addButton.addActionListener(e -> {
            File file = fileModel.chooseFile(null, JFileChooser.FILES_AND_DIRECTORIES);
            if (file != null) {
                fileModel.addElement(file);
            }
        });
        JButton removeButton = new JButton("Remove");
        removeButton.addActionListener(e -> {
            int[] indices = list.getSelectedIndices();
            for (int i = indices.length - 1; i >= 0; i--) {
                fileModel.remove(indices[i]);
            }
        });
        JButton upButton = new JButton("Up");
        upButton.addActionListener(e -> move(-1));
        JButton downButton = new JButton("Down");
        downButton.addActionListener(e -> move(1));
        buttons.add(addButton);
        buttons.add(removeButton);
        buttons.add(upButton);
        buttons.add(downButton);
        add(buttons, BorderLayout.SOUTH);
    }

    private void move(int offset) {
        int index = list.getSelectedIndex();
        int target = index + offset;
        if (index < 0 || target < 0 || target >= fileModel.size()) {
            return;
        }
        File file = fileModel.remove(index);
        fileModel.add(target, file);
        list.setSelectedIndex(target);
    }

    public InstallerContext2 getInstallerContext() {
        return installerContext;
    }

    @Override
    public void setFiles(File[] files) {
        fileModel.setFiles(files);
    }

    @Override
    public File[] getFiles() {
        return fileModel.getFiles();
    }

    /**
     * Every file must exist, relative ones below the project's directory.
     */
    @Override
    public boolean validateInput() {
        for (File file : getFiles()) {
            if (!fileModel.resolve(file).exists()) {
                JOptionPane.showMessageDialog(this, "The file " + file.getPath() + " does not exist.", "Edit Files", JOptionPane.ERROR_MESSAGE);
                list.setSelectedValue(file, true);
                return false;
            }
        }
        return true;
    }
}
