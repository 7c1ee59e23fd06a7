/*
 * Components tab of the files section, with the component list on the left and a card-layout Files
 * pane on the right holding one ComponentPanel per component, keyed by component id, plus a
 * placeholder card. initConfig builds the panels from the FilesSettings component list and
 * rebuilds the card pane; synchronizeConfig writes the list order back by clearing and re-adding
 * the entries. showDetail switches cards and calls init on the shown panel so it reflects the
 * current distribution tree, and select repeats that init whenever the tab is shown again.
 */
package com.install4j.gui.views.files;

import com.welneria.framework.gui.CustomCardLayout;
import com.install4j.config.FilesSettings;
import com.install4j.config2.ComponentEntry;
import com.install4j.gui.views.AbstractTab;
import com.install4j.gui.views.FilesSection;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class ComponentsTab extends AbstractTab {
    private final static Dimension PREFERRED_SIZE = new Dimension(300, 300);
    private static final String HELP_ID = "install4j.steps.files.components";

    private ComponentSelector componentSelector;
    private JPanel filesPane;
    private CardLayout cardLayout;
    /**
     * Maps component id to its ComponentPanel; entries are added by addComponent and
     * initDetailPane.
     */
    private Map idToComponent = new HashMap();
    /**
     * Card name currently shown, reset to null when the detail pane is rebuilt.
     */
    private String currentName;

    public ComponentsTab(FilesSection section) {
        super(section);
    }

    /**
     * Showing the card that is already visible returns early without calling init again; a known
     * component id calls init before its card is shown. Always returns true.
     */
    public boolean showDetail(String name) {
        if (name.equals(currentName)) {
            return true;
        }
        if (name != null && idToComponent.containsKey(name)) {
            ComponentPanel componentPanel = (ComponentPanel)idToComponent.get(name);
            componentPanel.init();
        }
        cardLayout.show(filesPane, name);
        currentName = name;
        return true;
    }

    /**
     * Re-initializing here lets a panel pick up distribution tree edits made while another tab was
     * active; init rereads only if the tree's modification time is newer.
     */
    public void select() {
        super.select();
        if (currentName != null && idToComponent.containsKey(currentName)) {
            ComponentPanel componentPanel = (ComponentPanel)idToComponent.get(currentName);
            componentPanel.init();
        }
    }

    /**
     * The component id serves both as the card name and as the map key, which is how showDetail
     * later finds the panel.
     */
    public void addComponent(ComponentPanel componentPanel) {
        String id = componentPanel.getComponentConfig().getId();
        filesPane.add(componentPanel, id);
        idToComponent.put(id, componentPanel);
        modified();
    }

    public String getHeaderDescriptionText() {
        return "In this step, you can optionally define installation components that the user can choose for installation. If you don't define any components, all files in the distribution tree will be installed.";
    }

    /**
     * Panels are created in the same order as the components in the settings, so the list shows
     * that order.
     */
    public void initConfig(boolean fromLoading) {
        super.initConfig(fromLoading);
        FilesSettings filesSettings = getFrame().getConfig().getFilesSettings();
        List components = filesSettings.getComponents();
        Iterator it = components.iterator();
        ArrayList panels = new ArrayList();
        while (it.hasNext()) {
            ComponentEntry componentEntry = (ComponentEntry)it.next();
            panels.add(new ComponentPanel(this, componentEntry));
        }
        componentSelector.setElements(panels);
        initDetailPane(panels);
    }

    /**
     * Panels edit their ComponentEntry objects directly, so only membership and order need writing
     * back here.
     */
    public void synchronizeConfig() {
        super.synchronizeConfig();
        FilesSettings filesSettings = getFrame().getConfig().getFilesSettings();
        List components = new ArrayList();
        List panels = componentSelector.getElements();
        for (Iterator iterator = panels.iterator(); iterator.hasNext();) {
            ComponentPanel componentPanel = (ComponentPanel)iterator.next();
            components.add(componentPanel.getComponentConfig());
        }
        filesSettings.clearComponents();
        filesSettings.addComponents(components);
    }

    protected String getHelpId() {
        return HELP_ID;
    }

    /**
     * Clearing currentName first keeps the final showDetail call from being skipped by its
     * same-name check.
     */
    private void initDetailPane(List panels) {
        currentName = null;
        filesPane.removeAll();
        JPanel noSelectionPanel = componentSelector.getNoSelectionPanel();
        filesPane.add(noSelectionPanel, noSelectionPanel.getName());
        for (Iterator iterator = panels.iterator(); iterator.hasNext();) {
            ComponentPanel componentPanel = (ComponentPanel)iterator.next();
            String id = componentPanel.getComponentConfig().getId();
            filesPane.add(componentPanel, id);
            idToComponent.put(id, componentPanel);
        }
        showDetail(noSelectionPanel.getName());
    }

    protected void setupControls() {
        super.setupControls();
        componentSelector = new ComponentSelector(this);
        filesPane = createBorderPanel("Files");
        // The layout is kept in cardLayout because showDetail switches cards through it.
        filesPane.setLayout(cardLayout = new CustomCardLayout());
        filesPane.setPreferredSize(PREFERRED_SIZE);
        filesPane.setMinimumSize(PREFERRED_SIZE);
    }

    protected void setupComponent() {
        super.setupComponent();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(3, 3, 3, 3);
        gbc.weightx = 1.0d;
        gbc.weighty = 1.0d;
        gbc.fill = GridBagConstraints.BOTH;
        add(createScreenPanel(), gbc);
        gbc.gridy++;
    }

    private JPanel createScreenPanel() {
        JPanel screenPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc;
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, 0, 0, 0);
        screenPanel.add(new JLabel("Installation components:"), gbc);
        gbc.gridy++;
        gbc.insets.bottom = 3;
        gbc.weightx = 1.0d;
        gbc.weighty = 1.0d;
        gbc.fill = GridBagConstraints.BOTH;
        // createScreenPanel needs componentSelector and filesPane, which setupControls creates.
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, componentSelector, filesPane);
        // A resize weight of 0.33 gives the list a third of any extra width, with the divider
        // first placed at 30 percent.
        splitPane.setResizeWeight(0.33d);
        splitPane.setDividerLocation(0.3d);
        screenPanel.add(splitPane, gbc);
        gbc.gridy++;
        return screenPanel;
    }
}
