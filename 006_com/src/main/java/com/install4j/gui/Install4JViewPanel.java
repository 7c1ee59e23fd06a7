/*
 * Builds the main editing area: a list of six section actions on the left, laid over a white
 * banner, and a card panel on the right holding one section view per action. Picking a list entry
 * runs that entry's action, and showSection saves edits from every section before it flips the
 * card and selects the new section. The config and build calls (initConfig, updateConfig,
 * synchronizeConfig, startBuild and finishBuild) go to every section in array order. The
 * constructor builds the controls, lays them out and only then attaches the selection listener.
 */
package com.install4j.gui;

import com.welneria.framework.gui.CustomCardLayout;
import com.welneria.framework.gui.MaximizedLayeredPane;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.actions.AbstractSectionAction;
import com.install4j.gui.actions.BuildSectionAction;
import com.install4j.gui.actions.FilesSectionAction;
import com.install4j.gui.actions.GeneralSectionAction;
import com.install4j.gui.actions.InstallerSectionAction;
import com.install4j.gui.actions.LauncherSectionAction;
import com.install4j.gui.actions.MediaSectionAction;
import com.install4j.gui.actions.StopBuildAction;
import com.install4j.gui.views.AbstractSection;
import com.install4j.gui.views.BuildSection;
import com.install4j.gui.views.FilesSection;
import com.install4j.gui.views.GeneralSection;
import com.install4j.gui.views.InstallerSection;
import com.install4j.gui.views.LauncherSection;
import com.install4j.gui.views.MediaSection;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class Install4JViewPanel extends JPanel implements ListSelectionListener {
    private static final Icon ICON_SECTIONS = Install4JGUIHelper.loadIcon("sections.png");

    /**
     * Every loop walks exactly this many entries, so the sections array must be fully filled by
     * setupControls before any of them runs.
     */
    private static final int NUMBER_OF_SECTIONS = 6;
    private static final Dimension LIST_SIZE = new Dimension(130, 100);
    private static final Dimension LIST_ENTRY_SIZE = new Dimension(100, 70);

    private Install4JFrame frame;

    private AbstractSection[] sections = new AbstractSection[NUMBER_OF_SECTIONS];
    private AbstractSection currentSection;
    private AbstractSectionAction currentSectionAction;

    private CardLayout sectionsCardLayout;
    private JPanel sectionsPanel;
    private JList sectionsList;
    private JScrollPane scpSectionsList;

    public Install4JViewPanel(Install4JFrame frame) {
        this.frame = frame;
        setupControls();
        // setupComponent already calls showSection, which sets the list selection; the listener is
        // added afterwards, so that first selection does not run an action.
        setupComponent();
        setupEventHandlers();
    }

    public void valueChanged(ListSelectionEvent e) {
        ((Action) sectionsList.getSelectedValue()).actionPerformed(new ActionEvent(sectionsList, 0, null));
        // This reads currentSection after the action has run, so if the action led to showSection
        // the help ID is the new section's.
        Install4JGUIHelper.enableHelp(sectionsList, currentSection.getHelpId());
    }

    public String getCurrentHelpId() {
        // While the list has focus, help refers to the whole section; otherwise it refers to the
        // focused part of the section, falling back to the section's own ID.
        if (sectionsList.hasFocus()) {
            return currentSection.getHelpId();
        } else {
            String currentHelpId = currentSection.getCurrentHelpId();
            if (currentHelpId == null) {
                // component has no help ID
                return currentSection.getHelpId();
            }
            return currentHelpId;
        }
    }

    /**
     * Matches on the exact runtime class, so a subclass of sectionClass is not found; returns null
     * when no section matches.
     */
    public AbstractSection getSection(Class sectionClass) {
        for (int i = 0; i < NUMBER_OF_SECTIONS; i++) {
            if (sections[i].getClass() == sectionClass) return sections[i];
        }
        return null;
    }

    public void showSection(Class sectionClass, AbstractSectionAction sectionAction) {
        // Every section, not only the one being left, pushes its edits into the configuration
        // before the view changes.
        synchronizeConfig();
        sectionsList.setSelectedValue(sectionAction, true);
        // Card names are the section class names registered in setupComponent.
        sectionsCardLayout.show(sectionsPanel, sectionClass.getName());
        AbstractSection section = getSection(sectionClass);
        // select() runs only on an actual change. During setup currentSection is already
        // sections[0], so there the select() call comes from initConfig instead.
        if (section != currentSection) {
            currentSection = section;
            currentSection.select();
        }
        sectionsList.requestFocus();
    }

    public void startBuild(boolean build) {
        for (int i = 0; i < NUMBER_OF_SECTIONS; i++) {
            sections[i].startBuild(build);
        }
    }

    public void finishBuild(boolean build) {
        for (int i = 0; i < NUMBER_OF_SECTIONS; i++) {
            sections[i].finishBuild(build);
        }
    }

    public void synchronizeConfig() {
        for (int i = 0; i < NUMBER_OF_SECTIONS; i++) {
            sections[i].synchronizeConfig();
        }
    }

    /**
     * Initializes the GUI from the current project
     */
    public void initConfig() {
        for (int i = 0; i < NUMBER_OF_SECTIONS; i++) {
            // false marks a full initialization; updateConfig passes true for the update mode.
            sections[i].initConfig(false);
        }
        currentSection.select();

        // While the stop-build action is enabled the status bar message is left untouched.
        if (!frame.getAction(StopBuildAction.class).isEnabled()) {
            frame.setStatusBarIdleMessage();
        }
    }

    /**
     * Re-initializes all sections in update mode
     */
    public void updateConfig() {
        for (int i = 0; i < NUMBER_OF_SECTIONS; i++) {
            sections[i].initConfig(true);
        }
    }

    private void setupControls() {
        // The index order here fixes both the list order and the card order, and sections[i] is
        // paired with actions[i].
        AbstractSectionAction[] actions = new AbstractSectionAction[NUMBER_OF_SECTIONS];
        actions[0] = (AbstractSectionAction) frame.getAction(GeneralSectionAction.class);
        actions[1] = (AbstractSectionAction) frame.getAction(FilesSectionAction.class);
        actions[2] = (AbstractSectionAction) frame.getAction(LauncherSectionAction.class);
        actions[3] = (AbstractSectionAction) frame.getAction(InstallerSectionAction.class);
        actions[4] = (AbstractSectionAction) frame.getAction(MediaSectionAction.class);
        actions[5] = (AbstractSectionAction) frame.getAction(BuildSectionAction.class);

        // Each section receives the previous, its own and the next action, with null beyond the
        // first and last, e.g. FilesSection gets General, Files and Launcher.
        sections[0] = new GeneralSection(frame, null, actions[0], actions[1]);
        sections[1] = new FilesSection(frame, actions[0], actions[1], actions[2]);
        sections[2] = new LauncherSection(frame, actions[1], actions[2], actions[3]);
        sections[3] = new InstallerSection(frame, actions[2], actions[3], actions[4]);
        sections[4] = new MediaSection(frame, actions[3], actions[4], actions[5]);
        sections[5] = new BuildSection(frame, actions[4], actions[5], null);
        currentSection = sections[0];
        currentSectionAction = actions[0];
        sectionsCardLayout = new CustomCardLayout();
        sectionsPanel = new JPanel(sectionsCardLayout);

        sectionsList = new JList(actions);
        sectionsList.setCellRenderer(new SectionsCellRenderer());
        sectionsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The list, viewport and scroll pane are all non-opaque so the banner in the lower layer
        // shows through behind the entries.
        sectionsList.setOpaque(false);
        scpSectionsList = new JScrollPane(sectionsList);
        scpSectionsList.getViewport().setOpaque(false);
        scpSectionsList.setOpaque(false);
        scpSectionsList.setBorder(BorderFactory.createEtchedBorder());
        scpSectionsList.setPreferredSize(LIST_SIZE);
        scpSectionsList.setMinimumSize(LIST_SIZE);
        // Entries have a fixed preferred width of 100 inside a 130-wide pane, so only vertical
        // scrolling is allowed.
        scpSectionsList.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    }

    private void setupComponent() {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(1, 2, 2, 1));

        for (int i = 0; i < NUMBER_OF_SECTIONS; i++) {
            AbstractSection section = sections[i];
            sectionsPanel.add(section, section.getClass().getName());
        }
        add(createSectionsPane(), BorderLayout.WEST);
        add(sectionsPanel, BorderLayout.CENTER);
        initConfig();
        // Shows the first section through the normal path, which also selects its list entry and
        // requests focus.
        showSection(currentSection.getClass(), currentSectionAction);
    }

    private void setupEventHandlers() {
        sectionsList.getSelectionModel().addListSelectionListener(this);
    }

    private JComponent createSectionsPane() {
        JLayeredPane sectionsPane = new MaximizedLayeredPane();
        sectionsPane.setPreferredSize(LIST_SIZE);

        BannerPanel bannerPanel = new BannerPanel();
        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        panel.add(scpSectionsList, BorderLayout.CENTER);

        // The banner sits on the default layer and the list panel on the palette layer above it,
        // so the list is drawn over the banner.
        sectionsPane.add(bannerPanel, JLayeredPane.DEFAULT_LAYER);
        sectionsPane.add(panel, JLayeredPane.PALETTE_LAYER);
        return sectionsPane;
    }

    private class BannerPanel extends JPanel {
        private JLabel lblBanner;
        private int bannerHeight;
        /**
         * -1 means no layout has happened yet; the first doLayout replaces it.
         */
        private int minimumHeight = -1;

        private BannerPanel() {
            lblBanner = new JLabel(ICON_SECTIONS);
            bannerHeight = lblBanner.getPreferredSize().height;
            setBackground(Color.white);
            setOpaque(true);
            add(lblBanner);
        }

        public void doLayout() {
            // The first layout fixes the highest position the banner may take: its top edge at the
            // panel height minus the banner height.
            if (minimumHeight == -1) {
                minimumHeight = getHeight() - bannerHeight;
            }
            // The banner stays at the bottom but never rises above that first position. With a
            // first height of 400 and a banner 100 high the limit is 300; shrinking the panel to
            // 250 keeps y at 300, so the banner is clipped, while growing it to 500 moves it down
            // to y 400.
            int max = Math.max(minimumHeight, getHeight() - bannerHeight);
            lblBanner.setBounds(0, max, getWidth(), bannerHeight);
        }
    }

    private class SectionsCellRenderer extends DefaultListCellRenderer {
        private SectionsCellRenderer() {
            setVerticalTextPosition(SwingConstants.BOTTOM);
            setHorizontalTextPosition(SwingConstants.CENTER);
            setHorizontalAlignment(SwingConstants.CENTER);
            setPreferredSize(LIST_ENTRY_SIZE);
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // Only the selected cell paints its selection background; the others stay transparent
            // over the banner.
            setOpaque(isSelected);
            AbstractSectionAction action = (AbstractSectionAction) value;
            // The large icon and the name come from the action's own values, so the default text
            // from the action's toString is replaced.
            setIcon((Icon) action.getValue("largeIcon"));
            setText((String) action.getValue(Action.NAME));
            return this;
        }
    }

}
