/*
 * Dialog for defining one JRE/JDK search sequence entry. A radio group chooses registry, directory
 * or environment variable, and a card layout swaps in the matching detail card with its
 * description and input. createEntry turns the current choice into a SearchSequence entry built on
 * the project configuration from the config provider; it returns null when the relevant text field
 * fails validation. Both constructors hand off to init, which stores the help prefix and provider
 * and only then calls the superclass init. getNewEntry clears both text fields first, so a reused
 * dialog starts empty.
 */
package com.melmedor.wizard.screens.jdk;

import com.welneria.framework.gui.CustomDialog;
import com.welneria.framework.gui.CustomFrame;
import com.welneria.framework.gui.DisplayTextArea;
import com.melmedor.config.BaseConfigProvider;
import com.melmedor.config.ProjectConfig;
import com.melmedor.config.model.SearchSequence;
import com.melmedor.MelmeDorApplication;
import com.melmedor.wizard.common.EntryDialog;
import com.melmedor.wizard.common.TextFieldWrapper;
import com.melmedor.wizard.common.WizardUtil;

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
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class SearchSequenceEntryDialog extends EntryDialog implements ActionListener {

    private static final String HELP_ID_ENDING = "searchSequence";

    /**
     * These card names link each radio button to its panel in detailPanel; createDetailPanel and
     * selectDetailCard must use the same strings.
     */
    private static final String CARD_REGISTRY = "registry";
    private static final String CARD_DIRECTORY = "directory";
    private static final String CARD_ENVVAR = "envvar";

    /**
     * Fixed dialog size, returned through getFrameWidth and getFrameHeight.
     */
    private static final int FRAME_WIDTH = 500;
    private static final int FRAME_HEIGHT = 250;


    /**
     * setupControls chooses between the two registry descriptions by isInstall4J(), and
     * TEXT_REGISTRY_END is appended to whichever is used.
     */
    private static final String TEXT_REGISTRY_MELMEDOR = "Scan the Windows registry for a suitable JRE or JDK. ";
    private static final String TEXT_REGISTRY_INSTALL4J = "Search the Windows registry and all standard locations for a suitable JRE or JDK. ";
    private static final String TEXT_REGISTRY_END = "This is recommended as the first entry in the search sequence, since most JREs/JDKs can be found that way.";
    private static final String TEXT_DIRECTORY = "Add the specified directory to the search sequence." + TEXT_ABSOLUTE_RELATIVE;
    private static final String TEXT_ENVVAR = "Try to invoke a JRE/JDK at the location given in the specified environment variable.";
    private String helpIdBeginning;
    private JPanel detailPanel;
    private CardLayout detailCardLayout;

    private JTextField txtDirectory;
    private JTextField txtEnvvar;

    private JButton btnChooseDirectory;

    /**
     * The resize listener invalidates these description areas so their layout is recomputed at the
     * new dialog size.
     */
    DisplayTextArea dtxaRegistry;
    DisplayTextArea dtxaDirectory;
    DisplayTextArea dtxaEnvvar;

    private JRadioButton rdoRegistry;
    private JRadioButton rdoDirectory;
    private JRadioButton rdoEnvvar;

    private ButtonGroup bgrType;
    private BaseConfigProvider configProvider;

    /**
     * Finds the nearest Window ancestor of parent and calls the matching constructor. Any ancestor
     * that is not a CustomFrame is cast to CustomDialog, so parent must sit inside one of those
     * two. windowClass caches the Window class object after the first lookup.
     */
    public static SearchSequenceEntryDialog create(JComponent parent, String helpIdBeginning, TextFieldWrapper tfwrJreName, BaseConfigProvider baseConfigProvider) {
        Window window = (Window) SwingUtilities.getAncestorOfClass(windowClass == null ? (windowClass = loadClass("java.awt.Window")) : windowClass, parent);
        if (window instanceof CustomFrame) {
            return new SearchSequenceEntryDialog((CustomFrame) window, helpIdBeginning, tfwrJreName, baseConfigProvider);
        } else {
            return new SearchSequenceEntryDialog((CustomDialog) window, helpIdBeginning, tfwrJreName, baseConfigProvider);
        }
    }

    public SearchSequenceEntryDialog(CustomFrame frame, String helpIdBeginning, TextFieldWrapper tfwrJreName, BaseConfigProvider baseConfigProvider) {
        super(frame, tfwrJreName);
        init(helpIdBeginning, baseConfigProvider);
    }

    public SearchSequenceEntryDialog(CustomDialog dialog, String helpIdBeginning, TextFieldWrapper tfwrJreName, BaseConfigProvider baseConfigProvider) {
        super(dialog, tfwrJreName);
        init(helpIdBeginning, baseConfigProvider);
    }

    /**
     * Both inputs are cleared before delegating, so a dialog reused by SearchSequenceSelector
     * never shows the previous directory or variable name.
     */
    public Object getNewEntry() {
        txtDirectory.setText("");
        txtEnvvar.setText("");
        return super.getNewEntry();
    }

    /**
     * The radio buttons only switch the visible card; createEntry builds the entry later from
     * whichever button is selected.
     */
    public void actionPerformed(ActionEvent e) {
        Object c = e.getSource();

        if (c == btnChooseDirectory) {
            doChooseDirectory(txtDirectory);
        } else if (c == rdoRegistry || c == rdoDirectory || c == rdoEnvvar) {
            selectDetailCard();
        } else {
            super.actionPerformed(e);
        }
    }

    protected int getFrameHeight() {
        return FRAME_HEIGHT;
    }

    protected int getFrameWidth() {
        return FRAME_WIDTH;
    }

    /**
     * Example: the prefix "wiz." gives "wiz.searchSequence".
     */
    protected String getHelpId() {
        return new StringBuffer().append(helpIdBeginning).append(HELP_ID_ENDING).toString();
    }

    protected void setupControls() {
        super.setupControls();

        // Registry starts selected, so the call to selectDetailCard in setupComponent shows the
        // registry card first.
        rdoRegistry = new JRadioButton(MelmeDorApplication.getInstance().isInstall4J() ? "Registry and standard locations" : "Search registry", true);
        rdoDirectory = new JRadioButton("Directory");
        rdoEnvvar = new JRadioButton("Environment variable");

        bgrType = new ButtonGroup();
        bgrType.add(rdoRegistry);
        bgrType.add(rdoDirectory);
        bgrType.add(rdoEnvvar);

        txtDirectory = new JTextField();
        // The variable field is given 20 columns and then passed to makeFixedSize; the directory
        // field gets no preferred width.
        txtEnvvar = new JTextField(20);
        WizardUtil.makeFixedSize(txtEnvvar);
        
        btnChooseDirectory = WizardUtil.createChooserButton();

        dtxaRegistry = new DisplayTextArea();
        dtxaRegistry.setText(
                new StringBuffer()
                        .append(MelmeDorApplication.getInstance().isInstall4J() ? TEXT_REGISTRY_INSTALL4J : TEXT_REGISTRY_MELMEDOR)
                        .append(TEXT_REGISTRY_END)
                        .toString());
        dtxaDirectory = new DisplayTextArea();
        dtxaDirectory.setText(TEXT_DIRECTORY);
        dtxaEnvvar = new DisplayTextArea();
        dtxaEnvvar.setText(TEXT_ENVVAR);
    }

    protected void setupComponent() {
        super.setupComponent();

        setTitle("Define search sequence entry");

        // Matches the card to the initially selected button; detailPanel and detailCardLayout must
        // already be built by createDetailPanel, or the show call fails.
        selectDetailCard();
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();

        btnChooseDirectory.addActionListener(this);

        rdoRegistry.addActionListener(this);
        rdoDirectory.addActionListener(this);
        rdoEnvvar.addActionListener(this);

        // re-layout the wrapping description texts after a resize
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                dtxaRegistry.invalidate();
                dtxaDirectory.invalidate();
                dtxaEnvvar.invalidate();
                SearchSequenceEntryDialog.this.validate();
            }
        });
    }

    /**
     * Puts the type panel in the current row and the detail panel in the next one. The detail
     * panel gets weighty 1.0 and BOTH fill, so it takes the spare height. The final gridy++ leaves
     * gbc at the row after the detail panel for whatever the caller adds next.
     */
    protected void addBorderPanels(JPanel entryPanel, GridBagConstraints gbc) {
        entryPanel.add(createTypePanel(), gbc);

        gbc.gridy++;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        entryPanel.add(createDetailPanel(), gbc);

        gbc.gridy++;
    }

    /**
     * A registry entry needs no input. Directory and variable entries are built only when
     * checkTextField accepts the field, and the text is trimmed first. The result is null when
     * validation fails or when none of the three buttons is selected.
     */
    protected Object createEntry() {
        ProjectConfig config = configProvider.getBaseConfig();
        if (rdoRegistry.isSelected()) {
            return new SearchSequence.RegistryEntry(config);
        } else if (rdoDirectory.isSelected()) {
            if (checkTextField(txtDirectory, "a directory")) {
                SearchSequence.DirectoryEntry entry = new SearchSequence.DirectoryEntry(config);
                entry.setLocation(txtDirectory.getText().trim());
                return entry;
            }
        } else if (rdoEnvvar.isSelected()) {
            if (checkTextField(txtEnvvar, "an environment variable")) {
                SearchSequence.EnvVarEntry entry = new SearchSequence.EnvVarEntry(config);
                entry.setName(txtEnvvar.getText().trim());
                return entry;
            }
        }
        return null;
    }

    private JPanel createTypePanel() {
        JPanel p = createBorderPanel("Entry type", new BorderLayout());
        Box b = Box.createHorizontalBox();
        b.add(Box.createHorizontalGlue());
        b.add(rdoRegistry);
        b.add(rdoDirectory);
        b.add(rdoEnvvar);
        b.add(Box.createHorizontalGlue());
        p.add(b, BorderLayout.CENTER);

        return p;
    }

    private JPanel createDetailPanel() {
        detailPanel = createBorderPanel("Detail", detailCardLayout = new CardLayout());
        detailPanel.add(createTextCard(dtxaRegistry), CARD_REGISTRY);
        detailPanel.add(createChooserCard("Directory:", dtxaDirectory, txtDirectory, btnChooseDirectory), CARD_DIRECTORY);
        detailPanel.add(createEnvvarCard(dtxaEnvvar, txtEnvvar), CARD_ENVVAR);

        return detailPanel;
    }

    /**
     * The chooser opens at the last directory remembered for this config. When the user picks a
     * directory, its parent becomes the new last directory; a root, which has no parent, leaves
     * that setting unchanged. When isInstall4J() is false, the file first goes through
     * config.resolveFile, and the resulting path fills the field.
     */
    private void doChooseDirectory(JTextField txtField) {
        ProjectConfig config = configProvider.getBaseConfig();
        File toCheck = WizardUtil.chooseDirectory(this, MelmeDorApplication.getInstance().getLastDirectory(config), "Choose directory", MelmeDorApplication.getInstance().getDistributionFileChooser());
        if (toCheck != null) {
            if (toCheck.getParent() != null) {
                MelmeDorApplication.getInstance().setLastDirectory(toCheck.getParentFile(), config);
            }
            if (!MelmeDorApplication.getInstance().isInstall4J()) {
                toCheck = config.resolveFile(toCheck);
            }
            txtField.setText(toCheck.getPath());
        }
    }

    /**
     * Exactly one button is normally selected, because rdoRegistry starts selected and the
     * ButtonGroup keeps the choice exclusive.
     */
    private void selectDetailCard() {
        if (rdoRegistry.isSelected()) {
            detailCardLayout.show(detailPanel, CARD_REGISTRY);
        } else if (rdoDirectory.isSelected()) {
            detailCardLayout.show(detailPanel, CARD_DIRECTORY);
        } else if (rdoEnvvar.isSelected()) {
            detailCardLayout.show(detailPanel, CARD_ENVVAR);
        }
    }

    private void init(String helpIdBeginning, BaseConfigProvider configProvider) {
        this.helpIdBeginning = helpIdBeginning;
        this.configProvider = configProvider;

        init();
    }

    /**
     * Resolves a class by name and turns ClassNotFoundException into NoClassDefFoundError, so
     * callers need no checked-exception handling; create uses it to fill windowClass.
     */
    static Class loadClass(String classname) {
        try {
            return Class.forName(classname);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Cached Window class object; it stays null until create first needs it.
     */
    static Class windowClass;

}
