/*
 * Lets the user define one class path entry. The entry type is chosen with four radio buttons in
 * one ButtonGroup: scan directory, directory, archive or environment variable. Each type shows its
 * own card in a CardLayout detail panel, with a description, a text field and, for the three file
 * types, a chooser button. createEntry validates the selected type's field with checkTextField and
 * builds the matching ClassPath object with the fail-on-error flag, or returns null when the check
 * fails. The owning JavaScreen supplies the help id prefix, the wizard's last directory and the
 * project config used for new entries and path resolution.
 */
package com.melmedor.wizard.screens.java;

import com.welneria.framework.gui.CustomDialog;
import com.welneria.framework.gui.CustomFrame;
import com.welneria.framework.gui.DisplayTextArea;
import com.melmedor.config.ProjectConfig2;
import com.melmedor.config.model.ClassPath;
import com.melmedor.MelmeDorApplication;
import com.melmedor.wizard.common.EntryDialog;
import com.melmedor.wizard.common.TextFieldWrapper;
import com.melmedor.wizard.common.WizardUtil;
import com.melmedor.wizard.screens.JavaScreen;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Registers itself as the ActionListener for its chooser buttons and radio buttons, and hands
 * every other event to EntryDialog.
 */
public class ClassPathEntryDialog extends EntryDialog implements ActionListener {

    private static final String HELP_ID_ENDING = "classpath";
    private static final int FRAME_WIDTH = 500;
    private static final int FRAME_HEIGHT = 300;

    private static final String CARD_SCAN_DIRECTORY = "scanDirectory";
    private static final String CARD_DIRECTORY = "directory";
    private static final String CARD_ARCHIVE = "archive";
    private static final String CARD_ENVVAR = "envvar";

    private static final String TEXT_SCAN_DIRECTORY = "Scan the specified directory for JAR and ZIP files and add them to the class path.";
    private static final String TEXT_DIRECTORY = "Add the specified directory to the class path.";
    private static final String TEXT_ARCHIVE = "Add the specified JAR or ZIP archive to the class path.";
    private static final String TEXT_ENVVAR = "Add the contents of the specified environment variable to the class path";

    private JavaScreen javaScreen;
    private JPanel detailPanel;
    private CardLayout detailCardLayout;

    private JTextField txtScanDirectory;
    private JTextField txtDirectory;
    private JTextField txtArchive;
    private JTextField txtEnvvar;

    private JButton btnChooseScanDirectory;
    private JButton btnChooseDirectory;
    private JButton btnChooseArchive;

    DisplayTextArea dtxaScanDirectory;
    DisplayTextArea dtxaDirectory;
    DisplayTextArea dtxaArchive;
    DisplayTextArea dtxaEnvvar;

    private JCheckBox chkFailOnError;

    private JRadioButton rdoScanDirectory;
    private JRadioButton rdoDirectory;
    private JRadioButton rdoArchive;
    private JRadioButton rdoEnvvar;

    private ButtonGroup bgrType;

    /**
     * The constructor is chosen by the type of the parent window. Any parent that is not a
     * CustomFrame is cast to CustomDialog, so a parent of any other window type ends in a
     * ClassCastException.
     */
    public static ClassPathEntryDialog create(JavaScreen javaScreen, TextFieldWrapper wrapper) {
        Window parentWindow = javaScreen.getParentWindow();
        if (parentWindow instanceof CustomFrame) {
            return new ClassPathEntryDialog((CustomFrame) parentWindow, javaScreen, wrapper);
        } else {
            return new ClassPathEntryDialog((CustomDialog) parentWindow, javaScreen, wrapper);
        }
    }

    /**
     * Both constructors finish in init(javaScreen), which stores the screen before running the
     * base init(); getHelpId, createEntry and the choosers all read javaScreen.
     */
    public ClassPathEntryDialog(CustomFrame parentFrame, JavaScreen javaScreen, TextFieldWrapper wrapper) {
        super(parentFrame, wrapper);
        init(javaScreen);
    }

    public ClassPathEntryDialog(CustomDialog parentDialog, JavaScreen javaScreen, TextFieldWrapper wrapper) {
        super(parentDialog, wrapper);
        init(javaScreen);
    }

    /**
     * When directories are disabled while a directory type is selected, this switches to Archive.
     * Calling setSelected does not fire an ActionEvent, so the detail card has to be
     * switched here explicitly.
     */
    public void setDirectoriesSelectable(boolean enabled) {
        if (!enabled && (rdoDirectory.isSelected() || rdoScanDirectory.isSelected())) {
            rdoArchive.setSelected(true);
            selectDetailCard();
        }
        rdoDirectory.setEnabled(enabled);
        rdoScanDirectory.setEnabled(enabled);
    }

    /**
     * Clears all four text fields before delegating, so a new entry does not carry over text from
     * the previous use of this dialog. The selected type and the fail-on-error box keep their last
     * state.
     */
    public Object getNewEntry() {
        txtScanDirectory.setText("");
        txtDirectory.setText("");
        txtArchive.setText("");
        txtEnvvar.setText("");

        return super.getNewEntry();
    }

    public void actionPerformed(ActionEvent evt) {
        final Object source = evt.getSource();

        if (source == btnChooseScanDirectory) {
            doChooseDirectory(txtScanDirectory);
        } else if (source == btnChooseDirectory) {
            doChooseDirectory(txtDirectory);
        } else if (source == btnChooseArchive) {
            doChooseArchive(txtArchive);
        } else if (source == rdoScanDirectory
            || source == rdoDirectory
            || source == rdoArchive
            || source == rdoEnvvar) {

            selectDetailCard();
        } else {
            // Events from sources other than the chooser and radio buttons, such as the base
            // dialog's own buttons, are handled by EntryDialog.
            super.actionPerformed(evt);
        }
    }

    protected int getFrameHeight() {
        return FRAME_HEIGHT;
    }

    protected int getFrameWidth() {
        return FRAME_WIDTH;
    }

    protected String getHelpId() {
        // Joins the JavaScreen's prefix with "classpath", so the same dialog opens different help
        // pages depending on the screen that owns it.
        return javaScreen.getDialogHelpIdPrefix() + HELP_ID_ENDING;
    }

    protected void setupControls() {
        super.setupControls();

        // Scan directory starts out selected, so the first selectDetailCard call shows the scan
        // card.
        rdoScanDirectory = new JRadioButton("Scan directory", true);
        rdoDirectory = new JRadioButton("Directory");
        rdoArchive = new JRadioButton("Archive");
        rdoEnvvar = new JRadioButton("Environment variable");

        bgrType = new ButtonGroup();
        bgrType.add(rdoScanDirectory);
        bgrType.add(rdoDirectory);
        bgrType.add(rdoArchive);
        bgrType.add(rdoEnvvar);

        chkFailOnError = new JCheckBox(" fail if an error occurs with this class path entry");

        txtScanDirectory = new JTextField();
        txtDirectory = new JTextField();
        txtArchive = new JTextField();
        // Only the environment variable field has a fixed width of 20 columns; the three path
        // fields stretch with their card.
        txtEnvvar = new JTextField(20);
        WizardUtil.makeFixedSize(txtEnvvar);

        btnChooseScanDirectory = WizardUtil.createChooserButton();
        btnChooseDirectory = WizardUtil.createChooserButton();
        btnChooseArchive = WizardUtil.createChooserButton();

        dtxaScanDirectory = new DisplayTextArea();
        // When isInstall4J() is true, TEXT_ABSOLUTE_RELATIVE is left out of the three file
        // descriptions. In the same case, the choosers below skip resolveFile.
        boolean install4J = MelmeDorApplication.getInstance().isInstall4J();
        dtxaScanDirectory.setText(TEXT_SCAN_DIRECTORY + (install4J ? "" : TEXT_ABSOLUTE_RELATIVE));
        dtxaDirectory = new DisplayTextArea();
        dtxaDirectory.setText(TEXT_DIRECTORY + (install4J ? "" : TEXT_ABSOLUTE_RELATIVE));
        dtxaArchive = new DisplayTextArea();
        dtxaArchive.setText(TEXT_ARCHIVE + (install4J ? "" : TEXT_ABSOLUTE_RELATIVE));
        dtxaEnvvar = new DisplayTextArea();
        dtxaEnvvar.setText(TEXT_ENVVAR);
    }

    protected void setupComponent() {
        super.setupComponent();
        setTitle("Define class path entry");
        // Depends on detailPanel and detailCardLayout already being set. Both are assigned in
        // createDetailPanel, which is reached through addBorderPanels.
        selectDetailCard();
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();

        btnChooseScanDirectory.addActionListener(this);
        btnChooseDirectory.addActionListener(this);
        btnChooseArchive.addActionListener(this);
        rdoScanDirectory.addActionListener(this);
        rdoDirectory.addActionListener(this);
        rdoArchive.addActionListener(this);
        rdoEnvvar.addActionListener(this);

        // Invalidates the four description areas on every resize and validates the dialog again,
        // so the descriptions are laid out anew for the new size.
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                dtxaScanDirectory.invalidate();
                dtxaDirectory.invalidate();
                dtxaArchive.invalidate();
                dtxaEnvvar.invalidate();
                validate();
            }
        });
    }

    /**
     * The type and error panels take the incoming constraints. The detail panel alone gets weighty
     * 1.0 and BOTH fill, so all extra height goes to the cards.
     */
    protected void addBorderPanels(JPanel panel, GridBagConstraints cons) {
        panel.add(createTypePanel(), cons);
        cons.gridy++;
        panel.add(createFailOnErrorPanel(), cons);
        cons.gridy++;
        cons.weighty = 1.0;
        cons.fill = GridBagConstraints.BOTH;
        panel.add(createDetailPanel(), cons);
        cons.gridy++;
    }

    /**
     * Reads the fail-on-error box once and applies it to whichever entry is built. Each branch
     * trims the text before storing it. When the selected field fails checkTextField, control
     * falls through to the final return null.
     */
    protected Object createEntry() {
        boolean failOnError = chkFailOnError.isSelected();
        ProjectConfig2 config = javaScreen.getMelmeDorWizard().getConfig();
        if (rdoScanDirectory.isSelected()) {
            if (checkTextField(txtScanDirectory, "a directory to scan")) {
                ClassPath.ClassPathScanDirectory cpsd = new ClassPath.ClassPathScanDirectory(config);
                cpsd.setLocation(txtScanDirectory.getText().trim());
                cpsd.setFailOnError(failOnError);
                return cpsd;
            }
        } else if (rdoDirectory.isSelected()) {
            if (checkTextField(txtDirectory, "a directory")) {
                ClassPath.ClassPathDirectory cpd = new ClassPath.ClassPathDirectory(config);
                cpd.setLocation(txtDirectory.getText().trim());
                cpd.setFailOnError(failOnError);
                return cpd;
            }
        } else if (rdoArchive.isSelected()) {
            if (checkTextField(txtArchive, "an archive")) {
                ClassPath.ClassPathArchive cpa = new ClassPath.ClassPathArchive(config);
                cpa.setLocation(txtArchive.getText().trim());
                cpa.setFailOnError(failOnError);
                return cpa;
            }
        } else if (rdoEnvvar.isSelected()) {
            if (checkTextField(txtEnvvar, "an environment variable")) {
                ClassPath.FailableEnvVar fev = new ClassPath.FailableEnvVar(config);
                fev.setName(txtEnvvar.getText().trim());
                fev.setFailOnError(failOnError);
                return fev;
            }
        }
        return null;
    }

    private JPanel createTypePanel() {
        JPanel panel = createBorderPanel("Entry type", new BorderLayout());
        // The horizontal glue on both sides keeps the radio buttons centred in the panel as the
        // dialog widens.
        Box boxRadio = Box.createHorizontalBox();
        boxRadio.add(Box.createHorizontalGlue());
        boxRadio.add(rdoScanDirectory);
        boxRadio.add(rdoDirectory);
        boxRadio.add(rdoArchive);
        boxRadio.add(rdoEnvvar);
        boxRadio.add(Box.createHorizontalGlue());
        panel.add(boxRadio, BorderLayout.CENTER);
        return panel;
    }

    private JPanel createFailOnErrorPanel() {
        JPanel panel = createBorderPanel("Error handling", new BorderLayout());
        panel.add(chkFailOnError, BorderLayout.CENTER);
        return panel;
    }

    private JPanel createDetailPanel() {
        // The CardLayout is stored in a field while it is passed to createBorderPanel, because
        // selectDetailCard needs it later. The card names added here must match the names shown
        // there.
        detailPanel = createBorderPanel("Detail", detailCardLayout = new CardLayout());
        detailPanel.add(createChooserCard("Directory:", dtxaScanDirectory, txtScanDirectory, btnChooseScanDirectory), CARD_SCAN_DIRECTORY);
        detailPanel.add(createChooserCard("Directory:", dtxaDirectory, txtDirectory, btnChooseDirectory), CARD_DIRECTORY);
        detailPanel.add(createChooserCard("Archive:", dtxaArchive, txtArchive, btnChooseArchive), CARD_ARCHIVE);
        detailPanel.add(createEnvvarCard(dtxaEnvvar, txtEnvvar), CARD_ENVVAR);
        return detailPanel;
    }

    /**
     * The parameter hides the field of the same name. A null result from the chooser leaves the
     * field unchanged. Otherwise the chosen file's parent becomes the wizard's last directory,
     * unless it has none, as for a filesystem root. Unless isInstall4J() is true, the path is then
     * passed through the config's resolveFile before it is written to the field.
     */
    private void doChooseArchive(JTextField txtArchive) {
        File chosen = WizardUtil.chooseFile(this, javaScreen.getMelmeDorWizard().getLastDirectory(), "Choose JAR or ZIP archive", ARCHIVE_SUFFIXES, "Java archives", getDistributionFileChooser());
        if (chosen != null) {
            if (chosen.getParent() != null) {
                javaScreen.getMelmeDorWizard().setLastDirectory(chosen.getParentFile());
            }
            if (!MelmeDorApplication.getInstance().isInstall4J()) {
                chosen = javaScreen.getMelmeDorWizard().getConfig().resolveFile(chosen);
            }
            txtArchive.setText(chosen.getPath());
        }
    }

    /**
     * Works like doChooseArchive. The directory remembered for the next chooser is the parent of
     * the chosen directory, not the directory itself.
     */
    private void doChooseDirectory(JTextField txtDirectory) {
        File chosen = WizardUtil.chooseDirectory(this, javaScreen.getMelmeDorWizard().getLastDirectory(), "Choose directory", getDistributionFileChooser());
        if (chosen != null) {
            if (chosen.getParent() != null) {
                javaScreen.getMelmeDorWizard().setLastDirectory(chosen.getParentFile());
            }
            if (!MelmeDorApplication.getInstance().isInstall4J()) {
                chosen = javaScreen.getMelmeDorWizard().getConfig().resolveFile(chosen);
            }
            txtDirectory.setText(chosen.getPath());
        }
    }

    /**
     * The radio buttons share one ButtonGroup, so at most one branch runs. If none is selected,
     * the current card stays.
     */
    private void selectDetailCard() {
        if (rdoScanDirectory.isSelected()) {
            detailCardLayout.show(detailPanel, CARD_SCAN_DIRECTORY);
        } else if (rdoDirectory.isSelected()) {
            detailCardLayout.show(detailPanel, CARD_DIRECTORY);
        } else if (rdoArchive.isSelected()) {
            detailCardLayout.show(detailPanel, CARD_ARCHIVE);
        } else if (rdoEnvvar.isSelected()) {
            detailCardLayout.show(detailPanel, CARD_ENVVAR);
        }
    }

    /**
     * All three choosers use the single file chooser supplied by the application instance rather
     * than creating a new one each time.
     */
    private JFileChooser getDistributionFileChooser() {
        return MelmeDorApplication.getInstance().getDistributionFileChooser();
    }

    private void init(JavaScreen javaScreen) {
        this.javaScreen = javaScreen;
        init();
    }

}
