package com.install4j.gui.views;

import com.common.ProgressLogger;
import com.install4j.config.BuildMediaSettings;
import com.install4j.gui.MainWindow;
import com.install4j.gui.actions.ViewSwitchAction;
import com.install4j.gui.views.media.MediaListCellRenderer;
import com.install4j.mediatype.Media;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The "Build" section: the media files to build, kept in the project, and the output of the
 * build. It is the logger of
 * the build thread, so log and setProgress are called from that thread and passed on to the event
 * dispatch thread. Messages are HTML fragments; verbose ones are shown only when asked for.
 */
public class BuildView extends DefinitionEditorHost implements ProgressLogger {
    private static final String STEP_KEY = "install4j.steps.build";

    private JCheckBox buildAllCheckBox;
    private JList mediaList;
    private JCheckBox verboseCheckBox;
    private JEditorPane outputPane;
    private JProgressBar progressBar;
    private StringBuffer output = new StringBuffer();
    private boolean refreshing;

    public BuildView(MainWindow mainFrame, ViewSwitchAction previousSection, ViewSwitchAction section, ViewSwitchAction nextSection) {
        super(mainFrame, previousSection, section, nextSection);
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        buildAllCheckBox = new JCheckBox("Build all media files");
        mediaList = new JList();
        mediaList.setCellRenderer(new MediaListCellRenderer(mediaList));
        verboseCheckBox = new JCheckBox("Verbose output");
        outputPane = new JEditorPane("text/html", "");
        outputPane.setEditable(false);
        progressBar = new JProgressBar(0, 100);
        progressBar.setStringPainted(true);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        buildAllCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                getBuildSettings().setBuildAll(buildAllCheckBox.isSelected());
                mediaList.setEnabled(!buildAllCheckBox.isSelected());
            }
        });
        mediaList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting() && !refreshing) {
                    getBuildSettings().setBuildIds(mediaList.getSelectedValuesList());
                }
            }
        });
    }

    @Override
    protected JPanel buildPanel() {
        JPanel panel = super.buildPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        JPanel mediaPanel = new JPanel(new BorderLayout());
        mediaPanel.setBorder(BorderFactory.createTitledBorder("Media files to build"));
        mediaPanel.add(buildAllCheckBox, BorderLayout.NORTH);
        mediaPanel.add(new JScrollPane(mediaList), BorderLayout.CENTER);
        mediaPanel.add(verboseCheckBox, BorderLayout.SOUTH);
        JPanel outputPanel = new JPanel(new BorderLayout());
        outputPanel.setBorder(BorderFactory.createTitledBorder("Build output"));
        outputPanel.add(new JScrollPane(outputPane), BorderLayout.CENTER);
        outputPanel.add(progressBar, BorderLayout.SOUTH);
        panel.add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, mediaPanel, outputPanel), BorderLayout.CENTER);
        return panel;
    }

    /**
     * Shows the media files and the selection stored in the project.
     */
    @Override
    public void refresh(boolean internal) {
        refreshing = true;
        List<Media> mediaSets = getMainFrame().getProject().getMediaSetList().getMediaSets();
        mediaList.setListData(mediaSets.toArray());
        BuildMediaSettings buildSettings = getBuildSettings();
        for (Media media : buildSettings.getSelectedMediaSets()) {
            int index = mediaSets.indexOf(media);
            mediaList.addSelectionInterval(index, index);
        }
        buildAllCheckBox.setSelected(buildSettings.isBuildAll());
        mediaList.setEnabled(!buildSettings.isBuildAll());
        refreshing = false;
    }

    /**
     * The media files selected for the build, or null to build all of them.
     */
    public List<Media> getSelectedMedia() {
        BuildMediaSettings buildSettings = getBuildSettings();
        return buildSettings.isBuildAll() ? null : buildSettings.getSelectedMediaSets();
    }

    private BuildMediaSettings getBuildSettings() {
        return getMainFrame().getProject().getComponents();
    }

    public void log(String message, boolean verbose) {
        if (verbose && !verboseCheckBox.isSelected()) {
            return;
        }
        output.append(message).append("<br>\n");
        final String text = "<html><body>" + output + "</body></html>";
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                outputPane.setText(text);
            }
        });
    }

    public void setProgress(final String label, final float progress) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                progressBar.setValue(Math.round(progress));
                progressBar.setString(label);
            }
        });
    }

    @Override
    public String getHelpContext() {
        return STEP_KEY;
    }
}
