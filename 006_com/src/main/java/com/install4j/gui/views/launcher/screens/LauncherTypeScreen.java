/*
 * Lets the user choose between a generated and an external launcher through two grouped radio
 * buttons, each with explanatory text beneath it. initConfig copies the type from the wizard's
 * launcher config into the external field and the matching button, and radio clicks reach
 * switchExternal through actionPerformed. If the wizard is only partially defined, the new type is
 * written straight to the config. Otherwise the user must confirm: Yes records the new type and
 * calls the wizard's resetType, and any other answer reselects the old button. Previous is hidden,
 * and Finish is enabled on activation only when the wizard is not partially defined.
 */
package com.install4j.gui.views.launcher.screens;

import com.welneria.framework.gui.DisplayTextArea;
import com.melmedor.wizard.MelmeDorScreen;
import com.install4j.Install4JGUIHelper;
import com.install4j.config2.Launcher;
import com.install4j.gui.views.launcher.LauncherWizard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class LauncherTypeScreen extends MelmeDorScreen {

    private static final String NAME = LauncherTypeScreen.class.getName();
    private static final String HELP_ID_ENDING = "type";

    private static final String TYPE_TEXT =
            "You can either let install4j generate launchers for you or provide your own launchers for your application. " +
                    "Please choose the type of launcher:";

    private static final String JAVA_TEXT = "install4j generates launchers that start up your Java application in a secure, professional and attractive way. " +
            "Launchers are configured in a platform independent way and are re-generated for each of your configured media file.";

    private static final String EXTERNAL_TEXT = "Your own platform-dependent launcher is treated and installed by install4j just like the generated launchers.";

    private JRadioButton rdoTypeJava;
    private JRadioButton rdoTypeExternal;
    private ButtonGroup bgrType;

    private DisplayTextArea dtxaTypeJava;
    private DisplayTextArea dtxaTypeExternal;

    /**
     * The committed type. switchExternal compares clicks against it, because the button group has
     * already moved the selection by the time the listener runs.
     */
    private boolean external;

    public LauncherTypeScreen(LauncherWizard wizardBase) {
        super(wizardBase, NAME);
        initScreen();
    }

    public String getHelpId() {
        return ((LauncherWizard)getWizardBase()).getHelpId(HELP_ID_ENDING);
    }

    /**
     * Only the two type buttons are handled here; events from any other source go to the base
     * screen.
     */
    public void actionPerformed(ActionEvent evt) {
        Object src = evt.getSource();
        if (src==rdoTypeJava) {
            switchExternal(false);
        } else if (src==rdoTypeExternal) {
            switchExternal(true);
        } else {
            super.actionPerformed(evt);
        }
    }

    /**
     * This step never blocks navigation, because it has no input that needs validating.
     */
    public boolean checkCompleted() {
        return true;
    }

    public void initConfig() {
        super.initConfig();
        final Launcher launcherConfig = ((LauncherWizard)getWizardBase()).getLauncherConfig();
        // With no launcher config, external stays at its current value and this method selects
        // neither button.
        if (launcherConfig == null){
            return;
        }
        external = launcherConfig.isExternal();
        if (external) {
            rdoTypeExternal.setSelected(true);
        } else {
            rdoTypeJava.setSelected(true);
        }
    }

    public boolean isExternal() {
        return external;
    }

    public void activate() {
        // Finish is offered only once the wizard is not partially defined.
        btnFinish.setEnabled(!getWizardBase().isPartiallyDefined());

        super.activate();
    }

    protected String getTitle() {
        return "Select launcher type";
    }

    protected void setupControls() {
        super.setupControls();
        rdoTypeJava = new JRadioButton(" Generated launcher");
        rdoTypeExternal = new JRadioButton(" External launcher");

        bgrType = new ButtonGroup();

        bgrType.add(rdoTypeJava);
        bgrType.add(rdoTypeExternal);

        // The Previous button is hidden on this screen.
        btnPrevious.setVisible(false);

        dtxaTypeJava = new DisplayTextArea();
        dtxaTypeJava.setText(JAVA_TEXT);

        dtxaTypeExternal = new DisplayTextArea();
        dtxaTypeExternal.setText(EXTERNAL_TEXT);

    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();
        rdoTypeJava.addActionListener(this);
        rdoTypeExternal.addActionListener(this);
        // Invalidating the text areas on resize and revalidating makes their wrapped text reflow
        // to the new width.
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent event) {
                dtxaTypeJava.invalidate();
                dtxaTypeExternal.invalidate();
                validate();
            }
        });
    }

    protected void addScreenContent(GridBagConstraints gbc) {

        addDisplayTextArea(TYPE_TEXT, gbc);

        // The type panel stretches across the full width so the text areas inside it have room to
        // wrap.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        add(createTypePanel(), gbc);
        ++gbc.gridy;
    }

    private JPanel createTypePanel() {
        final JPanel panel = new JPanel(new GridBagLayout());

        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);

        panel.add(rdoTypeJava, gbc);

        ++gbc.gridy;
        gbc.insets.top = 0;
        // Indents the description under its radio button; for example a left inset of 3 becomes 3
        // + RADIO_BUTTON_WIDTH and is put back to 3 two lines below.
        gbc.insets.left += RADIO_BUTTON_WIDTH;
        panel.add(dtxaTypeJava, gbc);
        // A top gap of 10 separates the first option's text from the second radio button.
        gbc.insets.top = 10;
        gbc.insets.left -= RADIO_BUTTON_WIDTH;

        ++gbc.gridy;
        panel.add(rdoTypeExternal, gbc);
        ++gbc.gridy;
        gbc.insets.top = 0;
        gbc.insets.left += RADIO_BUTTON_WIDTH;
        panel.add(dtxaTypeExternal, gbc);
        gbc.insets.top = 3;
        gbc.insets.left -= RADIO_BUTTON_WIDTH;

        ++gbc.gridy;

        return panel;
    }

    private void switchExternal(boolean newExternal) {
        // Clicking the type that is already committed does nothing and shows no dialog.
        if (newExternal==external) {
            return;
        }

        // In a partially defined wizard, later steps hold nothing to lose, so the type changes
        // without a prompt and goes straight into the config.
        if (getWizardBase().isPartiallyDefined()) {
            external = newExternal;
            ((LauncherWizard)getWizardBase()).getLauncherConfig().setExternal(external);
        } else {
            int result = Install4JGUIHelper.showOptionDialog(
                    getParentWindow(),
                    "Changing the type will discard all information in the following steps. Continue?",
                    new String[]{"Yes", "No"},
                    3);
            // Index 0 is "Yes"; any other result keeps the old type.
            if (result == 0) {
                external = newExternal;
                ((LauncherWizard)getWizardBase()).resetType();
            } else {
                // restore the selection of the current type
                if (external) {
                    // The click has already moved the group's selection, so the committed type's
                    // button is reselected by hand.
                    this.rdoTypeExternal.setSelected(true);
                } else {
                    this.rdoTypeJava.setSelected(true);
                }
            }
        }
    }
}
