package com.core.gui.steps;

import java.awt.GridBagConstraints;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;

import com.core.gui.WizardStep;

/**
 * Step that edits a list of directories. Add asks the subclass (apply), which calls
 * addDirectory for each directory the user chose; Remove deletes the selected ones.
 */
public abstract class AbstractDirectoryListStep extends WizardStep {

    private final DefaultListModel listModel = new DefaultListModel();
    private JList list;
    private JButton addButton;
    private JButton removeButton;

    protected AbstractDirectoryListStep(Component wizard) {
        super(wizard, AbstractDirectoryListStep.class.getName());
        initStep();
    }

    protected String getTitle() {
        return "Configure directories";
    }

    /** Lets the user choose directories to add; false when nothing was done. */
    protected abstract boolean apply();

    protected void addDirectory(File directory) {
        if (!listModel.contains(directory)) {
            listModel.addElement(directory);
        }
    }

    public List<File> getDirectories() {
        List<File> result = new ArrayList<File>();
        for (int i = 0; i < listModel.size(); i++) {
            result.add((File) listModel.get(i));
        }
        return result;
    }

    public void setDirectories(List<File> directories) {
        listModel.clear();
        for (File directory : directories) {
            listModel.addElement(directory);
        }
    }

    protected void initComponents() {
        super.initComponents();
        list = new JList(listModel);
        addButton = new JButton("Add ...");
        removeButton = new JButton("Remove");
    }

    protected void addContent(GridBagConstraints gridBagConstraints) {
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        add(new JScrollPane(list), gridBagConstraints);
        gridBagConstraints.gridy++;
        gridBagConstraints.weighty = 0;
        Box buttons = Box.createHorizontalBox();
        buttons.add(addButton);
        buttons.add(Box.createHorizontalStrut(5));
        buttons.add(removeButton);
        buttons.add(Box.createHorizontalGlue());
        add(buttons, gridBagConstraints);
        gridBagConstraints.gridy++;
    }

    protected void addListeners() {
        super.addListeners();
        addButton.addActionListener(this);
        removeButton.addActionListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == addButton) {
            apply();
        } else if (e.getSource() == removeButton) {
            int[] selected = list.getSelectedIndices();
            for (int i = selected.length - 1; i >= 0; i--) {
                listModel.remove(selected[i]);
            }
        } else {
            super.actionPerformed(e);
        }
    }
}
