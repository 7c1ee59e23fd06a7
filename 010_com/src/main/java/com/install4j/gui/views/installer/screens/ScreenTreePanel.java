package com.install4j.gui.views.installer.screens;

import com.install4j.config.ConfigDocument;
import com.install4j.config.settings.MergedProject;
import com.install4j.config.styles.ActionConfig;
import com.install4j.config.styles.ApplicationConfig;
import com.install4j.config.styles.ConfigItem;
import com.install4j.config.styles.GroupConfig;
import com.install4j.config.styles.LinkConfig;
import com.install4j.config.styles.ScreenConfig;
import com.install4j.config.styles.ConfigType;
import com.install4j.gui.views.MainView;
import com.install4j.gui.views.installer.properties.ConfigRow;
import com.jidesoft.grid.ExpandableRow;
import com.install4j.gui.views.common.ShowIdsProvider;
import com.install4j.gui.views.installer.actions.ActionCellRenderer;
import com.install4j.gui.views.installer.properties.ConfigTreePanel;
import com.install4j.gui.views.installer.properties.GroupLabelRenderer;
import com.install4j.gui.views.installer.screenbeans.StartupScreenRenderer;

import java.io.IOException;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.table.TableCellRenderer;

/**
 * The tree of applications with their startup sequence, screens, actions, groups and links.
 */
public class ScreenTreePanel extends ConfigTreePanel {
    private final ApplicationListRenderer applicationRenderer;
    private final StartupScreenRenderer screenRenderer;
    private final ActionCellRenderer actionRenderer;
    private final GroupLabelRenderer groupRenderer;
    private final LinkCellRenderer linkRenderer;

    public ScreenTreePanel(ScreensAndActionsStep step) {
        super(step);
        ShowIdsProvider showIds = () -> step.getView() != null && step.getView().getProjectEditor() != null && step.getView().getProjectEditor().isShowIds();
        applicationRenderer = new ApplicationListRenderer(false, showIds);
        screenRenderer = new StartupScreenRenderer(false, showIds);
        actionRenderer = new ActionCellRenderer(false, showIds);
        groupRenderer = new GroupLabelRenderer(false, showIds);
        linkRenderer = new LinkCellRenderer(false, showIds);
        JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.add(new AddLinkMenu(this));
        getTreeTable().setComponentPopupMenu(popupMenu);
    }

    public MainView getMainView() {
        return getStep().getView();
    }

    /**
     * Asks for the target among the screens, actions and groups of this project or of the merged
     * project.
     */
    public LinkTargetSupport.TargetChooser getTargetChooser() {
        return project -> {
            ConfigDocument document = getStep().getDocument();
            try {
                if (project != null) {
                    document = document.loadMergedProject(project);
                }
            } catch (IOException e) {
                JOptionPane.showMessageDialog(getStep().getWindow(), e.getMessage(), "Add link", JOptionPane.ERROR_MESSAGE);
                return null;
            }
            List<ConfigItem> targets = LinkTargetSupport.collectTargets(document);
            if (targets.isEmpty()) {
                return null;
            }
            return (ConfigItem)JOptionPane.showInputDialog(getStep().getWindow(), "Link target:", "Add link", JOptionPane.PLAIN_MESSAGE, null, targets.toArray(), targets.get(0));
        };
    }

    /**
     * Adds a link to the target below the selected row: into a selected screen for actions, into
     * a selected group of the target's type, and else next to the selected row. Without a
     * selection, or next to an application, nothing is added.
     */
    public ConfigRow addLink(ConfigItem target, MergedProject project) {
        ConfigRow selected = getSelectedConfigRow();
        if (selected == null) {
            return null;
        }
        LinkConfig link = new LinkConfig(getStep().getDocument(), target.getType());
        link.setLinkedId(target.getId());
        link.setProject(project);
        ConfigItem selectedConfig = selected.getConfig();
        boolean into = selectedConfig instanceof ApplicationConfig && target.getType() == ConfigType.SCREEN
                || selectedConfig instanceof ScreenConfig && target.getType() == ConfigType.ACTION
                || selectedConfig instanceof GroupConfig && selectedConfig.getType() == target.getType();
        if (!into && selectedConfig instanceof ApplicationConfig) {
            return null;
        }
        ExpandableRow parent = into ? selected : (ExpandableRow)selected.getParent();
        ConfigRow row = new ConfigRow(link);
        if (into) {
            parent.addChild(row);
        } else {
            parent.addChild(parent.getChildIndex(selected) + 1, row);
        }
        getTreeTable().getTreeTableModel().refresh();
        selectRow(row);
        getStep().modified();
        return row;
    }

    @Override
    protected TableCellRenderer getRenderer(ConfigItem configItem) {
        if (configItem instanceof ApplicationConfig) {
            return applicationRenderer;
        } else if (configItem instanceof ScreenConfig) {
            return screenRenderer;
        } else if (configItem instanceof ActionConfig) {
            return actionRenderer;
        } else if (configItem instanceof GroupConfig) {
            return groupRenderer;
        } else if (configItem instanceof LinkConfig) {
            return linkRenderer;
        }
        return null;
    }
}
