package com.core.gui.steps;

import java.awt.GridBagConstraints;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import com.core.gui.WizardStep;
import com.core.model.settings.classpath.ArchiveClassPathEntry;
import com.core.model.settings.classpath.DirClassPathEntry;
import com.core.model.settings.classpath.WildcardClassPathEntry;
import com.uikit.swing.entries.EntryList;
import com.uikit.swing.widgets.MultiLineLabel;

/**
 * Step that configures the Java invocation of a launcher: main class, VM parameters and
 * arguments. The main class may be chosen from the classes of the class path entries, which
 * subclasses turn into EntryList entries.
 */
public abstract class AbstractJavaStep extends WizardStep {

    private final boolean mainClassRequired;
    private List classPathEntries = new ArrayList();
    private JTextField mainClassField;
    private JButton mainClassButton;
    private JTextField vmParametersField;
    private JTextField argumentsField;

    protected AbstractJavaStep(Component wizard, boolean mainClassRequired) {
        super(wizard, AbstractJavaStep.class.getName());
        this.mainClassRequired = mainClassRequired;
    }

    protected String getTitle() {
        return "Configure Java invocation";
    }

    /** Prefix of the help keys of the step's dialogs. */
    public abstract String getDialogPrefix();

    /** The variable that stands for the JVM's home directory in VM parameters. */
    protected abstract String getJvmHomeKey();

    protected abstract void addFileValue(ArchiveClassPathEntry entry, EntryList model);

    protected abstract void addDirectoryValue(DirClassPathEntry entry, EntryList model);

    protected abstract void addJarValues(WildcardClassPathEntry entry, EntryList model);

    public void setClassPathEntries(List classPathEntries) {
        this.classPathEntries = classPathEntries == null ? new ArrayList() : classPathEntries;
    }

    public List getClassPathEntries() {
        return classPathEntries;
    }

    /** The entries of the class path that the main class is chosen from. */
    protected EntryList createModel() {
        EntryList model = new EntryList();
        for (Object entry : classPathEntries) {
            if (entry instanceof ArchiveClassPathEntry) {
                addFileValue((ArchiveClassPathEntry) entry, model);
            } else if (entry instanceof DirClassPathEntry) {
                addDirectoryValue((DirClassPathEntry) entry, model);
            } else if (entry instanceof WildcardClassPathEntry) {
                addJarValues((WildcardClassPathEntry) entry, model);
            }
        }
        return model;
    }

    protected void initComponents() {
        super.initComponents();
        mainClassField = new JTextField();
        mainClassButton = new JButton("...");
        vmParametersField = new JTextField();
        argumentsField = new JTextField();
    }

    protected void addContent(GridBagConstraints gridBagConstraints) {
        add(new JLabel("Main class:"), gridBagConstraints);
        gridBagConstraints.gridy++;
        Box box = Box.createHorizontalBox();
        box.add(getWizardContext().createEditorComponent(mainClassField));
        box.add(mainClassButton);
        add(box, gridBagConstraints);
        gridBagConstraints.gridy++;
        add(new JLabel("VM parameters:"), gridBagConstraints);
        gridBagConstraints.gridy++;
        add(getWizardContext().createEditorComponent(vmParametersField), gridBagConstraints);
        gridBagConstraints.gridy++;
        add(new MultiLineLabel("Use ${" + getJvmHomeKey() + "} for the home directory of the Java VM."), gridBagConstraints);
        gridBagConstraints.gridy++;
        add(new JLabel("Arguments:"), gridBagConstraints);
        gridBagConstraints.gridy++;
        add(getWizardContext().createEditorComponent(argumentsField), gridBagConstraints);
        gridBagConstraints.gridy++;
    }

    protected void addListeners() {
        super.addListeners();
        mainClassButton.addActionListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == mainClassButton) {
            chooseMainClass();
        } else {
            super.actionPerformed(e);
        }
    }

    private void chooseMainClass() {
        List<String> classNames = createModel().getClassNames();
        if (classNames.isEmpty()) {
            JOptionPane.showMessageDialog(this, "No classes were found in the class path.", getTitle(), JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        JList list = new JList(classNames.toArray());
        list.setSelectedValue(mainClassField.getText().trim(), true);
        JScrollPane scrollPane = new JScrollPane(list);
        scrollPane.setPreferredSize(new java.awt.Dimension(400, 300));
        if (JOptionPane.showConfirmDialog(this, scrollPane, "Choose main class", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION
                && list.getSelectedValue() != null) {
            mainClassField.setText((String) list.getSelectedValue());
        }
    }

    public boolean isInputValid() {
        if (mainClassRequired && getMainClass().length() == 0) {
            JOptionPane.showMessageDialog(this, "Please enter a main class.", getTitle(), JOptionPane.WARNING_MESSAGE);
            mainClassField.requestFocus();
            return false;
        }
        return super.isInputValid();
    }

    public String getMainClass() {
        return mainClassField.getText().trim();
    }

    public void setMainClass(String mainClass) {
        mainClassField.setText(mainClass == null ? "" : mainClass);
    }

    public String getVmParameters() {
        return vmParametersField.getText().trim();
    }

    public void setVmParameters(String vmParameters) {
        vmParametersField.setText(vmParameters == null ? "" : vmParameters);
    }

    public String getArguments() {
        return argumentsField.getText().trim();
    }

    public void setArguments(String arguments) {
        argumentsField.setText(arguments == null ? "" : arguments);
    }
}
