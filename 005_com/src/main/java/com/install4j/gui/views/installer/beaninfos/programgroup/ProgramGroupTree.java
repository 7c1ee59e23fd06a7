/*
 * Tree model for program group entries, rebuilt from the customizer and written back to it.
 * refresh clears the root and adds launcher nodes when default links are on, skipping launchers
 * excluded from the menu, then adds file entry nodes. It creates folder nodes from each name split
 * on slash or backslash. reset walks the tree and turns its current shape back into entry configs
 * and launcher menu names, so moves and renames become names with folder prefixes. Folders are
 * matched by name, so equal paths share one folder node.
 */
package com.install4j.gui.views.installer.beaninfos.programgroup;

import com.install4j.launcher.Launcher;
import com.install4j.gui.views.definitiontree.DefinitionTreeNode;
import com.install4j.gui.views.definitiontree.EntryTreeModel;
import com.install4j.gui.views.definitiontree.NamedNode;
import com.install4j.runtime.beans.screens.components.ProgramGroupEntryConfig;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreeNode;

public class ProgramGroupTree extends EntryTreeModel {
    private ProgramGroupPanel panel;

    public ProgramGroupTree(ProgramGroupPanel panel) {
        super(panel);
        this.panel = panel;
    }

    @Override
    public void refresh() {
        DefinitionTreeNode root = (DefinitionTreeNode) this.root;
        root.removeAllChildren();

        ProgramGroupCustomizer customizer = getCustomizer();
        if (customizer.isAddDefaultLauncherLinks()) {
            // The launcher list comes from the project, reached through the panel's frame.
            addLaunchers(panel.getFrame().getProject().getLauncherList().getLaunchers());
        }
        addEntries(customizer.getProgramGroupEntries());
        // Listeners are told the structure changed before the tree is expanded.
        nodeStructureChanged(root);
        expandAll();
    }

    private void addEntries(List<ProgramGroupEntryConfig> configs) {
        for (Iterator<ProgramGroupEntryConfig> iterator = configs.iterator(); iterator.hasNext();) {
            ProgramGroupEntryConfig config = iterator.next();
            String name = config.getName();
            boolean isFolder = config.isFolder();
            // A folder config creates its whole path and adds no further node; an entry gets only
            // its parent folders.
            DefinitionTreeNode parent = resolveNodeForPath(name, isFolder);
            if (!isFolder) {
                ProgramGroupEntryNode entryNode = new ProgramGroupEntryNode(config);
                parent.add(entryNode);
            }
        }
    }

    private DefinitionTreeNode resolveNodeForPath(String name, boolean is_a_folder) {
        // Splits on / or \: "A/B\C" gives [A, B, C]. For an entry, A and B become folders and C is
        // the entry; "A/B/" gives [A, B] because split drops trailing empty strings.
        String[] path = name.split("[/\\\\]");
        DefinitionTreeNode last = (DefinitionTreeNode) root;
        // The last segment is skipped for entries because it names the entry itself, not a folder.
        for (int i = 0; i < path.length - (is_a_folder ? 0 : 1); i++) {
            String currentFolder = path[i];
            last = findOrCreateChildFolder(currentFolder, last);
        }
        return last;
    }

    private void addLaunchers(List<Launcher> launchers) {
        for (Iterator<Launcher> iterator = launchers.iterator(); iterator.hasNext();) {
            Launcher launcher = iterator.next();
            if (launcher.isExcludeFromMenu())
                continue;
            String launcherName = LauncherNode.getEntryName(launcher);
            // A menu name "Tools/App" puts the launcher node under folder "Tools".
            DefinitionTreeNode folder = resolveNodeForPath(launcherName, false);
            LauncherNode launcherNode = new LauncherNode(launcher);
            folder.add(launcherNode);
        }
    }

    private DefinitionTreeNode findOrCreateChildFolder(String folderName, DefinitionTreeNode node) {
        for (int i = 0; i < node.getChildCount(); i++) {
            DefinitionTreeNode child = (DefinitionTreeNode) node.getChildAt(i);
            // Only NamedNode children match, and the first match wins; entry nodes with the same
            // text are ignored.
            if (child instanceof NamedNode && child.toString().equals(folderName))
                return child;
        }
        NamedNode childNode = new NamedNode(folderName);
        node.add(childNode);
        return childNode;
    }

    @Override
    public void reset() {
        List<ProgramGroupEntryConfig> configs = buildConfigs();
        // The rebuilt list replaces the action's entry configs through the customizer.
        getCustomizer().setProgramGroupEntries(configs);
    }

    private List<ProgramGroupEntryConfig> buildConfigs() {
        List<ProgramGroupEntryConfig> configs = new ArrayList<ProgramGroupEntryConfig>();
        // The order of the resulting configs follows the order of this enumeration.
        Enumeration nodes = ((DefinitionTreeNode) root).depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            DefinitionTreeNode current = (DefinitionTreeNode)nodes.nextElement();
            if (current instanceof ProgramGroupEntryNode) {
                ProgramGroupEntryNode entryNode = (ProgramGroupEntryNode) current;
                ProgramGroupEntryConfig config = entryNode.getConfig();
                // Renames the existing config in place: entry "Doc" under folder "Tools" becomes
                // "Tools/Doc".
                config.setName(getFolderPath(current) + config.getSimpleName());
                configs.add(config);
            } else if (current instanceof LauncherNode) {
                LauncherNode launcherNode = (LauncherNode) current;
                Launcher launcher = launcherNode.getEntry();
                String curName = getFolderPath(current) + launcherNode.getName();
                // The menu name is written only when it differs. A root launcher named "App" with
                // an empty menu name stays unchanged, but moved under "Tools" it gets the menu
                // name "Tools/App".
                if (!LauncherNode.getEntryName(launcher).equals(curName)) {
                    launcher.setMenuName(curName);
                }
            } else if (current instanceof NamedNode) {
                NamedNode namedNode = (NamedNode) current;
                // Only empty folders need their own config, because filled folders are implied by
                // their entries' paths. The root is never stored, and the trailing "/" marks the
                // name as a folder.
                if (namedNode.getChildCount() == 0 && current != root) {
                    ProgramGroupEntryConfig config = new ProgramGroupEntryConfig();
                    config.setName(getFolderPath(current) + namedNode.getName() + "/");
                    configs.add(config);
                }
            }
        }
        return configs;
    }

    private String getFolderPath(DefinitionTreeNode current) {
        StringBuilder fp = new StringBuilder();
        TreeNode[] path = current.getPath();
        // Skips the root and the node itself: path [root, Tools, Sub, Doc] gives "Tools/Sub/".
        for (int j1 = 1; j1 < (path.length - 1); j1++) {
            fp.append(path[j1].toString()).append('/');
        }
        return fp.toString();
    }

    @Override
    protected String getBaseName(Object object) {
        // Default labels for newly added nodes.
        if (object instanceof ProgramGroupEntryConfig) {
            return "New Entry";
        } else {
            return "New Folder";
        }
    }

    @Override
    protected DefinitionTreeNode createNode(String name, Object object) {
        // Entries take their label from the config, so name is used only for folders.
        if (object instanceof ProgramGroupEntryConfig) {
            ProgramGroupEntryConfig config = (ProgramGroupEntryConfig) object;
            return new ProgramGroupEntryNode(config);
        } else {
            return new NamedNode(name);
        }
    }

    private ProgramGroupCustomizer getCustomizer() {
        // The panel's context is this tree's customizer.
        return panel.getContext();
    }
}
