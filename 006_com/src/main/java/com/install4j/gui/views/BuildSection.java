/*
 * Drives the build step of the project GUI, with buttons for a normal and a test build, build
 * option checkboxes, a choice between building all media sets or only the checked ones, and a
 * scrolling output display. As a MessageSink it receives progress and output lines from a build
 * and hands both to the Swing event thread; each output line is prefixed with the top of a prefix
 * stack. Each change to the radio buttons or the check list is written into the project's
 * BuildSelection, and initConfig reads that selection back. startBuild clears the output, copies
 * the option checkboxes into the application and disables the option panels until finishBuild
 * enables them again. Links clicked in the output open the project report, a directory or a
 * launcher.
 */
package com.install4j.gui.views;

import com.welneria.framework.gui.checktree.CheckList;
import com.welneria.framework.gui.scrollpane.VirtualScrollPane;
import com.welneria.framework.gui.text.TextDisplay;
import com.welneria.framework.util.PlatformHandler;
import com.melmedor.MessageSink;
import com.install4j.config.BuildSelection;
import com.install4j.config.InstallerProject;
import com.install4j.config.MediaSetsSection;
import com.install4j.mediaset.MediaSetBase;
import com.install4j.Install4JApplication;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.actions.AbstractSectionAction;
import com.install4j.gui.actions.BuildProjectAction;
import com.install4j.gui.actions.BuildTestProjectAction;
import com.install4j.gui.actions.ProjectReportAction;
import com.install4j.gui.views.media.MediaCellRenderer;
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
import java.util.Iterator;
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

public class BuildSection extends AbstractSection implements MessageSink, ActionListener {

    /**
     * Action command that the output display sends for the report link; actionPerformed tests for
     * it before the "#" directory form and the launcher fallback.
     */
    public static final String LINK_REPORT                = "$REPORT";

    private final static String HELP_ID = "install4j.steps.build";

    private JButton             btnBuild;
    private JButton             btnBuildTest;

    private JPanel              panelBuildOptions;
    private JPanel              panelBuildSelection;

    private JCheckBox           chkVerbose;
    private JCheckBox           chkPreserve;
    private JCheckBox           chkDebug;
    private JRadioButton        rdoBuildAll;
    private JRadioButton        rdoBuildSelected;
    private ButtonGroup         bgrBuild;

    private CheckList           buildList;
    private JScrollPane         scpBuildList;

    private VirtualScrollPane   scpOutput;
    private TextDisplay         textDisplay;

    /**
     * Raw stack of String prefixes read by terminalMessage and addPrefix; clearOutput leaves
     * exactly one "" entry, so peek has an element to return once output has been cleared.
     */
    private Stack               prefixStack = new Stack();

    public BuildSection(Install4JFrame frame, AbstractSectionAction previousAction, AbstractSectionAction nextAction, AbstractSectionAction cancelAction) {
        super(frame, previousAction, nextAction, cancelAction);
    }

    public String getHelpId() {
        return HELP_ID;
    }

    /**
     * May be called from the build's thread, so the status bar update is deferred with invokeLater
     * and runs on the event dispatch thread; the parameters are final so the anonymous Runnable
     * can capture them.
     */
    public void guiMessage(final String msg, final float progress) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                getFrame().getStatusBar().setProgressBarContent(progress, msg);
            }
        });
    }

    public void terminalMessage(String msg, boolean verboseOnly) {
        // A line flagged verboseOnly is dropped unless the application's verbose flag is on;
        // startBuild sets that flag from chkVerbose.
        if (!Install4JApplication.getInstance().isVerbose() && verboseOnly) {
            return;
        }
        // The prefix is read now, on the calling thread, so a push or pop that happens before the
        // Runnable runs does not change this line; with a stack of "" then "  ", msg "done"
        // becomes "  done".
        final String line = prefixStack.peek() + msg;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                textDisplay.addLine(line);
            }
        });
    }

    /**
     * Replaces the current prefix outright, while addPrefix nests by appending to it: with current
     * "  ", addPrefix("> ") pushes "  > ". Each push or add needs a matching popPrefix.
     */
    public void pushPrefix(String prefix) {
        prefixStack.push(prefix);
    }

    public void addPrefix(String prefix) {
        pushPrefix(prefixStack.peek() + prefix);
    }

    /**
     * Removes the last pushed prefix; popping the base "" entry as well would leave later peek
     * calls with an empty stack.
     */
    public void popPrefix() {
        prefixStack.pop();
    }

    /**
     * Handles two kinds of events. A click on either radio button stores the selection and sets
     * the list's enabled state. A link click in textDisplay is routed by its command: LINK_REPORT
     * runs the frame's project report action, "#dir" shows dir, and any other value is started as
     * a launcher path.
     */
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == rdoBuildAll || source == rdoBuildSelected) {
            saveBuildConfig();
            checkEnabled();
        } else if (source == textDisplay) {
            String value = event.getActionCommand();
            if (value.equals(LINK_REPORT)) {
                getFrame().getAction(ProjectReportAction.class).actionPerformed(new ActionEvent(this, 0, null));
            } else if (value.startsWith("#")) {
                showDirectory(value.substring(1));
            } else {
                startLauncher(value);
            }
        }
    }

    /**
     * Rebuilds the check list from the current media sets but keeps the checks: each checked entry
     * is looked up again by its id, an entry whose set no longer exists is dropped, and a found
     * entry is replaced by the current object.
     */
    public void select() {
        MediaSetsSection mediaSetsSection = getFrame().getConfig().getMediaSetsSection();
        List oldSelection = new ArrayList();
        for (Iterator iterator = buildList.getSelectedObjects().iterator(); iterator.hasNext();) {
            MediaSetBase mediaSetBase = (MediaSetBase) iterator.next();
            MediaSetBase currentMediaSet = mediaSetsSection.getMediaSetByName(mediaSetBase.getId());
            if (currentMediaSet != null) {
                oldSelection.add(currentMediaSet);
            }
        }
        List mediaSets = mediaSetsSection.getMediaSets();
        // The list is enabled only while setList runs, then its old state is restored, so it still
        // follows the radio buttons.
        boolean oldState = buildList.isEnabled();
        buildList.setEnabled(true);
        buildList.setList(mediaSets, MediaCellRenderer.getIconListForMediaSets(mediaSets), oldSelection);
        buildList.setEnabled(oldState);
        super.select();
    }

    /**
     * Runs before a build, where test chooses a test build. The checkbox values are copied into
     * the application singleton, which terminalMessage also reads for the verbose flag, and both
     * panels are disabled so options cannot change mid-build.
     */
    public void startBuild(boolean test) {
        clearOutput();
        Install4JApplication application = Install4JApplication.getInstance();
        application.setVerbose(chkVerbose.isSelected());
        application.setPreserve(chkPreserve.isSelected());
        application.setDebug(chkDebug.isSelected());
        application.setTest(test);
        enableComponents(panelBuildOptions.getComponents(), false);
        enableComponents(panelBuildSelection.getComponents(), false);
    }

    /**
     * Reverses startBuild by enabling the components of both panels again.
     */
    public void finishBuild(boolean test) {
        enableComponents(panelBuildOptions.getComponents(), true);
        enableComponents(panelBuildSelection.getComponents(), true);
    }

    /**
     * With updateOnly true only the enabled state is refreshed. A full load clears the output,
     * selects the radio button matching BuildSelection and fills the list with the media sets,
     * checking the saved selection.
     */
    public void initConfig(boolean updateOnly) {
        if (!updateOnly) {
            clearOutput();
            InstallerProject config = getFrame().getConfig();
            BuildSelection buildSelection = config.getBuildSelection();
            if (buildSelection.isBuildAll()) {
                rdoBuildAll.setSelected(true);
            } else {
                rdoBuildSelected.setSelected(true);
            }
            buildList.setList(config.getMediaSetsSection().getMediaSets(), buildSelection.getSelectedBuilds());
        }
        checkEnabled();
    }

    /**
     * null means "build all"; otherwise the checked objects are returned, which can be an empty
     * list.
     */
    public List getMediaSets() {
        if (rdoBuildAll.isSelected()) {
            return null;
        }
        return buildList.getSelectedObjects();
    }

    protected String getHeaderTitleText() {
        return "Build project";
    }

    protected String getHeaderDescriptionText() {
        return "In this final step of your install4j configuration, the launchers and the media files are built. Please adjust the build options as needed.";
    }

    /**
     * Grid layout: column 0 holds the two buttons in rows 0 and 1, column 1 holds the options
     * spanning both rows, column 2 holds the selection panel, the only top cell with horizontal
     * weight. Row 2 is the label across three columns, and row 3 is the output area, which takes
     * all extra height.
     */
    protected JPanel createContentPanel() {
        JPanel contentPanel = super.createContentPanel();
        contentPanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTHWEST;

        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(5, 5, 1, 5);
        c.fill = GridBagConstraints.HORIZONTAL;
        contentPanel.add(btnBuild, c);
        c.gridy++;
        contentPanel.add(btnBuildTest, c);

        c.gridy = 0;
        c.gridx++;
        c.gridheight = 2;
        c.weightx = 0;
        c.weighty = 0;
        c.fill = GridBagConstraints.VERTICAL;
        contentPanel.add(createBuildOptions(), c);

        c.gridx++;
        c.weightx = 1;
        c.fill = GridBagConstraints.BOTH;
        contentPanel.add(createBuildSelection(), c);

        c.gridy = 2;
        c.gridx = 0;
        c.gridheight = 1;
        c.gridwidth = 3;
        c.weightx = 0;
        c.weighty = 0;
        c.fill = GridBagConstraints.NONE;
        // The insets object is shared by all later adds and changed in place, so these values
        // carry over to the output area until they are reset below.
        c.insets.top = 8;
        c.insets.bottom = 0;
        contentPanel.add(new JLabel("Build output:"), c);
        c.insets.top = 3;
        c.insets.bottom = 3;
        c.gridy++;
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        contentPanel.add(createOutputArea(), c);
        // rdoBuildAll starts selected, so this leaves the build list disabled at first.
        checkEnabled();
        return contentPanel;
    }

    /**
     * The two buttons get their behaviour from the frame's shared build actions; text, large icon
     * and text position are then set over the action's values, and the tooltip is cleared.
     */
    protected void setupControls() {
        super.setupControls();

        btnBuild = new JButton(getFrame().getAction(BuildProjectAction.class));
        btnBuild.setText("Start build");
        btnBuild.setIcon(BuildProjectAction.ICON_BUILD_LARGE);
        btnBuild.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnBuild.setHorizontalTextPosition(SwingConstants.CENTER);
        btnBuild.setToolTipText(null);

        btnBuildTest = new JButton(getFrame().getAction(BuildTestProjectAction.class));
        btnBuildTest.setText("Test build");
        btnBuildTest.setIcon(BuildTestProjectAction.ICON_BUILD_TEST_LARGE);
        btnBuildTest.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnBuildTest.setHorizontalTextPosition(SwingConstants.CENTER);
        btnBuildTest.setToolTipText(null);

        chkPreserve = new JCheckBox(" do not delete temporary directory");
        chkDebug = new JCheckBox(" create additional debug installer");
        chkVerbose = new JCheckBox(" enable extra verbose output");

        rdoBuildAll = new JRadioButton("Build all", true);
        rdoBuildSelected = new JRadioButton("Build selected:");
        bgrBuild = new ButtonGroup();
        bgrBuild.add(rdoBuildAll);
        bgrBuild.add(rdoBuildSelected);
        buildList = new CheckList();
        scpBuildList = new JScrollPane(buildList);

        textDisplay = new TextDisplay();
        textDisplay.addActionListener(this);
        // The display and its VirtualScrollPane refer to each other: the pane wraps the display,
        // and the display is then handed the pane.
        scpOutput = new VirtualScrollPane(textDisplay, null, null, null, null, null, null, false, true);
        textDisplay.setVirtualScrollPane(scpOutput);
        scpOutput.getContentView().activateDragScrolling();
        scpOutput.setBorder(null);
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();
        rdoBuildAll.addActionListener(this);
        rdoBuildSelected.addActionListener(this);
        // Every check change in the list is saved at once; radio clicks are saved through
        // actionPerformed.
        buildList.addWrapperChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                saveBuildConfig();
            }
        });
    }

    protected void setupComponent() {
        super.setupComponent();
        Install4JGUIHelper.enableHelp(this, HELP_ID);
    }

    /**
     * The list can be used only while "Build selected" is chosen.
     */
    private void checkEnabled() {
        buildList.setEnabled(rdoBuildSelected.isSelected());
    }

    /**
     * Both the checked ids and the build-all flag are stored, so the checked entries are kept
     * while "Build all" is active.
     */
    private void saveBuildConfig() {
        BuildSelection buildSelection = getFrame().getConfig().getBuildSelection();
        buildSelection.setBuildIds(buildList.getSelectedObjects());
        buildSelection.setBuildAll(rdoBuildAll.isSelected());
    }

    /**
     * Does nothing on macOS. On Windows the path is run directly; elsewhere a shell starts xterm
     * running /bin/sh on the path, adding -hold on Linux so the terminal stays open after the
     * script exits. The working directory is the parent of the canonical path, and an IOException
     * is shown as an error dialog.
     */
    private void startLauncher(String path) {
        if (PlatformHandler.isMacOS()) {
            return;
        }
        String[] commandArray;
        if (PlatformHandler.isWindows()) {
            commandArray = new String[] { path };
        } else {
            String holdOption = "";
            if (PlatformHandler.isLinux()) {
                holdOption = "-hold ";
            }
            commandArray = new String[] { "/bin/sh", "-c", "xterm " + holdOption + "-e '/bin/sh " + path + "'" };
        }
        try {
            Runtime.getRuntime().exec(commandArray, null,
                    new File(path).getCanonicalFile().getParentFile());
        } catch (IOException e) {
            Install4JGUIHelper.showMessage(getFrame(), "An error occurred when starting " + path, JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Does nothing on macOS. On Windows a path containing a space is first turned into its short
     * form, then passed to explorer.exe after "/e,". On other systems only a plain xterm is
     * started.
     */
    private void showDirectory(String path) {
        if (PlatformHandler.isMacOS()) {
            return;
        }
        String[] commandArray;
        if (PlatformHandler.isWindows()) {
            if (path.indexOf(' ') > -1) {
                path = FolderInfo.getShortPathName(path);
            }
            commandArray = new String[] { "explorer.exe", "/e," + path };
        } else {
            commandArray = new String[] { "/bin/sh", "-c", "xterm" };
        }
        try {
            Runtime.getRuntime().exec(commandArray);
        } catch (IOException e) {
            Install4JGUIHelper.showMessage(getFrame(), "An error occurred when trying to show " + path, JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Stacks the three checkboxes in column 0; the empty panel below them has weighty 1 and takes
     * the extra height, so the checkboxes stay at the top. The panel is kept in panelBuildOptions
     * so that startBuild and finishBuild can switch its components.
     */
    private JPanel createBuildOptions() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder("Build options"));
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(0, 5, 0, 5);
        panel.add(chkVerbose, c);
        c.insets.top = 0;
        c.gridy++;
        panel.add(chkPreserve, c);
        c.gridy++;
        panel.add(chkDebug, c);
        c.gridy++;
        c.weighty = 1;
        c.fill = GridBagConstraints.VERTICAL;
        panel.add(new JPanel(), c);
        c.gridy++;
        panelBuildOptions = panel;
        return panel;
    }

    private JPanel createBuildSelection() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder("Build selection"));
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(0, 5, 0, 5);
        c.gridy = 0;
        c.gridx = 0;
        panel.add(rdoBuildAll, c);
        c.insets.top = 0;
        c.gridy++;
        panel.add(rdoBuildSelected, c);
        c.gridy++;
        // The list goes back to row 0 in column 1 and spans three rows beside the two radio
        // buttons, taking all extra space.
        c.gridy = 0;
        c.gridx = 1;
        c.weighty = 1;
        c.weightx = 1;
        c.gridheight = 3;
        c.fill = GridBagConstraints.BOTH;
        c.insets.bottom = 3;
        // A small preferred size keeps the list from widening the section; the BOTH fill still
        // stretches it to the space it is given.
        scpBuildList.setPreferredSize(new Dimension(50, 50));
        panel.add(scpBuildList, c);
        panelBuildSelection = panel;
        return panel;
    }

    private JPanel createOutputArea() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createLoweredBevelBorder());
        panel.add(scpOutput);
        return panel;
    }

    /**
     * Resets the prefix stack to a single "" and empties the display; this must have run before
     * terminalMessage or addPrefix peek at the stack.
     */
    private void clearOutput() {
        prefixStack.removeAllElements();
        prefixStack.push("");
        textDisplay.clear();
    }
}
