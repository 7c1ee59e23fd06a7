/*
 * Last wizard screen, shown after a successful compile: it offers to launch the built executable,
 * to save the configuration to its own file or a newly chosen one, and shows two tips with links.
 * Finish is relabelled Restart; if the wizard's save returns true, it loads a fresh configuration
 * and jumps back to the welcome phase. Cancel becomes Exit and ends the wizard. checkEnabled runs
 * on activation, after initConfig and after each successful save, and keeps the Save button and
 * the start button in line with the configuration.
 */
package com.melmedor.wizard.screens;

import com.welneria.framework.gui.DisplayTextArea;
import com.welneria.framework.gui.HyperlinkLabel;
import com.welneria.framework.util.PlatformHandler;
import com.melmedor.config.CommonConfig;
import com.melmedor.config.ProjectConfig2;
import com.melmedor.MelmeDorApplication;
import com.melmedor.Exe4JGUIHelper;
import com.melmedor.compiler.MelmeDorCompiler;
import com.melmedor.wizard.MelmeDorScreen;
import com.melmedor.wizard.MelmeDorWizard;
import com.melmedor.wizard.actions.WebAction;
import com.melmedor.wizard.common.ConfigUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class FinishScreen extends MelmeDorScreen {

  private static final String NAME = FinishScreen.class.getName();
  private static final String HELP_ID = "melmedor.wizard.finish";
  private static final Icon ICON_BULLET = Exe4JGUIHelper.loadIcon("bullet.png");
  private static final String FINISH_TEXT = MelmeDorApplication.NAME + " has been completed successfully.\n\n" +
          "The EXE for your Java application has been compiled and copied to the specified location.";

  private static final String SAVE_TEXT =
          "Click on [Save] to save the previously opened configuration or [Save as] to save this configuration to a different file.";

  private static final String ALLOY_TEXT =
          "To further professionalize your application, we recommend using the Alloy look and feel by Incors. " +
          "Alloy is the look and feel used by " + MelmeDorApplication.NAME + ". Check out Alloy at";

  private static final String INSTALL4J_TEXT =
      "To create a setup wizard for your application and to create launchers for other platforms, we recommend install4j. " +
              "install4j is available at ";


  DisplayTextArea dtxaAlloy;
  private HyperlinkLabel linkAlloy;
  DisplayTextArea dtxaInstall4j;
  private HyperlinkLabel linkInstall4j;

  DisplayTextArea dtxaSave;
  private JButton btnClickToStart;
  private JButton btnSave;
  private JButton btnSaveAs;

  /**
   * Becomes true after the first successful doSave; nothing in this class sets it back to false.
   */
  private boolean saved = false;

  public FinishScreen(MelmeDorWizard wizard) {
    super(wizard, NAME);
    initScreen();
  }

  public String getHelpId() {
    return HELP_ID;
  }

  public boolean isSaved() {
    return saved;
  }

  public void actionPerformed(ActionEvent evt) {
    Object source = evt.getSource();
    if (source == btnClickToStart) {
      doStart();
    } else if (source == btnSave) {
      doSave(false);
    } else if (source == btnSaveAs) {
      doSave(true);
    } else if (source == btnFinish) {
      try {
        // Restart proceeds only when the wizard's save returns true, and the new configuration
        // comes from ProjectConfig2.load(null). An exception from any of these steps is shown with
        // its message in an error dialog.
        if (getMelmeDorWizard().save()) {
          ProjectConfig2 newConfig = ProjectConfig2.load(null);
          getMelmeDorWizard().setConfig(newConfig);
          skipToPhase("welcome");
        }
      } catch (Exception e) {
        Exe4JGUIHelper.showMessage(getParentWindow(), "The configuration could not be restarted.\n" + e.getMessage(), JOptionPane.ERROR_MESSAGE);
      }
    } else if (source == btnCancel) {
      // Exit ends the wizard directly, with no save step in this handler.
      getWizardBase().finish();
    } else {
      super.actionPerformed(evt);
    }
  }

  protected void initConfig() {
    super.initConfig();
    checkEnabled();
  }

  protected String getTitle() {
    return new StringBuffer().append(MelmeDorApplication.NAME).append(" has finished").toString();
  }

  protected void setupControls() {
    super.setupControls();
    btnForward.setEnabled(false);
    btnFinish.setText("Restart");
    btnCancel.setText("Exit");

    btnClickToStart = new JButton("Click here to start the application", Exe4JGUIHelper.ICON_APPLICATION);

    dtxaSave = new DisplayTextArea();
    dtxaSave.setText(SAVE_TEXT);
    btnSave = new JButton("Save");
    // This is only the initial state; checkEnabled later recomputes it, taking the modified flag
    // into account as well.
    btnSave.setEnabled(!getConfig().isReadOnly());

    btnSaveAs = new JButton("Save as");

    dtxaAlloy = new DisplayTextArea();
    dtxaAlloy.setText(ALLOY_TEXT);
    linkAlloy = new HyperlinkLabel(MelmeDorApplication.ALLOY_URL.toString(), new WebAction(MelmeDorApplication.ALLOY_URL));
    dtxaInstall4j = new DisplayTextArea();
    dtxaInstall4j.setText(INSTALL4J_TEXT);
    linkInstall4j = new HyperlinkLabel(MelmeDorApplication.INSTALL4J_URL.toString(), new WebAction(MelmeDorApplication.INSTALL4J_URL));
  }

  protected void setupEventHandlers() {
    super.setupEventHandlers();
    btnClickToStart.addActionListener(this);
    btnSave.addActionListener(this);
    btnSaveAs.addActionListener(this);
    // On resize, the three text areas are invalidated and the screen is validated again, so they
    // are laid out for the new size.
    addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        dtxaSave.invalidate();
        dtxaAlloy.invalidate();
        dtxaInstall4j.invalidate();
        FinishScreen.this.validate();
      }
    });
  }

  /**
   * checkEnabled runs before the superclass activation, so Save and the start button reflect the
   * current state when the screen appears.
   */
  public void activate() {
    checkEnabled();
    super.activate();
  }

  protected void addScreenContent(GridBagConstraints gbc) {
    addDisplayTextArea(FINISH_TEXT, gbc);
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets.bottom = 10;
    add(btnClickToStart, gbc);
    gbc.insets.bottom = 0;

    gbc.gridy++;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1;
    add(createSavePanel(), gbc);

    gbc.gridy++;
    add(createTipsPanel(), gbc);
    gbc.gridy++;
  }

  /**
   * Bordered panel in which the text spans both columns of row 0, and Save and Save as sit side by
   * side in row 1.
   */
  private JPanel createSavePanel() {
    JPanel panel = createBorderPanel("Save configuration", new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.gridwidth = 2;
    gbc.insets = getBorderPanelInsets();
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(dtxaSave, gbc);

    gbc.gridy++;
    gbc.weightx = 0;
    gbc.gridwidth = 1;
    gbc.gridx = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;

    panel.add(btnSave, gbc);
    gbc.gridx = 1;
    panel.add(btnSaveAs, gbc);

    return panel;
  }

  /**
   * Adds the two tip entries; the second gets 12 extra pixels on top to separate it from the
   * first.
   */
  private JPanel createTipsPanel() {
    JPanel panel = createBorderPanel("Further tips", new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.insets = getBorderPanelInsets();
    gbc.anchor = GridBagConstraints.NORTHWEST;
    addTipEntry(panel, gbc, dtxaInstall4j, linkInstall4j, 0);
    addTipEntry(panel, gbc, dtxaAlloy, linkAlloy, 12);

    return panel;
  }

  /**
   * Each entry takes two rows, with the bullet in column 0 and the text in column 1, and then the
   * link below the text in column 1, since gridx stays 1. The top inset is raised by top for the
   * row and by 2 more for the bullet only, then both are subtracted, so the shared insets return
   * to their starting value. With gridy starting at 0, the first entry fills rows 1 and 2 and the
   * second fills rows 3 and 4.
   */
  private void addTipEntry(JPanel panel, GridBagConstraints gbc, DisplayTextArea dta, HyperlinkLabel link, int top) {
    gbc.insets.top += top;
    gbc.gridx = 0;
    gbc.gridy++;
    gbc.insets.top += 2;
    panel.add(new JLabel(ICON_BULLET), gbc);
    gbc.insets.top -= 2;
    gbc.gridx = 1;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(dta, gbc);
    gbc.insets.top -= top;
    gbc.gridy++;
    gbc.weightx = 0;
    gbc.fill = GridBagConstraints.NONE;
    panel.add(link, gbc);
  }

  /**
   * Save as asks for a file and returns false if none is chosen, while plain Save writes to the
   * configuration's own path. On success, the path is recorded as a recent project, the modified
   * flag is cleared, the buttons are refreshed, saved is set and a confirmation is shown. A
   * failure shows the error and returns false.
   */
  public boolean doSave(boolean saveAs) {
    ProjectConfig2 config = getConfig();
    File f = null;
    if (saveAs) {
      f = ConfigUtil.chooseConfigFileSave(getParentWindow());
    } else {
      // A read-only configuration counts as success without anything being written.
      if (config.isReadOnly()) {
        return true;
      }
      f = new File(config.getFilePath());
    }
    if (f == null) {
      return false;
    }
    try {
      config.saveToFile(f);
      CommonConfig.getInstance().addRecentProject(f.getPath());
      getMelmeDorWizard().setConfigModified(false);
      checkEnabled();
    } catch (Exception ex) {
      Exe4JGUIHelper.showMessage(getParentWindow(), "Error saving " + f.toString() + "\n" + ex.getMessage(), JOptionPane.ERROR_MESSAGE);
      return false;
    }
    saved = true;
    Exe4JGUIHelper.showMessage(getParentWindow(), "The configuration has been saved to " + f.toString(), JOptionPane.INFORMATION_MESSAGE);
    return true;
  }

  /**
   * Resolves the file the compiler writes for this configuration and uses its canonical form,
   * keeping the unresolved path if canonicalization throws. If exec fails, an error dialog names
   * the file.
   */
  private void doStart() {
    File f = MelmeDorCompiler.getExecutableFile(getConfig());
    try {
      f = f.getCanonicalFile();
    } catch (IOException e) {
    }
    String[] arr;
    // executable mode 2 is started through a terminal
    if (getConfig().getExecutableConfig().getExecutableMode() == 2) {
      arr = PlatformHandler.getTerminalExecution(f.toString());
    } else {
      arr = new String[] { f.toString() };
    }
    try {
      Runtime.getRuntime().exec(arr);
    } catch (IOException e) {
      Exe4JGUIHelper.showMessage(getWizardBase(), "The execution of " + f.toString() + "\nhas failed.", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Save is enabled only for a writable, modified configuration, so it greys out after a
   * successful save clears the modified flag. The start button is visible only on Windows with
   * executable mode 1 or 2.
   */
  private void checkEnabled() {
    btnSave.setEnabled(!getConfig().isReadOnly() && getMelmeDorWizard().isConfigModified());
    int mode = getConfig().getExecutableConfig().getExecutableMode();
    btnClickToStart.setVisible(PlatformHandler.isWindows() && (mode == 2 || mode == 1));
  }
}
