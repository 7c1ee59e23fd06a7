/*
 * Modal dialog for editing a list of custom tasks and for choosing whether they are placed before
 * or after the standard tasks. The caller hands in the list with setTasks and reads it back with
 * getTasks, which return the same list object. The placement is exchanged as 1 (before) or 2
 * (after) through setPlacement and getPlacement. The embedded CustomTasksTable reports each change
 * through modified(); the flag is cleared every time the dialog is shown, so isModified covers one
 * opening only.
 */
package com.install4j.gui.views.installer.screens.customtasks;

import com.welneria.framework.gui.DisplayTextArea;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.views.common.Install4JStandardDialog;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class CustomTasksDialog extends Install4JStandardDialog {
    private static final String HELP_ID = "install4j.steps.installer.dialogs.customTasks";

    private static final int FRAME_WIDTH = 600;
    private static final int FRAME_HEIGHT = 400;

    private static final String INFO_TEXT = "To make use of custom tasks, you have to query the InstallerWizardContext " +
            "in your custom actions for the list of custom tasks and check whether they have been selected by the user or not.\n";

    /**
     * Owning frame, kept so the table can reach it through getFrame.
     */
    private Install4JFrame frame;
    private List tasks = new ArrayList();
    private boolean modified = false;

    private DisplayTextArea dtxaInfo;
    private CustomTasksTable customTasksTable;
    private JRadioButton rdoPlacementBefore;
    private JRadioButton rdoPlacementAfter;
    private ButtonGroup bgrPlacement;

    public CustomTasksDialog(Install4JFrame frame) {
        super(frame);

        this.frame = frame;

        initDialog();
    }

    public Install4JFrame getFrame() {
        return frame;
    }

    public boolean isModified() {
        return modified;
    }

    /**
     * Resetting before showing means isModified only tells about changes made since this opening.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            modified = false;
        }
        super.setVisible(visible);
    }

    protected String getHelpId() {
        return HELP_ID;
    }

    protected String getTitleText() {
        return "Configure custom tasks";
    }

    protected void setupControls() {
        super.setupControls();

        dtxaInfo = new DisplayTextArea();
        dtxaInfo.setText(INFO_TEXT);

        customTasksTable = new CustomTasksTable(this);

        rdoPlacementBefore = new JRadioButton(" before standard tasks");
        rdoPlacementAfter = new JRadioButton(" after standard tasks");
        bgrPlacement = new ButtonGroup();
        bgrPlacement.add(rdoPlacementBefore);
        bgrPlacement.add(rdoPlacementAfter);
    }

    /**
     * Lays out the info text across both grid columns, then the table, which stretches both ways,
     * then the label in column 0 with the two radio buttons stacked in column 1. The insets object
     * is shared, so changing its top and bottom affects only the components added after the
     * change.
     */
    protected void addContent(JPanel pnlContent, GridBagConstraints ctx) {
        ctx.gridx = 0;
        ctx.gridwidth = 2;
        ctx.weightx = 1.0;
        ctx.fill = GridBagConstraints.HORIZONTAL;
        pnlContent.add(dtxaInfo, ctx);

        ctx.gridy++;
        ctx.weighty = 1.0;
        ctx.fill = GridBagConstraints.BOTH;
        pnlContent.add(customTasksTable, ctx);

        ctx.gridy++;
        ctx.gridwidth = 1;
        ctx.weightx = 0;
        ctx.weighty = 0;
        ctx.fill = GridBagConstraints.NONE;
        ctx.anchor = GridBagConstraints.WEST;
        ctx.insets = new Insets(5, 8, 0, 0);
        pnlContent.add(new JLabel("Place custom tasks:"), ctx);
        ctx.gridx = 1;
        ctx.weightx = 1.0;
        pnlContent.add(rdoPlacementBefore, ctx);
        ctx.insets.top = 0;
        ctx.insets.bottom = 5;
        ctx.gridy++;
        pnlContent.add(rdoPlacementAfter, ctx);

        // Leaves the constraints on a fresh full-width row at column 0 for any content added after
        // this.
        ctx.gridy++;
        ctx.gridwidth = 2;
        ctx.gridx = 0;
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();

        // On resize, the wrapped info text is invalidated and the content pane revalidated so the
        // text area re-lays out at the new width.
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                dtxaInfo.invalidate();
                ((JComponent)getContentPane()).revalidate();
            }
        });
    }

    protected int getFrameWidth() {
        return FRAME_WIDTH;
    }

    protected int getFrameHeight() {
        return FRAME_HEIGHT;
    }

    /**
     * The list is stored before the table is re-initialised, so a model the table builds from
     * getTasks() during init sees the new list.
     */
    public void setTasks(List tasks) {
        this.tasks = tasks;
        customTasksTable.init();
    }

    public List getTasks() {
        return tasks;
    }

    /**
     * Only 1 and 2 are accepted; any other value throws.
     */
    public void setPlacement(int placement) {
        switch (placement) {
            case 1:
                rdoPlacementBefore.setSelected(true);
                break;
            case 2:
                rdoPlacementAfter.setSelected(true);
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * The button group starts with neither button selected, so calling this before setPlacement
     * throws IllegalStateException.
     */
    public int getPlacement() {
        if (rdoPlacementBefore.isSelected()) {
            return 1;
        }
        if (rdoPlacementAfter.isSelected()) {
            return 2;
        }
        throw new IllegalStateException();
    }

    public void modified() {
        modified = true;
    }

    /**
     * An edit still in progress must be committed first; if the table cannot stop editing, the
     * dialog stays open.
     */
    protected void doOk() {
        if (!customTasksTable.stopEditing()) return;
        super.doOk();
    }
}
