package com.install4j.gui.views.installer;

import com.install4j.config.model.ActionConfig;
import com.install4j.config.model.Config;
import com.install4j.gui.views.StepView;
import com.install4j.gui.views.SubPanel;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Sub-panel of the Installer step that lists the actions of the installer and uninstaller, with
 * the ones that are disabled marked.
 */
public class CustomActionPanel extends SubPanel {
    private static final String STEP_ID = "install4j.steps.installer.actions";

    private DefaultListModel<String> listModel;
    private JList<String> list;

    public CustomActionPanel(StepView parent) {
        super(parent);
    }

    @Override
    public String getTitle() {
        return "Actions";
    }

    @Override
    public String getDescription() {
        return "The actions that the installer and the uninstaller execute.";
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
        getProjectConfig().visitConfigs(new Config.Visitor() {
            @Override
            public boolean visit(Config config) {
                if (config instanceof ActionConfig) {
                    String name = config.getBeanClassName();
                    name = name.substring(name.lastIndexOf('.') + 1);
                    listModel.addElement(config.isEnabled() ? name : name + " (disabled)");
                }
                return false;
            }
        });
    }

    @Override
    protected void initSubViews() {
        super.initSubViews();
        listModel = new DefaultListModel<String>();
        list = new JList<String>(listModel);
    }

    @Override
    protected void setDefaultBorder() {
        super.setDefaultBorder();
        setLayout(new BorderLayout());
        add(new JScrollPane(list), BorderLayout.CENTER);
    }
}
