/*
 * An OK/Cancel dialog that hosts a VariableEditorPanel for the project's compiler variables. Each
 * time it is shown, it saves a snapshot of the compiler config into a throwaway XML element,
 * clears the change flag and reloads the panel. The panel reports edits through modified(). On
 * save, rows are written back; if anything changed, the project is marked modified and the step
 * view is flagged for refresh. On cancel, the snapshot is restored.
 */
package com.install4j.gui.views.general.variables;

import com.install4j.config.compiler.CompilerConfig;
import com.install4j.gui.ProjectContext;
import com.install4j.gui.views.BaseStepView;
import com.install4j.gui.views.general.EditorHost;
import com.ui.widgets.DialogWindow;
import com.ui.widgets.FrameWindow;
import com.shared.gui.swing.OkCancelDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jdom.Element;

public class VariableEditDialog extends OkCancelDialog implements EditorHost {
    private static final String DIALOG_KEY = "install4j.steps.general.dialogs.variableEdit";
    private static final int WIDTH = 600;
    private static final int HEIGHT = 400;
    private ProjectContext project;
    private VariableEditorPanel editorPanel;
    private Element savedState;
    private boolean changed;

    public VariableEditDialog(ProjectContext project, FrameWindow owner) {
        super(owner);
        this.project = project;
        initDialog();
    }

    public VariableEditDialog(ProjectContext project, DialogWindow owner) {
        super(owner);
        this.project = project;
        initDialog();
    }

    /**
     * Called by the editor panel through EditorHost; onSave reads this flag.
     */
    public void modified() {
        changed = true;
    }

    @Override
    public void setVisible(boolean b) {
        if (b) {
            // The element only serves as a container for saveState. It is taken before reload, so
            // a later cancel can undo every edit made while the dialog is open.
            savedState = new Element("dummy");
            changed = false;
            getCompilerConfig().saveState(savedState);
            editorPanel.reload();
        }
        super.setVisible(b);
    }

    private CompilerConfig getCompilerConfig() {
        return project.getProject().getConfig().getCompilerConfig();
    }

    @Override
    protected String getDialogKey() {
        return DIALOG_KEY;
    }

    @Override
    protected String getDialogTitle() {
        return "Edit Compiler Variables";
    }

    @Override
    protected JComponent createContent() {
        JPanel content = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        content.add(editorPanel, gbc);
        gbc.gridy += 1;

        return content;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        // createContent adds this panel to the layout, so it has to exist before content is built.
        editorPanel = new VariableEditorPanel(project, this);
    }

    @Override
    protected int getDefaultWidth() {
        return WIDTH;
    }

    @Override
    protected int getDefaultHeight() {
        return HEIGHT;
    }

    @Override
    protected void onSave() {
        // Rows are written back even when nothing changed; the flag only controls whether the
        // project is marked modified and the step view refreshed.
        editorPanel.saveRows();
        if (changed) {
            project.setModified(true);
            project.getViewManager().getView(BaseStepView.class).getSettings().setRefreshNeeded(true);
        }
        super.onSave();
    }

    @Override
    protected void onCancel() {
        // The row models write names and values straight into the VariableConfig objects, and
        // refresh rewrites the variable list. Restoring the snapshot taken in setVisible undoes
        // both.
        getCompilerConfig().restoreState(savedState);
        super.onCancel();
    }
}
