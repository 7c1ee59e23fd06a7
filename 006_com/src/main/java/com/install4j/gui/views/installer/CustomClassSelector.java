/*
 * Class-chooser dialog for custom code that lists the classes derived from one given class name.
 * selectClass builds a ClasspathContainer from the configured custom-code entries, mapping each
 * single file, directory or archive to its path resolved relative to the config. It then passes
 * that container to the base selector along with a CustomClassFilter. If the dialog already holds
 * results and the entry list equals the snapshot taken at the last build, the earlier results are
 * reused. Refresh and Help buttons are added to the base dialog.
 */
package com.install4j.gui.views.installer;

import com.welneria.framework.classpath.ClassSelector;
import com.welneria.framework.classpath.ClasspathArchiveEntry;
import com.welneria.framework.classpath.ClasspathContainer;
import com.welneria.framework.classpath.ClasspathDirectoryEntry;
import com.welneria.framework.classpath.ClasspathFileEntry;
import com.welneria.framework.classpath.ClasspathSingleFileEntry;
import com.welneria.framework.classpath.FindResult;
import com.melmedor.config.model.LocationEntry;
import com.install4j.config2.CustomCode;
import com.install4j.Install4JGUIHelper;
import com.install4j.compiler.Install4JCompiler;
import com.install4j.gui.Install4JFrame;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class CustomClassSelector extends ClassSelector {
    private static final String HELP_ID = "install4j.steps.installer.dialogs.classSelector";
    private static final Icon ICON_REFRESH = Install4JGUIHelper.loadIcon("refresh.png");

    private Install4JFrame frame;
    private String className;
    private CustomClassFilter customClassFilter;
    /**
     * Copy of the custom-code entry list taken at the last build; it is compared with equals to
     * decide whether the classpath has to be rebuilt.
     */
    private List lastCustomCodeElements;
    private JButton btnHelp;
    private JButton btnRefresh;

    public CustomClassSelector(Install4JFrame newFrame, String className) {
        super(newFrame);
        this.frame = newFrame;
        this.className = className;
        customClassFilter = new CustomClassFilter(newFrame, className, this);
        Install4JGUIHelper.makeHelpButton(btnHelp, HELP_ID);
        Install4JGUIHelper.addHelpToWindow(getRootPane(), HELP_ID);
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == btnRefresh) {
            doRefresh();
        } else {
            super.actionPerformed(event);
        }
    }

    public FindResult selectClass(String title) {
        List customCodeElements = frame.getConfig().getInstallerGuiConfig().getCustomCode().getBeans();

        // Example: on the first call the model is empty, so the list is built; a later call with
        // an equal entry list shows the stored results under the new title, and adding a jar to
        // the config makes the lists differ and forces a rebuild.
        if (getModel().getSize() > 0 && customCodeElements.equals(lastCustomCodeElements)) {
            setTitle(title);
            return isSearchSuccessful() ? selectNextClass() : null;
        } else {
            // Copied so that later changes to the live config list still differ from this
            // snapshot.
            lastCustomCodeElements = new ArrayList(customCodeElements);
            ClasspathContainer cc = new ClasspathContainer();
            for (Iterator it = customCodeElements.iterator(); it.hasNext();) {
                LocationEntry customCodeElement = (LocationEntry) it.next();
                ClasspathFileEntry cpFileEntry = null;
                if (customCodeElement instanceof CustomCode.FileEntry) {
                    cpFileEntry = new ClasspathSingleFileEntry();
                } else if (customCodeElement instanceof CustomCode.DirectoryEntry) {
                    cpFileEntry = new ClasspathDirectoryEntry();
                } else if (customCodeElement instanceof CustomCode.ArchiveEntry) {
                    cpFileEntry = new ClasspathArchiveEntry();
                }
                // An entry of any other kind is skipped and contributes no classpath component.
                if (cpFileEntry != null) {
                    cpFileEntry.setFileName(Install4JCompiler.fileRelativeToInstall4JConfig(customCodeElement.getLocation(false), frame.getConfig()).getPath());
                    cc.addComponent(cpFileEntry);
                }
            }
            String description = "Classes derived from " + className + ":";
            return super.selectClass(cc, customClassFilter, title, description, false);
        }
    }

    protected void setupControls() {
        super.setupControls();

        btnHelp = new JButton("Help", Install4JGUIHelper.ICON_HELP);
        btnRefresh = new JButton("Refresh", ICON_REFRESH);
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();
        btnRefresh.addActionListener(this);
    }

    protected JComponent getTopRightComponent() {
        return btnRefresh;
    }

    protected JButton getHelpButton() {
        return btnHelp;
    }

    /**
     * An empty result list triggers a warning naming the base class and returns false, and
     * selectClass then returns null.
     */
    protected boolean isSearchSuccessful() {
        if (getModel().getSize() == 0) {
            Install4JGUIHelper.showMessage(getParentWindow(), "Your custom code does not contain any classes that are derived\nfrom " + className + "\n" +
                    "Please check your custom code configuration.",
                    JOptionPane.WARNING_MESSAGE);
            return false;
        } else {
            return true;
        }
    }
}
