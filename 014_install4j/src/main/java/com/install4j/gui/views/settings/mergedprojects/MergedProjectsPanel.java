package com.install4j.gui.views.settings.mergedprojects;

import com.welneria.internal.gui.FileChoosers;
import com.install4j.config.settings.MergedProject;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.views.AbstractStepView;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

/**
 * The list of projects merged into the current one, with buttons to add and remove projects. Each
 * edit is written to the project by the view's reloadConfig and marks the project modified.
 */
public class MergedProjectsPanel extends JPanel {
    public static final String LIST_NAME = "mergedProjectsList";
    public static final String ADD_BUTTON_NAME = "addMergedProject";
    public static final String REMOVE_BUTTON_NAME = "removeMergedProject";

    private final AbstractStepView view;
    private final DefaultListModel<MergedProject> model = new DefaultListModel<>();
    private final JList<MergedProject> list = new JList<>(model);

    public MergedProjectsPanel(AbstractStepView view) {
        this.view = view;
        list.setName(LIST_NAME);
        list.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                MergedProject project = (MergedProject)value;
                return super.getListCellRendererComponent(list, project.getName(false) + "  (" + project.getProjectFile(false).getPath() + ")", index, isSelected, cellHasFocus);
            }
        });
        JButton addButton = new JButton("Add Project...");
        addButton.setName(ADD_BUTTON_NAME);
        addButton.addActionListener(e -> addProject());
        JButton removeButton = new JButton("Remove");
        removeButton.setName(REMOVE_BUTTON_NAME);
        removeButton.addActionListener(e -> removeSelected());
        setLayout(new MigLayout("insets 0, wrap 2", "[grow, fill][]", "[][grow]"));
        add(new JScrollPane(list), "spany 2, grow");
        add(addButton, "sg buttons");
        add(removeButton, "sg buttons, aligny top");
    }

    public void setMergedProjects(List<MergedProject> projects) {
        model.clear();
        for (MergedProject project : projects) {
            model.addElement(project);
        }
    }

    public List<MergedProject> getMergedProjects() {
        return new ArrayList<>(Collections.list(model.elements()));
    }

    private void addProject() {
        Install4JFrame frame = view.getFrame();
        File file = FileChoosers.chooseFile(frame, frame.getLastDirectory(), "Choose Project to Merge", new String[]{"install4j"}, "install4j projects");
        if (file != null) {
            frame.setLastDirectory(file);
            model.addElement(new MergedProject(null, file.getPath()));
            changed();
        }
    }

    private void removeSelected() {
        int[] indices = list.getSelectedIndices();
        for (int i = indices.length - 1; i >= 0; i--) {
            model.remove(indices[i]);
        }
        if (indices.length > 0) {
            changed();
        }
    }

    private void changed() {
        view.reloadConfig();
        view.fireModified();
    }
}
