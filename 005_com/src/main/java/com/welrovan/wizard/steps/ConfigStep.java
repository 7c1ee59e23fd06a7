package com.welrovan.wizard.steps;

import com.common.gui.dialogs.UiFactory;
import com.common.wizard.util.GuiUtil;
import com.welrovan.wizard.ConfigWizard;
import com.welrovan.wizard.WizardStep;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * A step of the launcher wizard that edits a part of the configuration: load fills the fields
 * from the configuration (when the step is built and whenever another configuration is set),
 * save writes them back when the step is left. A save that changes the configuration marks it
 * modified.
 */
abstract class ConfigStep extends WizardStep {
    private boolean listsChanged;

    ConfigStep(ConfigWizard wizard, String id) {
        super(wizard, id);
    }

    protected abstract void load();

    protected abstract void save();

    @Override
    protected void afterBuild() {
        load();
    }

    @Override
    protected void beforeValidate() {
        String before = snapshot();
        save();
        if (listsChanged || !before.equals(snapshot())) {
            listsChanged = false;
            getWizard().setModified(true);
        }
    }

    /**
     * Labels and fields stand in two columns; everything else spans both.
     */
    @Override
    protected int getGridWidth() {
        return 2;
    }

    @Override
    protected void addRow(JComponent label, JComponent field, GridBagConstraints gc) {
        gc.gridwidth = 1;
        super.addRow(label, field, gc);
        gc.gridwidth = getGridWidth();
    }

    private String snapshot() {
        Element element = new Element("launcher");
        getConfig().writeSettings(element);
        return new XMLOutputter().outputString(element);
    }

    /**
     * The field beside a browse button that puts the chosen file (or directory) into it.
     */
    protected JComponent createFileField(final JTextField field, final boolean directory, final String title) {
        JButton browseButton = UiFactory.createBrowseButton();
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                File file = directory ? UiFactory.chooseDirectory(getDialogParent(), getConfigFile(), title, null)
                        : GuiUtil.chooseFile(getDialogParent(), getConfigFile(), title, null, null, null);
                if (file != null) {
                    setConfigFile(directory ? file : file.getParentFile());
                    field.setText(file.getPath());
                }
            }
        });
        return UiFactory.createFieldWithButton(field, browseButton);
    }

    /**
     * An ordered list of paths: Add asks for a file or directory, Remove drops the selected one.
     */
    protected class PathList extends JPanel implements ActionListener {
        private final DefaultListModel model = new DefaultListModel();
        private final JList list = new JList(model);
        private final JButton addButton = new JButton("Add");
        private final JButton removeButton = new JButton("Remove");
        private final boolean directories;
        private final String title;

        protected PathList(boolean directories, String title) {
            super(new BorderLayout(5, 0));
            this.directories = directories;
            this.title = title;
            JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 3));
            buttons.add(addButton);
            buttons.add(removeButton);
            JPanel east = new JPanel(new BorderLayout());
            east.add(buttons, BorderLayout.NORTH);
            add(new JScrollPane(list), BorderLayout.CENTER);
            add(east, BorderLayout.EAST);
            addButton.addActionListener(this);
            removeButton.addActionListener(this);
        }

        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == addButton) {
                File file = directories ? UiFactory.chooseDirectory(getDialogParent(), getConfigFile(), title, null)
                        : GuiUtil.chooseFile(getDialogParent(), getConfigFile(), title, null, null, null);
                if (file != null) {
                    setConfigFile(directories ? file : file.getParentFile());
                    model.addElement(file.getPath());
                    listsChanged = true;
                }
            } else if (e.getSource() == removeButton && list.getSelectedIndex() >= 0) {
                model.remove(list.getSelectedIndex());
                listsChanged = true;
            }
        }

        public List getPaths() {
            List paths = new ArrayList();
            for (int i = 0; i < model.size(); i++) {
                paths.add(model.get(i));
            }
            return paths;
        }

        public void setPaths(List paths) {
            model.clear();
            for (int i = 0; i < paths.size(); i++) {
                model.addElement(paths.get(i));
            }
        }

        public int getCount() {
            return model.size();
        }
    }
}
