package com.install4j.gui.views.installer.beans;

import com.core.model.LauncherType;
import com.common.ui.util.BeanAttributes;
import com.common.ui.widgets.CardLayoutEx;
import com.ui.widgets.ScrollPaneStyler;
import com.install4j.Dialogs;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beans.Bean;
import com.install4j.config.InstallMode;
import com.install4j.config.InstallerConfig;
import com.install4j.beans.BeanHolder;
import com.install4j.beans.LauncherConfig;
import com.install4j.gui.views.AbstractView;
import com.install4j.gui.views.InstallerStepView;
import com.install4j.media.script.ScriptTarget;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.BeanInfo;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

/**
 * Two-pane editor. The left pane holds a list of bean holders and the right pane holds a card
 * panel. The cards show the property editor for one selected bean, a message for no selection, or
 * a message for multiple selection. Subclasses supply the list, the editor, the beans and how the
 * list is written back.
 */
public abstract class BeanSelectionView<T extends BeanHolder> extends AbstractView implements ActionListener, PropertyChangeListener {

    /**
     * Used as both preferred and minimum size, so the split pane cannot shrink the configuration
     * side below 300 by 300 pixels.
     */
    private static final Dimension CONFIG_PANEL_SIZE = new Dimension(300, 300);

    private static final String SELECTION_CARD = "selection";
    private static final String NO_SELECTION_CARD = "noSelection";
    private static final String MULTIPLE_SELECTION_CARD = "multipleSelection";

    private SequencePanel<T> beanList;
    private JPanel configPanel;
    private CardLayout cardLayout;
    private PropertyPanel<T> beanEditor;
    private JComboBox modeCombo;
    /**
     * The bean last handed to the editor by showSelection, or null while the no-selection or
     * multiple-selection card is shown. It lets showSelection skip reloading the same bean.
     */
    private T selectedBean;
    private boolean extraFilesListenerAdded;

    protected BeanSelectionView(InstallerStepView stepView) {
        super(stepView);
    }

    public abstract ScriptTarget getBeanContext();

    protected abstract SequencePanel<T> createBeanList();
    protected abstract PropertyPanel<T> createBeanEditor();
    protected abstract String getEmptySelectionMessage();

    protected abstract List<T> getBeans();
    protected abstract void setSelectedBeans(List<T> list);

    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == modeCombo) {
            checkModeWarning();
        }
    }

    /**
     * Reacts only to "screenChanged" from the project's installer config. The list is rebuilt and
     * the editor cleared on the event dispatch thread: directly if already there, otherwise
     * queued.
     */
    public void propertyChange(PropertyChangeEvent event) {
        if (event.getSource() == getContext().getProject().getInstallerSettings() && event.getPropertyName().equals("screenChanged")) {
            Runnable runnable = new Runnable() {
                public void run() {
                    reset();
                    beanEditor.clearBean();
                }
            };
            if (EventQueue.isDispatchThread()) {
                runnable.run();
            } else {
                EventQueue.invokeLater(runnable);
            }
        }
    }

    public T getSelectedBean() {
        return beanList.getSelectedItem();
    }

    public InstallMode getMode() {
        return (InstallMode)modeCombo.getSelectedItem();
    }

    /**
     * Returns early when the mode is not selectable or already current. A combo box fires an
     * action event even when its current item is set again, and here that event resets the whole
     * view.
     */
    public void setMode(InstallMode mode) {
        if (!isModeSelectable()) {
            return;
        }
        if (modeCombo.getSelectedItem().equals(mode)) {
            return;
        }
        modeCombo.setSelectedItem(mode);
    }

    public SequencePanel<T> getBeanList() {
        return beanList;
    }

    public PropertyPanel<T> getBeanEditor() {
        return beanEditor;
    }

    protected boolean isModeSelectable() {
        return true;
    }

    /**
     * Beans without a bean or without a "beanValidator" attribute are skipped, so launcher
     * references are checked only where a validator exists. Stops at the first validation failure
     * and returns false. Returns true when nothing fails, including for an empty list.
     */
    protected boolean validateBeans(List<T> beans, InstallMode mode, BeanHolder newBean) {
        for (T beanHolder : beans) {
            Bean bean = beanHolder.getBean();
            if (bean != null) {
                BeanInfo beanInfo = beanHolder.getBeanInfo();
                BeanValidator beanValidator = BeanAttributes.getAttribute(beanInfo.getBeanDescriptor(), "beanValidator", null, BeanValidator.class);
                if (beanValidator != null) {
                    try {
                        beanValidator.validateBean(bean);
                        validateLauncherReferences(bean, beanInfo);
                    } catch (BeanValidationException e) {
                        getStatusPanel().clearStatus();
                        // The mode is set before the failing holder is selected. A mode change
                        // resets and reloads the list, which would drop a selection made earlier.
                        setMode(mode);
                        onBeanValidationFailed(newBean);
                        ((SequencePanel)beanList).selectItem(beanHolder);

                        String propertyName = e.getPropertyName();
                        String customizerTabName = e.getCustomizerTabName();
                        // A customizer tab name wins. A missing or blank property name also falls
                        // back to tab selection, even when the tab name is null.
                        if (customizerTabName != null || propertyName == null || propertyName.trim().length() <= 0) {
                            beanEditor.selectTab(customizerTabName);
                        } else {
                            beanEditor.selectProperty(propertyName);
                        }

                        showValidationError(e.getMessage(), beanEditor.getPropertyPane());
                        return false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        return true;
    }

    /**
     * Hook with no default behaviour. It receives the newBean that was passed to validateBeans.
     */
    protected void onBeanValidationFailed(BeanHolder newBeanHolder) {
    }

    /**
     * Every mode change resets the view, which writes the list back and reloads it.
     */
    protected void checkModeWarning() {
        reset();

        // installer type 2 is an add-on installer
        if (getMode() == InstallMode.UNINSTALL && getInstallerContext().getInstallerConfig().getInstallerType() == 2) {
            // The open combo popup is closed before the message dialog appears.
            modeCombo.hidePopup();
            Dialogs.showMessage(this, "Please note that add-on installers do not have an uninstaller,\n" +
                    "so the uninstaller configuration will not be used.", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Checks only String properties whose "context" attribute is "serviceLauncher" or
     * "nonServiceLauncher". The value is looked up as a launcher name. A missing launcher fails in
     * both contexts. In service context, an external launcher or a non-SERVICE type also fails.
     * The property name travels in the exception so the editor can focus that property.
     */
    private void validateLauncherReferences(Bean bean, BeanInfo beanInfo) throws BeanValidationException {
        for (PropertyDescriptor propertyDescriptor : beanInfo.getPropertyDescriptors()) {
            if (propertyDescriptor.getPropertyType() != String.class) {
                continue;
            }
            String context = BeanAttributes.getAttribute(propertyDescriptor, "context", "", String.class);
            boolean serviceContext = context.equals("serviceLauncher");
            if (context.equals("nonServiceLauncher") || serviceContext) {
                String launcherName = (String)readProperty(propertyDescriptor, bean);
                LauncherConfig launcherConfig = getContext().getProject().getLauncherList().findLauncher(launcherName);
                if (launcherConfig == null) {
                    throw new BeanValidationException("The selected launcher has been deleted.", propertyDescriptor.getName());
                } else if (serviceContext) {
                    if (launcherConfig.isExternal() || launcherConfig.getSettings().getLauncherSettings().getType() != LauncherType.SERVICE) {
                        throw new BeanValidationException("The selected launcher is no longer a service.", propertyDescriptor.getName());
                    }
                }
            }
        }
    }

    /**
     * Returns null for a null descriptor or bean. It also returns null, after printing the
     * exception, when the getter call fails, including when there is no read method.
     */
    public Object readProperty(PropertyDescriptor propertyDescriptor, Bean bean) {
        if (propertyDescriptor == null || bean == null) {
            return null;
        }
        Method readMethod = propertyDescriptor.getReadMethod();
        try {
            return readMethod.invoke(bean, (Object[])null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void showMultipleSelection() {
        selectedBean = null;
        cardLayout.show(configPanel, MULTIPLE_SELECTION_CARD);
    }

    public void showNoSelection() {
        selectedBean = null;
        cardLayout.show(configPanel, NO_SELECTION_CARD);
    }

    /**
     * Compared by identity. Showing the same instance again does not reload the editor.
     */
    public void showSelection(T bean) {
        if (bean == selectedBean) {
            return;
        }
        cardLayout.show(configPanel, SELECTION_CARD);
        beanEditor.setBean(bean);

        selectedBean = bean;
    }

    /**
     * Pushes the current bean into the editor again each time the view is displayed.
     */
    @Override
    public void onDisplay() {
        super.onDisplay();
        if (selectedBean != null) {
            beanEditor.setBean(selectedBean);
        }
    }

    @Override
    public void onActiveChanged(boolean active) {
        super.onActiveChanged(active);
        if (!active) {
            if (!extraFilesListenerAdded) {
                getContext().getProject().getInstallerSettings().addPropertyChangeListener(this);
                extraFilesListenerAdded = true;
            }
            reset();
        }
    }

    /**
     * Editing is finished before the list's items are handed to setSelectedBeans.
     */
    @Override
    public void onLoad() {
        super.onLoad();
        beanEditor.finishEditing();

        updateSelectedBeans();
    }

    /**
     * beanEditor is not created here but in initCards during layout, so it stays null until
     * layoutComponents has run.
     */
    @Override
    protected void createComponents() {
        super.createComponents();
        beanList = createBeanList();
        configPanel = createTitledPanel("Configuration");
        cardLayout = new CardLayoutEx();
        configPanel.setLayout(cardLayout);
        configPanel.setPreferredSize(CONFIG_PANEL_SIZE);
        configPanel.setMinimumSize(CONFIG_PANEL_SIZE);

        modeCombo = new JComboBox(InstallMode.values());
        modeCombo.setRenderer(new ActionTypeRenderer());
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(getTopInset(), 3, 3, 3);
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;

        add(createContentPanel(), gbc);

        gbc.gridy++;
        // Cards and the bean editor are added only after configPanel has been placed in the split
        // pane.
        initCards();
    }

    protected int getTopInset() {
        return 3;
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        if (isModeSelectable()) {
            modeCombo.addActionListener(this);
        }
    }

    protected InstallerConfig getProject() {
        return getContext().getProject().getInstallerSettings();
    }

    private JPanel createContentPanel() {
        JPanel contentComponent = new JPanel(new BorderLayout());

        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, createLeftPanel(), configPanel);
        // Extra width goes one third to the list and two thirds to the configuration; the divider
        // starts at 30 percent.
        splitPane.setResizeWeight(0.33);
        splitPane.setDividerLocation(0.3);
        contentComponent.add(splitPane, BorderLayout.CENTER);
        return contentComponent;
    }

    private JPanel createLeftPanel() {
        JPanel contentComponent = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;

        addModeRow(contentComponent, gbc);

        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridx = 0;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.BOTH;
        contentComponent.add(beanList, gbc);

        return contentComponent;
    }

    protected void addModeRow(JPanel contentPanel, GridBagConstraints gbc) {
        if (isModeSelectable()) {
            addLabeledRow(contentPanel, gbc, "Mode", modeCombo);
        }
    }

    /**
     * Puts the label in column 0 and the component in column 1 of the shared constraints. It then
     * moves to the next row with gridx 0 and the left and bottom insets reset to 0, which callers
     * rely on for the rows that follow.
     */
    protected void addLabeledRow(JPanel contentPanel, GridBagConstraints gbc, String label, JComponent contentComponent) {
        gbc.gridx = 0;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        contentPanel.add(new JLabel(label + ":"), gbc);
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = 5;
        if (ScrollPaneStyler.isCompactLayout()) {
            gbc.insets.bottom = 3;
        }
        contentPanel.add(contentComponent, gbc);
        gbc.insets.bottom = 0;
        gbc.insets.left = 0;
        gbc.gridy++;
        gbc.gridx = 0;
    }

    /**
     * The current list is written back before setItems replaces it with getBeans(); in the other
     * order, list edits would be lost. It always ends on the no-selection card.
     */
    protected void reset() {
        if (isClearedOnReset()) {
            updateSelectedBeans();
        }

        beanEditor.setBean((T) null);
        beanList.setItems(getBeans());
        selectedBean = null;

        cardLayout.show(configPanel, NO_SELECTION_CARD);
    }

    /**
     * Subclasses return false to skip writing the list back on reset.
     */
    protected boolean isClearedOnReset() {
        return true;
    }

    /**
     * Creates the bean editor, so anything touching beanEditor must run after layout.
     */
    private void initCards() {
        addCard(NO_SELECTION_CARD, getEmptySelectionMessage());
        addCard(MULTIPLE_SELECTION_CARD, "Multiple selection");
        beanEditor = createBeanEditor();
        configPanel.add(beanEditor, SELECTION_CARD);
        cardLayout.show(configPanel, NO_SELECTION_CARD);
    }

    private void addCard(String cardName, String label) {
        JPanel panel = new JPanel(new BorderLayout());
        JLabel label1 = new JLabel(label);
        label1.setHorizontalAlignment(SwingConstants.CENTER);
        panel.add(label1, BorderLayout.CENTER);
        configPanel.add(panel, cardName);
    }

    private void updateSelectedBeans() {
        setSelectedBeans(beanList.getItems());
    }
}
