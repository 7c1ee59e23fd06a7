package com.welrovan.wizard.steps;

import com.common.config.JavaSettings;
import com.common.config.launcher.classpath.FileItem;
import com.welrovan.wizard.ConfigWizard;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * How Java is invoked: the main class, the VM parameters, the arguments and the class path
 * (archives). Class path entries of other kinds are kept behind the archives.
 */
public class JavaInvocationStep extends ConfigStep {
    private JTextField mainClassField;
    private JTextField vmParametersField;
    private JTextField argumentsField;
    private JCheckBox passthroughCheckBox;
    private PathList classPathList;

    public JavaInvocationStep(ConfigWizard wizard) {
        super(wizard, JavaInvocationStep.class.getName());
        buildUi();
    }

    public String getHelpId() {
        return "wizard.java";
    }

    protected String getTitle() {
        return "Configure Java invocation";
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        mainClassField = new JTextField();
        vmParametersField = new JTextField();
        argumentsField = new JTextField();
        passthroughCheckBox = new JCheckBox("Allow VM parameters to be passed on the command line");
        classPathList = new PathList(false, "Choose an archive for the class path");
        classPathList.setPreferredSize(new Dimension(200, 120));
    }

    protected void layoutContent(GridBagConstraints gc) {
        addRow(new JLabel("Main class:"), mainClassField, gc);
        addRow(new JLabel("VM parameters:"), vmParametersField, gc);
        addRow(new JLabel("Arguments:"), argumentsField, gc);
        add(passthroughCheckBox, gc);
        gc.gridy++;
        addRow(new JLabel("Class path:"), classPathList, gc);
        gc.fill = GridBagConstraints.NONE;
        add(createAdvancedButton(ConfigWizard.JAVA_ID), gc);
        gc.gridy++;
        gc.fill = GridBagConstraints.HORIZONTAL;
    }

    @Override
    public boolean validateInput() {
        return checkRequired(ConfigWizard.JAVA_ID, mainClassField, "main class");
    }

    protected void load() {
        JavaSettings settings = getConfig().getJavaSettings();
        mainClassField.setText(settings.getMainClass(false));
        vmParametersField.setText(settings.getVmParameters(false));
        argumentsField.setText(settings.getArguments(false));
        passthroughCheckBox.setSelected(settings.isVmPassthrough());
        List paths = new ArrayList();
        for (Iterator it = settings.getClassPath().getEntries().iterator(); it.hasNext();) {
            Object entry = it.next();
            if (entry instanceof FileItem) {
                paths.add(((FileItem)entry).getPath(false));
            }
        }
        classPathList.setPaths(paths);
    }

    protected void save() {
        JavaSettings settings = getConfig().getJavaSettings();
        settings.setMainClass(mainClassField.getText().trim());
        settings.setVmParameters(vmParametersField.getText().trim());
        settings.setArguments(argumentsField.getText().trim());
        settings.setVmPassthrough(passthroughCheckBox.isSelected());
        List entries = settings.getClassPath().getEntries();
        List archives = new ArrayList();
        for (Iterator it = entries.iterator(); it.hasNext();) {
            Object entry = it.next();
            if (entry instanceof FileItem) {
                archives.add(entry);
                it.remove();
            }
        }
        List paths = classPathList.getPaths();
        for (int i = 0; i < paths.size(); i++) {
            entries.add(i, findArchive(archives, (String)paths.get(i)));
        }
    }

    /**
     * The archive entry that already has the path (keeping its kind and settings), else a new one.
     */
    private FileItem findArchive(List archives, String path) {
        for (Iterator it = archives.iterator(); it.hasNext();) {
            FileItem item = (FileItem)it.next();
            if (path.equals(item.getPath(false))) {
                it.remove();
                return item;
            }
        }
        FileItem item = new FileItem();
        item.setPath(path);
        return item;
    }
}
