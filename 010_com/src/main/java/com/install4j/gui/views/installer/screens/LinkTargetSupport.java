package com.install4j.gui.views.installer.screens;

import com.install4j.config.ConfigDocument;
import com.install4j.config.settings.MergedProject;
import com.install4j.config.styles.ApplicationConfig;
import com.install4j.config.styles.ConfigItem;
import com.install4j.config.styles.GroupConfig;
import com.install4j.config.styles.LinkConfig;
import com.install4j.config.styles.ScreenConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the items a link can point to: the screens, actions and groups of the applications of a
 * project, in tree order. Links themselves are no targets.
 */
public class LinkTargetSupport {
    private LinkTargetSupport() {
    }

    /**
     * Lets the user choose the target of a new link in this project (null) or in a merged
     * project; null if nothing was chosen.
     */
    public interface TargetChooser {
        ConfigItem chooseTarget(MergedProject project);
    }

    public static List<ConfigItem> collectTargets(ConfigDocument document) {
        List<ConfigItem> result = new ArrayList<ConfigItem>();
        for (ApplicationConfig application : document.getInstallerGuiConfig().getApplications()) {
            collect(application.getStartupScreen().getActionConfigs(), result);
            collect(application.getScreenConfigs(), result);
        }
        return result;
    }

    private static void collect(List<ConfigItem> items, List<ConfigItem> result) {
        for (ConfigItem item : items) {
            if (item instanceof LinkConfig) {
                continue;
            }
            result.add(item);
            if (item instanceof ScreenConfig) {
                collect(((ScreenConfig)item).getActionConfigs(), result);
            } else if (item instanceof GroupConfig) {
                collect(((GroupConfig)item).getBeanConfigs(), result);
            }
        }
    }
}
