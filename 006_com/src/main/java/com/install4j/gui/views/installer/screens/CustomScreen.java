/*
 * Edits a custom screen entry, where the user names the class the installer screen is built from.
 * The class name lives in a text field. initConfig loads it from the CustomClassScreen config and
 * synchronizeConfig writes it back trimmed. A focus listener, the chooser button and a key
 * listener that compares the field against the stored value keep the two in step. checkComplete
 * rejects a blank name. The layout stacks an explanation, a label with the chooser box, and a
 * filler panel.
 */
package com.install4j.gui.views.installer.screens;

import com.welneria.framework.classpath.FindResult;
import com.welneria.framework.gui.DisplayTextArea;
import com.melmedor.wizard.common.WizardUtil;
import com.install4j.export.CustomClassScreen;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.views.common.TextFieldModificationListener;
import com.install4j.gui.views.installer.InstallerFeaturesTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CustomScreen extends AbstractScreen implements ActionListener {
    public static final Icon ICON_CUSTOM_SCREEN = Install4JGUIHelper.loadIcon("screen_custom.png");
    public static final String CLASS_NAME_CUSTOM_SCREEN = "com.install4j.api.CustomScreen";

    /**
     * Names the required base class by reusing CLASS_NAME_CUSTOM_SCREEN, so the text follows any
     * change to that constant.
     */
    private static final String TEXT_EXPLANATION = "A custom screen must be derived from  " + CLASS_NAME_CUSTOM_SCREEN + "." +
            "You can position the screen anywhere in the screen list. If you place the screen after the " +
            "'Finish' screen, it will not be displayed and can be used for programmatic flow control.\n";

    private DisplayTextArea dtxaExplanation;
    private JTextField txtClassName;
    private JButton btnChooseClassName;

    public CustomScreen(InstallerFeaturesTab featureTab, CustomClassScreen projectScreen) {
        super(featureTab, projectScreen);
        // Unlike the sibling screens shown here, this constructor runs initScreen itself.
        initScreen();
    }

    @Override
    public boolean isChangeable() {
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == btnChooseClassName) {
            doChooseClassName();
        }
    }

    @Override
    public void initConfig() {
        super.initConfig();
        CustomClassScreen customScreenConfig = getCustomScreenConfig();
        // The stored class name is loaded with the false argument; the key listener below compares
        // against the same call.
        txtClassName.setText(customScreenConfig.getScreenClass(false));
    }

    @Override
    public void synchronizeConfig() {
        super.synchronizeConfig();
        // Trimming here means surrounding spaces typed by the user are never stored.
        getCustomScreenConfig().setScreenClass(txtClassName.getText().trim());
    }

    @Override
    public boolean checkComplete(boolean tbModified) {
        // The check uses the trimmed text, so a field holding only spaces, such as "  ", trims to
        // length 0 and is treated as missing. showMessage is then given a description and the
        // field to point at.
        if (txtClassName.getText().trim().length() == 0) {
            showMessage("class name for the custom screen", txtClassName, tbModified);
            return false;
        }
        return true;
    }

    @Override
    public Icon getLeafIcon() {
        return ICON_CUSTOM_SCREEN;
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        // The single space is only a starting value; initConfig replaces it with the stored class
        // name.
        txtClassName = new JTextField(" ");
        btnChooseClassName = WizardUtil.createChooserButton();
        dtxaExplanation = new DisplayTextArea();
        dtxaExplanation.setText(TEXT_EXPLANATION);
    }

    @Override
    protected void setupEventHandlers() {
        super.setupEventHandlers();
        // Losing or gaining focus on the field pushes its text into the config through the shared
        // synchronize listener.
        FocusListener fl = createSynchronizeListener();
        txtClassName.addFocusListener(fl);
        btnChooseClassName.addActionListener(this);
        // The reference value is read from the config on each call, so the comparison follows
        // whatever synchronizeConfig last stored.
        txtClassName.addKeyListener(new TextFieldModificationListener(getFrame()) {
            @Override
            public String getReferenceValue() { return getCustomScreenConfig().getScreenClass(false); }
        });
    }

    @Override
    protected void invalidateDisplayTextAreas() {
        super.invalidateDisplayTextAreas();
        dtxaExplanation.invalidate();
    }

    @Override
    protected void setupComponent() {
        super.setupComponent();

        setLayout(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        // Row 0: the explanation spans both columns and fills the width.
        gc.gridwidth = 2;
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        add(dtxaExplanation, gc);

        gc.gridy++;
        gc.gridwidth = 1;
        gc.anchor = GridBagConstraints.WEST;
        gc.gridx = 0;
        gc.weightx = 0;
        gc.fill = GridBagConstraints.NONE;
        add(new JLabel("Screen class:"), gc);
        gc.gridx = 1;
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        // The text field is wrapped by the options tab before it joins the chooser button in one
        // box that takes column 1.
        add(WizardUtil.createChooserBox(getScreenOptionsTab().wrapTextField(txtClassName), btnChooseClassName), gc);

        gc.gridy++;
        gc.gridx = 0;
        gc.gridwidth = 2;
        // A blank panel with weighty 1 on the last row takes up the spare height, so the rows
        // above stay at the top.
        gc.weighty = 1;
        gc.fill = GridBagConstraints.BOTH;
        add(new JPanel(), gc);
    }

    private void doChooseClassName() {
        // If checkCustomJar fails, no class chooser opens and the field is left as it is.
        if (!getScreenOptionsTab().checkCustomJar()) {
            return;
        }

        FindResult selectedClass = getScreenOptionsTab().getScreenClassSelector().selectClass("Select a custom screen");
        // A null result, as when the selector is closed without a choice, leaves the field and the
        // config untouched.
        if (selectedClass != null) {
            txtClassName.setText(selectedClass.getClassName());
            // Synchronizes right away, because setting the text in code moves no focus and so
            // would not trigger the focus listener.
            synchronizeConfig();
        }

    }

    private CustomClassScreen getCustomScreenConfig() {
        return (CustomClassScreen) getScreenConfig();
    }
}
