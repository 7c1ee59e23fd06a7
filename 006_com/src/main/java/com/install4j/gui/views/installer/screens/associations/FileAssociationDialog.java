/*
 * Dialog for editing a list of file associations through an embedded FileAssociationsTable.
 * setAssociations installs the list and sets up the table, and the table reads that list back
 * through getAssociations. The modified flag is cleared each time the dialog is shown and set by
 * the table through modified(), so isModified reports changes made during the latest showing. On
 * OK, edits are committed first, then every association must have a launcher before the dialog
 * closes.
 */
package com.install4j.gui.views.installer.screens.associations;

import com.welneria.framework.gui.DisplayTextArea;
import com.install4j.Install4JGUIHelper;
import com.install4j.export.FileAssociation;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.views.common.Install4JStandardDialog;

import java.awt.GridBagConstraints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;

public class FileAssociationDialog extends Install4JStandardDialog {
    private static final String HELP_ID = "install4j.steps.installer.dialogs.fileAssociations";

    private static final int FRAME_WIDTH = 820;
    private static final int FRAME_HEIGHT = 450;

    private static final String INFO_TEXT = "File associations are only available on Windows and Mac OS X. " +
            "They are deleted by the uninstaller. " + "" +
            "For further customization, you can also create file associations in your custom actions.\n";

    private Install4JFrame frame;
    /**
     * Starts empty and is replaced by setAssociations. The table works on the same list reference
     * that this field holds.
     */
    private List associations = new ArrayList();
    private boolean modified = false;

    private DisplayTextArea dtxaInfo;
    private FileAssociationsTable fileAssociationsTable;

    public FileAssociationDialog(Install4JFrame frame) {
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
     * Clearing the flag only when showing means a caller can still read isModified after the
     * dialog is hidden.
     */
    public void setVisible(boolean b) {
        if (b) {
            modified = false;
        }
        super.setVisible(b);
    }

    protected String getHelpId() {
        return HELP_ID;
    }

    protected String getTitleText() {
        return "Configure file associations";
    }

    protected void setupControls() {
        super.setupControls();
        dtxaInfo = new DisplayTextArea();
        dtxaInfo.setText(INFO_TEXT);
        fileAssociationsTable = new FileAssociationsTable(this);
    }

    protected void addContent(JPanel contentPanel, GridBagConstraints gbc) {
        gbc.gridx = 0;
        // The info text spans both columns and stretches horizontally. The table row below also
        // gets weighty 1 and fills both ways, so it takes all remaining height.
        gbc.gridwidth = 2;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        contentPanel.add(dtxaInfo, gbc);
        gbc.gridy++;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        contentPanel.add(fileAssociationsTable, gbc);
        gbc.gridy++;

    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();
        // After a resize the info text is invalidated and the content pane revalidated, so the
        // text is laid out again for the new width.
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                dtxaInfo.invalidate();
                ((JComponent) getContentPane()).revalidate();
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
     * The table is set up again after the list is swapped, because its model is built from
     * getAssociations.
     */
    public void setAssociations(List assocList) {
        this.associations = assocList;
        fileAssociationsTable.init();
    }

    public List getAssociations() {
        return associations;
    }

    public void modified() {
        modified = true;
    }

    protected void doOk() {
        // If the active cell edit cannot be committed, the dialog stays open and nothing is
        // checked.
        if (!fileAssociationsTable.stopEditing()) {
            return;
        }

        int row = 0;
        // The row counter advances in step with the iterator, so row is the table index of the
        // current association. The first association with an empty launcher id gets its row and
        // the launcher column selected, and the method returns before super.doOk, so the dialog
        // stays open.
        for (Iterator it = associations.iterator(); it.hasNext(); row++) {
            FileAssociation association = (FileAssociation) it.next();
            if (association.getLauncherId().length() == 0) {
                // select the launcher column of the association that has no launcher
                JTable table = fileAssociationsTable.getTable();
                table.getSelectionModel().setSelectionInterval(row, row);
                table.getColumnModel().getSelectionModel().setSelectionInterval(4, 4);
                table.requestFocus();
                Install4JGUIHelper.showMessage(this, "Please select all launchers.", 2);
                return;
            }
        }

        super.doOk();
    }
}
