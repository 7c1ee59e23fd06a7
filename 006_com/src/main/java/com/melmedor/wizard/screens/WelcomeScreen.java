/*
 * Shows the first wizard page: an introduction, an "Open configuration" panel and a license panel.
 * A configuration can be opened with the Open button (doOpen) or picked from the Reopen drop-down,
 * which is backed by a RecentMenu. Both doOpen and openConfigFile ask the wizard to save first and
 * stop if save() returns false. openConfigFile then loads the file as a ProjectConfig2, records
 * its absolute path as a recent project, hands the config to the wizard and refreshes the Reopen
 * menu. A load or parse error is shown in a message box, and the current config stays in place.
 */
package com.melmedor.wizard.screens;

import com.welneria.framework.gui.DisplayTextArea;
import com.welneria.framework.gui.MenuButton;
import com.melmedor.config.CommonConfig;
import com.melmedor.config.ProjectConfig2;
import com.melmedor.license.DefaultLicensePanel;
import com.melmedor.MelmeDorApplication;
import com.melmedor.Exe4JGUIHelper;
import com.melmedor.wizard.MelmeDorScreen;
import com.melmedor.wizard.MelmeDorWizard;
import com.melmedor.wizard.common.ConfigUtil;
import com.melmedor.wizard.common.WizardUtil;
import com.melmedor.wizard.screens.welcome.RecentMenu;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jdom.JDOMException;

public class WelcomeScreen extends MelmeDorScreen {

    private static final String NAME = WelcomeScreen.class.getName();
    private static final String HELP_ID = "melmedor.wizard.welcome";

    private static final String WELCOME_TEXT =
        "With " + MelmeDorApplication.NAME + ", you can produce windows executables to start up your Java applications in a secure, professional and attractive way.\n\n"
        + "This wizard leads you step by step to collect all required information to compile the executable. Press the help button at any time to get more information and detailed instructions.\n";

    private static final String OPEN_TEXT = "Click on [Open] to load an existing configuration. To try out "
        + MelmeDorApplication.NAME + ", there are sample configuration files in the demo subdirectory of the " + MelmeDorApplication.NAME + " installation.";

    private static final String REOPEN_TEXT = "Click on [Reopen] to open a previously saved or loaded configuration.";

    private RecentMenu recentMenu;

    private JButton btnOpen;
    private MenuButton btnReopen;
    private JLabel lblConfig;

    private DisplayTextArea dtxaOpen;
    private DisplayTextArea dtxaReopen;

    public WelcomeScreen(MelmeDorWizard parentFrame) {
        super(parentFrame, NAME);
        initScreen();
    }

    public String getHelpId() {
        return HELP_ID;
    }

    /**
     * Replaces the bold label next to the Open button so that it shows the given file name.
     */
    public void setConfigFilename(String filename) {
        lblConfig.setText(filename);
    }

    /**
     * Only the Open button is handled here. Reopen is a MenuButton that shows recentMenu itself,
     * and every other source goes to the base screen.
     */
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == btnOpen) {
            doOpen();
        } else {
            super.actionPerformed(evt);
        }
    }

    protected String getTitle() {
        return "Welcome to " + MelmeDorApplication.NAME + "!";
    }

    /**
     * Refreshes the recent list each time the screen is shown, so projects opened or saved since
     * the last visit appear under Reopen.
     */
    public void activate() {
        super.activate();
        updateReopen();
    }

    /**
     * A null file is ignored. Otherwise the wizard must save successfully before anything is
     * loaded, and the wizard's config changes only after ProjectConfig2.load has succeeded.
     */
    public void openConfigFile(File newFile) {
        if (newFile == null) {
            // do nothing
        } else if (!getMelmeDorWizard().save()) {
            return;
        } else {
            ProjectConfig2 newConfig = null;
            try {
                // The same absolute path is used for loading and for the recent-project list, so a
                // file opened through different relative paths gives one entry.
                String absolutePath = newFile.getAbsolutePath();
                newConfig = ProjectConfig2.load(absolutePath);
                CommonConfig.getInstance().addRecentProject(absolutePath);
            } catch (IOException e) {
                Exe4JGUIHelper.showMessage(getParentWindow(), "There was an error loading " + newFile.getPath() + "\n" + e.getMessage(), JOptionPane.ERROR_MESSAGE);
                return;
            } catch (JDOMException e) {
                Exe4JGUIHelper.showMessage(getParentWindow(), "The config file " + newFile.getPath() + " is invalid:\n" + e.getMessage(), JOptionPane.ERROR_MESSAGE);
                return;
            }
            getMelmeDorWizard().setConfig(newConfig);
            updateReopen();
        }
    }

    public void updateReopen() {
        recentMenu.updateContents();
        // The button is enabled only when recentMenu holds more than one component. For example, 0
        // or 1 component leaves it disabled, and 2 enables it.
        btnReopen.setEnabled(recentMenu.getComponentCount() > 1);
    }

    protected void setupControls() {
        super.setupControls();

        recentMenu = new RecentMenu(this);

        btnPrevious.setVisible(false);
        dtxaOpen = new DisplayTextArea();
        dtxaOpen.setText(OPEN_TEXT);
        revalidationComponents.add(dtxaOpen);
        btnOpen = new JButton("Open", Exe4JGUIHelper.ICON_TRANSPARENT_PIXEL);
        WizardUtil.makeFixedSize(btnOpen);

        dtxaReopen = new DisplayTextArea();
        dtxaReopen.setText(REOPEN_TEXT);
        revalidationComponents.add(dtxaReopen);
        btnReopen = new MenuButton("Reopen", ICON_DOWN, recentMenu);
        btnReopen.setHorizontalTextPosition(SwingConstants.LEFT);
        WizardUtil.makeFixedSize(btnReopen);

        lblConfig = new JLabel(" ");
        WizardUtil.makeBold(lblConfig);

        // A read-only config leaves the label at a single space, which still gives it a text
        // line's height, so the row does not collapse.
        if (!getConfig().isReadOnly()) {
            lblConfig.setText(getConfig().getFilePath());
        }
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();
        btnOpen.addActionListener(this);
    }

    /**
     * The empty JPanel gets weighty 1.0 and absorbs all spare height, which pushes the license
     * panel to the bottom. weighty is reset to 0.0 so that the rows added after it do not stretch.
     */
    protected void addScreenContent(GridBagConstraints cons) {
        addDisplayTextArea(WELCOME_TEXT, cons);
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.weightx = 1.0;
        add(createOpenPanel(), cons);
        cons.gridy++;
        cons.fill = GridBagConstraints.BOTH;
        cons.weighty = 1.0;
        add(new JPanel(), cons);
        cons.weighty = 0.0;

        cons.gridy++;
        cons.fill = GridBagConstraints.HORIZONTAL;
        add(new DefaultLicensePanel(this), cons);
        cons.gridy++;
    }

    /**
     * Returns false; the filler JPanel in addScreenContent takes up the extra height instead.
     */
    protected boolean needsSpacer() {
        return false;
    }

    /**
     * Builds a two-column grid. Row 0 holds the Open description across both columns. Row 1 holds
     * the Open button in column 0 and the stretching file label in column 1. Row 2 holds the
     * Reopen description across both columns, and row 3 holds the Reopen button on the left.
     */
    private JPanel createOpenPanel() {
        JPanel panel = createBorderPanel("Open configuration", new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1.0;
        cons.gridwidth = 2;
        cons.insets = getBorderPanelInsets();
        cons.fill = GridBagConstraints.HORIZONTAL;
        panel.add(dtxaOpen, cons);
        cons.gridy++;
        cons.weightx = 0.0;
        cons.gridwidth = 1;
        cons.gridx = 0;
        cons.fill = GridBagConstraints.NONE;
        cons.anchor = GridBagConstraints.WEST;
        panel.add(btnOpen, cons);
        cons.gridx = 1;
        cons.weightx = 1.0;
        cons.fill = GridBagConstraints.HORIZONTAL;
        // Moves the label 3 pixels away from the button. The insets object is shared by every
        // later add, so the next line undoes the shift and the following rows keep the original
        // left inset.
        cons.insets.left += 3;
        panel.add(lblConfig, cons);
        cons.insets.left -= 3;
        cons.gridy++;

        cons.gridx = 0;
        cons.gridwidth = 2;
        cons.fill = GridBagConstraints.HORIZONTAL;
        panel.add(dtxaReopen, cons);
        cons.gridy++;

        cons.weightx = 0.0;
        cons.fill = GridBagConstraints.NONE;
        cons.anchor = GridBagConstraints.WEST;
        panel.add(btnReopen, cons);
        cons.gridy++;
        return panel;
    }

    /**
     * Saves before showing the chooser, so nothing is lost if the user then opens another file.
     * openConfigFile calls save() once more before it loads.
     */
    private void doOpen() {
        if (!getMelmeDorWizard().save()) {
            return;
        }

        final File newFile = ConfigUtil.chooseConfigFileOpen(getParentWindow());
        openConfigFile(newFile);
    }

}
