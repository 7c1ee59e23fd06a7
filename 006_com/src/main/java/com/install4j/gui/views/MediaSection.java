/*
 * Builds the media-files section of the main frame as a list section, supplying its texts, list
 * model, cell renderer and icons to the base class. It also adds a "Show media file IDs" checkbox
 * to the extra menu. isShowIds reads that checkbox, and each toggle calls changeAll on the list
 * model. isBuildPossible vetoes a build while the frame's config holds no media sets.
 */
package com.install4j.gui.views;

import com.install4j.config.InstallerProject;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.actions.AbstractSectionAction;
import com.install4j.gui.views.common.list.AbstractListSection;
import com.install4j.gui.views.common.list.ItemCellRenderer;
import com.install4j.gui.views.common.list.ItemListModel;
import com.install4j.gui.views.media.MediaCellRenderer;
import com.install4j.gui.views.media.MediaListModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

public class MediaSection extends AbstractListSection {
    private static final Icon ICON_NEW_LARGE = Install4JGUIHelper.loadIcon("new_media_large.png");
    private static final Icon ICON_NEW_SMALL = Install4JGUIHelper.loadIcon("new_media_small.png");

    private static final String HELP_ID = "install4j.steps.media";

    /**
     * Created in setupControls and null until then, so isShowIds and setupEventHandlers rely on
     * setupControls having run first.
     */
    private JCheckBoxMenuItem mitShowIds;

    public MediaSection(Install4JFrame frame, AbstractSectionAction duplicateAction, AbstractSectionAction newAction,
                        AbstractSectionAction removeAction) {
        super(frame, duplicateAction, newAction, removeAction);
    }

    @Override
    public String getHelpId() {
        return HELP_ID;
    }

    @Override
    public boolean isBuildPossible() {
        // Counts the media sets in the frame's current config rather than the rows in the list
        // model. With zero sets it selects row 0, shows the message anchored to the list and
        // returns false.
        if (getFrame().getConfig().getMediaSetsSection().getMediaSets().size() == 0) {
            getList().setSelectedIndex(0);
            showMessage("Please define at least one media file.", getList());
            return false;
        }
        return true;
    }

    @Override
    protected void setupComponent() {
        super.setupComponent();
        Install4JGUIHelper.enableHelp(this, HELP_ID);
    }

    @Override
    protected String getHeaderTitleText() {
        return "Configure media files";
    }

    @Override
    protected String getHeaderDescriptionText() {
        return "In this step, you can configure media files for various platforms to distribute your application. Use drag and drop to reorder your media files in the list.";
    }

    @Override
    protected String getContentName() {
        return "media file";
    }

    @Override
    protected String getMenuTitle() {
        return "Media";
    }

    @Override
    protected char getMenuMnemonic() {
        return 'M';
    }

    @Override
    protected ItemListModel createListModel() {
        return new MediaListModel(this);
    }

    @Override
    protected ItemCellRenderer createCellRenderer() {
        return new MediaCellRenderer(this);
    }

    @Override
    protected int getListSizeFromConfig(InstallerProject config) {
        return 0;
    }

    @Override
    protected Icon getIconNewLarge() {
        return ICON_NEW_LARGE;
    }

    @Override
    protected Icon getIconNewSmall() {
        return ICON_NEW_SMALL;
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        // Starts unchecked, so isShowIds returns false until the user ticks the item.
        mitShowIds = new JCheckBoxMenuItem("Show media file IDs", Install4JGUIHelper.ICON_EMPTY);
        JMenu mnu = getExtraMenu();
        mnu.addSeparator();
        mnu.add(mitShowIds);
    }

    @Override
    protected boolean isShowIds() {
        return mitShowIds.isSelected();
    }

    @Override
    protected void setupEventHandlers() {
        super.setupEventHandlers();
        mitShowIds.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Called on every toggle whatever the new state, so all list entries are refreshed
                // against the current isShowIds value.
                getListModel().changeAll();
            }
        });
    }
}
