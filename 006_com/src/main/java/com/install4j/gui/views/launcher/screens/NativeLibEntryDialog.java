/*
 * Collects one native library directory for the launcher wizard in an entry dialog built on the
 * shared EntryDialog base. The setupControls, setupComponent, setupEventHandlers and
 * addBorderPanels overrides build a text field, a chooser button and a wrapped explanation, and
 * place them in a Detail panel. getNewEntry clears the field before it delegates to the base.
 * createEntry turns the trimmed text into a File, or returns null when checkTextField rejects it.
 * The chooser button fills the field and stores the chosen directory's parent on the shared
 * wizard, so the next chooser opens there.
 */
package com.install4j.gui.views.launcher.screens;

import com.welneria.framework.gui.CustomDialog;
import com.welneria.framework.gui.DisplayTextArea;
import com.melmedor.wizard.MelmeDorWizard;
import com.melmedor.wizard.common.EntryDialog;
import com.melmedor.wizard.common.WizardUtil;
import com.install4j.Install4JApplication;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NativeLibEntryDialog extends EntryDialog implements ActionListener
{
    private static final String HELP_ID = "install4j.steps.launcher.wizard.dialogs.nativeLibs";

    private static final int FRAME_WIDTH = 400;
    private static final int FRAME_HEIGHT = 200;
    private static final String TEXT_DIRECTORY =
        "Add the specified directory to the native library path "
    ;

    private JPanel detailPanel;
    private JTextField txtDirectory;
    private JButton btnChooseDirectory;
    private DisplayTextArea dtxaDirectory;

    /**
     * Wizard taken from the owning screen; doChooseDirectory reads its last directory as the
     * chooser's start and updates it after each pick.
     */
    private MelmeDorWizard melmeDorWizard;

    /**
     * The base dialog and the field both get the screen's wizard, so the chooser and the base
     * share one last-directory state.
     */
    public NativeLibEntryDialog(CustomDialog parentDialog, final NativeLibScreen screen) {
        super(parentDialog, screen.getMelmeDorWizard());
        melmeDorWizard = screen.getMelmeDorWizard();
        init();
    }

    /**
     * NativeLibScreen reuses one dialog instance, so the field is emptied here or the previous
     * entry would show up again.
     */
    public Object getNewEntry() {
        txtDirectory.setText("");
        return super.getNewEntry();
    }

    /**
     * Only the chooser button is handled here; every other action, such as the base dialog's own
     * buttons, goes to the base handler.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == btnChooseDirectory)
            doChooseDirectory(txtDirectory);
        else
            super.actionPerformed(e);
    }

    protected int getFrameHeight() {
        return FRAME_HEIGHT;
    }

    protected int getFrameWidth() {
        return FRAME_WIDTH;
    }

    protected String getHelpId() {
        return HELP_ID;
    }

    protected void setupControls() {
        super.setupControls();
        txtDirectory = new JTextField();
        btnChooseDirectory = WizardUtil.createChooserButton();
        dtxaDirectory = new DisplayTextArea();
        dtxaDirectory.setText(
            TEXT_DIRECTORY
        );
    }

    protected void setupComponent() {
        super.setupComponent();
        setTitle("Enter native library directory");
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();
        btnChooseDirectory.addActionListener(this);
        // The explanation text wraps to the dialog's width, so after a resize it is invalidated
        // and the dialog validated to recompute the wrap.
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e)
            {
                // re-layout the wrapped text after a resize
                dtxaDirectory.invalidate();
                validate();
            }
        });
    }

    /**
     * weighty 1 with BOTH fill lets the detail panel take the spare vertical space; gridy is
     * advanced so any later panel goes below it.
     */
    protected void addBorderPanels(JPanel borderPanel, GridBagConstraints gbc) {
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        borderPanel.add(createDetailPanel(), gbc);
        gbc.gridy++;
    }

    /**
     * checkTextField decides whether the field is acceptable; surrounding spaces are trimmed, so "
     * /usr/lib " becomes the File "/usr/lib".
     */
    protected Object createEntry() {
        if (checkTextField(txtDirectory, "a directory"))
            return new File(txtDirectory.getText().trim());
        return null;
    }

    private JPanel createDetailPanel() {
        detailPanel = createBorderPanel("Detail", new BorderLayout());

        detailPanel.add(createChooserCard("Directory:", dtxaDirectory, txtDirectory, btnChooseDirectory), BorderLayout.CENTER);

        return detailPanel;
    }

    /**
     * A null result from the chooser leaves the field and the last directory unchanged.
     */
    private void doChooseDirectory(JTextField txtDirectory) {
        File file = WizardUtil.chooseDirectory(this, melmeDorWizard.getLastDirectory(), "Choose directory", Install4JApplication.getInstance().getDistributionFileChooser());
        if (file != null) {
            // A root such as "/" has no parent, so in that case the previous last directory is
            // kept.
            if (file.getParent() != null) {
                melmeDorWizard.setLastDirectory(file.getParentFile());
            }
            txtDirectory.setText(file.getPath());
        }
    }

}
