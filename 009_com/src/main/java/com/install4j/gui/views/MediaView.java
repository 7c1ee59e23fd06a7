package com.install4j.gui.views;

import com.install4j.Dialogs;
import com.install4j.gui.MainWindow;
import com.install4j.gui.actions.ViewSwitchAction;
import com.install4j.gui.views.media.MediaListCellRenderer;
import com.install4j.mediatype.Media;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The "Media" section: the list of the project's media files, shown again each time the section
 * becomes current.
 */
public class MediaView extends DefinitionEditorHost {
    private static final String STEP_KEY = "install4j.steps.media";

    private JList mediaList;

    public MediaView(MainWindow mainFrame, ViewSwitchAction previousSection, ViewSwitchAction section, ViewSwitchAction nextSection) {
        super(mainFrame, previousSection, section, nextSection);
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        mediaList = new JList();
        mediaList.setCellRenderer(new MediaListCellRenderer(mediaList));
    }

    @Override
    protected JPanel buildPanel() {
        JPanel panel = super.buildPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder("Media files"));
        panel.add(new JScrollPane(mediaList), BorderLayout.CENTER);
        return panel;
    }

    @Override
    public void refresh(boolean internal) {
        mediaList.setListData(getMediaSets().toArray());
    }

    /**
     * At least one media file must be defined before a build.
     */
    public boolean isComplete() {
        if (getMediaSets().size() == 0) {
            Dialogs.showMessage(this, "Please define at least one media file in the \"Media\" step first.", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    private List<Media> getMediaSets() {
        return getMainFrame().getProject().getMediaSetList().getMediaSets();
    }

    @Override
    public String getHelpContext() {
        return STEP_KEY;
    }
}
