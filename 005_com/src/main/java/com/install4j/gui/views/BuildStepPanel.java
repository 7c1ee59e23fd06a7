/*
 * Wizard step that starts project builds and shows their output. As the build's ProgressLog, it
 * posts progress to the main window's status bar and log lines to the BuildRunner output pane,
 * both through SwingUtilities.invokeLater, so a build thread can call them. Each log line gets a
 * prefix from a stack that setStatus and setTitle push and reset pops. The build options and media
 * set selection are written to the project's MediaBuildSettings whenever a radio or the selection
 * changes, and to application settings in onLeave. Commands coming back from the output pane
 * either generate a report, show a path or run a script.
 */
package com.install4j.gui.views;

import com.common.ProgressLog;
import com.swingkit.gui.util.Platform;
import com.swingkit.gui.util.ProcessWatcher;
import com.swingkit.gui.components.selection.SelectionItem;
import com.swingkit.gui.components.selection.SelectionList;
import com.swingkit.gui.components.console.BuildRunner;
import com.swingkit.gui.components.text.OutputPane;
import com.install4j.Install4JApplication;
import com.install4j.Install4jGui;
import com.install4j.config.MediaBuildSettings;
import com.install4j.config.MediaSetList;
import com.install4j.media.MediaFile;
import com.install4j.gui.MainWindow;
import com.install4j.gui.actions.BuildProjectAction;
import com.install4j.gui.actions.GenerateReportAction;
import com.install4j.gui.actions.TestBuildAction;
import com.install4j.gui.actions.ViewSwitchAction;
import com.install4j.gui.views.media.MediaSetRenderer;
import com.install4j.runtime.installer.frontend.GUIHelper;
import com.install4j.runtime.installer.platform.win32.FolderInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class BuildStepPanel extends WizardStepPanel implements ProgressLog, ActionListener {
  /**
   * Action command the BuildRunner sends to request a report; it is compared with equals, so it
   * must match exactly.
   */
  public static final String REPORT_COMMAND = "$REPORT";

  private static final String STEP_ID = "install4j.steps.build";

  private JButton startBuildButton, testBuildButton;
  private JPanel buildOptionsPanel, buildSelectionPanel;
  private JCheckBox verboseCheckBox, keepTempCheckBox, debugCheckBox;
  private JRadioButton buildAllRadio, buildSelectedRadio;
  private ButtonGroup buildGroup;
  private SelectionList selectionList;
  private JScrollPane selectionScroll;
  private OutputPane outputView;
  private BuildRunner buildRunner;
  /**
   * Stack of log line prefixes. resetBuild leaves one empty entry. Stack.peek throws
   * EmptyStackException on an empty stack, so logMessage and setTitle need resetBuild to
   * have run first.
   */
  private Stack<String> logPrefixes = new Stack<String>();
  /**
   * Selection items with one entry per media set in the project. updateSelectedMediaSets rebuilds
   * them, and saveBuildSettings and getSelectedMediaSets read them.
   */
  private List<SelectionItem<MediaFile>> selectedMediaSets;

  public BuildStepPanel(MainWindow mainWindow, ViewSwitchAction backAction, ViewSwitchAction nextAction, ViewSwitchAction forwardAction) {
    super(mainWindow, backAction, nextAction, forwardAction);
  }

  public String getStepKey() {
    return STEP_ID;
  }

  public void setProgress(final String message, final float progress) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        getMainWindow().getStatusBar().setProgress(progress, message);
      }
    });
  }

  public void logMessage(String message, boolean verboseOnly) {
    // Verbose-only messages are dropped unless the application's verbose flag is set, and onLeave
    // sets that flag from the debug check box.
    if (!Install4JApplication.getInstance().isVerbose() && verboseOnly)
      return;

    // The prefix is read here on the caller's thread, so a later push or pop cannot change a line
    // that is already queued.
    final String finalMessage = logPrefixes.peek() + message;
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        buildRunner.appendText(finalMessage);
      }
    });
  }

  public void setStatus(String prefix) {
    // Pushes the prefix exactly as given, while setTitle nests it under the current top. Each push
    // should be balanced by a call to reset.
    logPrefixes.push(prefix);
  }

  public void setTitle(String prefix) {
    // Example: with the stack holding "" and then "A: ", setTitle("B: ") pushes "A: B: ", so later
    // lines read "A: B: message".
    setStatus(logPrefixes.peek() + prefix);
  }

  public void reset() {
    // Must pair with an earlier setStatus or setTitle, so that the single base entry pushed by
    // resetBuild stays on the stack for peek.
    logPrefixes.pop();
  }

  public void actionPerformed(ActionEvent e) {
    Object src = e.getSource();
    if (src == buildAllRadio || src == buildSelectedRadio) {
      // A radio change saves the build-all flag and enables the list only while "Build selected"
      // is on.
      saveBuildSettings();
      updateSelectionEnabled();
    } else if (src == buildRunner) {
      // commands from the build output: a report request, a path to show ("#" prefix) or a script to run
      String cmd = e.getActionCommand();
      // Example: "#/out/media" shows the folder /out/media, and any other text that is not
      // REPORT_COMMAND is treated as a script path.
      if (cmd.equals(REPORT_COMMAND))
        getMainWindow().getAction(GenerateReportAction.class).actionPerformed(new ActionEvent(this, 0, null));
      else if (cmd.startsWith("#"))
        openPath(cmd.substring(1));
      else
        runScript(cmd);
    }
  }

  public void updateView() {
    MediaSetList mediaSetList = getMainWindow().getProject().getMediaSetList();
    List<MediaFile> newSelectedMedia = new ArrayList<MediaFile>();

    // Re-resolves the previous selection by id against the current project, so media sets removed
    // since then drop out and the rest map to their current objects.
    for (MediaFile mf : SelectionItem.toMediaFiles(selectedMediaSets)) {
      MediaFile s = mediaSetList.getMediaSetById(mf.getId());
      if (s != null)
        newSelectedMedia.add(s);
    }

    // The enabled state is saved, forced on while the items are replaced, then restored, so the
    // list keeps whatever state updateSelectionEnabled last gave it.
    boolean enabled = selectionList.isEnabled();
    selectionList.setEnabled(true);
    updateSelectedMediaSets(newSelectedMedia);
    selectionList.setEnabled(enabled);
    super.updateView();
  }

  private void updateSelectedMediaSets(List<MediaFile> selectedMediaSets) {
    List<MediaFile> mediaSets = getMainWindow().getProject().getMediaSetList().getMediaSets();
    // Builds one item per media set in project order, with icons from MediaSetRenderer, and passes
    // the given list as the selection.
    this.selectedMediaSets = SelectionItem.createItems(mediaSets, MediaSetRenderer.getIconListForMediaSets(mediaSets, this), selectedMediaSets, selectionList);
    selectionList.setItems(this.selectedMediaSets);
  }

  /**
   * Clears the output and prefixes, then copies the check boxes into application settings.
   * debugCheckBox drives setVerbose, which is also the flag logMessage checks for verbose-only
   * messages, and verboseCheckBox drives setExtraVerbose.
   */
  public void onLeave(boolean forward) {
    resetBuild();
    Install4JApplication config = Install4JApplication.getInstance();
    config.setExtraVerbose(verboseCheckBox.isSelected());
    config.setKeepTempDirectory(keepTempCheckBox.isSelected());
    config.setVerbose(debugCheckBox.isSelected());
    config.setForwardNavigation(forward);

    // Options and selection stay disabled while this step is not active; onEnter enables them
    // again.
    setComponentsEnabled(buildOptionsPanel.getComponents(), false);
    setComponentsEnabled(buildSelectionPanel.getComponents(), false);
  }

  public void onEnter(boolean forward) {
    setComponentsEnabled(buildOptionsPanel.getComponents(), true);
    setComponentsEnabled(buildSelectionPanel.getComponents(), true);
  }

  public void onLoad(boolean initial) {
    // The initial load keeps the defaults from initComponents. Later loads clear the output and
    // read the radio and selection back from the project's settings. Either way, the list's
    // enabled state is then set to match the radio.
    if (!initial) {
      resetBuild();
      MediaBuildSettings miscSettings = getMainWindow().getProject().getMiscSettings();
      if (miscSettings.isBuildAll())
        buildAllRadio.setSelected(true);
      else
        buildSelectedRadio.setSelected(true);

      updateSelectedMediaSets(miscSettings.getSelectedMediaSets());
    }
    updateSelectionEnabled();
  }

  public List<MediaFile> getSelectedMediaSets() {
    // null means build every media set; otherwise the selected items are returned as media files.
    if (buildAllRadio.isSelected())
      return null;
    return SelectionItem.toMediaFiles(selectedMediaSets);
  }

  protected String getTitle() {
    return "Build project";
  }

  protected String getDescription() {
    return "In this final step of your install4j configuration, the launchers and the media files are built. Please " +
        "adjust the build options as needed.";
  }

  /**
   * Runs inside the WizardStepPanel constructor before layoutComponents, so it must create every
   * component that createContentPanel lays out.
   */
  protected void initComponents() {
    super.initComponents();
    // Both buttons reuse the main window's actions, with text below a large icon and the action's
    // tooltip removed.
    startBuildButton = new JButton(getMainWindow().getAction(BuildProjectAction.class));
    startBuildButton.setText("Start Build");
    startBuildButton.setIcon(BuildProjectAction.ICON_BUILD_LARGE);
    startBuildButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    startBuildButton.setHorizontalTextPosition(SwingConstants.CENTER);
    startBuildButton.setToolTipText(null);

    testBuildButton = new JButton(getMainWindow().getAction(TestBuildAction.class));
    testBuildButton.setText("Test Build");
    testBuildButton.setIcon(TestBuildAction.largeIcon);
    testBuildButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    testBuildButton.setHorizontalTextPosition(SwingConstants.CENTER);
    testBuildButton.setToolTipText(null);

    keepTempCheckBox = new JCheckBox("Do not delete temporary directory");
    debugCheckBox = new JCheckBox("Create additional debug installer");
    verboseCheckBox = new JCheckBox("Enable extra verbose output");

    buildAllRadio = new JRadioButton("Build all", true);
    buildSelectedRadio = new JRadioButton("Build selected:");
    buildGroup = new ButtonGroup();
    buildGroup.add(buildAllRadio);
    buildGroup.add(buildSelectedRadio);

    selectionList = new SelectionList();
    selectionScroll = new JScrollPane(selectionList);

    // The runner sends commands back through this panel's actionPerformed. The pane is attached to
    // the runner once both exist, and its text cannot be edited.
    buildRunner = new BuildRunner();
    buildRunner.setActionListener(this);
    outputView = new OutputPane(buildRunner, null, null, null, null, null, null, false, true);
    buildRunner.setOutputPane(outputView);
    outputView.getTextPane().disableEditing();
    outputView.setBorder(null);
  }

  protected void postInit() {
    super.postInit();
    // Listeners are attached only here, after layout; from then on every radio click and selection
    // change writes MediaBuildSettings through saveBuildSettings.
    buildAllRadio.addActionListener(this);
    buildSelectedRadio.addActionListener(this);
    selectionList.addSelectionListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        saveBuildSettings();
      }
    });
  }

  protected JPanel createContentPanel() {
    // Three columns: the two build buttons stacked in column 0, the options panel spanning both
    // rows in column 1, and the selection panel in column 2 taking the spare width. The output
    // label and pane span all three columns below, and the pane takes the spare height.
    JPanel contentPanel = super.createContentPanel();
    contentPanel.setLayout(new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = 0;
    c.gridy = 0;
    c.insets = new Insets(5, 5, 1, 5);
    c.fill = GridBagConstraints.HORIZONTAL;
    contentPanel.add(startBuildButton, c);
    c.gridy = 1;
    contentPanel.add(testBuildButton, c);

    c.gridy = 0;
    c.gridx = 1;
    c.gridheight = 2;
    c.weightx = 0;
    c.weighty = 0;
    c.fill = GridBagConstraints.VERTICAL;
    contentPanel.add(createBuildOptionsPanel(), c);

    c.gridx = 2;
    c.weightx = 1;
    c.fill = GridBagConstraints.BOTH;
    contentPanel.add(createBuildSelectionPanel(), c);

    c.gridy = 2;
    c.gridx = 0;
    c.gridheight = 1;
    c.gridwidth = 3;
    c.weightx = 0;
    c.weighty = 0;
    c.fill = GridBagConstraints.NONE;
    // c.insets is one shared object, so these edits carry into every later add until they are
    // changed again.
    c.insets.top = 8;
    c.insets.bottom = 0;

    contentPanel.add(new JLabel("Build output:"), c);
    c.insets.top = 3;
    c.insets.bottom = 3;

    c.gridy = 3;
    c.weightx = 1;
    c.weighty = 1;
    c.fill = GridBagConstraints.BOTH;
    contentPanel.add(createOutputPanel(), c);

    // Sets the list's enabled state from the default "Build all" radio before any load runs.
    updateSelectionEnabled();
    return contentPanel;
  }

  protected void layoutComponents() {
    super.layoutComponents();
    Install4jGui.setStepHeader(this, STEP_ID);

  }

  private JPanel createBuildOptionsPanel() {
    JPanel p = new JPanel(new GridBagLayout());
    p.setBorder(BorderFactory.createTitledBorder("Build Options"));

    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = 0;
    c.gridy = 0;

    c.insets = new Insets(0, 5, 0, 5);
    p.add(verboseCheckBox, c);
    c.insets.top = 0;
    c.gridy++;
    p.add(keepTempCheckBox, c);
    c.gridy++;
    p.add(debugCheckBox, c);
    c.gridy++;
    c.weighty = 1;
    c.fill = GridBagConstraints.VERTICAL;
    // An empty filler with weighty 1 takes the spare height, so the check boxes stay at the top.
    p.add(new JPanel(), c);
    c.gridy++;
    buildOptionsPanel = p;
    return buildOptionsPanel;
  }

  private JPanel createBuildSelectionPanel() {
    JPanel p = new JPanel(new GridBagLayout());
    p.setBorder(BorderFactory.createTitledBorder("Build Selection"));

    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = 0;
    c.gridy = 0;
    c.insets = new Insets(0, 5, 0, 5);

    c.gridy = 0;
    c.gridx = 0;
    p.add(buildAllRadio, c);
    c.insets.top = 0;
    c.gridy++;
    p.add(buildSelectedRadio, c);
    c.gridy++;

    c.gridy = 0;
    // The list sits in column 1 next to the two radios, spans three rows and takes all spare space
    // in both directions.
    c.gridx = 1;
    c.weighty = 1;
    c.weightx = 1;
    c.gridheight = 3;
    c.fill = GridBagConstraints.BOTH;
    c.insets.bottom = 3;

    // A small preferred size keeps the scroll pane from forcing the layout larger, and the weights
    // let it grow into the space that is available.
    selectionScroll.setPreferredSize(new Dimension(50, 50));
    p.add(selectionScroll, c);

    buildSelectionPanel = p;
    return buildSelectionPanel;
  }

  private JPanel createOutputPanel() {
    JPanel p = new JPanel(new BorderLayout());
    p.setBorder(BorderFactory.createLoweredBevelBorder());
    p.add(outputView);
    return p;
  }

  private void updateSelectionEnabled() {
    selectionList.setEnabled(buildSelectedRadio.isSelected());
  }

  private void saveBuildSettings() {
    MediaBuildSettings settings = getMainWindow().getProject().getMiscSettings();
    // The selected ids are stored whichever radio is on, so the choice survives a switch to "Build
    // all" and back.
    settings.setBuildIds(SelectionItem.toMediaFiles(selectedMediaSets));
    settings.setBuildAll(buildAllRadio.isSelected());
  }

  private void runScript(String buildScript) {
    // Does nothing on macOS. On Windows the script path is run directly; on other platforms it
    // runs under /bin/sh in a new xterm, with -hold added when Platform requires it. The working
    // directory is the script's canonical parent folder, for example /tmp/b for /tmp/b/build.sh. A
    // failed start shows an error dialog.
    if (Platform.isMac())
      return;

    String[] cmdLine;
    if (Platform.isWindows()) {
      cmdLine = new String[] { buildScript };
    } else {
      List<String> args = new ArrayList<String>();
      args.add("xterm");
      if (Platform.isXtermHoldRequired())
        args.add("-hold");
      args.add("-e");
      args.add("/bin/sh");
      args.add(buildScript);

      cmdLine = args.toArray(new String[args.size()]);
    }
    try {
      Process process = Runtime.getRuntime().exec(cmdLine, null, new File(buildScript).getCanonicalFile().getParentFile());
      ProcessWatcher.watch(process);
    } catch (IOException e) {
      Install4jGui.showMessage(getMainWindow(), "An error occurred when starting " + buildScript, JOptionPane.ERROR_MESSAGE);
    }
  }

  private void openPath(String path) {
    // On macOS the path is shown through GUIHelper. On Windows, explorer.exe opens it with "/e,"
    // and a path containing a space is first replaced by its short name. Elsewhere an xterm starts
    // with the path as its working directory. A failed start shows an error dialog.
    if (Platform.isMac()) {
      GUIHelper.showPath(path);
    } else {
      String[] cmdLine;
      if (Platform.isWindows()) {
        if (path.indexOf(' ') > -1)
          path = FolderInfo.getShortPathName(path);
        cmdLine = new String[] {"explorer.exe", "/e," + path };
      } else {
        cmdLine = new String[] {"/bin/sh", "-c", "xterm"};
      }
      try {
        Runtime.getRuntime().exec(cmdLine, null, new File(path));
      } catch (IOException e) {
        Install4jGui.showMessage(getMainWindow(), "An error occurred when trying to show " + path, JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  private void resetBuild() {
    // Leaves exactly one empty prefix, so peek in logMessage and setTitle has an entry to read,
    // and clears the output pane.
    logPrefixes.removeAllElements();
    logPrefixes.push("");
    buildRunner.clear();
  }

}
