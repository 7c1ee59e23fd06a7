package com.common.gui.steps;

import com.common.gui.dialogs.UiFactory;
import com.core.gui.WizardStep;
import com.install4j.gui.views.launcher.LauncherEditor;
import com.install4j.launcher.Launcher;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The splash screen step of a launcher wizard: the image file of the splash screen (empty for
 * none), shown from the splash settings of the launcher that the wizard edits and stored by the
 * subclass (storeValue) when the step is saved.
 */
public abstract class SplashScreenStepBase extends WizardStep {
    private static final String[] IMAGE_EXTENSIONS = {"png", "gif", "jpg", "jpeg", "bmp"};

    private JTextField imageField;
    private JButton browseButton;

    protected SplashScreenStepBase(Component owner) {
        super(owner, SplashScreenStepBase.class.getName());
        initStep();
    }

    /**
     * The wizard that holds the step.
     */
    public Component getOwner() {
        return getWizard();
    }

    protected String getTitle() {
        return "Configure the splash screen";
    }

    /**
     * Stores the image file that was entered.
     */
    protected abstract void storeValue(String value);

    protected void initComponents() {
        super.initComponents();
        imageField = new JTextField();
        browseButton = UiFactory.createBrowseButton();
    }

    protected void addContent(GridBagConstraints gridBagConstraints) {
        add(new JLabel("Splash screen image file (empty for no splash screen):"), gridBagConstraints);
        gridBagConstraints.gridy++;
        Box box = Box.createHorizontalBox();
        box.add(getWizardContext().createEditorComponent(imageField));
        box.add(browseButton);
        add(box, gridBagConstraints);
        gridBagConstraints.gridy++;
    }

    protected void addListeners() {
        super.addListeners();
        browseButton.addActionListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == browseButton) {
            File file = UiFactory.chooseFile(this, getWizardContext().getLastDirectory(), "Choose the splash screen image", IMAGE_EXTENSIONS, "Image files");
            if (file != null) {
                getWizardContext().setLastDirectory(file.getParentFile());
                imageField.setText(file.getPath());
            }
        } else {
            super.actionPerformed(e);
        }
    }

    protected void load() {
        Launcher launcher = ((LauncherEditor) getWizard()).getLauncher();
        if (launcher != null) {
            imageField.setText(launcher.getSettings().getSplashSettings().getImageFile(false));
        }
    }

    protected void save() {
        storeValue(imageField.getText().trim());
    }
}
