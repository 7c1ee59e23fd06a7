/*
 * Shows a sidebar list of six section actions beside a card panel holding one editor view per
 * section. Selecting a list entry fires that entry's action. showSection switches the card,
 * activates the matching view and keeps the list selection in step, and ignores a repeat of the
 * current section. Cards are named and views found by exact class, so the six view classes must
 * differ. The constructor's order matters: layout shows the first section and sets the list
 * selection before the listener is added, so no action fires during construction.
 */
package com.install4j.gui;

import com.common.util.widgets.LayeredPanel;
import com.common.ui.widgets.CardLayoutEx;
import com.install4j.Dialogs;
import com.install4j.Install4JApplication;
import com.install4j.gui.actions.BuildAction;
import com.install4j.gui.actions.FilesAction;
import com.install4j.gui.actions.GeneralSettingsAction;
import com.install4j.gui.actions.InstallerAction;
import com.install4j.gui.actions.LaunchersAction;
import com.install4j.gui.actions.MediaAction;
import com.install4j.gui.actions.ViewSwitchAction;
import com.install4j.gui.actions.StopBuildAction;
import com.install4j.gui.views.BuildView;
import com.install4j.gui.views.DefinitionEditorHost;
import com.install4j.gui.views.DistributionView;
import com.install4j.gui.views.LaunchersView;
import com.install4j.gui.views.GeneralView;
import com.install4j.gui.views.InstallerStepView;
import com.install4j.gui.views.MediaView;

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

public class SectionNavigationPanel extends JPanel implements ListSelectionListener {

    private static final Icon sectionsIcon = Dialogs.loadIcon("sections.png");

    /**
     * Every loop over views runs to this bound, so it must equal the number of section actions and
     * views filled in createComponents.
     */
    private static final int viewCount = 6;
    private static final Dimension listSize = new Dimension(130, 100);
    private static final Dimension cellSize = new Dimension(100, 70);


    private MainWindow parent;
    private DefinitionEditorHost[] views = new DefinitionEditorHost[viewCount];
    /**
     * Set to views[0] before layout, so it is never null once the constructor finishes.
     */
    private DefinitionEditorHost currentView;
    private ViewSwitchAction selectedSection;

    private CardLayout cardLayout;
    private JPanel cardPanel;
    private JList sectionList;
    private JScrollPane scrollPane;

    public SectionNavigationPanel(MainWindow parent) {
        this.parent = parent;
        createComponents();
        layoutComponents();
        addListeners();
    }

    /**
     * Ignores a cleared selection. The status text is read after the action runs, so it reflects
     * whichever view is current by then.
     */
    public void valueChanged(ListSelectionEvent e) {
        ViewSwitchAction selected = (ViewSwitchAction)sectionList.getSelectedValue();
        if (selected == null) return;
        selected.actionPerformed(new ActionEvent(sectionList, 0, null));
        Dialogs.setListStatus(sectionList, currentView.getDefaultStatusText());
    }

    /**
     * While the list has focus, the current view's default text is returned; otherwise its custom
     * text is returned, falling back to the default when that is null.
     */
    public String getStatusText() {
        if (sectionList.hasFocus()) return currentView.getDefaultStatusText();
        String customStatusText = currentView.getCustomStatusText();
        if (customStatusText == null) return currentView.getDefaultStatusText();
        else return customStatusText;
    }

    /**
     * Matches on the exact runtime class, so a subclass of viewClass is not found and null is
     * returned.
     */
    public <T extends DefinitionEditorHost> T getView(Class<T> viewClass) {
        for (int i = 0; i < viewCount; i++) {
            if (views[i].getClass() == viewClass) return viewClass.cast(views[i]);
        }
        return null;
    }

    /**
     * The early return means a repeat call for the section already shown resets nothing. Otherwise
     * every view is reset before the card changes, and activate runs only when the shown view
     * really changes.
     */
    public void showSection(Class<? extends DefinitionEditorHost> clazz, ViewSwitchAction sectionAction) {
        if (selectedSection == sectionAction) return;
        selectedSection = sectionAction;
        resetViews();
        cardLayout.show(cardPanel, clazz.getName());
        DefinitionEditorHost view = getView(clazz);
        if (view != currentView) {
            currentView = view;
            currentView.activate();
        }
        sectionList.setSelectedValue(sectionAction, true);
        sectionList.requestFocus();
    }

    public String getHelpContext() {
        return currentView.getHelpContext();
    }

    public void setViewsActive(boolean active) {
        for (int i = 0; i < viewCount; i++) {
            views[i].setActive(active);
        }
    }

    public void setViewsBusy(boolean busy) {
        for (int i = 0; i < viewCount; i++) {
            views[i].setBusy(busy);
        }
    }

    public void resetViews() {
        for (int i = 0; i < viewCount; i++) {
            views[i].reset();
        }
    }

    /**
     * All views are marked disabled before the current one is activated. The status message is
     * left alone while StopBuildAction is enabled.
     */
    public void updateNavigation() {
        for (int i = 0; i < viewCount; i++) {
            views[i].setViewEnabled(false);
        }
        currentView.activate();
        if (!parent.getAction(StopBuildAction.class).isEnabled()) {
            parent.clearStatusMessage();
        }
    }

    public void enableViews() {
        for (int i = 0; i < viewCount; i++) {
            views[i].setViewEnabled(true);
        }
    }

    /**
     * The array order sets both the list order and the index pairing with views. Each view gets
     * its previous, own and next section actions, with null past either end: the first view has no
     * previous and the last has no next.
     */
    private void createComponents() {
         ViewSwitchAction[] sections = new ViewSwitchAction[] {
            parent.getAction(GeneralSettingsAction.class),
            parent.getAction(FilesAction.class),
            parent.getAction(LaunchersAction.class),
            parent.getAction(InstallerAction.class),
            parent.getAction(MediaAction.class),
            parent.getAction(BuildAction.class)
        };

        views[0] = new GeneralView(parent, null, sections[0], sections[1]);
        views[1] = new DistributionView(parent, sections[0], sections[1], sections[2]);
        views[2] = new LaunchersView(parent, sections[1], sections[2], sections[3]);
        views[3] = new InstallerStepView(parent, sections[2], sections[3], sections[4]);
        views[4] = new MediaView(parent, sections[3], sections[4], sections[5]);
        views[5] = new BuildView(parent, sections[4], sections[5], null);

        // Pre-set so updateNavigation during layout has a view to activate. The following
        // showSection then finds the same view and does not activate it a second time.
        currentView = views[0];

        cardLayout = new CardLayoutEx();
        cardPanel = new JPanel(cardLayout);
        sectionList = new JList(sections);
        sectionList.setCellRenderer(new SectionCellRenderer());
        sectionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // The list, viewport and scroll pane are all left non-opaque so the white logo panel
        // layered beneath shows through.
        sectionList.setOpaque(false);

        scrollPane = new JScrollPane(sectionList);
        scrollPane.getViewport().setOpaque(false);
        scrollPane.setOpaque(false);
        scrollPane.setBorder(BorderFactory.createEtchedBorder());
        scrollPane.setPreferredSize(listSize);
        scrollPane.setMinimumSize(listSize);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    }

    private void layoutComponents() {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(1, 2, 2, 1));

        for (int i = 0; i < viewCount; i++) {
            DefinitionEditorHost view = views[i];
            cardPanel.add(view, view.getClass().getName());
        }

        add(createSidebar(), BorderLayout.WEST);
        add(cardPanel, BorderLayout.CENTER);

        updateNavigation();
        showSection(currentView.getClass(), views[0].getSection());
    }

    private void addListeners() {
        sectionList.getSelectionModel().addListSelectionListener(this);
    }

    private JComponent createSidebar() {

        // The logo panel sits on the default layer and the list holder on the palette layer above
        // it, so the list draws over the logo.
        JLayeredPane sidebar = new LayeredPanel();
        sidebar.setPreferredSize(listSize);

        LogoPanel logoPanel = new LogoPanel();

        JPanel listHolder = new JPanel(new BorderLayout());
        listHolder.setOpaque(false);
        listHolder.add(scrollPane, BorderLayout.CENTER);
        sidebar.add(logoPanel, JLayeredPane.DEFAULT_LAYER);
        sidebar.add(listHolder, JLayeredPane.PALETTE_LAYER);
        return sidebar;
    }

    private class LogoPanel extends JPanel {
        private JLabel logoLabel;
        private int logoHeight;
        private int logoY = -1;

        private LogoPanel() {
            Icon logoIcon;
            // When the application reports isViewlet, the label has no icon and the sidebar stays
            // plain white.
            if (Install4JApplication.getInstance().isViewlet()) {
                logoIcon = null;
            } else {
                logoIcon = sectionsIcon;
            }

            logoLabel = new JLabel(logoIcon);
            logoHeight = logoLabel.getPreferredSize().height;
            setBackground(Color.white);
            setOpaque(true);
            add(logoLabel);
        }

        /**
         * The first layout fixes logoY at min(height - logoHeight, 600 - logoHeight - 30). Later
         * layouts use the larger of logoY and the bottom-aligned position. For a 100-pixel logo
         * first laid out at height 500, logoY is min(400, 470) = 400. At height 800 the logo sits
         * at 700, flush with the bottom. At height 300 it stays at 400 and is clipped.
         */
        @Override
        public void doLayout() {
            // the initial logo position is computed once on the first layout
            if (logoY == -1) {
                logoY = Math.min(getHeight() - logoHeight, 600 - logoHeight - 30);
            }
            int y = Math.max(logoY, getHeight() - logoHeight);
            logoLabel.setBounds(0, y, getWidth(), logoHeight);
        }
    }

    /**
     * Puts the icon above the centered text. Only the selected cell is opaque, so unselected cells
     * let the logo background show.
     */
    private class SectionCellRenderer extends DefaultListCellRenderer {

        private SectionCellRenderer() {
            setVerticalTextPosition(SwingConstants.BOTTOM);
            setHorizontalTextPosition(SwingConstants.CENTER);
            setHorizontalAlignment(SwingConstants.CENTER);
            setPreferredSize(cellSize);
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            setOpaque(isSelected);
            ViewSwitchAction sectionAction = (ViewSwitchAction)value;
            setIcon((Icon)sectionAction.getValue("largeIcon"));
            setText((String)sectionAction.getValue(Action.NAME));
            return this;
        }
    }
}
