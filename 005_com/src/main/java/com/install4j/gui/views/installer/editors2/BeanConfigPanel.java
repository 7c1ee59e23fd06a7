/*
 * Hosts a split view with a bean tree table on the left and a card panel on the right that shows
 * the editor for the selected bean, or a message card for no selection, multiple selection,
 * disabled beans or add-on installers. Selecting a node swaps the card and builds or reuses a
 * PropertyEditorPanel, kept in customizer with selectedConfig. Edited rows flow back through
 * applyRows when the panel is shown and before a refresh, and a "beanChanged" event from the
 * installer settings triggers that refresh. validateBeans checks each enabled node and, on
 * failure, selects it and points the editor at the offending property or tab. Subclasses provide
 * the tree table, the rows, the editor and the no-selection text.
 */
package com.install4j.gui.views.installer.editors2;

import com.common.ui.util.BeanAttributes;
import com.base.ui.widgets.StepCardLayout;
import com.welneria.framework.gui.HtmlLabel;
import com.framework.core.swing.MessageArea;
import com.common.gui.swing.Shortcuts;
import com.common.config.ExecutableType;
import com.install4j.actions.AbstractBeanNode;
import com.install4j.actions.GroupConfig;
import com.install4j.config.InstallerSettings;
import com.install4j.gui.views.BaseFormPanel;
import com.install4j.gui.views.InstallerStepPanel;
import com.install4j.gui.views.TabbedSettingsPanel;
import com.install4j.launcher.Launcher;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beans.Bean;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.BeanInfo;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public abstract class BeanConfigPanel extends BaseFormPanel implements PropertyChangeListener {
    private static final Dimension PANEL_SIZE = new Dimension(300, 300);

    /**
     * Card names under which each card is registered in cardPanel by initCards and addCard; show
     * calls must use the same strings.
     */
    private final static String NO_SELECTION_CARD = "noSelection";
    private final static String DISABLED_CARD = "disabled";
    private final static String MULTIPLE_SELECTION_CARD = "multipleSelection";
    private final static String ADD_ON_WARNING_CARD = "addOnWarning";
    private final static String GROUP_CARD = "group";

    private BeanTreeView table;

    private JPanel cardPanel;
    private CardLayout cardLayout;
    /**
     * Node whose editor or message card is showing, or null when none or several are selected;
     * selectConfig compares against it to skip rebuilding the editor.
     */
    private AbstractBeanNode selectedConfig;
    /**
     * Editor for selectedConfig, or null when a message card is showing; for group nodes it is the
     * shared groupView.
     */
    private PropertyEditorPanel customizer;
    private DisabledPanel disabledPanel;
    private ScreenConfigEditor groupView;

    protected BeanConfigPanel(InstallerStepPanel parentPanel) {
        super(parentPanel);
    }

    protected abstract BeanTreeView createTreeTable();

    protected abstract String getNoSelectionText();

    protected abstract List<BeanRow> getConfigRows();

    protected abstract void applyRows(List<BeanRow> editedConfigs);

    protected abstract PropertyEditorPanel createCustomizer(AbstractBeanNode c);

    public void propertyChange(PropertyChangeEvent event) {
        // Only "beanChanged" events whose source is the project's installer settings cause a
        // refresh. The work runs directly on the event dispatch thread, or is queued onto it from
        // any other thread, because it touches Swing components.
        if (event.getSource() == getMainWindow().getProject().getInstallerSettings() && event.getPropertyName().equals("beanChanged")) {
            Runnable r = new Runnable() {
                public void run() {
                    // Current table rows are written back before reloading, so edits in the table
                    // are not lost when refreshRows replaces them; subclasses can turn this off
                    // with isRefreshEnabled.
                    if (isRefreshEnabled()) updateRowsFromTable();
                    refreshRows();
                    if (customizer != null) customizer.clearTarget();
                }
            };
            if (EventQueue.isDispatchThread()) {
                r.run();
            } else {
                EventQueue.invokeLater(r);
            }
        }
    }

    @Override
    protected void notifyShow() {}


    public void commitEdits() {
        if (customizer != null) customizer.commitEdits();
    }

    public BeanTreeView getTable() {
        return table;
    }

    public PropertyEditorPanel getCustomizer() {
        return customizer;
    }

    public ScreenConfigEditor getGroupView() {
        return groupView;
    }

    public Window getOwnerWindow() {
        return (Window) SwingUtilities.getAncestorOfClass(Window.class, this);
    }

    /**
     * Stops at the first enabled node that fails, so at most one error is reported per call;
     * disabled nodes are skipped.
     */
    protected boolean validateBeans(List<? extends AbstractBeanNode> groupedConfigs) {
        for (AbstractBeanNode config : groupedConfigs) {
            if (config.isEnabled()) {
                if (!validateBean(config)) {
                    return false;
                }
            }
        }
        return true;
    }

    protected boolean validateBean(AbstractBeanNode config) {
        if (!config.isEnabled())
            return true;

        // A node without an instantiated bean cannot be checked and counts as valid.
        Bean bean = config.getBean();
        if (bean == null)
            return true;

        BeanInfo beanInfo = config.getBeanInfo();

        // Three checks run in order: the optional validator from the descriptor's "beanValidator"
        // attribute, the launcher references, then the node's own validate. The first
        // BeanValidationException ends the checks.
        BeanValidator beanValidator = BeanAttributes.getAttribute(beanInfo.getBeanDescriptor(), "beanValidator", null, BeanValidator.class);
        try {
            if (beanValidator != null)
                beanValidator.validateBean(bean);

            checkLauncherContext(bean, beanInfo);

            config.validate();
        } catch (BeanValidationException e) {
            getStep().fireNext();
            if (getParent().getParent() instanceof TabbedSettingsPanel) {
                notifyParent();
            }
            // Selecting the node in the table brings up its editor before the property or tab is
            // focused.
            table.selectBeanConfig(config);
            final String propertyName = e.getPropertyName();
            final String customizerTabName = e.getCustomizerTabName();
            // without a tab name, jump to the offending property; otherwise show the named tab
            if (customizerTabName == null && propertyName != null && propertyName.trim().length() > 0) {
                // The deferred task reads customizer when it runs rather than now, so it acts on
                // whatever editor the selection has installed by then and does nothing if none
                // exists.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        if (customizer != null) customizer.selectProperty(propertyName);
                    }
                });
            } else {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        if (customizer != null) customizer.selectTab(customizerTabName);
                    }
                });
            }

            focusComponent(e.getMessage(), customizer != null ? customizer.getPropertySheet() : null);
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Checks each String property whose "context" attribute is "serviceLauncher" or
     * "nonServiceLauncher": the stored launcher ID must still name a launcher. checkExists is true
     * only for "serviceLauncher" and adds the rule that the launcher must be internal with SERVICE
     * as its executable type. Properties of other types or contexts are ignored. Both failures
     * name the property, so validateBean can jump to it.
     */
    private void checkLauncherContext(Bean bean, BeanInfo beanInfo) throws BeanValidationException {
        for (PropertyDescriptor pd : beanInfo.getPropertyDescriptors()) {
            if (pd.getPropertyType() == String.class) {
                String context = BeanAttributes.getAttribute(pd, "context", "", String.class);
                boolean checkExists = context.equals("serviceLauncher");
                if (context.equals("nonServiceLauncher") || checkExists) {
                    String launcherId = (String) readProperty(pd, bean);
                    Launcher launcher = getMainWindow().getProject().getLauncherList().getLauncherById(launcherId);
                    if (launcher == null) {
                        throw new BeanValidationException("The selected launcher has been deleted.", pd.getName());
                    }
                    if (checkExists && (launcher.isExternal() || launcher.getSettings().getExecutable().getExecutableType() != ExecutableType.SERVICE)) {
                        throw new BeanValidationException("The selected launcher is no longer a service.", pd.getName());
                    }
                }
            }
        }
    }

    /**
     * Calls the property's getter with no arguments; returns null for a null descriptor or bean,
     * and also when the call throws, after printing the exception.
     */
    public Object readProperty(final PropertyDescriptor pd, Bean bean) {
        if (pd == null || bean == null) {
            return null;
        }
        Method m = pd.getReadMethod();
        try {
            return m.invoke(bean, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public AbstractBeanNode getSelectedConfig() {
        return selectedConfig;
    }

    /**
     * Clearing customizer as well as selectedConfig makes the next selectConfig build a fresh
     * editor even for the same node.
     */
    public void showMultipleSelection() {
        selectedConfig = null;
        customizer = null;
        cardLayout.show(cardPanel, MULTIPLE_SELECTION_CARD);
    }

    public void showNoSelection() {
        selectedConfig = null;
        customizer = null;
        cardLayout.show(cardPanel, NO_SELECTION_CARD);
    }

    public void selectConfig(AbstractBeanNode c) {
        boolean isUninstallBean = RowUtils.isUninstallAction(c);
        // Work is skipped only when the same node is selected again and an editor already exists.
        // Uninstall actions bypass that check and always get the add-on warning card instead of an
        // editor.
        if (c != selectedConfig || customizer == null || isUninstallBean) {
            if (isUninstallBean) {
                cardLayout.show(cardPanel, ADD_ON_WARNING_CARD);
                customizer = null;
                selectedConfig = c;
            } else if (handleDisabled(c)) {
                customizer = null;
                selectedConfig = c;
            } else {
                showCustomizer(c);
            }
        }
    }

    /**
     * Returns true when the node is disabled and the disabled card has been shown, so callers do
     * not build an editor.
     */
    protected boolean handleDisabled(AbstractBeanNode c) {
        if (!c.isEnabled()) {
            disabledPanel.showDisabledMessage(c.getCategory());
            cardLayout.show(cardPanel, DISABLED_CARD);
            return true;
        }
        return false;
    }

    /**
     * Group nodes all share the single groupView on the group card; every other node gets a new
     * editor from the subclass, which must also show it.
     */
    private void showCustomizer(AbstractBeanNode c) {
        if (c instanceof GroupConfig) {
            getCardLayout().show(getCardPanel(), GROUP_CARD);
            customizer = groupView;
        } else {
            customizer = createCustomizer(c);
        }
        customizer.setTarget(c);
        selectedConfig = c;
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();
        table.updateActions();
    }

    @Override
    public void onActivated(boolean firstTime) {
        super.onActivated(firstTime);
        if (!firstTime) {
            getMainWindow().getProject().getInstallerSettings().addBeanChangeListener(this);
            refreshRows();
        }
    }

    /**
     * Pending property edits are committed before the table rows are written back, so the rows
     * pushed through applyRows include the latest edits.
     */
    @Override
    public void onShow() {
        super.onShow();
        if (customizer != null) {
            customizer.commitEdits();
        }
        updateRowsFromTable();
    }

    protected CardLayout getCardLayout() {
        return cardLayout;
    }

    protected JPanel getCardPanel() {
        return cardPanel;
    }

    /**
     * The table and the card panel are created here because setupLayout places both into the split
     * pane and would fail on null fields.
     */
    @Override
    protected void preInit() {
        super.preInit();
        table = createTreeTable();
        cardPanel = createTitledPanel("Configuration");
        // The CardLayout is kept in a field because all card switching goes through it.
        cardPanel.setLayout(cardLayout = new StepCardLayout());
        cardPanel.setPreferredSize(PANEL_SIZE);
        cardPanel.setMinimumSize(PANEL_SIZE);
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(getTopInset(), 3, 3, 3);
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;

        add(createContentPanel(), c);
        c.gridy++;
        // Cards must be registered before the no-selection card can be shown by name.
        initCards();

        cardLayout.show(cardPanel, NO_SELECTION_CARD);
    }

    @Override
    protected void postInit() {
        super.postInit();
        // Alt+F1 on the table runs the table's shortcut action.
        Shortcuts.install(1, table, this, new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                table.performShortcutAction();
            }
        }, KeyEvent.VK_F1, InputEvent.ALT_MASK);
    }

    protected int getTopInset() {
        return 3;
    }

    protected InstallerSettings getInstallerSettings() {
        return getMainWindow().getProject().getInstallerSettings();
    }

    private JPanel createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, createTreePanel(), cardPanel);
        // A resize weight of 0.33 gives the tree about a third of any extra width, and the divider
        // starts at 30% of the width.
        split.setResizeWeight(0.33);
        split.setDividerLocation(0.3);
        panel.add(split, BorderLayout.CENTER);
        return panel;
    }

    private JPanel createTreePanel() {
        JPanel treePanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 1;
        constraints.weighty = 1;

        constraints.gridx = 0;
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.BOTH;
        treePanel.add(table, constraints);
        return treePanel;
    }

    /**
     * The old editor is detached from its node before the rows are replaced, then selection and
     * the visible card are reset, since the previous node may no longer be in the table.
     */
    protected void refreshRows() {
        if (customizer != null) {
            customizer.setTarget(null);
        }
        table.setRows(getConfigRows());
        selectedConfig = null;
        cardLayout.show(cardPanel, NO_SELECTION_CARD);
    }

    protected boolean isRefreshEnabled() {
        return true;
    }

    /**
     * The disabled and group cards are real components kept in fields; the other three cards are
     * plain message cards made by addCard.
     */
    protected void initCards() {
        disabledPanel = new DisabledPanel();
        cardPanel.add(disabledPanel, DISABLED_CARD);

        groupView = new ScreenConfigEditor(this);
        getCardPanel().add(groupView, GROUP_CARD);

        addCard(NO_SELECTION_CARD, getNoSelectionText());
        addCard(MULTIPLE_SELECTION_CARD, "Multiple selection");
        addCard(ADD_ON_WARNING_CARD, "<html><center>Add-on installers <b>only have an installer</b>. Uninstaller, updater<br>and custom applications are not supported for add-on installers." +
                "<br><br><br>You can change the installer type on the <b>Update Options</b> tab.");
    }

    public List<BeanRow> wrapConfigs(List<? extends AbstractBeanNode> l) {
        List<BeanRow> r = new ArrayList<BeanRow>(l.size());
        for (AbstractBeanNode c : l) {
            r.add(new BeanRow(c));
        }
        return r;
    }

    /**
     * Class.cast throws ClassCastException if any row wraps a node that is not of configType.
     */
    public <T extends AbstractBeanNode> List<T> unwrapConfigs(List<BeanRow> l, Class<T> configType) {
        List<T> r = new ArrayList<T>(l.size());
        for (BeanRow c : l) {
            r.add(configType.cast(c.getBeanConfig()));
        }
        return r;
    }


    /**
     * Text starting with "<html>" is shown as an HTML label, anything else as an unwrapped message
     * area, both centered in the card. The local panel shadows the field, so the field is reached
     * through this.cardPanel.
     */
    protected void addCard(String cardName, String text) {
        JPanel cardPanel = new JPanel(new MigLayout("", "[grow]", "[grow]"));
        if (text.startsWith("<html>")) {
            HtmlLabel label = new HtmlLabel(text);
            cardPanel.add(label, "align 50% 50%");
        } else {
            MessageArea messageArea = new MessageArea(text);
            messageArea.setLineWrap(false);
            cardPanel.add(messageArea, "align 50% 50%");
        }
        this.cardPanel.add(cardPanel, cardName);
    }

    /**
     * Rows are not written back while the table is pasting.
     */
    private void updateRowsFromTable() {
        if (!table.isPasting()) applyRows(table.getRows());
    }
}
