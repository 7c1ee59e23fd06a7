package com.install4j.gui.views.installer;

import com.install4j.gui.views.StepView;
import com.install4j.gui.views.SubPanel;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Sub-panel of the Installer step that shows where the custom code of the installer comes from:
 * the entries of the installer's custom code.
 */
public class CustomCodePanel extends SubPanel {
    private static final String STEP_ID = "install4j.steps.installer.customCode";

    private DefaultListModel<Object> listModel;
    private JList<Object> list;

    public CustomCodePanel(StepView parent) {
        super(parent);
    }

    @Override
    public String getTitle() {
        return "Custom Code";
    }

    @Override
    public String getDescription() {
        return "The JAR files and directories that hold the custom code of the installer.";
    }

    @Override
    public String getHelpKey() {
        return STEP_ID;
    }

    @Override
    public void setActive(boolean active) {
        if (!active) {
            return;
        }
        listModel.clear();
        Collection<?> entries = getProjectConfig().getInstallerConfig().getCustomCode().getEntries();
        for (Object entry : entries) {
            listModel.addElement(entry);
        }
    }

    /**
     * Moves the focus to the list of entries.
     */
    public void focusInput() {
        list.requestFocusInWindow();
    }

    @Override
    protected void initSubViews() {
        super.initSubViews();
        listModel = new DefaultListModel<Object>();
        list = new JList<Object>(listModel);
    }

    @Override
    protected void setDefaultBorder() {
        super.setDefaultBorder();
        setLayout(new BorderLayout());
        add(new JScrollPane(list), BorderLayout.CENTER);
    }
}
