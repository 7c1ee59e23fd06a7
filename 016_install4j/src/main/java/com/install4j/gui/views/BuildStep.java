/*
 * Build page of the wizard: it holds the build options, a choice between building every media file
 * or a checked subset, and a clickable output log. Checkbox, radio and tree changes are written
 * straight into the project's build settings, and setActive reads them back. During a build the
 * panel is the ProgressMonitor. Progress and log lines may arrive off the event thread and are
 * posted with invokeLater, each log line prefixed by the top of a context stack. onBuildStart
 * clears the log and locks the controls; onBuildEnd unlocks them.
 */
package com.install4j.gui.views;

import com.common.ProgressMonitor;
import com.welneria.framework.gui.GuiUtil;
import com.welneria.framework.gui.checklist.CheckItem;
import com.welneria.framework.gui.checktree.CheckList;
import com.welneria.framework.gui.text.TextDisplay;
import com.welneria.framework.gui.scrollpane.VirtualScrollPane;
import com.welneria.framework.util.PlatformHandler;
import com.install4j.IconLoader;
import com.install4j.api.Util;
import com.install4j.build.BuildOptions;
import com.install4j.build.BuildType;
import com.install4j.config.BuildSettings;
import com.install4j.config.MediaConfigs;
import com.install4j.config.media.BaseMediaSettings;
import com.install4j.gui.Colors;
import com.install4j.gui.MainFrame;
import com.install4j.gui.actions.BuildProjectAction;
import com.install4j.gui.actions.DryRunBuildAction;
import com.install4j.gui.actions.ProjectReportAction;
import com.install4j.gui.views.build.ConfigSelectionHelper;
import com.install4j.runtime.installer.frontend.GUIHelper;
import com.install4j.runtime.installer.helper.launching.LaunchDescriptor;
import com.install4j.runtime.installer.helper.launching.LaunchHelper;
import com.install4j.runtime.installer.platform.win32.FolderInfo;
import com.install4j.runtime.util.StreamConsumerThread;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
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

import net.miginfocom.swing.MigLayout;

public class BuildStep extends StepView implements ProgressMonitor, ActionListener {
  /**
   * Action command of the log link that opens the project report; actionPerformed compares it with
   * equals.
   */
  public final static String REPORT_COMMAND = "$REPORT";

  private final static String BUILD_STEP_KEY = "install4j.steps.build";

  private final static Icon BUILD_ICON_SMALL = IconLoader.loadIcon("build_16.png");
  private final static Icon BUILD_ICON_LARGE = IconLoader.loadIcon("build_32.png");

  private JButton startButton;
  private JButton dryRunButton;

  private JPanel optionsPanel;
  private JPanel selectionPanel;

  private JCheckBox verboseCheckBox;
  private JCheckBox keepTempCheckBox;
  private JCheckBox noCompressionCheckBox;
  private JCheckBox noSigningCheckBox;
  private JCheckBox noJreCheckBox;
  private JCheckBox debugInstallerCheckBox;

  private JRadioButton buildAllRadio;
  private JRadioButton buildSelectedRadio;
  private ButtonGroup radioGroup;
  private CheckList selectionTree;
  private JScrollPane treeScroll;

  private VirtualScrollPane outputPanel;
  private TextDisplay logger;

  /**
   * Prefixes for log lines. clearContext leaves the empty string as the bottom entry, so peek
   * succeeds as long as each pushContext is matched by one popContext.
   */
  private Stack<String> contextStack = new Stack<>();
  /**
   * Check items for every media config, rebuilt by loadConfigs; null until setActive or save first
   * loads them.
   */
  private List<CheckItem<BaseMediaSettings>> selectedConfigs;

  public BuildStep(MainFrame context) {
    super(context);
  }

  @Override
  public String getHelpKey() {
    return BUILD_STEP_KEY;
  }

  @Override
  public String getTitle() {
    return "Build";
  }

  @Override
  public Icon getIcon(boolean largeIcon) {
    return largeIcon ? BUILD_ICON_LARGE : BUILD_ICON_SMALL;
  }

  /**
   * Can be called from the build thread, so the status bar is only touched on the event dispatch
   * thread.
   */
  @Override
  public void onProgress(final String text, final float progress) {
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        getContext().getStatusBar().setProgress(progress, text);
      }
    });
  }

  @Override
  public void logMessage(String text, boolean verbose) {
    // Verbose messages are dropped unless extra verbose output is checked; non-verbose messages
    // are logged whatever the checkbox says.
    if (!verboseCheckBox.isSelected() && verbose) {
      return;
    }
    // The prefix is read now rather than inside the Runnable, so a popContext before the line is
    // painted does not change it. With "Launcher: " on top and text "done", the line is "Launcher:
    // done".
    final String msg = contextStack.peek() + text;
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        logger.addLine(msg);
      }
    });
  }

  @Override
  public void pushContext(String text) {
    contextStack.push(text);
  }

  @Override
  public void pushSubContext(String text) {
    // Nests under the current prefix: with "A: " on top, pushSubContext("B: ") pushes "A: B: ",
    // and one popContext returns to "A: ".
    pushContext(contextStack.peek() + text);
  }

  @Override
  public void popContext() {
    contextStack.pop();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source == buildAllRadio || source == buildSelectedRadio
        || source == verboseCheckBox
        || source == noCompressionCheckBox
        || source == noSigningCheckBox
        || source == noJreCheckBox
        || source == debugInstallerCheckBox) {
      // Any listed option or radio change is persisted at once, and the tree is enabled or
      // disabled to match the radio.
      saveBuildOptions();
      updateTreeState();
    } else if (source == logger) {
      // links clicked in the build output
      String command = e.getActionCommand();
      // The logger raises an action event with the link target as its command; the kinds are
      // tested in this order.
      if (command.equals(REPORT_COMMAND)) {
        getContext().getAction(ProjectReportAction.class).actionPerformed(new ActionEvent(this, 0, null));
      } else if (command.startsWith("#")) {
        // A leading '#' marks a directory: "#/out/media" opens /out/media.
        showDirectory(command.substring(1));
      } else if (command.startsWith("http:") || command.startsWith("https:") || command.startsWith("file:")) {
        try {
          // http, https and file links go to Util.showUrl. A string the URL constructor rejects
          // produces an error dialog instead.
          Util.showUrl(new URL(command));
        } catch (MalformedURLException e1) {
          IconLoader.showMessage(this, "Error showing URL", "The URL " + command + " could not be parsed.", JOptionPane.ERROR_MESSAGE);
        }
      } else {
        // Anything else is taken as a file path to execute.
        launchFile(command);
      }
    }
  }

  @Override
  public void save() {
    MediaConfigs mediaConfigs = getContext().getProject().getMediaConfigs();
    List<BaseMediaSettings> configsToLoad = new ArrayList<>();
    // Checked items from the old list are matched by id against the project's current media
    // configs. Configs deleted in the meantime are dropped, and the rest map onto the current
    // objects.
    List<BaseMediaSettings> selected = CheckItem.getSelected(selectedConfigs);
    for (BaseMediaSettings config : selected) {
      BaseMediaSettings matchingConfig = mediaConfigs.getById(config.getId());
      if (matchingConfig != null) {
        configsToLoad.add(matchingConfig);
      }
    }
    // The tree is enabled while its items are rebuilt, then returned to its previous state, which
    // follows the radio choice.
    boolean treeEnabled = selectionTree.isEnabled();
    selectionTree.setEnabled(true);
    loadConfigs(configsToLoad);
    selectionTree.setEnabled(treeEnabled);
    super.save();
  }

  private void loadConfigs(List<BaseMediaSettings> configs) {
    List<BaseMediaSettings> allConfigs = getContext().getProject().getMediaConfigs().getAll();
    // Every media config of the project becomes an item; the given list is passed as the
    // selection, along with the tree.
    selectedConfigs = CheckItem.createItems(allConfigs, ConfigSelectionHelper.create(allConfigs, this), configs, selectionTree);
    selectionTree.setItems(selectedConfigs);
  }

  public BuildOptions createBuildOptions(BuildType buildType) {
    return new BuildOptions(buildType,
        verboseCheckBox.isSelected(),
        keepTempCheckBox.isSelected(),
        noCompressionCheckBox.isSelected(),
        noSigningCheckBox.isSelected(),
        noJreCheckBox.isSelected(),
        debugInstallerCheckBox.isSelected());
  }

  @Override
  public void onBuildStart(BuildType buildType) {
    clearContext();
    // Only the direct children of the two titled panels are disabled, so the tree inside its
    // scroll pane is disabled separately.
    setComponentsEnabled(optionsPanel.getComponents(), false);
    setComponentsEnabled(selectionPanel.getComponents(), false);
    selectionTree.setEnabled(false);
  }

  @Override
  public void onBuildEnd(BuildType buildType) {
    setComponentsEnabled(optionsPanel.getComponents(), true);
    setComponentsEnabled(selectionPanel.getComponents(), true);
    // The tree comes back enabled only if "Build selected" is chosen, rather than being re-enabled
    // unconditionally.
    updateTreeState();
  }

  /**
   * On activation and deactivation the controls, the log context and the selection tree (the
   * project's media files) are reset from the project's build settings.
   */
  @Override
  public void setActive(boolean isActive) {
    clearContext();
    BuildSettings buildSettings = getContext().getProject().getBuildSettings();
    // Swing's setSelected fires no action events, so restoring the controls here does not write
    // them back through saveBuildOptions.
    if (buildSettings.isBuildAll()) {
      buildAllRadio.setSelected(true);
    } else {
      buildSelectedRadio.setSelected(true);
    }
    verboseCheckBox.setSelected(buildSettings.isVerbose());
    noCompressionCheckBox.setSelected(buildSettings.isNoCompression());
    noSigningCheckBox.setSelected(buildSettings.isNoSigning());
    noJreCheckBox.setSelected(buildSettings.isNoJre());
    debugInstallerCheckBox.setSelected(buildSettings.isDebugInstaller());
    loadConfigs(buildSettings.getSelectedConfigs());
    updateTreeState();
  }

  public List<BaseMediaSettings> getConfigsToBuild(BuildType buildType) {
    // A test installer build ignores the radio and the tree and takes the configs BuildType picks
    // for the running platform.
    if (buildType == BuildType.TEST_INSTALLER) {
      return BuildType.selectForCurrentPlatform(getContext().getProject().getMediaConfigs().getAll());
    }
    if (buildAllRadio.isSelected()) {
      // Null here, rather than a list, stands for building all media configs.
      return null;
    } else {
      return CheckItem.getSelected(selectedConfigs);
    }
  }

  @Override
  public String getDescription() {
    return "In this final step of your install4j configuration, the launchers and the media files are built. Please adjust the build options as needed.";
  }

  @Override
  protected void initSubViews() {
    super.initSubViews();

    // Both buttons take their behaviour and enabled state from the frame's actions. Text, icon and
    // tooltip are then overridden to give a large button with the label under the icon.
    startButton = new JButton(getContext().getAction(BuildProjectAction.class));
    startButton.setText("Start Build");
    startButton.setIcon(BuildProjectAction.ICON_BUILD_LARGE);
    startButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    startButton.setHorizontalTextPosition(SwingConstants.CENTER);
    startButton.setToolTipText(null);
    dryRunButton = new JButton(getContext().getAction(DryRunBuildAction.class));
    dryRunButton.setText("Dry Run");
    dryRunButton.setIcon(DryRunBuildAction.extraLargeIcon);
    dryRunButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    dryRunButton.setHorizontalTextPosition(SwingConstants.CENTER);
    dryRunButton.setToolTipText(null);
    keepTempCheckBox = new JCheckBox("Do not delete temporary directory");
    debugInstallerCheckBox = new JCheckBox("Create additional debug installer");
    noCompressionCheckBox = new JCheckBox("Disable LZMA and Pack200 compression");
    noSigningCheckBox = new JCheckBox("Disable code signing");
    noJreCheckBox = new JCheckBox("Disable JRE bundling");
    verboseCheckBox = new JCheckBox("Enable extra verbose output");

    buildAllRadio = new JRadioButton("Build all", true);
    buildSelectedRadio = new JRadioButton("Build selected:");
    radioGroup = new ButtonGroup();
    radioGroup.add(buildAllRadio);
    radioGroup.add(buildSelectedRadio);
    selectionTree = new CheckList();
    treeScroll = new JScrollPane(selectionTree);

    logger = new TextDisplay();
    // Clicked links in the output reach actionPerformed with this logger as the event source.
    logger.addActionListener(this);
    outputPanel = new VirtualScrollPane(logger, null, null, null, null, null, null, false, true);
    // The logger and the scroll pane hold references to each other.
    logger.setVirtualScrollPane(outputPanel);
    outputPanel.getContentView().setBackground(Colors.BACKGROUND);
    outputPanel.getContentView().activateDragScrolling();
    GuiUtil.applyDefaults(outputPanel);
  }

  @Override
  protected void addListeners() {
    super.addListeners();
    buildAllRadio.addActionListener(this);
    buildSelectedRadio.addActionListener(this);
    verboseCheckBox.addActionListener(this);
    noCompressionCheckBox.addActionListener(this);
    noSigningCheckBox.addActionListener(this);
    noJreCheckBox.addActionListener(this);
    debugInstallerCheckBox.addActionListener(this);
    // Checking or unchecking a media config only persists the settings; the tree's enabled state
    // stays as it is.
    selectionTree.addSelectionListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        saveBuildOptions();
      }
    });
  }

  @Override
  protected void setDefaultBorder() {
    super.setDefaultBorder();
    // Layout happens here because setDefaultBorder runs after initSubViews has created the
    // widgets. With three columns and auto-wrap, row one holds the start button, the options panel
    // and the selection panel, the last two spanning two rows. The dry run button therefore lands
    // in row two's first column. The label and the output fill rows three and four across all
    // columns after a paragraph gap, and only the output row grows.
    setLayout(new MigLayout("insets 0, wrap", "[][][grow]", "[][]para[][grow]"));
    add(startButton, "grow");
    add(createOptionsPanel(), "spany 2, grow");
    add(createSelectionPanel(), "spany 2, grow");
    add(dryRunButton, "growx, aligny top, wrap");
    add(new JLabel("Build output:"), "spanx");
    add(outputPanel, "grow, spanx");
    // Syncs the tree with the default "Build all" radio before setActive applies the project's
    // settings.
    updateTreeState();
    IconLoader.setHelpTopic(this, BUILD_STEP_KEY);
  }

  private JPanel createOptionsPanel() {
    JPanel buildOptionsPanel = GuiUtil.createTitledPanel("Build Options");
    buildOptionsPanel.setLayout(new MigLayout("wrap, insets 3", "[]", "[]0"));
    buildOptionsPanel.add(verboseCheckBox);
    buildOptionsPanel.add(keepTempCheckBox);
    buildOptionsPanel.add(noCompressionCheckBox);
    buildOptionsPanel.add(noSigningCheckBox);
    buildOptionsPanel.add(noJreCheckBox);
    buildOptionsPanel.add(debugInstallerCheckBox);
    // Kept so onBuildStart and onBuildEnd can toggle these checkboxes.
    optionsPanel = buildOptionsPanel;
    return buildOptionsPanel;
  }

  private JPanel createSelectionPanel() {
    JPanel buildSelectionPanel = new JPanel(new MigLayout("insets 3", "[][grow]", "[][grow][]"));
    buildSelectionPanel.setBorder(BorderFactory.createTitledBorder("Build Selection"));
    buildSelectionPanel.add(buildAllRadio);
    // The tree sits to the right of both radios and spans their two rows, with a height constraint
    // of 50.
    buildSelectionPanel.add(treeScroll, "grow, spany 2, h 50, wrap");
    buildSelectionPanel.add(buildSelectedRadio, "aligny top, wrap");
    selectionPanel = buildSelectionPanel;
    return buildSelectionPanel;
  }

  private void updateTreeState() {
    // The tree is usable only when "Build selected" is chosen.
    selectionTree.setEnabled(buildSelectedRadio.isSelected());
  }

  private void saveBuildOptions() {
    BuildSettings buildSettings = getContext().getProject().getBuildSettings();
    buildSettings.setSelectedConfigs(CheckItem.getSelected(selectedConfigs));
    buildSettings.setBuildAll(buildAllRadio.isSelected());
    buildSettings.setVerbose(verboseCheckBox.isSelected());
    buildSettings.setNoCompression(noCompressionCheckBox.isSelected());
    buildSettings.setNoSigning(noSigningCheckBox.isSelected());
    buildSettings.setNoJre(noJreCheckBox.isSelected());
    buildSettings.setDebugInstaller(debugInstallerCheckBox.isSelected());
    // Every persisted option change marks the project modified.
    getContext().setModified(true);
  }

  private void launchFile(String file) {
    // On macOS nothing is launched.
    if (PlatformHandler.isMacOS()) return;
    try {
      if (PlatformHandler.isWindows()) {
        LaunchDescriptor launchDescriptor = new LaunchDescriptor(new File(file));
        // On Windows the file is started with its canonical parent folder as the working
        // directory.
        LaunchHelper.launchApplication(launchDescriptor.workingDirectory(new File(file).getCanonicalFile().getParentFile()));
      } else {
        String holdOptions;
        if (PlatformHandler.isLinux()) {
          // On Linux xterm gets -hold, so the window stays open after the script finishes; on
          // other systems no extra option is passed.
          holdOptions = "-hold ";
        } else {
          holdOptions = "";
        }
        // the file is passed as $0 so that the shell does not interpret its characters
        String[] cmdArray = {"/bin/sh", "-c", "xterm " + holdOptions + "-e /bin/sh \"$0\"", file};
        StreamConsumerThread.consumeOutput(new ProcessBuilder(cmdArray).directory(new File(file).getCanonicalFile().getParentFile()).start());
      }
    } catch (IOException e) {
      // An IOException from resolving the path or starting the process ends in an error dialog.
      IconLoader.showMessage(getContext(), "Execution error", "An error occurred when starting " + file, JOptionPane.ERROR_MESSAGE);
    }
  }

  private void showDirectory(String directory) {
    if (PlatformHandler.isMacOS()) {
      GUIHelper.showPath(directory);
    } else {
      String[] cmdArray;
      if (PlatformHandler.isWindows()) {
        // Paths containing a space are converted to their short path form before being handed to
        // explorer.exe.
        if (directory.indexOf(' ') > -1) directory = FolderInfo.getShortPathName(directory);
        cmdArray = new String[]{"explorer.exe", "/e," + directory};
      } else {
        // The shell runs with the directory as its working directory, given to exec below, so
        // xdg-open opens "."; if it exits non-zero, an xterm is opened there instead.
        cmdArray = new String[]{"/bin/sh", "-c", "xdg-open .;  if [ $? -ne 0 ]; then xterm; fi"};
      }
      try {
        Runtime.getRuntime().exec(cmdArray, null, new File(directory));
      } catch (IOException e) {
        IconLoader.showMessage(getContext(), "Directory cannot be shown", "An error occurred when trying to show " + directory, JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  private void clearContext() {
    contextStack.removeAllElements();
    // The empty base prefix lets logMessage peek before any context is pushed and leaves top-level
    // lines unprefixed.
    contextStack.push("");
    logger.clear();
  }
}
