/*
 * Builds the installer features tab. A ScreenSelector list sits on the left of a split pane and a
 * card-layout detail pane on the right, with each screen panel registered as a card under its
 * config id, and below them an unattended-install checkbox. On a non-first initConfig the screen
 * list is rebuilt from the InstallerGuiConfig: standard screens come first in config order, then
 * custom screens are spliced in after the standard screen whose id they recorded.
 * synchronizeConfig reverses this by storing, for each custom screen, the id of the nearest
 * standard screen above it. Changing the shown card is gated by checkCurrentScreen, so an
 * incomplete screen keeps its card visible.
 */
package com.install4j.gui.views.installer;

import com.welneria.framework.gui.CustomCardLayout;
import com.install4j.config.CommonSettings;
import com.install4j.config.InstallerGuiConfig;
import com.install4j.export.CustomClassScreen;
import com.install4j.export.ProjectScreen;
import com.install4j.gui.views.AbstractTab;
import com.install4j.gui.views.InstallerSection;
import com.install4j.gui.views.installer.screens.AbstractScreen;
import com.install4j.gui.views.installer.screens.CustomScreen;
import com.install4j.gui.views.installer.screens.StandardScreen;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class InstallerFeaturesTab extends AbstractTab implements ActionListener {
    private static final Dimension PREFERRED_SIZE = new Dimension(300,300);
    private static final String HELP_ID = "install4j.steps.installer.installerFeatures";

    private ScreenSelector screenSelector;
    private JPanel detailPane;
    private CardLayout cardLayout;
    /**
     * Maps a screen config id, which is also its card name, to its panel, so checkCurrentScreen
     * can find the visible screen from currentName. Only createScreens clears it.
     */
    private Map idToScreen = new HashMap();
    /**
     * Card name currently shown; initDetailPane resets it to null so the next showDetail never
     * validates a screen that is no longer displayed.
     */
    private String currentName;
    private CustomClassSelector screenClassSelector;
    private JCheckBox chkAllowUnattendedInstall;

    public InstallerFeaturesTab(InstallerSection section) {
        super(section);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == chkAllowUnattendedInstall) {
            modified();
        }
    }

    public void selectScreen(AbstractScreen screen) {
        screenSelector.setSelectedObject(screen);
    }

    public boolean checkCustomJar() {
        return ((InstallerSection)getSection()).checkCustomJar();
    }

    /**
     * Returns true at once when the card is already shown. Otherwise the visible screen must pass
     * checkComplete first; on false the card stays as it is, and ScreenSelector uses that result
     * to restore the previous list selection.
     */
    public boolean showDetail(String name) {
        if (name.equals(currentName)) {
            return true;
        } else if (!checkCurrentScreen()) {
            return false;
        } else {
            cardLayout.show(detailPane, name);
            currentName = name;
            return true;
        }
    }

    /**
     * Passes when nothing is shown or when the card has no screen behind it, such as the
     * no-selection panel.
     */
    public boolean checkCurrentScreen() {
        if (currentName != null) {
            AbstractScreen currentScreen = (AbstractScreen)idToScreen.get(currentName);
            if (currentScreen != null) {
                return currentScreen.checkComplete(false);
            }
        }
        return true;
    }

    public String getHeaderDescriptionText() {
        return "In this step, you can configure the features of generated installers. All steps of the GUI installer are shown separately" +
               " in the list on the left.";
    }

    /**
     * On first init only the screens already in the selector re-read their config; on later inits
     * every screen panel is rebuilt from the config.
     */
    public void initConfig(boolean firstInit) {
        super.initConfig(firstInit);
        if (!firstInit) {
            createScreens();
        } else {
            Iterator it = getScreens().iterator();
            while (it.hasNext()) {
                AbstractScreen screen = (AbstractScreen)it.next();
                screen.initConfig();
            }
        }

        InstallerGuiConfig guiConfig = getFrame().getConfig().getInstallerGuiConfig();
        chkAllowUnattendedInstall.setSelected(guiConfig.isAllowUnattendedInstall());
    }

    /**
     * Example: list order [welcome(std), A, license(std), B, C] stores A with afterId "welcome"
     * and both B and C with afterId "license".
     */
    public void synchronizeConfig() {
        super.synchronizeConfig();

        InstallerGuiConfig guiConfig = getFrame().getConfig().getInstallerGuiConfig();
        List customScreens = new ArrayList();
        // Stays empty for custom screens above every standard screen; insertScreenAfterId puts
        // those at index 0 when loading.
        String lastStandardId = "";
        Iterator it = getScreens().iterator();
        while (it.hasNext()) {
            AbstractScreen screen = (AbstractScreen)it.next();
            if (screen instanceof StandardScreen) {
                lastStandardId = screen.getScreenConfig().getId();
            } else if (screen instanceof CustomScreen) {
                CustomClassScreen customClassScreen = (CustomClassScreen)screen.getScreenConfig();
                customClassScreen.setAfterId(lastStandardId);
                customScreens.add(customClassScreen);
            }
        }


        guiConfig.setCustomScreens(customScreens);

        guiConfig.setAllowUnattendedInstall(chkAllowUnattendedInstall.isSelected());

    }

    /**
     * Stops at the first screen that fails checkComplete, so a single incomplete screen blocks the
     * build.
     */
    public boolean isBuildPossible() {
        Iterator it = getScreens().iterator();
        while (it.hasNext()) {
            AbstractScreen screen = (AbstractScreen)it.next();
            if (!screen.checkComplete(false)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Created lazily once and reused for every later add.
     */
    public CustomClassSelector getScreenClassSelector() {
        if (screenClassSelector == null) {
            screenClassSelector = new CustomClassSelector(getSection().getFrame(), "com.install4j.api.CustomScreen");
        }
        return screenClassSelector;
    }

    /**
     * Registers only the card and id mapping; ScreenSelector.doAdd inserts the screen into the
     * list afterwards.
     */
    public void addCustomScreen(CustomScreen screen) {
        String id = screen.getScreenConfig().getId();
        detailPane.add(screen, id);
        idToScreen.put(id, screen);
        modified();
    }

    protected String getHelpId() {
        return HELP_ID;
    }

    /**
     * The no-selection panel is registered under its own name. Because currentName is null, the
     * final showDetail skips validation and always switches to it.
     */
    private void initDetailPane(List screens) {
        currentName = null;
        detailPane.removeAll();
        JPanel noSelectionPanel = screenSelector.getNoSelectionPanel();
        detailPane.add(noSelectionPanel, noSelectionPanel.getName());

        Iterator it = screens.iterator();
        while (it.hasNext()) {
            AbstractScreen screen = (AbstractScreen)it.next();
            String id = screen.getScreenConfig().getId();
            detailPane.add(screen, id);
            idToScreen.put(id, screen);
        }
        showDetail(noSelectionPanel.getName());
    }

    protected void setupControls() {
        super.setupControls();

        screenSelector = new ScreenSelector(this);
        // Add, remove and move buttons appear only when createScreens also loads custom screens.
        screenSelector.setModificationButtonsVisible(CommonSettings.getInstance().isEvaluationValid());
        detailPane = createBorderPanel("Detail");
        // The layout is kept in cardLayout because showDetail switches cards through it.
        detailPane.setLayout(cardLayout = new CustomCardLayout());
        detailPane.setPreferredSize(PREFERRED_SIZE);
        detailPane.setMinimumSize(PREFERRED_SIZE);

        chkAllowUnattendedInstall = new JCheckBox("allow unattended installations when -q is passed as an argument");

    }

    protected void setupComponent() {
        super.setupComponent();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(3, 3, 3, 3);
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        add(createScreenPanel(), gbc);
        gbc.gridy++;
        // The unattended row gets no vertical weight, so all extra height goes to the screen panel
        // above it.
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(createUnattendedPanel(), gbc);
        gbc.gridy++;

    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();
        chkAllowUnattendedInstall.addActionListener(this);
    }

    private JPanel createScreenPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, 0, 0, 0);
        panel.add(new JLabel("Installer screens:"), gbc);
        gbc.gridy++;
        gbc.insets.bottom = 3;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, screenSelector, detailPane);
        // The list takes a third of any extra width and starts with its divider at 30% of the
        // pane.
        splitPane.setResizeWeight(0.33);
        splitPane.setDividerLocation(0.3);
        panel.add(splitPane, gbc);
        gbc.gridy++;
        return panel;
    }

    private JPanel createUnattendedPanel() {
        JPanel panel = createBorderPanel("Unattended installations");
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(chkAllowUnattendedInstall, gbc);
        return panel;
    }

    /**
     * Standard screens must be in the list before custom ones are inserted, because
     * insertScreenAfterId searches the list for the anchor id.
     */
    private void createScreens() {
        InstallerGuiConfig guiConfig = getFrame().getConfig().getInstallerGuiConfig();
        idToScreen.clear();
        LinkedList screens = new LinkedList();
        createStandardScreens(guiConfig, screens);
        if (CommonSettings.getInstance().isEvaluationValid()) {
            createCustomScreens(guiConfig, screens);
        }
        initDetailPane(screens);
        screenSelector.setElements(screens);

    }

    private void createStandardScreens(InstallerGuiConfig guiConfig, List screens) {
        List guiScreens = guiConfig.getScreens();
        Iterator it = guiScreens.iterator();
        while (it.hasNext()) {
            ProjectScreen projectScreen = (ProjectScreen)it.next();
            if (!CommonSettings.getInstance().isEvaluationValid()
                    && projectScreen.getId().equals("services")) {
                continue;
            }
            StandardScreen screen = StandardScreen.create(projectScreen, this);
            screen.initConfig();
            screens.add(screen);
        }
    }

    /**
     * Iterates backwards because each screen is inserted right after its anchor. Example: saved
     * [B, C], both after "license": C gives [license, C], then B gives [license, B, C], which
     * keeps the saved order.
     */
    private void createCustomScreens(InstallerGuiConfig guiConfig, List screens) {
        List classScreenConfigs = guiConfig.getCustomScreens();
        ListIterator it = classScreenConfigs.listIterator(classScreenConfigs.size());
        while (it.hasPrevious()) {
            CustomClassScreen screenConfig = (CustomClassScreen)it.previous();
            CustomScreen customScreen = new CustomScreen(this, screenConfig);
            customScreen.initConfig();
            insertScreenAfterId(customScreen, screenConfig.getAfterId(), screens);
        }
    }

    private void insertScreenAfterId(CustomScreen screen, String afterId, List screens) {
        // Inserting at the front during the reverse pass likewise keeps the saved order of these
        // screens.
        if (afterId.equals("")) {
            screens.add(0, screen);
            return;
        }
        ListIterator iterator = screens.listIterator();
        while (iterator.hasNext()) {
            AbstractScreen screen1 = (AbstractScreen)iterator.next();
            if (screen1.getScreenConfig().getId().equals(afterId)) {
                iterator.add(screen);
                return;
            }
        }
        // When no screen has the anchor id, for instance a skipped "services" screen, the custom
        // screen goes to the end.
        screens.add(screen);
    }

    /**
     * The selector's element list is the displayed order, and synchronizeConfig derives afterId
     * values from it.
     */
    private List getScreens() {
        return screenSelector.getElements();
    }
}
