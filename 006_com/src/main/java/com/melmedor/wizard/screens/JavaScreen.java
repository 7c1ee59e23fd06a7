/*
 * Wizard screen for the Java invocation of the executable: main class, VM parameters, arguments,
 * the VM passthrough flag and the class path. initConfig fills the fields from JavaLauncherConfig
 * and registers listeners, so the class path list and whether directories are selectable follow
 * later config changes. saveConfig writes the trimmed field text back. Class path entries are
 * turned into a ClasspathContainer of resolved archive and directory entries, which the main class
 * chooser searches. checkCompleted requires at least one class path entry and a main class. The
 * protected constructor and hooks let subclasses change parts of this behavior.
 */
package com.melmedor.wizard.screens;

import com.welneria.framework.classpath.ClasspathArchiveEntry;
import com.welneria.framework.classpath.ClasspathContainer;
import com.welneria.framework.classpath.ClasspathDirectoryEntry;
import com.welneria.framework.classpath.FindResult;
import com.melmedor.config.model.ClassPath;
import com.melmedor.config.JavaLauncherConfig;
import com.melmedor.config.ExecutableConfig;
import com.melmedor.config.ProjectConfig2;
import com.melmedor.Exe4JGUIHelper;
import com.melmedor.wizard.MelmeDorScreen;
import com.melmedor.wizard.MelmeDorWizard;
import com.melmedor.wizard.common.WizardUtil;
import com.melmedor.wizard.screens.java.ClassPathSelector;
import com.melmedor.wizard.screens.java.MainClassSelector;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JavaScreen extends MelmeDorScreen implements ListSelectionListener {
    private static final String NAME = JavaScreen.class.getName();
    private static final String HELP_ID = "melmedor.wizard.java";
    private static final String DIALOG_HELP_ID_PREFIX = "melmedor.wizard.dialogs.";
    private JTextField txtMainClass;
    private JButton btnChooseMainClass;
    /**
     * Created on first use and recreated when the parent window changes; see doChooseMainClass.
     */
    private MainClassSelector mainClassSelector;
    private JTextField txtVMParameters;
    private JTextField txtArguments;

    private JCheckBox chkAllowVMPassThroughParameters;
    private ClassPathSelector classPathSelector;
    /**
     * Starts disabled and is enabled only by valueChanged.
     */
    private JButton btnToggleFailOnError;

    public JavaScreen(MelmeDorWizard melmedorWizard) {
        this(melmedorWizard, true);
    }

    /**
     * With false, initScreen is not called here, so the caller must call it before the screen is
     * used.
     */
    protected JavaScreen(MelmeDorWizard melmedorWizard, boolean initScreen) {
        super(melmedorWizard, NAME);
        if (initScreen) {
            initScreen();
        }
    }

    @Override
    public String getHelpId() {
        return HELP_ID;
    }

    public String getDialogHelpIdPrefix() {
        return DIALOG_HELP_ID_PREFIX;
    }

    /**
     * Only the two buttons owned by this screen are handled here. Any other source goes to the
     * superclass.
     */
    public void actionPerformed(ActionEvent e) {
        final Object src = e.getSource();
        if (src == btnToggleFailOnError) {
            doToggleFaileOnError();
        } else if (src == btnChooseMainClass) {
            doChooseMainClass();
        } else {
            super.actionPerformed(e);
        }
    }

    public void valueChanged(ListSelectionEvent e) {
        // Events fired while the selection is still adjusting are ignored. A settled event enables
        // the toggle button when its first index is 0 or more, and disables it when the index is
        // -1.
        if (!e.getValueIsAdjusting()) {
            btnToggleFailOnError.setEnabled(e.getFirstIndex() > -1);
        }
    }

    public boolean checkCompleted() {
        String phaseID = "java";
        // An empty class path is rejected before the main class check, so the user is asked to add
        // an entry first. skipToPhase is called only when this screen is not showing.
        if (classPathSelector.getElements().size() == 0) {
            if (!isShowing()) {
                skipToPhase(phaseID);
            }
            classPathSelector.focusAddButton();
            Exe4JGUIHelper.showMessage(getParentWindow(), "Please add at least one class path entry.",
                    JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return checkTextField(phaseID, txtMainClass, "main class of your application");
    }


    protected String getTitle() {
        return "Configure Java invocation";
    }

    protected void initConfig() {
        super.initConfig();
        final ProjectConfig2 config = getConfig();
        final JavaLauncherConfig javaLauncherConfig = config.getJavaLauncherConfig();
        txtMainClass.setText(javaLauncherConfig.getMainClass(false));
        txtVMParameters.setText(javaLauncherConfig.getVmParameters(false));
        txtArguments.setText(javaLauncherConfig.getArguments(false));
        chkAllowVMPassThroughParameters.setSelected(javaLauncherConfig.isAllowVMPassthroughParameters());

        final ClassPath classPathConfig = config.getJavaLauncherConfig().getClassPath();
        classPathSelector.setElements(classPathConfig.getEntries());
        final ExecutableConfig executableConfig = config.getExecutableConfig();
        // Directories are selectable only when the executable type is 1. The 'type' listener below
        // keeps this in sync when the type changes later.
        classPathSelector.setDirectoriesSelectable(executableConfig.getType() == 1);
        // Reloads the selector from the config whenever its 'elements' property fires, so outside
        // edits to the class path appear on this screen.
        classPathConfig.addPropertyChangeListener("elements", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                classPathSelector.setElements(classPathConfig.getEntries());
            }
        });

        executableConfig.addPropertyChangeListener("type", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                // The new value is cast to Integer, so the 'type' property must fire with an
                // Integer value.
                classPathSelector.setDirectoriesSelectable(((Integer) e.getNewValue()).intValue() == 1);
            }
        });
    }


    protected void saveConfig() {
        super.saveConfig();
        final JavaLauncherConfig javaLauncherConfig = getConfig().getJavaLauncherConfig();
        javaLauncherConfig.setMainClass(txtMainClass.getText().trim());
        javaLauncherConfig.setVmParameters(txtVMParameters.getText().trim());
        javaLauncherConfig.setArguments(txtArguments.getText().trim());
        javaLauncherConfig.setAllowVMPassthroughParameters(chkAllowVMPassThroughParameters.isSelected());
        classPathSelector.getElements();

    }

    protected void setupControls() {
        super.setupControls();

        txtMainClass = new JTextField();
        btnChooseMainClass = WizardUtil.createChooserButton();
        txtVMParameters = new JTextField();
        txtVMParameters.putClientProperty("showRuntimeVariables", Boolean.TRUE);
        txtArguments = new JTextField();
        chkAllowVMPassThroughParameters = new JCheckBox(" Allow VM passthrough parameters (e.g. -J-Xmx256m)");
        classPathSelector = new ClassPathSelector(this);
        btnToggleFailOnError = new JButton("Toggle 'fail on error'");
        btnToggleFailOnError.setEnabled(false);
    }


    protected void setupEventHandlers() {
        super.setupEventHandlers();

        btnChooseMainClass.addActionListener(this);
        btnToggleFailOnError.addActionListener(this);
        classPathSelector.addListSelectionListener(this);
    }


    /**
     * The general panel stretches only horizontally, while the class path panel takes all the
     * vertical weight and grows with the window. The advanced button keeps its natural size.
     */
    protected void addScreenContent(GridBagConstraints constraints) {
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        add(createGeneralPanel(), constraints);
        constraints.gridy++;

        constraints.fill = GridBagConstraints.BOTH;
        constraints.weighty = 1.0;
        add(createClasspathPanel(), constraints);
        constraints.gridy++;

        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        add(createAdvancedButton("java"), constraints);
        constraints.gridy++;
    }

    /**
     * No spacer is added, because the class path panel has weighty 1 and fills the remaining
     * height.
     */
    protected boolean needsSpacer() {
        return false;
    }

    /**
     * Components are added in the selector's list order. Elements of any other type are skipped. A
     * scan directory contributes its archives in the order File.listFiles returns them, and that
     * order is not defined.
     */
    protected ClasspathContainer createClasspathContainer() {
        ClasspathContainer result = new ClasspathContainer();
        Collection elements = classPathSelector.getElements();
        Iterator iterator = elements.iterator();
        while (iterator.hasNext()) {
            Object element = iterator.next();
            if (element instanceof ClassPath.ClassPathArchive) {
                ClassPath.ClassPathArchive archive = (ClassPath.ClassPathArchive) element;
                handleArchiveEntry(archive, result);
            } else if (element instanceof ClassPath.ClassPathDirectory) {
                ClassPath.ClassPathDirectory directory = (ClassPath.ClassPathDirectory) element;
                handleDirectoryEntry(directory, result);
            } else if (element instanceof ClassPath.ClassPathScanDirectory) {
                ClassPath.ClassPathScanDirectory scanDir = (ClassPath.ClassPathScanDirectory) element;
                handleScanDirectoryEntry(scanDir, result);
            }
        }
        return result;
    }

    protected void handleArchiveEntry(ClassPath.ClassPathArchive archive, ClasspathContainer result) {
        ClasspathArchiveEntry entry = new ClasspathArchiveEntry();
        entry.setFileName(getAbsolutePath(archive.getLocation(false)));
        result.addComponent(entry);
    }

    protected void handleDirectoryEntry(ClassPath.ClassPathDirectory directory, ClasspathContainer result) {
        ClasspathDirectoryEntry entry = new ClasspathDirectoryEntry();
        entry.setFileName(getAbsolutePath(directory.getLocation(false)));
        result.addComponent(entry);
    }

    protected void handleScanDirectoryEntry(ClassPath.ClassPathScanDirectory scanDirectory, ClasspathContainer result) {
        // Only the direct children of the directory are scanned, not subdirectories. Name matching
        // is case-insensitive, so 'LIB.JAR' counts. listFiles returns null when the location is
        // missing or is not a directory, and then nothing is added.
        File location = new File(getAbsolutePath(scanDirectory.getLocation(false)));
        File[] files = location.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                String lowercaseFilename = file.getName().toLowerCase();
                if (!file.isDirectory() && (lowercaseFilename.endsWith(".jar") || lowercaseFilename.endsWith(".zip"))) {
                    ClasspathArchiveEntry arcEntry = new ClasspathArchiveEntry();
                    arcEntry.setFileName(file.getPath());
                    result.addComponent(arcEntry);
                }
            }
        }
    }

    /**
     * Resolution order: an absolute name is kept as is. A relative one is put under the license
     * manager's base directory. If the result is still relative and the config is not read-only,
     * it is also put under the config file's directory. With base "build", config "/p/a.melmedor" and
     * "lib/x.jar", the result is "/p/build/lib/x.jar".
     */
    private String getAbsolutePath(String filename) {
        File file = new File(filename);
        if (!file.isAbsolute()) {
            file = new File(getConfig().getApplicationConfig().getDistributionSourceDir(), filename);
        }
        // When the config is read-only, a path that is still relative here is returned as is.
        if (!file.isAbsolute() && !getConfig().isReadOnly()) {
            // getParentFile is null when the file path has no parent part. new File(null, child)
            // then yields the child path unchanged.
            File configDir = new File(getConfig().getFilePath()).getParentFile();
            file = new File(configDir, file.getPath());
        }
        return file.getPath();
    }


    /**
     * Labels sit in column 0 at rows 0, 1 and 3. Row 2 of column 1 holds the quoting hint under
     * the VM parameters field, which keeps the arguments label aligned with its field in row 3.
     * The checkbox spans both columns in row 4 and uses the bottom insets.
     */
    private JPanel createGeneralPanel() {
        JPanel panel = createBorderPanel("General", new GridBagLayout());
        Insets borderPanelInsets = getBorderPanelInsets();
        Insets upperTextInsets = new Insets(borderPanelInsets.top, borderPanelInsets.left, 0, borderPanelInsets.right);
        Insets lowerTextInsets = new Insets(0, borderPanelInsets.left, borderPanelInsets.bottom, borderPanelInsets.right);
        Insets inBetweenInsets = new Insets(0, borderPanelInsets.left, 0, borderPanelInsets.right);
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = upperTextInsets;
        constraints.gridy = 0;
        panel.add(new JLabel("Main class:"), constraints);
        constraints.insets = inBetweenInsets;
        constraints.gridy = 1;
        panel.add(new JLabel("VM Parameters:"), constraints);
        constraints.gridy = 3;
        panel.add(new JLabel("Arguments:"), constraints);
        constraints.gridx = 1;
        constraints.insets = upperTextInsets;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = upperTextInsets;
        constraints.gridy = 0;
        final JComponent mainClassContainer = WizardUtil.createChooserBox(getMelmeDorWizard()
                .wrapTextField(txtMainClass), btnChooseMainClass);
        panel.add(mainClassContainer, constraints);
        constraints.insets = inBetweenInsets;
        constraints.gridy = 1;
        panel.add(getMelmeDorWizard().wrapTextField(txtVMParameters), constraints);
        constraints.gridy = 2;
        // The variable name in the hint comes from getParameterExampleName, so a subclass can show
        // its own name.
        panel.add(new JLabel("(please quote parameters like \"-Dappdir=%" + getParameterExampleName() + "%\")"), constraints);
        constraints.gridy = 3;
        panel.add(getMelmeDorWizard().wrapTextField(txtArguments), constraints);
        constraints.gridy = 4;
        constraints.gridx = 0;
        constraints.gridwidth = 2;
        constraints.insets = lowerTextInsets;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.0;
        panel.add(chkAllowVMPassThroughParameters, constraints);
        return panel;
    }

    protected String getParameterExampleName() {
        return "MELMEDOR_EXEDIR";
    }


    /**
     * The selector gets the top and side insets and all the weight, and the toggle button sits
     * below it with the bottom and side insets. The returned Insets is edited in place, bottom set
     * to 0 for the selector and top set to 0 for the button, so the two sit flush.
     */
    private JPanel createClasspathPanel() {
        JPanel result = createBorderPanel("Class path", new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.insets = getBorderPanelInsets();
        c.insets.bottom = 0;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.WEST;
        result.add(classPathSelector, c);
        c.gridy++;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = getBorderPanelInsets();
        c.insets.top = 0;
        c.fill = GridBagConstraints.NONE;
        result.add(btnToggleFailOnError, c);
        return result;
    }


    private void doToggleFaileOnError() {
        classPathSelector.toggleFailOnError();
    }

    /**
     * The container is built fresh from the current list, so entries not yet saved are searched
     * too. An empty container, including a scan directory with no archives, stops with a warning.
     * The dialog is reused while its parent window stays the same; otherwise it is disposed and
     * created again for the current window. A null result leaves the field unchanged.
     */
    private void doChooseMainClass() {
        ClasspathContainer classPath = createClasspathContainer();
        if (classPath.getComponents().size() == 0) {
            Exe4JGUIHelper.showMessage(getParentWindow(), "Please configure your classpath first.",
                    JOptionPane.WARNING_MESSAGE);
            classPathSelector.focusAddButton();
            return;
        }
        if (mainClassSelector != null && mainClassSelector.getParentWindow() != getParentWindow()) {
            mainClassSelector.dispose();
            mainClassSelector = null;
        }
        if (mainClassSelector == null) {
            mainClassSelector = MainClassSelector.create(getParentWindow(), getDialogHelpIdPrefix());
        }
        FindResult result = mainClassSelector.selectMainClass(classPath);
        if (result != null) {
            txtMainClass.setText(result.getClassName());
        }
    }
}
