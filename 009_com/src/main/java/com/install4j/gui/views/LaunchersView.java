package com.install4j.gui.views;

import com.install4j.beans.LauncherConfig;
import com.install4j.gui.MainWindow;
import com.install4j.gui.actions.ViewSwitchAction;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The "Launchers" section: the list of the project's launchers, shown again each time the section
 * becomes current.
 */
public class LaunchersView extends DefinitionEditorHost {
    private static final String STEP_KEY = "install4j.steps.launchers";

    private JList launcherList;

    public LaunchersView(MainWindow mainFrame, ViewSwitchAction previousSection, ViewSwitchAction section, ViewSwitchAction nextSection) {
        super(mainFrame, previousSection, section, nextSection);
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        launcherList = new JList();
        launcherList.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                return super.getListCellRendererComponent(list, ((LauncherConfig)value).getMenuName(false), index, isSelected, cellHasFocus);
            }
        });
    }

    @Override
    protected JPanel buildPanel() {
        JPanel panel = super.buildPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder("Launchers"));
        panel.add(new JScrollPane(launcherList), BorderLayout.CENTER);
        return panel;
    }

    @Override
    public void refresh(boolean internal) {
        launcherList.setListData(getMainFrame().getProject().getLauncherList().getLaunchers().toArray());
    }

    @Override
    public String getHelpContext() {
        return STEP_KEY;
    }
}
