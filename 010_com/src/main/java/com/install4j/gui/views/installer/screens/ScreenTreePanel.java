package com.install4j.gui.views.installer.screens;

import com.install4j.config.styles.ActionConfig;
import com.install4j.config.styles.ApplicationConfig;
import com.install4j.config.styles.ConfigItem;
import com.install4j.config.styles.GroupConfig;
import com.install4j.config.styles.LinkConfig;
import com.install4j.config.styles.ScreenConfig;
import com.install4j.gui.views.common.ShowIdsProvider;
import com.install4j.gui.views.installer.actions.ActionCellRenderer;
import com.install4j.gui.views.installer.properties.ConfigTreePanel;
import com.install4j.gui.views.installer.properties.GroupLabelRenderer;
import com.install4j.gui.views.installer.screenbeans.StartupScreenRenderer;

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
