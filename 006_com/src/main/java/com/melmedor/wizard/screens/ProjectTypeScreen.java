/*
 * A wizard screen for choosing between regular mode and "JAR in EXE" mode, each shown as a radio
 * button with its own description. initConfig and saveConfig map the two radio buttons to the
 * executable config type values 1 and 2. When "JAR in EXE" is selected, checkCompleted also checks
 * the launcher class path. It asks once whether to drop directory entries, since that mode accepts
 * only JAR files, and it blocks leaving the screen if the user declines. A resize listener keeps
 * the wrapped description texts sized to the current width.
 */
package com.melmedor.wizard.screens;

import com.welneria.framework.gui.DisplayTextArea;
import com.melmedor.MelmeDorApplication;
import com.melmedor.Exe4JGUIHelper;
import com.melmedor.config.ExecutableConfig;
import com.melmedor.config.model.ClassPath;
import com.melmedor.wizard.MelmeDorScreen;
import com.melmedor.wizard.MelmeDorWizard;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * Screen to choose the project type.
 *
 */
public class ProjectTypeScreen extends MelmeDorScreen {

// ------------------------------ FIELDS ------------------------------

    private static final String NAME = ProjectTypeScreen.class.getName();
    private static final String HELP_ID = "melmedor.wizard.projectType";
    private static final String TEXT_HEADER =
            "Please choose the type of operation you want to perform with " + MelmeDorApplication.NAME + ". ";
    private static final String TEXT_REGULAR =
            "In regular mode, " + MelmeDorApplication.NAME + " does not include Java classes into the executable. It " +
                    "uses the specified JAR files and directories that have to be distributed along with it. " +
                    "This mode is suitable for all Java applications.";
    private static final String TEXT_JAR_IN_EXE =
            "In \"JAR in EXE\" mode, " + MelmeDorApplication.NAME + " compiles JAR files into the executable. In " +
                    "this way you can distribute a Java application as a single EXE. You cannot include directories or " +
                    "files other than JAR files.";

    /**
     * These three text areas are package-private, unlike the radio buttons. The resize listener
     * and addScreenContent use them.
     */
    DisplayTextArea dtxaHeader;

    DisplayTextArea dtxaRegular;

    DisplayTextArea dtxaJarInExe;

    private JRadioButton rdoTypeRegular;

    private JRadioButton rdoTypeJarInExe;

    /**
     * The group makes the two radio buttons mutually exclusive.
     */
    private ButtonGroup bgrType;

// --------------------------- CONSTRUCTORS ---------------------------

    public ProjectTypeScreen(MelmeDorWizard wizard) {
        super(wizard, NAME);
        initScreen();
    }

// -------------------------- OTHER METHODS --------------------------

    public String getHelpId() {
        return HELP_ID;
    }

    protected String getTitle() {
        return "Choose project type";
    }

    protected void initConfig() {
        super.initConfig();
        ExecutableConfig executableConfig = getConfig().getExecutableConfig();
        // Type 1 selects regular mode and type 2 selects "JAR in EXE". For any other stored value,
        // neither setSelected call is passed true.
        int type = executableConfig.getType();
        rdoTypeRegular.setSelected(type == 1);
        rdoTypeJarInExe.setSelected(type == 2);
    }

    protected void saveConfig() {
        super.initConfig();
        ExecutableConfig executableConfig = getConfig().getExecutableConfig();
        // If neither button is selected, the stored type is left unchanged.
        if (rdoTypeRegular.isSelected()) {
            executableConfig.setType(1);
        } else if (rdoTypeJarInExe.isSelected()) {
            executableConfig.setType(2);
        }
    }

    /**
     * Regular mode always passes. For "JAR in EXE", every ClassPathDirectory and
     * ClassPathScanDirectory entry is removed from the live class path list.
     */
    public boolean checkCompleted() {
        if (rdoTypeJarInExe.isSelected()) {
            ClassPath classPath = getConfig().getJavaLauncherConfig().getClassPath();
            Iterator it = classPath.getEntries().iterator();
            Object elem;
            boolean choice = false;
            boolean removed = false;
            while (it.hasNext()) {
                elem = it.next();
                if (elem instanceof ClassPath.ClassPathDirectory || elem instanceof ClassPath.ClassPathScanDirectory) {
                    // Only the first directory entry triggers the dialog. Later ones are removed
                    // without asking. For entries [jar, dir, scanDir], one dialog appears on dir;
                    // if the user answers Yes, both dir and scanDir are removed.
                    if (!removed) {
                        removed = true;
                        int option = Exe4JGUIHelper.showOptionDialog(getParentWindow(),
                                "You have directories in your class path. The \"JAR in EXE\"\n" +
                                        "mode does not support directories in the class path. \n" +
                                        "Do you want to remove these directories now?",
                                new String[]{"Yes", "No"}, 3);
                        // An answer of 0, the index of "Yes" in the options array, continues. Any
                        // other answer returns false before anything has been removed, because the
                        // dialog runs before the first it.remove().
                        choice = option == 0;
                        if (!choice) {
                            return false;
                        }
                    }
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // the loop walks the same list.
                    it.remove();
                }
            }
            if (removed) {
                // Listeners are notified once after all removals rather than once per entry, and
                // only if something was actually removed.
                classPath.fireElementsChanged();
            }
        }
        return true;
    }

// -------------------------- protected METHODS --------------------------

    protected void setupControls() {
        super.setupControls();
        dtxaHeader = new DisplayTextArea();
        dtxaHeader.setText(TEXT_HEADER);
        dtxaRegular = new DisplayTextArea();
        dtxaRegular.setText(TEXT_REGULAR);
        dtxaJarInExe = new DisplayTextArea();
        dtxaJarInExe.setText(TEXT_JAR_IN_EXE);
        rdoTypeRegular = new JRadioButton(" regular mode");
        rdoTypeJarInExe = new JRadioButton(" \"JAR in EXE\" mode");
        bgrType = new ButtonGroup();
        bgrType.add(rdoTypeRegular);
        bgrType.add(rdoTypeJarInExe);
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();

        // Invalidate the display text areas on resize so that their size is recalculated
        addComponentListener(new ComponentAdapter() {
            // validate() runs the layout again right after the invalidations, so the new text
            // heights take effect in the same resize.
            public void componentResized(ComponentEvent e) {
                dtxaHeader.invalidate();
                dtxaRegular.invalidate();
                dtxaJarInExe.invalidate();
                validate();
            }
        });
    }

    /**
     * Each description is indented by RADIO_BUTTON_WIDTH so it lines up under the label of its
     * radio button. Every insets change is undone right after its add call, so the following rows
     * get the base insets again.
     */
    protected void addScreenContent(GridBagConstraints gbcMain) {
        gbcMain.fill = GridBagConstraints.HORIZONTAL;
        gbcMain.weightx = 1;
        // The header gets a bottom gap of 10. From here on the bottom inset is 3.
        gbcMain.insets = new Insets(3, 0, 10, 10);
        add(dtxaHeader, gbcMain);
        gbcMain.gridy++;
        gbcMain.insets.bottom = 3;
        add(rdoTypeRegular, gbcMain);
        gbcMain.gridy++;
        gbcMain.insets.left += RADIO_BUTTON_WIDTH;
        add(dtxaRegular, gbcMain);
        gbcMain.insets.left -= RADIO_BUTTON_WIDTH;
        gbcMain.gridy++;
        // This separates the two options. The second radio button gets a top inset of 3 + 10 = 13,
        // and it is set back to 3 afterwards.
        gbcMain.insets.top += 10;
        add(rdoTypeJarInExe, gbcMain);
        gbcMain.insets.top -= 10;
        gbcMain.gridy++;
        gbcMain.insets.left += RADIO_BUTTON_WIDTH;
        add(dtxaJarInExe, gbcMain);
        gbcMain.insets.left -= RADIO_BUTTON_WIDTH;
        gbcMain.gridy++;
    }
}
