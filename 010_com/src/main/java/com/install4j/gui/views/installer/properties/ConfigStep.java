package com.install4j.gui.views.installer.properties;

import com.install4j.config.ConfigDocument;
import com.install4j.config.InstallerGuiConfig;
import com.install4j.config.styles.ConfigItem;
import com.install4j.config.styles.ContainerConfig;
import com.install4j.config.styles.GroupConfig;
import com.install4j.gui.views.MainView;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Window;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * A step of a main view that edits a tree of config items: the tree on the left, and on the
 * right a card with the properties of the selected item or a message.
 */
public abstract class ConfigStep extends JPanel implements PropertyContext, ConfigEditContext {
    private static final String NO_SELECTION = "noSelection";
    private static final String DISABLED = "disabled";
    private static final String GROUP = "group";
    private static final String ERROR = "error";

    private final MainView view;
    private ConfigDocument document;
    private ConfigTreePanel treePanel;
    private CardLayout cardLayout;
    private JPanel cardPanel;
    private DisabledInfoPanel disabledPanel;
    private InstantiationErrorPanel errorPanel;
    private PropertiesPanel currentPanel;
    private GroupPropertyBuilder groupPropertyBuilder;
    private boolean modified;

    protected ConfigStep(MainView view) {
        super(new BorderLayout());
        this.view = view;
        initComponents();
    }

    public abstract String getStepKey();

    public abstract String getTitle();

    public abstract String getDescription();

    protected abstract ConfigTreePanel createTreePanel();

    protected abstract String getNoSelectionMessage();

    protected abstract List<ConfigRow> createRows();

    protected abstract void applyRows(List<ConfigRow> rows);

    protected abstract PropertiesPanel selectPropertiesPanel(ConfigItem config);

    public MainView getView() {
        return view;
    }

    @Override
    public ConfigStep getStep() {
        return this;
    }

    /**
     * The document of the view, or the one set on the step when it is shown without a view.
     */
    @Override
    public ConfigDocument getDocument() {
        if (document == null && view != null) {
            return view.getDocument();
        }
        return document;
    }

    public void setDocument(ConfigDocument document) {
        this.document = document;
    }

    public ConfigDocument getSettings() {
        return getDocument();
    }

    public InstallerGuiConfig getInstallerGuiConfig() {
        return getDocument().getInstallerGuiConfig();
    }

    @Override
    public Window getWindow() {
        return SwingUtilities.getWindowAncestor(this);
    }

    @Override
    public void modified() {
        modified = true;
    }

    public boolean isModified() {
        return modified;
    }

    public ConfigTreePanel getTreePanel() {
        return treePanel;
    }

    public JPanel getCardPanel() {
        return cardPanel;
    }

    public CardLayout getCardLayout() {
        return cardLayout;
    }

    public GroupPropertyBuilder getGroupPropertyBuilder() {
        if (groupPropertyBuilder == null) {
            groupPropertyBuilder = new ScreenPropertyBuilder(this);
        }
        return groupPropertyBuilder;
    }

    protected void initComponents() {
        treePanel = createTreePanel();
        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);
        addMessageCard(NO_SELECTION, getNoSelectionMessage());
        disabledPanel = new DisabledInfoPanel();
        cardPanel.add(disabledPanel, DISABLED);
        errorPanel = new InstantiationErrorPanel();
        cardPanel.add(errorPanel, ERROR);
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePanel, cardPanel);
        splitPane.setResizeWeight(0.4);
        add(splitPane, BorderLayout.CENTER);
    }

    protected void addMessageCard(String key, String message) {
        cardPanel.add(new JLabel(message, SwingConstants.CENTER), key);
    }

    /**
     * Reads the rows of the tree from the document.
     */
    public void reload() {
        treePanel.setRows(createRows());
        showConfig(null);
    }

    /**
     * Writes the rows of the tree back to the document.
     */
    public void apply() {
        applyRows(treePanel.getRows());
    }

    /**
     * Shows the card for the item: a message card if showSpecialCard handles it, the group
     * properties for a group, and else the panel that selectPropertiesPanel chooses.
     */
    public void showConfig(ConfigItem config) {
        if (config == null) {
            currentPanel = null;
            cardLayout.show(cardPanel, NO_SELECTION);
            return;
        }
        if (showSpecialCard(config)) {
            currentPanel = null;
            return;
        }
        PropertiesPanel panel;
        if (config instanceof GroupConfig) {
            panel = getGroupPropertyBuilder();
            if (panel.getParent() != cardPanel) {
                cardPanel.add(panel, GROUP);
            }
            cardLayout.show(cardPanel, GROUP);
        } else {
            panel = selectPropertiesPanel(config);
        }
        panel.initBean(config);
        currentPanel = panel;
    }

    /**
     * A disabled item shows the disabled message instead of its properties, and an item whose
     * bean cannot be instantiated shows the error.
     */
    protected boolean showSpecialCard(ConfigItem configItem) {
        if (configItem.hasBean() && configItem.getOrInstantiateBean() == null) {
            errorPanel.showError(configItem);
            cardLayout.show(cardPanel, ERROR);
            return true;
        }
        if (!configItem.isEnabled()) {
            disabledPanel.showDisabledMessage(configItem.getElementType());
            cardLayout.show(cardPanel, DISABLED);
            return true;
        }
        return false;
    }

    public void refreshPanels() {
        if (currentPanel != null) {
            currentPanel.refresh();
        }
    }

    public boolean isStepValid() {
        return true;
    }

    /**
     * An item whose bean cannot be instantiated is invalid; the user is told which.
     */
    protected boolean validateConfig(ConfigItem configItem) {
        if (configItem.hasBean() && configItem.getOrInstantiateBean() == null) {
            JOptionPane.showMessageDialog(getWindow(), "The " + configItem.getElementType().getLabel(false) + " of class " + configItem.getBeanClassName() + " could not be instantiated.", getTitle(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Validates the enabled items of the list and of the groups in it.
     */
    protected boolean validateConfigs(List<ConfigItem> configItems) {
        for (ConfigItem configItem : configItems) {
            if (!configItem.isEnabled()) {
                continue;
            }
            if (!validateConfig(configItem)) {
                return false;
            }
            if (configItem instanceof ContainerConfig && !validateConfigs(((ContainerConfig)configItem).getBeanConfigs())) {
                return false;
            }
        }
        return true;
    }
}
