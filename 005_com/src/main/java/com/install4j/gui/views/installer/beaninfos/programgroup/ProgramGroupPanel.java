/*
 * A tree panel for arranging program group file links and launchers. Adding an entry and editing a
 * link both go through a single ProgramGroupEntryEditor, created lazily and reused. Launchers are
 * renamed through a text prompt instead. Confirmed edits change the config objects in place and
 * then notify the tree model. toHtml renders the same tree model for a report, followed by a table
 * of extra properties for the entries the renderer marked.
 */
package com.install4j.gui.views.installer.beaninfos.programgroup;

import com.common.util.html.HtmlEscape;
import com.install4j.Install4jGui;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.InstallerStepPanel;
import com.install4j.gui.views.common.InputDialog;
import com.install4j.gui.views.definitiontree.ContentNode;
import com.install4j.gui.views.definitiontree.DefinitionNodeRenderer;
import com.install4j.gui.views.definitiontree.DefinitionTreeNode;
import com.install4j.gui.views.definitiontree.EntryTreeModel;
import com.install4j.gui.views.definitiontree.EntryTreePanel;
import com.install4j.gui.views.definitiontree.Nameable;
import com.install4j.gui.views.definitiontree.NamedNode;
import com.install4j.gui.views.definitiontree.action.TreeCommandAction;
import com.install4j.runtime.beans.screens.components.ProgramGroupEntryConfig;

import java.awt.Dimension;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class ProgramGroupPanel extends EntryTreePanel {

    private static final Dimension PREFERRED_SIZE = new Dimension(200, 300);

    private ProgramGroupCustomizer context;
    private ProgramGroupEntryEditor editor;

    public ProgramGroupPanel(ProgramGroupCustomizer context) {
        super(context.getParentWindow().getViewContainer().getView(InstallerStepPanel.class));
        this.context = context;
    }

    public ProgramGroupCustomizer getContext() {
        return context;
    }

    @Override
    protected String getPreferenceKey() {
        return null;
    }

    @Override
    protected String getHelpId() {
        return null;
    }

    /**
     * Builds a blank config and opens the editor on it. The entry is inserted into the tree only
     * if the user confirms, so a cancel leaves the tree unchanged. The duplicate check runs
     * against the folder returned by findParentNode(null, null).
     */
    @Override
    public void initialize() {
        ProgramGroupEntryConfig entry = new ProgramGroupEntryConfig();
        if (showEditor(entry, findParentNode(null, null))) {
            insertEntry(entry, null, false);
        }
    }

    /**
     * Reuses one editor; loadEntry replaces all four field values each time. isCancelled is read
     * right after setVisible, so this relies on the dialog blocking until it is closed.
     */
    private boolean showEditor(ProgramGroupEntryConfig entry, NamedNode folderNode) {
        if (editor == null) {
            editor = new ProgramGroupEntryEditor(this);
        }
        editor.loadEntry(entry, folderNode);
        editor.setVisible(true);
        return !editor.isCancelled();
    }

    @Override
    protected EntryTreeModel createTreeModel() {
        return new ProgramGroupTree(this);
    }

    @Override
    protected DefinitionNodeRenderer createRenderer() {
        return new ProgramGroupTreeRenderer(this);
    }

    @Override
    protected boolean isEditable() {
        return true;
    }

    @Override
    protected boolean usesEditDialog() {
        return false;
    }

    /**
     * Handles two node kinds. File links go through the full editor, and only a confirmed edit
     * triggers nodeChanged. Launchers get a name prompt. Any other node type is ignored.
     */
    @Override
    protected void editGroup(ContentNode groupNode) {
        if (groupNode instanceof ProgramGroupEntryNode) {
            if (showEditor(((ProgramGroupEntryNode) groupNode).getConfig(), (NamedNode) groupNode.getParent())) {
                getTreeModel().nodeChanged(groupNode);
            }
        } else if (groupNode instanceof LauncherNode) {
            LauncherNode launcherNode = (LauncherNode) groupNode;
            String oldName = launcherNode.getName();
            String name = askLauncherName(oldName, groupNode);
            // Null means the prompt was cancelled. An unchanged trimmed name does nothing, so
            // refreshTree runs only on a real rename.
            if (name != null && !name.trim().equals(oldName)) {
                launcherNode.getEntry().setName(name.trim());
                getTreeModel().nodeChanged(groupNode);
                refreshTree();
            }
        }
    }

    /**
     * The validator rejects names that are empty after trimming and names that exactly match
     * another Nameable sibling; the edited node is skipped by identity. For example, "  App "
     * beside a sibling "App" trims to "App" and is rejected. The accepted text is returned
     * untrimmed, and editGroup trims it.
     */
    private String askLauncherName(String oldName, final DefinitionTreeNode node) {
        final InputDialog.InputTextValidator validator = new InputDialog.InputTextValidator() {
            public boolean isValidInputText(String text, InputDialog dialog) {
                String name = text.trim();
                if (name.length() == 0) {
                    Install4jGui.showMessage(dialog, "The name must not be empty.", JOptionPane.ERROR_MESSAGE);
                    return false;
                } else {
                    return !isDuplicateName(name, node, dialog);
                }
            }

            private boolean isDuplicateName(String name, DefinitionTreeNode node, InputDialog dialog) {
                DefinitionTreeNode parentNode = (DefinitionTreeNode) node.getParent();
                int childCount = parentNode.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    DefinitionTreeNode child = (DefinitionTreeNode) parentNode.getChildAt(i);
                    if (child == node) {
                        continue;
                    }
                    if (child instanceof Nameable) {
                        if (((Nameable)child).getName().equals(name)) {
                            Install4jGui.showMessage(dialog, "This name is already defined in the same folder.", JOptionPane.WARNING_MESSAGE);
                            return true;
                        }
                    }
                }
                return false;
            }
        };
        return InputDialog.getInput(getFrame(), "Please enter a name for this launcher:", null, "Enter name", oldName, null, validator);
    }

    @Override
    protected void editEntry(NamedNode node) {
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        setPreferredSize(PREFERRED_SIZE);
    }

    @Override
    protected boolean isRenamable() {
        return false;
    }

    @Override
    protected TreeCommandAction createAddAction() {
        return new AddFileLinkAction(this);
    }

    protected void onNodeInserted(DefinitionTreeNode node) {
        // Each inserted launcher is set to be excluded from menu integrations, and the user is
        // told where to revert that.
        if (node instanceof LauncherNode) {
            ((LauncherNode)node).getEntry().setExcludeFromMenu(true);
            Install4jGui.showMessage(ProgramGroupPanel.this, "<html>The launcher is now excluded from menu integrations by default. This change can be reverted on the<br><br>" +
                "<b>Executable Info->Menu Integration</b><br><br>step of the launcher wizard.", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * A fresh renderer built without a panel collects, while writeTree runs, the configs it
     * annotates. The extra table is written only if at least one config was collected.
     */
    public String toHtml() {
        StringWriter sw = new StringWriter();
        PrintWriter printWriter = new PrintWriter(sw);
        ProgramGroupTreeRenderer renderer = new ProgramGroupTreeRenderer(null);
        HtmlReportExporter.writeTree(printWriter, getTreeModel(), renderer, false);
        List<ProgramGroupEntryConfig> annotatedConfigs = renderer.getAnnotatedConfigs();
        if (annotatedConfigs.size() > 0) {
            writeAdditionalProperties(printWriter, annotatedConfigs);
        }
        return sw.toString();
    }

    /**
     * Entries are numbered from 1 in the order the renderer collected them. The icon row appears
     * only for a non-null icon, and the arguments row only for non-empty arguments. If neither
     * applies, an empty key-value list is written. Both values are HTML-escaped.
     */
    private void writeAdditionalProperties(PrintWriter printWriter, List<ProgramGroupEntryConfig> annotatedConfigs) {
        printWriter.print("<p>&nbsp;</p><table class=\"simple\">");
        int n = 0;
        for (ProgramGroupEntryConfig entry : annotatedConfigs) {
            n++;
            printWriter.print("<tr><th class=\"simple\"><b>Additional properties for <sup>(");
            printWriter.print(n);
            printWriter.print(")</sup>:</b></th></tr>");
            printWriter.print("<tr><td class=\"simple\">");
            List items = new ArrayList();
            if (entry.getIconFile() != null)
                items.add(new String[] {"Icon file", HtmlEscape.escape(entry.getIconFile().getPath())});
            if (entry.getArguments().length() > 0)
                items.add(new String[] {"Arguments", HtmlEscape.escape(entry.getArguments())});
            HtmlReportExporter.writeKeyValueList(printWriter, items, false);
            printWriter.print("</td></tr>");
        }
        printWriter.print("</table>");
    }

}
