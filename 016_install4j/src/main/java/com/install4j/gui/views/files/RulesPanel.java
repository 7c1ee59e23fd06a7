package com.install4j.gui.views.files;

import com.install4j.gui.views.StepView;
import com.install4j.gui.views.SubPanel;
import com.install4j.gui.views.common.controls.FileList;
import com.welneria.framework.gui.chooser.DirectoryChooser;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Sub-panel of the Files step that edits the distribution roots: the directories whose content is
 * installed into the installation directory.
 */
public class RulesPanel extends SubPanel {
    private static final String STEP_ID = "install4j.steps.files.roots";

    private FileList fileList;
    private JButton addButton;
    private JButton removeButton;

    public RulesPanel(StepView parent) {
        super(parent);
    }

    public FileList getFileList() {
        return fileList;
    }

    @Override
    public String getTitle() {
        return "Define Distribution Tree";
    }

    @Override
    public String getDescription() {
        return "Add the directories whose content is installed into the installation directory.";
    }

    @Override
    public String getHelpKey() {
        return STEP_ID;
    }

    @Override
    public void setActive(boolean active) {
        if (active) {
            fileList.setFiles(getProjectConfig().getDistributionRoots());
        }
    }

    @Override
    public void update() {
        List<File> roots = getProjectConfig().getDistributionRoots();
        roots.clear();
        roots.addAll(fileList.getFiles());
    }

    @Override
    protected void initSubViews() {
        super.initSubViews();
        fileList = new FileList();
        addButton = new JButton("Add Directory ...");
        removeButton = new JButton("Remove");
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                DirectoryChooser chooser = DirectoryChooser.create();
                chooser.parent(RulesPanel.this).initialFile(getProjectConfig().getBaseDirectory());
                if (chooser.show()) {
                    fileList.addFile(chooser.getSelectedFile());
                    applyChanges();
                }
            }
        });
        removeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                fileList.removeSelected();
                applyChanges();
            }
        });
    }

    @Override
    protected void setDefaultBorder() {
        super.setDefaultBorder();
        setLayout(new BorderLayout());
        add(new JScrollPane(fileList), BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        buttons.add(addButton);
        buttons.add(removeButton);
        add(buttons, BorderLayout.SOUTH);
    }
}
