/*
 * Renders program group tree nodes. File entries show their simple name with a file icon and the
 * target path in gray; launcher nodes show their launcher icon, name and executable path in gray.
 * During HTML export, entries with an icon file or arguments get a running superscript number and
 * are collected in annotatedConfigs, in the same order as their numbers.
 */
package com.install4j.gui.views.installer.beaninfos.programgroup;

import com.install4j.Install4jGui;
import com.install4j.launcher.Launcher;
import com.install4j.gui.views.definitiontree.ContentNode;
import com.install4j.gui.views.definitiontree.DefinitionNodeRenderer;
import com.install4j.gui.views.launcher.LauncherListCellRenderer;
import com.install4j.runtime.beans.screens.components.ProgramGroupEntryConfig;
import com.jidesoft.swing.StyledLabelBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class ProgramGroupTreeRenderer extends DefinitionNodeRenderer {
    public static final Icon ICON_FILE = Install4jGui.getIcon("file.png");

    private List<ProgramGroupEntryConfig> annotatedConfigs = new ArrayList<ProgramGroupEntryConfig>();

    public ProgramGroupTreeRenderer(ProgramGroupPanel panel) {
        super(panel);
    }

    public List<ProgramGroupEntryConfig> getAnnotatedConfigs() {
        return annotatedConfigs;
    }

    @Override
    protected void handleContentNode(ContentNode entry, StyledLabelBuilder builder) {
        if (entry instanceof ProgramGroupEntryNode) {
            ProgramGroupEntryNode fileNode = (ProgramGroupEntryNode) entry;
            // leafIcon is a shared renderer field, so it is set for each node before the label is
            // built.
            leafIcon = ICON_FILE;
            ProgramGroupEntryConfig config = fileNode.getConfig();
            builder.add(config.getSimpleName());
            // The gray target path is shown only when a target file is set.
            File target = config.getTarget();
            if (target != null) {
                builder.add(" (" + target.getPath() + ")", COLOR_GRAY);
            }
            if (isExportToHTML() && (config.getIconFile() != null || config.getArguments().length() > 0)) {
               // The list is not cleared here, so numbers keep counting across renders; the third
               // annotated entry shows (3).
               annotatedConfigs.add(config);
               builder.add(" <sup><b>(");
               builder.add(String.valueOf(annotatedConfigs.size()));
               builder.add(")</b></sup>");
            }
        } else {
            if (entry instanceof LauncherNode) {
                LauncherNode launcherNode = (LauncherNode) entry;
                Launcher launcher = launcherNode.getEntry();
                leafIcon = LauncherListCellRenderer.getIconForLauncher(launcher, false);
                builder.add(launcherNode.getName());
                // Both separators are turned into the platform separator before display.
                builder.add(" (" + launcher.getExecutablePath(false, null).replace('\\', File.separatorChar).replace('/', File.separatorChar) + ")", COLOR_GRAY);
            }
        }
    }
}
