package com.install4j.gui.views.files;

import com.install4j.gui.views.StepView;
import com.install4j.gui.views.SubPanel;
import com.install4j.gui.views.files.tree.FileTree;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;

/**
 * Sub-panel of the Files step that shows the distribution tree.
 */
public class FilesPanel extends SubPanel {
    private static final String STEP_ID = "install4j.steps.files.view";

    private FileTree fileTree;

    public FilesPanel(StepView parent) {
        super(parent);
    }

    public FileTree getFileTree() {
        return fileTree;
    }

    @Override
    public String getTitle() {
        return "View Files";
    }

    @Override
    public String getDescription() {
        return "The files and directories that are installed, taken from the distribution roots.";
    }

    @Override
    public String getHelpKey() {
        return STEP_ID;
    }

    @Override
    public void setActive(boolean active) {
        if (active) {
            fileTree.refresh();
        }
    }

    @Override
    protected void initSubViews() {
        super.initSubViews();
        fileTree = new FileTree(getContext());
    }

    @Override
    protected void setDefaultBorder() {
        super.setDefaultBorder();
        setLayout(new BorderLayout());
        add(new JScrollPane(fileTree), BorderLayout.CENTER);
    }
}
