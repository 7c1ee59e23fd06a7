/*
 * Tree view of installer applications: screens sit under applications, actions under screens, and
 * there are action groups, screen groups and link rows that point at another screen, action or
 * group by its id. It supplies the renderers, menu items, toolbar link button and insertion rules
 * that the BeanTreeView base class uses during setup and editing. The fields used by addListeners,
 * registerKeys and onIconSizeChanged are set in createActions and createComponents, so those two
 * must have run first. Copy Link keeps an element's id in copiedLinkId until pasteLink turns it
 * into a LinkConfig under a suitable parent. Before deleting, cutting or ungrouping, the link rows
 * that target the affected rows are counted for the user, and for delete and ungroup they are also
 * removed.
 */
package com.install4j.gui.views.installer.tree;

import com.common.ui.util.BeanAttributes;
import com.common.base.swing.ButtonStyles;
import com.ui.widgets.DialogResult;
import com.welneria.framework.gui.MenuButton;
import com.common.util.swing.actions.MenuBuilder;
import com.common.base.swing.bars.ToolbarBuilder;
import com.shared.base.swing.table.StyledCellRenderer;
import com.install4j.Install4jGui;
import com.install4j.config.CommonSettings;
import com.install4j.actions.AbstractBeanNode;
import com.install4j.actions.ActionNode;
import com.install4j.actions.ApplicationConfig;
import com.install4j.actions.ApplicationType;
import com.install4j.actions.ConfigType;
import com.install4j.actions.GroupConfig;
import com.install4j.actions.LinkConfig;
import com.install4j.actions.ScreenConfig;
import com.install4j.sequence.SequenceBase;
import com.install4j.ide.LargeIconsSettings;
import com.install4j.gui.views.installer.actions2.ActionDependencyChecker;
import com.install4j.gui.views.installer.actions2.ActionScreen;
import com.install4j.gui.views.installer.actions2.ActionScreenFactory;
import com.install4j.gui.views.installer.editors2.BeanConfigPanel;
import com.install4j.gui.views.installer.editors2.BeanRow;
import com.install4j.gui.views.installer.editors2.BeanTreeView;
import com.install4j.gui.views.installer.editors2.ExpandableRowHolder;
import com.install4j.gui.views.installer.editors2.RowUtils;
import com.install4j.gui.views.installer.editors2.candidates.BeanCandidates;
import com.install4j.gui.views.installer.links.CopyLinkAction;
import com.install4j.gui.views.installer.links.PasteLinkAction;
import com.install4j.gui.views.installer.screens.AssociatedActionValidator;
import com.install4j.gui.views.installer.screens.ScreenCandidates;
import com.install4j.gui.views.installer.screens.ScreenCellRenderer;
import com.install4j.gui.views.installer.tree.templates.TemplateChooser;
import com.install4j.gui.views.installer.tree.templates.TemplateEntry;
import com.install4j.api.actions.Action;
import com.install4j.api.beans.Bean;
import com.install4j.api.screens.Screen;
import com.install4j.runtime.beans.actions.InstallFilesAction;
import com.install4j.runtime.beans.actions.UninstallFilesAction;
import com.install4j.runtime.beans.groups.ActionGroup;
import com.install4j.runtime.beans.groups.Group;
import com.install4j.runtime.beans.groups.ScreenGroup;
import com.install4j.runtime.beans.screens.InstallationScreen;
import com.install4j.runtime.beans.screens.StartupScreen;
import com.install4j.runtime.beans.screens.UninstallationScreen;
import com.jidesoft.grid.ExpandableRow;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class ApplicationsTreeView extends BeanTreeView {

    /**
     * Icon of the toolbar button that opens the copy and paste link menu.
     */
    private static final Icon LINK_ICON = Install4jGui.loadIcon("link_16.png");

    /**
     * One renderer per row kind: rendererFor picks among them, and onIconSizeChanged resizes all
     * five.
     */
    private ApplicationRenderer applicationNode;
    private ScreenCellRenderer screenNode;
    private ActionScreen actionNode;
    private GroupRenderer groupNode;
    private LinkRenderer linkNode;
    /**
     * The same five renderers in a fixed-size list built by Arrays.asList, handed out by
     * getRendererList.
     */
    private java.util.List<StyledCellRenderer> nodes;


    /**
     * Used by createBeanConfig to find the config of an action bean for its owning row;
     * screenNodeFactory does the same for screen beans.
     */
    private ActionDependencyChecker actionNodeFactory;
    private AssociatedActionValidator screenNodeFactory;

    /**
     * Items of the context menu. The action and screen pairs are shown or hidden by
     * updateMenuVisibility. The application and group items also sit in the add popup and are
     * matched by identity in actionPerformed.
     */
    private JMenuItem addApplicationItem;
    private JMenuItem addActionItem;
    private JMenuItem addCustomActionItem;
    private JMenuItem addScreenItem;
    private JMenuItem addCustomScreenItem;
    private JMenuItem addActionGroupItem;
    private JMenuItem addScreenGroupItem;

    private MenuButton linkButton;
    private CopyLinkAction copyLinkAction;
    private PasteLinkAction pasteLinkAction;

    /**
     * Id of the element chosen with Copy Link, or null when nothing is copied. An id is kept
     * rather than a row, so pasteLink can find out whether the element was deleted in the
     * meantime.
     */
    private String copiedLinkId = null;
    /**
     * Created on the first addApplication call and reused by later calls.
     */
    private TemplateChooser templateChooser;

    public ApplicationsTreeView(BeanConfigPanel host) {
        super(host);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the three items registered in addListeners are handled here, matched by identity.
        // Every other source, including items made by createAddMenuItem, goes to the base class.
        Object source = e.getSource();
        if (source == addApplicationItem)
            addApplication();
        else if (source == addActionGroupItem)
            addActionGroup();
        else if (source == addScreenGroupItem)
            addScreenGroup();
        else
            super.actionPerformed(e);
    }

    @Override
    protected DataFlavor[] getSupportedFlavors() {
        return new DataFlavor[]{ConfigType.APPLICATION.getDataFlavor(), ConfigType.SCREEN.getDataFlavor(), ConfigType.ACTION.getDataFlavor()};
    }

    @Override
    protected String getPreferenceKey() {
        return "applications";
    }

    @Override
    protected LargeIconsSettings getViewSettings() {
        return CommonSettings.getInstance().getApplications();
    }

    /**
     * All five renderers must follow the size, or rows of one kind would keep the old icons. The
     * renderers are created in createComponents, so they must exist before this runs.
     */
    @Override
    protected void onIconSizeChanged(boolean large) {
        applicationNode.setLarge(large);
        screenNode.setLarge(large);
        actionNode.setLarge(large);
        groupNode.setLarge(large);
        linkNode.setLarge(large);
    }

    @Override
    protected Group createGroup(ConfigType configType) {
        // Only action and screen groups exist; any other type raises AssertionError. canGroup
        // refuses APPLICATION before grouping.
        switch (configType) {
            case ACTION:
                return new ActionGroup();
            case SCREEN:
                return new ScreenGroup();
            default:
                throw new AssertionError();
        }
    }

    @Override
    public StyledCellRenderer rendererFor(Object o) {
        // Each row object is mapped to the renderer for its config class; any other object raises
        // IllegalArgumentException.
        if (o instanceof ApplicationConfig)
            return applicationNode;
        if (o instanceof ScreenConfig)
            return screenNode;
        if (o instanceof ActionNode) {
            return actionNode;
        }
        if (o instanceof GroupConfig)
            return groupNode;
        if (o instanceof LinkConfig) {
            return linkNode;
        }
        throw new IllegalArgumentException();
    }

    @Override
    public java.util.List<StyledCellRenderer> getRendererList() {
        return nodes;
    }

    @Override
    protected void createActions() {
        // createComponents wraps these two actions in menu items, so they must be created before it
        // runs.
        super.createActions();
        copyLinkAction = new CopyLinkAction(this);
        pasteLinkAction = new PasteLinkAction(this);
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        addApplicationItem = new JMenuItem("Add Application");
        addActionItem = createAddMenuItem(ConfigType.ACTION);
        addActionItem.setIcon(ButtonStyles.ADD_ICON);
        addCustomActionItem = createSearchMenuItem(ConfigType.ACTION);
        addCustomActionItem.setIcon(Install4jGui.CUSTOM_ICON);
        addScreenItem = createAddMenuItem(ConfigType.SCREEN);
        addScreenItem.setIcon(ButtonStyles.ADD_ICON);
        addCustomScreenItem = createSearchMenuItem(ConfigType.SCREEN);
        addCustomScreenItem.setIcon(Install4jGui.CUSTOM_ICON);

        addActionGroupItem = new JMenuItem("Add Action Group");
        addScreenGroupItem = new JMenuItem("Add Screen Group");

        // Popup of the toolbar link button, holding the copy link and paste link actions.
        JPopupMenu menu = new JPopupMenu();
        menu.add(createMenuItem(copyLinkAction));
        menu.add(createMenuItem(pasteLinkAction));
        linkButton = new MenuButton(null, LINK_ICON, menu);
        linkButton.setToolTipText("Create links to screens, actions and groups");
        ButtonStyles.apply(linkButton);

        actionNodeFactory = new ActionDependencyChecker(this);
        screenNodeFactory = new AssociatedActionValidator(this);

        // Renderers start at the stored icon size; later changes arrive through onIconSizeChanged.
        boolean large = getViewSettings().getLargeIcons();
        applicationNode = new ApplicationRenderer(large, this);
        screenNode = new ScreenCellRenderer(large, this);
        actionNode = new ActionScreen(large, this);

        groupNode = new GroupRenderer(large, this);
        linkNode = new LinkRenderer(large, this);
        nodes = Arrays.asList(applicationNode, screenNode, actionNode, groupNode, linkNode);
    }

    @Override
    protected void addListeners() {
        // Only these three items need this view as listener, because actionPerformed dispatches on
        // exactly them.
        super.addListeners();
        addApplicationItem.addActionListener(this);
        addActionGroupItem.addActionListener(this);
        addScreenGroupItem.addActionListener(this);
    }

    @Override
    protected void registerKeys() {
        super.registerKeys();
        registerAction(copyLinkAction);
        registerAction(pasteLinkAction);
    }

    @Override
    protected void populateMenu(MenuBuilder menu) {
        super.populateMenu(menu);

        // These are added in sections after the base entries; updateMenuVisibility later shows
        // only the pair that fits the selection.
        menu.addItem(addActionItem, MenuBuilder.SECTION);
        menu.addItem(addCustomActionItem, MenuBuilder.SECTION);

        menu.addItem(addScreenItem, MenuBuilder.SECTION);
        menu.addItem(addCustomScreenItem, MenuBuilder.SECTION);

        menu.addSeparator(MenuBuilder.SECTION);
        menu.addAction(copyLinkAction, MenuBuilder.ITEM);
        menu.addAction(pasteLinkAction, MenuBuilder.ITEM);
    }

    @Override
    protected void updateMenuVisibility() {
        // Both pairs are hidden first, and then at most one pair is shown: the action pair when
        // the selection's parent type is ACTION, the screen pair for SCREEN. Any other type, or
        // null, leaves both hidden.
        setActionItemsVisible(false);
        setScreenItemsVisible(false);

        ConfigType selectedOwnerType = getSelectedParentType();
        if (selectedOwnerType != null) {
            switch (selectedOwnerType) {
                case ACTION:
                    setActionItemsVisible(true);
                    break;
                case SCREEN:
                    setScreenItemsVisible(true);
                    break;
            }
        }

        // Hiding items can leave the first separator with nothing visible above it, so its
        // visibility is recomputed after the items change.
        updateSeparatorVisibility();
    }

    // The first separator is shown only if one of the items above it is visible.
    private void updateSeparatorVisibility() {
        JPopupMenu menu = getPopupMenu();
        int count = menu.getComponentCount();
        boolean visible = false;
        // Walks the popup from the top, ORing the visibility of each component seen so far. At the
        // first separator it applies that result and stops, so later separators are left as they
        // are. For example, if every component above it is hidden, the separator is hidden too.
        for (int i = 0; i < count; i++) {
            Component component = menu.getComponent(i);
            if (component instanceof JPopupMenu.Separator) {
                component.setVisible(visible);
                break;
            } else {
                visible |= component.isVisible();
            }
        }
    }

    private void setActionItemsVisible(boolean visible) {
        addActionItem.setVisible(visible);
        addCustomActionItem.setVisible(visible);
    }

    private void setScreenItemsVisible(boolean visible) {
        addScreenItem.setVisible(visible);
        addCustomScreenItem.setVisible(visible);
    }

    @Override
    protected void appendDeleteMessage(StringBuffer message, int[] rows, ConfigType configType) {
        // Screen and action counts come from the children of each selected row. Link counts cover
        // links to the selected row itself and to every row beneath it.
        super.appendDeleteMessage(message, rows, configType);

        int screenCount = 0;
        int actionCount = 0;
        int linkCount = 0;

        for (int row : rows) {
            BeanRow beanRow = getRowAt(row);
            for (BeanRow childItem : RowUtils.getChildItems(beanRow)) {
                // Counted per child, so the selected row itself is not part of these two counts.
                actionCount += TreeBuilder.countActions(childItem);
                screenCount += TreeBuilder.countScreens(childItem);
            }
            linkCount += countLinksBelow(beanRow, false);
        }

        appendDeleteWarning(message, screenCount, actionCount, linkCount);
    }

    /**
     * Sums, over the row and all its descendants, the links whose target is that row's id; with
     * delete set, those links are removed as well. A null row counts as 0.
     */
    private int countLinksBelow(BeanRow row, boolean delete) {
        if (row == null)
            return 0;
        int count = countLinksToBean(row.getBeanConfig().getId(), delete);
        for (BeanRow childItem : RowUtils.getChildItems(row)) {
            count += countLinksBelow(childItem, delete);
        }
        return count;
    }

    private int countLinksToBean(String beanId, boolean delete) {
        // The search starts at the tree root, so links anywhere in the tree count, not only those
        // inside the row's subtree.
        return countMatchingLinks((ExpandableRow) getTreeModel().getRoot(), beanId, delete);
    }

    // Counts the links that point to the given bean id and removes them from the tree if delete is set.
    private int countMatchingLinks(ExpandableRow row, String beanId, boolean delete) {
        if (row == null)
            return 0;
        if (row instanceof BeanRow) {
            AbstractBeanNode bean = ((BeanRow) row).getBeanConfig();
            // A matching link counts as 1, and its own children are not searched.
            if (bean instanceof LinkConfig && ((LinkConfig) bean).getTargetId().equals(beanId)) {
                if (delete) {
                    getTreeModel().removeRow(row);
                }
                return 1;
            }
        }
        int count = 0;
        final int childrenCount = row.getChildrenCount();
        // Children are visited from last to first, so removing the child at index i when delete is
        // set does not shift the indexes still to be visited.
        for (int i = childrenCount - 1; i >= 0; i--) {
            count += countMatchingLinks((ExpandableRow) row.getChildAt(i), beanId, delete);
        }
        return count;
    }

    private void appendDeleteWarning(StringBuffer message, int screenCount, int actionCount, int linkCount) {
        // With nothing extra to delete, the message is left unchanged.
        if (screenCount == 0 && actionCount == 0 && linkCount == 0)
            return;

        message.append(
                "<br><br><table border=0>" +
                        "<tr><td><b>Attention:</b></td><td>The following elements will be deleted as well:</td></tr><td>&nbsp;</td>" +
                        "<table border=0>");
        appendWarningLine(message, "broken link", linkCount);
        appendWarningLine(message, "associated screen", screenCount);
        appendWarningLine(message, "associated action", actionCount);

        message.append("</table></td></tr></table>");
    }

    private void appendWarningLine(StringBuffer message, String type, int count) {
        // Zero counts are skipped, and counts above one get a trailing s. For example, 3 with
        // "broken link" gives "3 broken links".
        if (count > 0) {
            message.append("<tr><td valign=top>*</td><td><b>");
            message.append(count);
            message.append("</b> ");
            message.append(type);
            if (count > 1)
                message.append('s');
            message.append("</td></tr>");
        }
    }

    @Override
    protected int getDefaultInsertIndex(AbstractBeanNode newNode, ExpandableRow parent) {
        // File install and uninstall beans of category ACTION go first in install and custom
        // applications and last in uninstall ones. For example, under a parent in an uninstall
        // application that has 4 children, the index is 4.
        if (newNode.getCategory() == ConfigType.ACTION && isFileInstallBean(newNode.getBean())) {
            ApplicationType rowType = getRowType(parent);
            switch (rowType) {
                case INSTALL:
                case CUSTOM:
                    return 0;
                case UNINSTALL:
                    return parent.getChildrenCount();
                default:
                    throw new AssertionError(rowType);
            }
        }
        // Any other bean in an uninstall application goes in at index 1 of its parent.
        if (getRowType(parent) == ApplicationType.UNINSTALL)
            return 1;
        return super.getDefaultInsertIndex(newNode, parent);
    }

    @Override
    protected boolean isFileInstallBean(Bean bean) {
        // Screens and actions that install or uninstall files both count.
        return bean instanceof InstallationScreen || bean instanceof UninstallationScreen || bean instanceof InstallFilesAction || bean instanceof UninstallFilesAction;
    }

    @Override
    protected BeanCandidates fetchBeanCandidates(ConfigType configType, ApplicationType applicationType) {
        switch (configType) {
            case ACTION:
                // Candidates depend on the application type and are built with the host; any other
                // config type raises AssertionError.
                return new ActionScreenFactory(getHost(), applicationType);
            case SCREEN:
                return new ScreenCandidates(getHost(), applicationType);
        }
        throw new AssertionError(configType);
    }

    @Override
    protected AbstractBeanNode createBeanConfig(Bean bean, ExpandableRowHolder owner) {
        // Config lookup is split by bean kind. A bean that is neither an Action nor a Screen
        // raises AssertionError carrying its class.
        if (bean instanceof Action) {
            return actionNodeFactory.findConfig(bean, owner);
        }
        if (bean instanceof Screen) {
            return screenNodeFactory.findConfig(bean, owner);
        }
        throw new AssertionError((bean.getClass()));
    }

    @Override
    protected void populateAddMenu(JPopupMenu result) {
        // The add popup gets fresh action and screen items from createAddMenuItem, separate from
        // the context-menu items whose visibility is toggled. The application and group items, by
        // contrast, are the shared instances.
        result.add(createAddMenuItem(ConfigType.ACTION));
        result.add(createAddMenuItem(ConfigType.SCREEN));

        result.add(addApplicationItem);

        result.addSeparator();

        JMenu itemMenu = new JMenu("Custom Code");
        itemMenu.add(createSearchMenuItem(ConfigType.ACTION));
        itemMenu.add(createSearchMenuItem(ConfigType.SCREEN));
        result.add(itemMenu);

        JMenu groupItem = new JMenu("Groups");
        groupItem.add(addActionGroupItem);
        groupItem.add(addScreenGroupItem);
        result.add(groupItem);
    }

    @Override
    public ExpandableRow getRootRow(ConfigType configType) {
        // Roots are looked up with group set to false, so any warning names a screen or an action
        // rather than a group.
        return getTargetRow(configType, false);
    }

    /**
     * Returns the row that new elements of the type go under. It returns null, after a warning,
     * when the selection gives no fitting parent. The group flag only changes the warning wording,
     * and applications always go under the tree root.
     */
    public ExpandableRow getTargetRow(ConfigType configType, boolean group) {
        switch (configType) {
            case ACTION:
                return getActionParentRow(group);
            case SCREEN:
                return getScreenParentRow(group);
            case APPLICATION:
                return (ExpandableRow) getTreeModel().getRoot();
        }
        throw new AssertionError(configType);
    }

    private ExpandableRow getScreenParentRow(boolean group) {
        // The selection's owner row for screens is used first; if there is none, the selection's
        // application ancestor is used.
        ExpandableRow screenRow = getOwnerRowOfSelection(ConfigType.SCREEN);
        if (screenRow == null)
            screenRow = getAncestorRowOfSelection(ConfigType.APPLICATION);
        if (screenRow == null) {
            Install4jGui.showMessage(this, "Please select an installer application to which the screen" + (group ? " group" : "") + " should be added.", JOptionPane.WARNING_MESSAGE);
        }
        return screenRow;
    }

    private ExpandableRow getActionParentRow(boolean group) {
        ExpandableRow parentRow = getOwnerRowOfSelection(ConfigType.ACTION);
        if (parentRow == null) {
            parentRow = getAncestorRowOfSelection(ConfigType.SCREEN);
            // A screen-category ancestor that is a group is rejected, so actions only go under an
            // actual screen.
            if (parentRow != null && ((BeanRow) parentRow).getBeanConfig() instanceof GroupConfig)
                parentRow = null;
        }
        if (parentRow == null) {
            Install4jGui.showMessage(this, "<html>Please select a screen to which the action" + (group ? " group" : "") + " should be added.<br><br>" +
                    "<b>Note:</b> Actions are executed when the user click on the <i>Next</i> button of a screen.<br>Any screen can have associated actions.", JOptionPane.WARNING_MESSAGE);
        }
        return parentRow;
    }

    @Override
    protected boolean canAddTo(AbstractBeanNode newNode, ExpandableRow parent) {
        // Applications are accepted without the base class check.
        final ConfigType configType = newNode.getCategory();
        if (configType == ConfigType.APPLICATION)
            return true;
        if (!super.canAddTo(newNode, parent)) {
            return false;
        }
        // An action that does not allow multiple instances is refused when a row with the same
        // bean class already exists anywhere in the same application. The warning names the screen
        // that holds the existing one.
        if (configType == ConfigType.ACTION && !allowsMultipleInstances(newNode)) {
            BeanRow applicationRow = (BeanRow) findAncestorRow((BeanRow) parent, ConfigType.APPLICATION);
            BeanRow actionRow = findBeanRowIn((newNode.getBean().getClass()), applicationRow);
            if (actionRow != null) {
                BeanRow screenRow = (BeanRow) findAncestorRow(actionRow, ConfigType.SCREEN);

                Install4jGui.showMessage(getWindow(),
                        "<html>The action  \"" + getDisplayName(newNode)
                                + "\" can only by added once for all screens.<br><br>" +
                                "It is already present on the <b>" + getDisplayName(screenRow.getBeanConfig()) + "</b> screen.",
                        JOptionPane.WARNING_MESSAGE
                );
                return false;
            }
        }
        return true;
    }

    private void addApplication() {
        if (templateChooser == null) {
            templateChooser = new TemplateChooser(getHost());
        }
        TemplateEntry entry = templateChooser.choose();
        // A null entry means the chooser was closed without a choice, and nothing is added.
        if (entry == null)
            return;

        SequenceBase sequenceBase = entry.getChildren();
        ExpandableRow parent = getRootRow(ConfigType.APPLICATION);
        // New applications are always of type CUSTOM, built on the template's sequence, which may
        // be null.
        ApplicationConfig node = new ApplicationConfig(getFrame().getProject(), ApplicationType.CUSTOM, sequenceBase);

        ApplicationConfig appConfig = entry.getApplication();

        // Settings and bean attributes are copied only when the template carries an application.
        if (appConfig != null) {
            node.copySettingsFrom(appConfig);
            BeanAttributes.copyAttributes(appConfig.getBean(), node.getBean());
        }
        // The entry's name is used only when the template supplies a sequence.
        if (sequenceBase != null) {
            node.setName(entry.getName());
        }
        // The row is inserted under the root first, and TreeBuilder then fills in its child rows
        // from the config.
        BeanRow pastedRow = insertBeanConfig(node, true, parent);
        TreeBuilder.buildTree(pastedRow, node);
    }

    @Override
    protected BeanRow pasteBeanConfig(AbstractBeanNode pastedBean, ExpandableRow parent) {
        // A paste that would form a link cycle through the parent is dropped, returning null as
        // for a failed paste.
        if (parent instanceof BeanRow && TreeBuilder.isCyclicLink(pastedBean, (BeanRow) parent)) {
            return null;
        }
        BeanRow pastedRow = super.pasteBeanConfig(pastedBean, parent);
        // Child rows are rebuilt by kind: applications get a full tree, screens their children,
        // screen groups direct entries, and action groups nested entries.
        if (pastedRow != null) {
            if (pastedBean instanceof ApplicationConfig) {
                TreeBuilder.buildTree(pastedRow, ((ApplicationConfig) pastedBean));
            } else if (pastedBean instanceof ScreenConfig) {
                TreeBuilder.addChildren(pastedRow, (ScreenConfig) pastedBean);
            } else if (pastedBean instanceof GroupConfig) {
                Group group = (Group) pastedBean.getBean();
                if (group instanceof ScreenGroup) {
                    for (AbstractBeanNode childBean : ((GroupConfig) pastedBean).getChildren()) {
                        TreeBuilder.addEntry(pastedRow, childBean);
                    }
                } else if (group instanceof ActionGroup) {
                    for (AbstractBeanNode childBean : ((GroupConfig) pastedBean).getChildren()) {
                        TreeBuilder.addNestedEntry(pastedRow, childBean);
                    }
                }
            }
            // The pasted row is redrawn once its children are in place.
            int pastedRowIndex = getTable().getRowIndex(pastedRow);
            getTreeModel().fireTableRowsUpdated(pastedRowIndex, pastedRowIndex);
        }
        return pastedRow;
    }

    @Override
    public ApplicationType getRowType(ExpandableRow row) {
        // A row that is not a BeanRow counts as CUSTOM.
        if (!(row instanceof BeanRow)) {
            return ApplicationType.CUSTOM;
        }
        // Otherwise the type is parsed from the id of the enclosing application row; a BeanRow
        // outside any application raises AssertionError.
        BeanRow application = (BeanRow) findAncestorRow(((BeanRow) row), ConfigType.APPLICATION);
        if (application == null)
            throw new AssertionError();
        return ApplicationType.fromTypeName(application.getBeanConfig().getId());
    }

    @Override
    protected boolean canGroup(ConfigType configType) {
        // Applications can never be grouped, whatever the base class allows.
        return super.canGroup(configType) && configType != ConfigType.APPLICATION;
    }

    @Override
    protected void updateButtonStates() {
        super.updateButtonStates();
        int[] selectedRows = getSelectedRows();
        // Copy Link needs exactly one selected row that is linkable, and Paste Link needs a stored
        // id. The toolbar button is enabled when either applies.
        boolean isSelectionLinkable = selectedRows.length == 1 && isLinkableBean(getRowAt(selectedRows[0]).getBeanConfig());

        boolean copiedLinkPresent = copiedLinkId != null;

        copyLinkAction.setEnabled(isSelectionLinkable);
        pasteLinkAction.setEnabled(copiedLinkPresent);
        linkButton.setEnabled(isSelectionLinkable || copiedLinkPresent);
    }

    private boolean isLinkableBean(AbstractBeanNode beanConfig) {
        // A link cannot be linked again; otherwise only rows of category ACTION or SCREEN qualify.
        if (beanConfig instanceof LinkConfig)
            return false;
        ConfigType configType = beanConfig.getCategory();
        return configType == ConfigType.ACTION || configType == ConfigType.SCREEN;
    }

    private void addActionGroup() {
        // The group is created before the parent is looked up, and it is dropped when no parent is
        // found.
        GroupConfig groupConfig = new GroupConfig(getFrame().getProject(), createGroup(ConfigType.ACTION));
        ExpandableRow parent = getActionParentRow(true);
        if (parent != null)
            insertBeanConfig(groupConfig, true, parent);
    }

    private void addScreenGroup() {
        GroupConfig groupConfig = new GroupConfig(getFrame().getProject(), createGroup(ConfigType.SCREEN));
        ExpandableRow parent = getScreenParentRow(true);
        if (parent != null)
            insertBeanConfig(groupConfig, true, parent);
    }

    /**
     * Precondition: exactly one linkable row is selected, which updateButtonStates enforces through
     * the action's enabled state.
     */
    public void copyLink() {
        getHost().onShow();
        // Only the id is stored; nothing is inserted until pasteLink runs.
        copiedLinkId = getRowAt(getSelectedRows()[0]).getBeanConfig().getId();
        updateButtonStates();
    }

    public void pasteLink() {
        getHost().onShow();
        // The id no longer resolves if the element was deleted after copying. In that case the
        // stored id is cleared and the buttons are refreshed, which disables Paste Link.
        BeanRow copiedRow = findRowById(copiedLinkId);
        if (copiedRow == null) {
            Install4jGui.showMessage(this, "The copied link has been deleted.", JOptionPane.ERROR_MESSAGE);
            copiedLinkId = null;
            updateButtonStates();
            return;
        }
        AbstractBeanNode copiedBean = copiedRow.getBeanConfig();
        // The link goes under the parent that the current selection gives for the copied element's
        // category; a copied group only switches the warning to group wording.
        ExpandableRow targetRow = getTargetRow(copiedBean.getCategory(), copiedBean instanceof GroupConfig);
        // A link placed inside the element it points to would make the tree recursive, so this
        // paste is refused.
        if (TreeBuilder.containsLinkTarget(copiedRow, targetRow)) {
            Install4jGui.showMessage(this, "This action would lead to a recursive link.", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (targetRow != null) {
            insertBeanConfig(new LinkConfig(getFrame().getProject(), copiedLinkId, copiedRow.getBeanConfig()), true, targetRow);
        }
    }

    @Override
    protected void beforeDelete() {
        // Before rows are removed, every link that targets a selected row or any row under it is
        // deleted, so no link remains to a removed element.
        super.beforeDelete();
        int[] selectedRows = getSelectedRows();
        for (int row : selectedRows) {
            countLinksBelow(getRowAt(row), true);
        }
    }

    @Override
    protected void copyOrCut(boolean cut) {
        // Only a cut is checked: when links target the cut rows the user is asked first, and
        // answering No cancels the whole cut. A copy goes straight to the base class.
        if (cut) {
            int linkCount = 0;
            int[] selectedRows = getSelectedRows();
            for (int row : selectedRows) {
                linkCount += countLinksBelow(getRowAt(row), false);
            }
            if (linkCount > 0 && confirmLinkDeletion(linkCount) == DialogResult.NO) {
                return;
            }
        }
        super.copyOrCut(cut);
    }

    private DialogResult confirmLinkDeletion(int linkCount) {
        return Install4jGui.showConfirmDialog(this, "<html><b>" + linkCount + "</b> broken link" + (linkCount > 1 ? "s" : "") + " will be deleted. Do you wish to continue?", DialogResult.YES, DialogResult.NO, JOptionPane.QUESTION_MESSAGE);
    }

    @Override
    protected void removeSelected() {
        // Links are removed first, while the selected rows are still in the tree and their ids can
        // be read.
        beforeDelete();
        super.removeSelected();
    }

    @Override
    protected void buildToolbar(ToolbarBuilder toolbar) {
        super.buildToolbar(toolbar);
        toolbar.addComponent(linkButton, GROUP_THREE);
    }

    @Override
    protected boolean isMovable(AbstractBeanNode node) {
        // Startup screens stay where they are; every other node follows the base rule.
        return super.isMovable(node) && (!(node instanceof ScreenConfig) || !(node.getBean() instanceof StartupScreen));
    }

    @Override
    public void ungroupSelection() {
        int[] selectedRows = getSelectedRows();
        // Only a single selected row is ungrouped; any other selection does nothing.
        if (selectedRows.length != 1)
            return;

        String beanId = getRowAt(selectedRows[0]).getBeanConfig().getId();
        // Only links to the selected row's own id are counted here, confirmed and then removed
        // before the base class ungroups it.
        int linkCount = countLinksToBean(beanId, false);
        if (linkCount > 0 && confirmLinkDeletion(linkCount) == DialogResult.NO)
            return;

        // Reached only after a Yes, or when there are no links to remove.
        countLinksToBean(beanId, true);

        super.ungroupSelection();
    }
}
