package com.install4j.gui.views.installer.applications;

import com.install4j.config.app.ApplicationConfig;
import com.install4j.config.app.ApplicationType;
import com.install4j.config.ProjectConfig;
import com.install4j.config.applications.ApplicationEntry;
import com.install4j.config.model.Config;
import com.install4j.gui.views.BasePanel;
import com.install4j.gui.views.StepView;
import com.install4j.gui.views.SubPanel;
import com.install4j.gui.views.common.icons.ExecutableIcon;

import java.awt.BorderLayout;
import java.awt.Window;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Sub-panel of the Installer step with the applications of the installer (installer, uninstaller
 * and custom applications). The selected application is the config that bean editors edit.
 */
public class InstallerPanel extends SubPanel implements InstallerView {
    private static final String STEP_ID = "install4j.steps.installer.applications";

    private DefaultListModel<ApplicationEntry> listModel;
    private JList<ApplicationEntry> list;

    public InstallerPanel(StepView parent) {
        super(parent);
    }

    @Override
    public String getTitle() {
        return "Screens & Actions";
    }

    @Override
    public String getDescription() {
        return "The applications of the installer with their screens and actions.";
    }

    @Override
    public String getHelpKey() {
        return STEP_ID;
    }

    @Override
    public void setActive(boolean active) {
        if (active) {
            updateOnActivation();
        }
    }

    /**
     * Reloads the applications of the project and keeps the selection where it can.
     */
    public void updateOnActivation() {
        ApplicationEntry selected = getSelectedApplication();
        listModel.clear();
        for (ApplicationEntry entry : getProjectConfig().getInstallerConfig().getApplications()) {
            listModel.addElement(entry);
        }
        if (selected != null && listModel.contains(selected)) {
            list.setSelectedValue(selected, true);
        } else {
            resetSelection();
        }
    }

    public void resetSelection() {
        if (listModel.size() > 0) {
            list.setSelectedIndex(0);
        } else {
            list.clearSelection();
        }
    }

    public ApplicationEntry getSelectedApplication() {
        return list.getSelectedValue();
    }

    @Override
    public ExecutableIcon getInstallerIcon() {
        return new ExecutableIcon();
    }

    @Override
    public Window getParentWindow() {
        Window window = SwingUtilities.getWindowAncestor(this);
        return window != null ? window : getContext();
    }

    @Override
    public Window getWindow() {
        return getParentWindow();
    }

    @Override
    public File getBaseDirectory() {
        return getProjectConfig().getBaseDirectory();
    }

    @Override
    public Config getConfigObject() {
        return getSelectedApplication();
    }

    @Override
    public ApplicationConfig getApplicationConfig() {
        ApplicationEntry selected = getSelectedApplication();
        ApplicationType type = selected == null ? null : ApplicationType.fromId(selected.getId());
        return new ApplicationConfig(type == null ? ApplicationType.CUSTOM : type, getBaseDirectory());
    }

    @Override
    public ProjectConfig getProject() {
        return getProjectConfig();
    }

    @Override
    public BasePanel getParentView() {
        return getStepView();
    }

    @Override
    public void prepareScriptEditing() {
        getContext().getViews().stopEditing();
    }

    @Override
    public void configChanged() {
        list.repaint();
        markModified();
    }

    @Override
    public void markModified() {
        getContext().setModified(true);
    }

    @Override
    protected void initSubViews() {
        super.initSubViews();
        listModel = new DefaultListModel<ApplicationEntry>();
        list = new JList<ApplicationEntry>(listModel);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new ApplicationCellRenderer(false, null));
    }

    @Override
    protected void setDefaultBorder() {
        super.setDefaultBorder();
        setLayout(new BorderLayout());
        add(new JScrollPane(list), BorderLayout.CENTER);
    }
}
