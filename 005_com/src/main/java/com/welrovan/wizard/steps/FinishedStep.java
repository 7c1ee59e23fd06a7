package com.welrovan.wizard.steps;

import com.common.wizard.util.GuiUtil;
import com.welrovan.wizard.ConfigWizard;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Last step: the executable has been compiled; the configuration can be saved.
 */
public class FinishedStep extends ConfigStep {
    private JButton saveButton;

    public FinishedStep(ConfigWizard wizard) {
        super(wizard, FinishedStep.class.getName());
        buildUi();
    }

    public String getHelpId() {
        return "wizard.finished";
    }

    protected String getTitle() {
        return "Finished";
    }

    protected String getDescription() {
        return "The launcher configuration has been compiled into the output directory. Save the configuration to change and compile it again later.";
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        saveButton = new JButton("Save configuration as ...");
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveConfig(true);
            }
        });
    }

    protected void layoutContent(GridBagConstraints gc) {
        gc.fill = GridBagConstraints.NONE;
        add(saveButton, gc);
        gc.gridy++;
        gc.fill = GridBagConstraints.HORIZONTAL;
    }

    @Override
    protected void afterBuild() {
        super.afterBuild();
        nextButton.setEnabled(false);
    }

    /**
     * Saves the configuration to its file; a new file is asked for when askForFile is set or the
     * configuration has none. Returns false when the user cancels or the file can't be written.
     */
    public boolean saveConfig(boolean askForFile) {
        File file = getConfig().getProjectFile();
        if (askForFile || file == null) {
            JFileChooser chooser = new JFileChooser(getConfigFile());
            chooser.setDialogTitle("Save configuration");
            if (chooser.showSaveDialog(getDialogParent()) != JFileChooser.APPROVE_OPTION) {
                return false;
            }
            file = chooser.getSelectedFile();
            if (file.getName().indexOf('.') < 0) {
                file = new File(file.getPath() + ".xml");
            }
            setConfigFile(file.getAbsoluteFile().getParentFile());
        }
        Element root = new Element("launcher");
        getConfig().writeSettings(root);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            GuiUtil.showMessage(getDialogParent(), "Could not save " + file.getPath() + ": " + e.getMessage(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        getConfig().setProjectFile(file);
        getWizard().setModified(false);
        getWizard().getWelcomeStep().setConfigPath(file.getPath());
        return true;
    }

    protected void load() {
    }

    protected void save() {
    }
}
