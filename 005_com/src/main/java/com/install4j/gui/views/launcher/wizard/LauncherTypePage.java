/*
 * Lets the user choose between a generated and an external launcher with two grouped radio
 * buttons, each followed by an indented help text. The chosen type is kept in externalLauncher,
 * loaded from the launcher's isExternal flag and exposed through isExternalLauncher. For a new
 * launcher a change is written straight to the launcher. For an existing launcher the user must
 * first confirm that later steps are discarded; after confirming, the wizard's applyLauncherType
 * is called, and a refusal restores the previous radio selection.
 */
package com.install4j.gui.views.launcher.wizard;

import com.common.wizard.WizardStep;
import com.install4j.Install4jGui;
import com.install4j.launcher.Launcher;
import com.install4j.gui.views.launcher.LauncherEditor;
import com.framework.core.swing.MessageArea;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class LauncherTypePage extends WizardStep {
    private static final String CLASS_NAME = LauncherTypePage.class.getName();
    private static final String HELP_KEY = "install4j.steps.launcher.wizard";
    private static final String HELP_TEXT = "You can either let install4j generate launchers for you or provide your own launchers for your application. Please choose the type of launcher:";

    private static final String GENERATED_HELP = "install4j generates launchers that start up your Java application in a secure, professional and attractive way. Launchers are configured in a platform independent way and are re-generated for each of your configured media file.";
    private static final String EXTERNAL_HELP = "Your own platform-dependent launcher is treated and installed by install4j just like the generated launchers.";

    private JRadioButton generatedButton;
    private JRadioButton externalButton;
    private ButtonGroup launcherTypeGroup;
    private MessageArea generatedHelpLabel;
    private MessageArea externalHelpLabel;

    /**
     * The type as this page knows it; each click is compared against it, so choosing the current
     * type again does nothing.
     */
    private boolean externalLauncher;

    public LauncherTypePage(LauncherEditor wizard) {
        super(wizard, CLASS_NAME);
        initPage();
    }

    @Override
    public String getStepKey() {
        return HELP_KEY;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        // Each radio click is routed to setLauncherType; other events go to the base step.
        if (source == generatedButton) {
            setLauncherType(false);
        } else if (source == externalButton) {
            setLauncherType(true);
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    public boolean isStepValid() {
        // Either type is acceptable, so this step never blocks the wizard.
        return true;
    }

    @Override
    public void loadSettings() {
        super.loadSettings();

        Launcher launcher = getWizard().getLauncher();
        // Without a launcher, neither the buttons nor externalLauncher are changed.
        if (launcher == null) return;

        externalLauncher = launcher.isExternal();
        if (externalLauncher) {
            externalButton.setSelected(true);
        } else {
            generatedButton.setSelected(true);
        }

    }

    public boolean isExternalLauncher() {
        return externalLauncher;
    }

    @Override
    public void updateEnabledState() {
        contentPanel.setEnabled(!getWizard().isNewLauncher());
        super.updateEnabledState();
    }

    @Override
    protected String getTitle() {
        return "Select launcher type";
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        generatedButton = new JRadioButton("Generated launcher");
        externalButton = new JRadioButton("External launcher");
        launcherTypeGroup = new ButtonGroup();
        launcherTypeGroup.add(generatedButton);
        launcherTypeGroup.add(externalButton);

        // The title label is hidden, and the description added in layoutComponents heads the page
        // instead.
        titleLabel.setVisible(false);

        generatedHelpLabel = new MessageArea();
        generatedHelpLabel.setText(GENERATED_HELP);

        externalHelpLabel = new MessageArea();
        externalHelpLabel.setText(EXTERNAL_HELP);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        generatedButton.addActionListener(this);
        externalButton.addActionListener(this);

        // On resize the help areas are invalidated and the page is revalidated, so their layout is
        // recomputed for the new size.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                generatedHelpLabel.invalidate();
                externalHelpLabel.invalidate();
                validate();
            }
        });
    }

    @Override
    protected void layoutComponents(GridBagConstraints c) {
        addDescription(HELP_TEXT, c);

        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;

        add(createLauncherTypePanel(), c);
        c.gridy++;
    }

    private JPanel createLauncherTypePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        // One constraints object is reused for every row; GridBagLayout copies it on each add, so
        // later edits do not affect components already added.
        c.insets = new Insets(3, 3, 3, 3);
        panel.add(generatedButton, c);
        c.gridy++;
        c.insets.top = 0;
        // Each help text sits under its button with no top gap and is indented by the inherited
        // indent, which is removed again before the next button.
        c.insets.left += indent;
        panel.add(generatedHelpLabel, c);
        // A top inset of 10 separates the external option from the generated option's help text.
        c.insets.top = 10;
        c.insets.left -= indent;
        c.gridy++;
        panel.add(externalButton, c);
        c.gridy++;
        c.insets.top = 0;
        c.insets.left += indent;
        panel.add(externalHelpLabel, c);
        c.insets.top = 3;
        c.insets.left -= indent;
        c.gridy++;

        return panel;
    }

    private void setLauncherType(boolean external) {
        // Clicking the type already chosen returns at once, without a dialog.
        if (external == externalLauncher) return;

        if (getWizard().isNewLauncher()) {
            // A new launcher has nothing to discard, so the type is set on it directly without
            // asking.
            externalLauncher = external;
            getWizard().getLauncher().setExternal(externalLauncher);
        } else {
            // Example: for an existing generated launcher the user clicks External, and only an
            // answer of 0, the first option "Yes", applies the change.
            int status = Install4jGui.showOptionDialog(getWizard(), "Changing the type will discard all information in the following steps. Continue?", new String[]{"Yes", "No"}, JOptionPane.QUESTION_MESSAGE);
            if (status == 0) {
                externalLauncher = external;
                getWizard().applyLauncherType();
            } else {
                // On any other answer the button group has already moved the selection, so the
                // button matching the kept type is selected again.
                if (externalLauncher) {
                    externalButton.setSelected(true);
                } else {
                    generatedButton.setSelected(true);
                }
            }
        }
    }

    /**
     * Narrows the return type so callers get LauncherEditor methods without casting.
     */
    @Override
    public LauncherEditor getWizard() {
        return (LauncherEditor) super.getWizard();
    }
}
