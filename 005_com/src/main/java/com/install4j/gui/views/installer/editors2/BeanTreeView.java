/*
 * Shows a project's beans as rows of an editable tree table. The user can add, search for, rename,
 * cut, copy, paste, move, group, ungroup, enable, disable and comment them. Subclasses fill the
 * abstract hooks: how a bean becomes an AbstractBeanNode, which clipboard flavors apply, and where
 * icon and ID settings are kept. Selection changes reach the host BeanConfigPanel through
 * updateActions, and updateButtonStates works out which toolbar and menu entries can be used.
 * Every insert goes through insertBeanConfig, which picks a position from the default, a sort key
 * and a sequence validator, in that order. The pasting flag and the creatingClasses stack are
 * state that paste and creation code share with the callbacks that run during them.
 */
package com.install4j.gui.views.installer.editors2;

import com.prinotor.tree.ClassEntry;
import com.common.util.swing.BackgroundTask;
import com.common.base.swing.ButtonStyles;
import com.ui.swing.widgets.ContextMenu;
import com.ui.widgets.DialogResult;
import com.common.framework.swing.KeyMasks;
import com.welneria.framework.gui.MenuButton;
import com.common.gui.swing.Shortcuts;
import com.common.util.swing.actions.MenuBuilder;
import com.common.base.swing.bars.ToolbarBuilder;
import com.shared.base.swing.table.StyledCellRenderer;
import com.common.base.swing.table.ColumnRenderers;
import com.common.base.swing.tree.TreeAction;
import com.common.base.swing.tree.TreeTable;
import com.jidesoft.grid.TreeTableModel;
import com.common.base.swing.tree.TreeViewBase;
import com.common.ui.util.BeanAttributes;
import com.welneria.framework.util.TextUtil;
import com.install4j.Install4jGui;
import com.install4j.api.beaninfo.SequenceValidator;
import com.install4j.api.beans.Bean;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.InstallerStepPanel;
import com.install4j.gui.views.common.IdDisplayable;
import com.install4j.gui.views.common.IdToggleEditor;
import com.install4j.gui.views.common.InputDialog;
import com.install4j.gui.views.installer.customcode.CustomClassSelectorDialog;
import com.install4j.gui.views.installer.actions.AddCommentsAction;
import com.install4j.gui.views.installer.actions.CreateGroupAction;
import com.install4j.gui.views.installer.actions.DisableSelectedAction;
import com.install4j.gui.views.installer.actions.DissolveGroupAction;
import com.install4j.gui.views.installer.actions.EnableSelectedAction;
import com.install4j.gui.views.installer.actions.RemoveCommentsAction;
import com.install4j.gui.views.installer.actions.SearchAction;
import com.install4j.gui.views.installer.actions.ShowNextCommentAction;
import com.install4j.gui.views.installer.actions.ShowPreviousCommentAction;
import com.install4j.gui.views.installer.editors2.candidates.BeanCandidates;
import com.install4j.gui.views.installer.tree.TreeBuilder;
import com.install4j.config.InstallerSettings;
import com.install4j.model.IdePreferences;
import com.install4j.config.Project;
import com.install4j.actions.AbstractBeanNode;
import com.install4j.actions.ApplicationType;
import com.install4j.actions.ConfigType;
import com.install4j.actions.GroupConfig;
import com.install4j.actions.LinkConfig;
import com.install4j.ide.LargeIconsSettings;
import com.install4j.runtime.beans.groups.Group;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.FlavorEvent;
import java.awt.datatransfer.FlavorListener;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.Callable;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableColumn;

/**
 * Rows are BeanRow objects that each wrap one AbstractBeanNode. The overrides below depend on one
 * another in order: createComponents uses the actions built in createActions, and addListeners and
 * registerKeys use the buttons built in createComponents.
 */
public abstract class BeanTreeView extends TreeViewBase<BeanRow> implements IdDisplayable {
    /**
     * Used as both the preferred and the minimum size in configureSize, so the view never shrinks
     * below 200 by 300 pixels.
     */
    private static final Dimension PREFERRED_SIZE = new Dimension(200, 300);

    private static final Icon CUT_ICON = Install4jGui.getIcon("cut_16.png");
    private static final Icon COPY_ICON = Install4jGui.getIcon("copy_16.png");
    private static final Icon PASTE_ICON = Install4jGui.getIcon("paste_16.png");

    private static final Icon RENAME_ICON = Install4jGui.getIcon("name_edit_16.png");
    private static final Icon CHECKBOX_ICON = Install4jGui.getIcon("checkbox_16.png");
    private static final Icon GROUP_ICON = Install4jGui.getIcon("group_actions_16.png");
    private static final Icon COMMENT_ICON = Install4jGui.getIcon("comment_16.png");

    /**
     * Each stroke serves three purposes: it is shown in the button's tooltip, it is set as the
     * menu item's accelerator, and it is bound in registerKeys. Changing it here keeps all three
     * in step.
     */
    private static final KeyStroke CUT_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyMasks.MENU);
    private static final KeyStroke COPY_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyMasks.MENU);
    private static final KeyStroke PASTE_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyMasks.MENU);
    private static final KeyStroke RENAME_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyMasks.MENU);

    /**
     * Accepts only rows whose config has a comment set. selectComment passes this filter to
     * RowNavigator, so next and previous navigation skips rows without comments.
     */
    private static final RowNavigator.RowFilter COMMENT_FILTER = new RowNavigator.RowFilter() {
        @Override
        public boolean accept(BeanRow wrapper) {
            return wrapper.getBeanConfig().isCommentSet();
        }
    };

    /**
     * Order keys for the toolbar sections in buildToolbar. Entries that share a key form one
     * section, and the keys are protected so subclasses can place entries in the same sections.
     */
    protected static final Integer GROUP_ONE = 100;
    protected static final Integer GROUP_TWO = 200;
    protected static final Integer GROUP_THREE = 300;
    protected static final Integer GROUP_FOUR = 400;
    protected static final Integer GROUP_FIVE = 500;

    /**
     * The panel that owns this view. It shows the selected config, refreshes after changes and
     * gives access to the step, the main window and the property editor.
     */
    private BeanConfigPanel host;
    private JPopupMenu popupMenu;
    /**
     * Class search dialogs, keyed by row type and config type. Each dialog is built on first use
     * and then reused, so it keeps its state between searches of the same kind.
     */
    private Map<SelectorKey, CustomClassSelectorDialog> selectorCache = new HashMap<SelectorKey, CustomClassSelectorDialog>();
    /**
     * Candidate lists, keyed the same way as selectorCache. Each is filled once by a background
     * collection and kept for the life of this view, since nothing in this class removes entries.
     */
    private Map<SelectorKey, BeanCandidates> collectedCache = new HashMap<SelectorKey, BeanCandidates>();
    private JButton renameButton;
    private JMenuItem renameMenuItem;
    private JButton cutButton;
    private JMenuItem cutMenuItem;
    private JButton copyButton;
    private JMenuItem copyMenuItem;
    private JButton pasteButton;
    private JMenuItem pasteMenuItem;
    private SearchAction searchAction;
    private CreateGroupAction groupAction;
    private DissolveGroupAction ungroupAction;
    private EnableSelectedAction enableAction;
    private DisableSelectedAction disableAction;
    private AddCommentsAction addCommentAction;
    private RemoveCommentsAction removeCommentAction;
    private ShowNextCommentAction showNextAction;
    private ShowPreviousCommentAction showPreviousAction;
    private MenuButton enableButton;
    private MenuButton groupButton;
    private MenuButton commentButton;
    private JRadioButtonMenuItem largeIconsItem;
    private JRadioButtonMenuItem smallIconsItem;
    private ButtonGroup iconSizeGroup;
    /**
     * True while pasteFromClipboard is inserting rows, and onRowAdded skips the base handling
     * while it is set. paste clears it in a finally block, so a failing paste cannot leave it set.
     */
    private boolean pasting;
    /**
     * Created in addListeners and null until then, which is why addNotify checks it before
     * registering it again.
     */
    private FlavorListener clipboardListener;
    private JToggleButton showIdsButton;
    /**
     * Bean classes whose creation is in progress, with the innermost last. runInContext and
     * callInContext push and pop around their work, and isCreating lets code running in the
     * meantime ask about a class, including during nested calls.
     */
    private Stack<Class<? extends Bean>> creatingClasses = new Stack<Class<? extends Bean>>();
    /**
     * Read from IdePreferences under this view's preference key in createComponents, and flipped
     * by toggleShowIds.
     */
    private boolean showIds;
    /**
     * Holds a single entry for column 0, built in createComponents from that column's current
     * renderer.
     */
    private ColumnRenderers.Entry[] columnRenderers;

    protected BeanTreeView(BeanConfigPanel host) {
        super(host);
        this.host = host;
    }

    @Override
    public TreeAction[] getActions() {
        return ActionGroup2.values();
    }

    /**
     * Dispatches by comparing the event source with the components created here. A toolbar button
     * and its menu item lead to the same method, and any other source falls through to the base
     * class.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        Object src = evt.getSource();
        if (src == renameButton || src == renameMenuItem) {
            renameSelected();
        } else if (src == cutButton || src == cutMenuItem) {
            cut();
        } else if (src == copyButton || src == copyMenuItem) {
            copy();
        } else if (src == pasteButton || src == pasteMenuItem) {
            paste();
        } else if (src == largeIconsItem) {
            setIconSize(true);
        } else if (src == smallIconsItem) {
            setIconSize(false);
        } else if (src == showIdsButton) {
            toggleShowIds();
        } else {
            super.actionPerformed(evt);
        }
    }

    public abstract StyledCellRenderer rendererFor(Object node);

    public abstract List<StyledCellRenderer> getRendererList();

    protected abstract AbstractBeanNode createBeanConfig(Bean bean, ExpandableRowHolder parentRow);

    protected abstract void populateAddMenu(JPopupMenu popupMenu);

    protected abstract boolean isFileInstallBean(Bean child);

    protected abstract BeanCandidates fetchBeanCandidates(ConfigType type, ApplicationType applicationType);

    protected abstract DataFlavor[] getSupportedFlavors();

    protected abstract String getPreferenceKey();

    protected abstract LargeIconsSettings getViewSettings();

    protected abstract void onIconSizeChanged(boolean largeIcons);

    protected abstract Group createGroup(ConfigType configType);

    /**
     * Returns a config only when exactly one row is selected. No selection, or more than one row,
     * gives null.
     */
    public AbstractBeanNode getSelectedBeanConfig() {
        int[] rows = getSelectedRows();
        if (rows.length == 1) {
            return getBeanConfigAt(rows[0]);
        }
        return null;
    }

    /**
     * Searches the whole model from its root, not only the visible rows. A config that is not in
     * the model leaves the selection unchanged.
     */
    public void selectBeanConfig(AbstractBeanNode beanConfig) {
        BeanRow row = findRow(beanConfig, (ExpandableRow) getTableModel().getRoot());
        if (row != null) {
            setSelectedRow(row);
        }
    }

    /**
     * Depth-first search that compares configs by identity, so a copy with equal content is not
     * found. Each row's children are searched before its next sibling: for a root with children A
     * (holding B) and C, the order is A, B, C.
     */
    private BeanRow findRow(AbstractBeanNode beanNode, ExpandableRow rootRow) {
        List<BeanRow> children = (List<BeanRow>) rootRow.getChildren();
        for (BeanRow row : children) {
            if (row.getBeanConfig() == beanNode) {
                return row;
            }
            if (row.hasChildren()) {
                BeanRow found = findRow(beanNode, row);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * index is a table row index, as returned by getSelectedRows, and must point at an existing
     * row.
     */
    protected AbstractBeanNode getBeanConfigAt(int index) {
        BeanRow row = findRowAt(index);
        return row.getBeanConfig();
    }

    /**
     * Here index is a child position under parentRow, not a table row index.
     */
    protected AbstractBeanNode getChildBeanConfig(int index, ExpandableRow parentRow) {
        BeanRow row = (BeanRow) parentRow.getChildAt(index);
        return row.getBeanConfig();
    }

    public boolean isShowIds() {
        return showIds;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        super.valueChanged(e);
        updateActions();
    }

    /**
     * Maps the size of the selection to the host's state. No rows shows the empty state, several
     * rows show the multiple-selection state, and exactly one row opens that row's config in the
     * host.
     */
    protected void updateActions() {
        int[] rows = getSelectedRows();
        if (rows.length == 0) {
            host.showNoSelection();
        } else if (rows.length > 1) {
            host.showMultipleSelection();
        } else {
            host.selectConfig(getBeanConfigAt(rows[0]));
        }
    }

    /**
     * Creates the bean with c's no-argument constructor inside callInContext, so isCreating(c)
     * returns true while createBeanConfig runs. The holder lets createBeanConfig replace the
     * target row, and the insert uses whatever row the holder contains afterwards. Any exception
     * inside is printed and turned into null, which leads to the error dialog below.
     */
    public BeanRow addBean(final Class<? extends Bean> c, final ExpandableRow row) {
        final BeanRow result = callInContext(new Callable<BeanRow>() {
            public BeanRow call() {
                try {
                    final Bean bean = c.newInstance();
                    ExpandableRowHolder rowHolder = new ExpandableRowHolder(row);
                    AbstractBeanNode newBeanConfig = createBeanConfig(bean, rowHolder);
                    return insertBeanConfig(newBeanConfig, true, rowHolder.getRow());
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }, c);
        if (result == null) {
            Install4jGui.showMessage(getWindow(), "Internal error: The class " + c.getName() + " could not be instantiated.", JOptionPane.ERROR_MESSAGE);
        }

        return result;
    }

    public JButton getCutButton() {
        return cutButton;
    }

    public JButton getCopyButton() {
        return copyButton;
    }

    public JButton getPasteButton() {
        return pasteButton;
    }

    public JToggleButton getShowIdsButton() {
        return showIdsButton;
    }

    /**
     * Reached through the host's step. The project, and all settings read from it, come through
     * this window.
     */
    public MainWindow getFrame() {
        return host.getStep().getMainWindow();
    }

    public BeanConfigPanel getHost() {
        return host;
    }

    /**
     * In this class every row is INSTALL. Insert positions, the selection after a paste, the copy
     * order and the move messages all switch on this value, so an override changes all of them
     * together.
     */
    public ApplicationType getRowType(ExpandableRow row) {
        return ApplicationType.INSTALL;
    }

    /**
     * Looks only at the first selected row, and returns null when nothing is selected.
     */
    public ApplicationType getSelectedRowType() {
        int[] rows = getSelectedRows();
        if (rows.length == 0) return null;
        BeanRow row = findRowAt(rows[0]);
        return getRowType(row);
    }

    public InstallerSettings getInstallerGui() {
        return getFrame().getProject().getInstallerSettings();
    }

    protected JButton getRenameButton() {
        return renameButton;
    }

    /**
     * The group actions are created only when supportsGroups returns true. Otherwise groupAction
     * and ungroupAction stay null, so every later use checks supportsGroups first.
     */
    @Override
    protected void createActions() {
        super.createActions();
        searchAction = new SearchAction(this);
        enableAction = new EnableSelectedAction(this);
        disableAction = new DisableSelectedAction(this);
        if (supportsGroups()) {
            groupAction = new CreateGroupAction(this);
            ungroupAction = new DissolveGroupAction(this);
        }
        addCommentAction = new AddCommentsAction(this);
        removeCommentAction = new RemoveCommentsAction(this);
        showNextAction = new ShowNextCommentAction(this);
        showPreviousAction = new ShowPreviousCommentAction(this);
    }

    /**
     * Builds each button together with a menu item that shares its icon and shortcut. Listeners
     * are attached later, in addListeners.
     */
    @Override
    protected void createComponents() {
        super.createComponents();

        renameButton = new JButton(RENAME_ICON);
        renameButton.setToolTipText("Rename" + Shortcuts.getText(RENAME_KEY));
        ButtonStyles.apply(renameButton);
        renameMenuItem = new JMenuItem("Rename", RENAME_ICON);
        renameMenuItem.setAccelerator(RENAME_KEY);

        cutButton = new JButton(CUT_ICON);
        cutButton.setToolTipText("Cut selection" + Shortcuts.getText(CUT_KEY));
        ButtonStyles.apply(cutButton);
        cutMenuItem = new JMenuItem("Cut", CUT_ICON);
        cutMenuItem.setAccelerator(CUT_KEY);

        copyButton = new JButton(COPY_ICON);
        copyButton.setToolTipText("Copy selection" + Shortcuts.getText(COPY_KEY));
        ButtonStyles.apply(copyButton);
        copyMenuItem = new JMenuItem("Copy", COPY_ICON);
        copyMenuItem.setAccelerator(COPY_KEY);

        pasteButton = new JButton(PASTE_ICON);
        pasteButton.setToolTipText("Paste" + Shortcuts.getText(PASTE_KEY));
        ButtonStyles.apply(pasteButton);
        pasteMenuItem = new JMenuItem("Paste", PASTE_ICON);
        pasteMenuItem.setAccelerator(PASTE_KEY);

        // The toggle's first state comes from preferences under this view's key, so each subclass
        // keeps its own setting.
        showIds = IdePreferences.getInstance().isShowId(getPreferenceKey());
        showIdsButton = new JToggleButton(IdToggleEditor.ID_ICON, showIds);
        showIdsButton.setToolTipText("Show IDs" + Shortcuts.getText(IdToggleEditor.ID_SHORTCUT));
        ButtonStyles.apply(showIdsButton);

        // Both radio items join one ButtonGroup, so only one size is checked at a time. The first
        // choice comes from the subclass's view settings.
        iconSizeGroup = new ButtonGroup();
        boolean isLarge = getViewSettings().getLargeIcons();
        largeIconsItem = new JRadioButtonMenuItem("Large Icons", isLarge);
        smallIconsItem = new JRadioButtonMenuItem("Small Icons", !isLarge);
        iconSizeGroup.add(largeIconsItem);
        iconSizeGroup.add(smallIconsItem);

        // Each MenuButton gathers related actions into a popup. The items are built through
        // createMenuItem, so the popup shows text without icons.
        JPopupMenu enableMenu = new JPopupMenu();
        enableMenu.add(createMenuItem(enableAction));
        enableMenu.add(createMenuItem(disableAction));
        enableButton = new MenuButton(null, CHECKBOX_ICON, enableMenu);
        enableButton.setToolTipText("Enable and disable");
        ButtonStyles.apply(enableButton);

        if (supportsGroups()) {
            JPopupMenu groupMenu = new JPopupMenu();
            groupMenu.add(createMenuItem(groupAction));
            groupMenu.add(createMenuItem(ungroupAction));
            groupButton = new MenuButton(null, GROUP_ICON, groupMenu);
            groupButton.setToolTipText("Group and ungroup");
            ButtonStyles.apply(groupButton);
        }

        JPopupMenu commentMenu = new JPopupMenu();
        commentMenu.add(createMenuItem(addCommentAction));
        commentMenu.add(createMenuItem(removeCommentAction));
        commentMenu.addSeparator();
        commentMenu.add(createMenuItem(showNextAction));
        commentMenu.add(createMenuItem(showPreviousAction));
        commentButton = new MenuButton(null, COMMENT_ICON, commentMenu);
        commentButton.setToolTipText("Add, remove and navigate comments");
        ButtonStyles.apply(commentButton);

        // Assumes that column 0 already has a StyledCellRenderer, because the cast fails for any
        // other renderer.
        TableColumn column = getTable().getColumnModel().getColumn(0);
        ColumnRenderers.Entry entry = new ColumnRenderers.Entry((StyledCellRenderer) column.getCellRenderer(), 0);
        columnRenderers = new ColumnRenderers.Entry[]{entry};
    }

    /**
     * Clears only the item's icon. The Action keeps its own icon for other places that show it.
     */
    protected JMenuItem createMenuItem(Action a) {
        JMenuItem result = new JMenuItem(a);
        result.setIcon(null);
        return result;
    }

    @Override
    protected void configureSize() {
        super.configureSize();
        setPreferredSize(PREFERRED_SIZE);
        setMinimumSize(PREFERRED_SIZE);
    }

    /**
     * Every button and item reports to this view's actionPerformed. The clipboard listener keeps
     * the paste button in step with what the system clipboard offers, and the direct call at the
     * end sets the button's first state.
     */
    @Override
    protected void addListeners() {
        super.addListeners();
        renameButton.addActionListener(this);
        renameMenuItem.addActionListener(this);
        cutButton.addActionListener(this);
        cutMenuItem.addActionListener(this);
        copyButton.addActionListener(this);
        copyMenuItem.addActionListener(this);
        pasteButton.addActionListener(this);
        pasteMenuItem.addActionListener(this);
        showIdsButton.addActionListener(this);
        largeIconsItem.addActionListener(this);
        smallIconsItem.addActionListener(this);
        clipboardListener = new FlavorListener() {
            public void flavorsChanged(FlavorEvent e) {
                updatePasteButton();
            }
        };
        Toolkit.getDefaultToolkit().getSystemClipboard().addFlavorListener(clipboardListener);
        updatePasteButton();
    }

    /**
     * Removing the listener before adding it keeps at most one registration, even when it is
     * already attached. The paste state is checked again because the clipboard may have changed
     * while the view was detached. Before addListeners has run there is no listener, so this step
     * is skipped.
     */
    @Override
    public void addNotify() {
        super.addNotify();
        if (clipboardListener != null) {
            Toolkit.getDefaultToolkit().getSystemClipboard().removeFlavorListener(clipboardListener);
            Toolkit.getDefaultToolkit().getSystemClipboard().addFlavorListener(clipboardListener);
            updatePasteButton();
        }
    }

    /**
     * Unregisters so a detached view stops reacting to clipboard changes.
     * Clipboard.removeFlavorListener ignores a null listener, so this also works before
     * addListeners.
     */
    @Override
    public void removeNotify() {
        Toolkit.getDefaultToolkit().getSystemClipboard().removeFlavorListener(clipboardListener);
        super.removeNotify();
    }

    /**
     * Binds each key stroke to its button on the shortcut target. The group actions are registered
     * only when groups are supported, because they are null otherwise.
     */
    @Override
    protected void registerKeys() {
        super.registerKeys();
        Shortcuts.bindKey(0, cutButton, getShortcutTarget(), this, CUT_KEY.getKeyCode(),
                CUT_KEY.getModifiers());
        Shortcuts.bindKey(0, copyButton, getShortcutTarget(), this, COPY_KEY.getKeyCode(),
                COPY_KEY.getModifiers());
        Shortcuts.bindKey(0, pasteButton, getShortcutTarget(), this, PASTE_KEY.getKeyCode(),
                PASTE_KEY.getModifiers());
        Shortcuts.bindKey(0, renameButton, getShortcutTarget(), this, RENAME_KEY.getKeyCode(),
                RENAME_KEY.getModifiers());
        Shortcuts.bindKey(0, showIdsButton, getShortcutTarget(), this, IdToggleEditor.ID_SHORTCUT.getKeyCode(), IdToggleEditor.ID_SHORTCUT.getModifiers());

        registerAction(searchAction);
        registerAction(enableAction);
        registerAction(disableAction);
        if (supportsGroups()) {
            registerAction(groupAction);
            registerAction(ungroupAction);
        }
        registerAction(addCommentAction);
        registerAction(removeCommentAction);
        registerAction(showNextAction);
        registerAction(showPreviousAction);
    }

    protected void registerAction(Action a) {
        Shortcuts.bindAction(0, getShortcutTarget(), a);
    }

    @Override
    protected Box createToolBar() {
        ToolbarBuilder builder = new ToolbarBuilder(false);
        buildToolbar(builder);
        return builder.build();
    }

    @Override
    public boolean allowsSelection() {
        return true;
    }

    @Override
    public ColumnRenderers.Entry[] getColumnRenderers() {
        return columnRenderers;
    }

    /**
     * Separators and the group label are added with the key of the section they open. The group
     * button is added only when groups are supported, because it is null otherwise.
     */
    protected void buildToolbar(ToolbarBuilder toolbarBuilder) {
        toolbarBuilder.add(getAddButton(), GROUP_ONE);
        toolbarBuilder.add(getNewButton(), GROUP_ONE);
        toolbarBuilder.addAction(searchAction, GROUP_ONE);
        toolbarBuilder.addSeparator(GROUP_TWO);
        toolbarBuilder.add(getRenameButton(), GROUP_TWO);
        toolbarBuilder.add(commentButton, GROUP_TWO);
        toolbarBuilder.add(enableButton, GROUP_TWO);
        if (supportsGroups()) {
            toolbarBuilder.add(groupButton, GROUP_TWO);
        }
        toolbarBuilder.addSeparator(GROUP_THREE);
        toolbarBuilder.add(cutButton, GROUP_THREE);
        toolbarBuilder.add(copyButton, GROUP_THREE);
        toolbarBuilder.add(pasteButton, GROUP_THREE);
        toolbarBuilder.addGroupLabel(GROUP_FOUR);
        toolbarBuilder.add(showIdsButton, GROUP_FOUR);
        toolbarBuilder.addSeparator(GROUP_FIVE);
        toolbarBuilder.add(getFindButton(), GROUP_FIVE);
        toolbarBuilder.add(getFindMenuButton(), GROUP_FIVE);
    }

    /**
     * Enable, group and comment entries go into the actions menu, rename and clipboard entries
     * into the edit menu, and the icon-size submenu into the view menu. Both radio items were
     * created in createComponents.
     */
    @Override
    protected void populateMenu(MenuBuilder menuBuilder) {
        super.populateMenu(menuBuilder);
        menuBuilder.addAction(enableAction, MenuBuilder.ACTIONS);
        menuBuilder.addAction(disableAction, MenuBuilder.ACTIONS);
        menuBuilder.addSeparator(MenuBuilder.ACTIONS);
        if (supportsGroups()) {
            menuBuilder.addAction(groupAction, MenuBuilder.ACTIONS);
            menuBuilder.addAction(ungroupAction, MenuBuilder.ACTIONS);
            menuBuilder.addSeparator(MenuBuilder.ACTIONS);
        }
        menuBuilder.addAction(addCommentAction, MenuBuilder.ACTIONS);
        menuBuilder.addAction(removeCommentAction, MenuBuilder.ACTIONS);
        menuBuilder.addAction(showNextAction, MenuBuilder.ACTIONS);
        menuBuilder.addAction(showPreviousAction, MenuBuilder.ACTIONS);
        menuBuilder.addSeparator(MenuBuilder.ACTIONS);
        menuBuilder.add(renameMenuItem, MenuBuilder.EDIT);
        menuBuilder.addSeparator(MenuBuilder.EDIT);
        menuBuilder.add(cutMenuItem, MenuBuilder.EDIT);
        menuBuilder.add(copyMenuItem, MenuBuilder.EDIT);
        menuBuilder.add(pasteMenuItem, MenuBuilder.EDIT);
        menuBuilder.addSeparator(MenuBuilder.VIEW);
        JMenu iconSizeMenu = new JMenu("Icon Size");
        iconSizeMenu.setIcon(Install4jGui.BLANK_ICON);
        iconSizeMenu.add(largeIconsItem);
        iconSizeMenu.add(smallIconsItem);
        menuBuilder.add(iconSizeMenu, MenuBuilder.VIEW);
    }

    /**
     * Returning false makes every grouping path skip its work: no group actions, no group button,
     * no menu entries and no key bindings.
     */
    protected boolean supportsGroups() {
        return true;
    }

    /**
     * Recomputes, on each call, which entries can be used, based on the current selection.
     */
    @Override
    protected void updateButtonStates() {
        super.updateButtonStates();
        int[] rows = getSelectedRows();
        // Renaming needs exactly one selected row, and that row must allow editing.
        boolean hasSingleSelection = rows.length == 1 && findRowAt(rows[0]).isEditEnabled();
        renameButton.setEnabled(hasSingleSelection);
        renameMenuItem.setEnabled(hasSingleSelection);

        boolean canCopy = isCopyable(rows);

        cutButton.setEnabled(canCopy);
        cutMenuItem.setEnabled(canCopy);

        copyButton.setEnabled(canCopy);
        copyMenuItem.setEnabled(canCopy);

        updatePasteButton();

        // The flags are ORed across all selected rows, so one row that qualifies is enough. If the
        // selection holds one enabled, non-required bean and one disabled bean, both flags end up
        // true and both actions are enabled.
        boolean canEnable = false;
        boolean canDisable = false;
        boolean canComment = false;
        boolean canUncomment = false;
        for (int rowIndex : rows) {
            BeanRow row = findRowAt(rowIndex);
            AbstractBeanNode config = row.getBeanConfig();
            boolean enabled = config.isEnabled();
            canEnable |= enabled && !row.isRequired();
            canDisable |= !enabled;
            canComment |= config.isCommentSet();
            canUncomment |= isMovable(config) && !config.isCommentSet();
        }
        // enableAction is enabled when some selected bean is disabled. disableAction is enabled
        // when some selected bean is enabled and not required. The menu button can be used if
        // either applies.
        enableAction.setEnabled(canDisable);
        disableAction.setEnabled(canEnable);
        enableButton.setEnabled(canDisable || canEnable);
        // Adding a comment needs a selected row that isMovable accepts and that has no comment
        // yet. Removing comments needs a selected row that has one.
        addCommentAction.setEnabled(canUncomment);
        removeCommentAction.setEnabled(canComment);

        // Grouping needs at least two rows, a category that canGroup accepts (judged by the first
        // selected row) and no fixed row in the selection. Ungrouping needs exactly one selected
        // row, and it must be a group.
        if (supportsGroups()) {
            boolean canGroup = rows.length > 1 && canGroup(getFirstSelectedType());
            for (int row : rows) {
                if (findRowAt(row).isFixed()) {
                    canGroup = false;
                    break;
                }
            }

            boolean canUngroup = rows.length == 1 && getBeanConfigAt(rows[0]) instanceof GroupConfig;
            groupAction.setEnabled(canGroup);
            ungroupAction.setEnabled(canUngroup);
            groupButton.setEnabled(canGroup || canUngroup);
        }
    }

    /**
     * In this class, this is used only to decide whether comments can be added. By default it
     * answers whether the config supports comments.
     */
    protected boolean isMovable(AbstractBeanNode config) {
        return config.hasCommentSupport();
    }

    protected boolean canGroup(ConfigType common) {
        return true;
    }

    /**
     * Any cell edit is ended before the menu opens. The add menu is filled by populateAddMenu
     * once, on first use, and then reused. It opens just below the add button.
     */
    @Override
    protected void showPopup() {
        stopEditing();
        if (popupMenu == null) {
            popupMenu = new ContextMenu();
            populateAddMenu(popupMenu);
        }
        final JButton button = getAddButton();
        popupMenu.show(button.getParent(), button.getX(), button.getY() + button.getHeight());
    }

    /**
     * The label uses the singular type name with its first letter capitalized, and choosing the
     * item runs addBeanOfType for that type.
     */
    protected JMenuItem createAddMenuItem(final ConfigType configType) {
        JMenuItem result = new JMenuItem("Add " + TextUtil.capitalize(configType.getName(false)));
        result.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addBeanOfType(configType);
            }
        });
        return result;
    }

    protected JMenuItem createSearchMenuItem(final ConfigType configType) {
        JMenuItem result = new JMenuItem("Search " + TextUtil.capitalize(configType.getName(false)) + " in Custom Code");
        result.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                searchCustomCode(configType);
            }
        });
        return result;
    }

    /**
     * Stops when no root row exists for the type. The candidates come from the cache, and a null
     * selected bean means nothing was chosen, so nothing is added. A bean that needs a newer Java
     * than the project is refused before any index is computed. Without the insert-after choice
     * the index stays -1, which insertBeanConfig turns into the default position.
     */
    protected void addBeanOfType(ConfigType configType) {
        ExpandableRow root = getRootRow(configType);
        if (root == null)
            return;
        BeanCandidates selectDialog = collectBeans(configType, getRowType(root));
        Bean beanToAdd = selectDialog.getSelectedBean();

        if (beanToAdd != null) {
            ExpandableRowHolder rowHolder = new ExpandableRowHolder(root);
            AbstractBeanNode newBeanConfig = createBeanConfig(beanToAdd, rowHolder);
            ExpandableRow targetRow = rowHolder.getRow();

            if (!checkMinimumJavaVersion(newBeanConfig)) return;
            int insertIndex = -1;
            if (selectDialog.isInsertAfter()) {
                insertIndex = findInsertIndex(newBeanConfig, targetRow);
            }
            insertBeanConfig(newBeanConfig, true, targetRow, insertIndex);
        }
    }

    /**
     * Every type maps to the model's root here. Callers still check the result for null.
     */
    public ExpandableRow getRootRow(ConfigType configType) {
        return ((ExpandableRow) getTableModel().getRoot());
    }

    /**
     * Returns -1, meaning the default position, when no selected row lies directly under
     * targetRow. Otherwise it uses the last such row: if that row has no next sibling, the bean
     * goes at the end. If it has one, the start is the position just after it. For INSTALL and
     * CUSTOM the loop scans children from the end down to that start; for UNINSTALL it scans from
     * 0 up to it. Either loop returns at the first child for which isMoveBlocked answers false.
     * Example: with five children and the last selected row at position 1, the start is 2 and
     * INSTALL scans 4, 3, 2.
     */
    private int findInsertIndex(AbstractBeanNode creationConfig, ExpandableRow targetRow) {
        int[] selectedRows = getSelectedRowsUnder(targetRow);
        if (selectedRows.length == 0) return -1;

        BeanRow selectedRow = findRowAt(selectedRows[selectedRows.length - 1]);
        if (selectedRow.getNextSibling() == null) {
            // last
            return selectedRow.getParent().getChildrenCount();
        }
        int indexNext = selectedRow.getParent().getChildIndex(selectedRow) + 1;

        switch (getRowType(targetRow)) {
            case INSTALL:
            case CUSTOM:
                for (int i = targetRow.getChildrenCount() - 1; i >= indexNext; i--) {
                    if (!isMoveBlocked(creationConfig, getChildBeanConfig(i, targetRow))) {
                        return i + 1;
                    }
                }
                break;
            case UNINSTALL:
                for (int i = 0; i < indexNext; i++) {
                    if (!isMoveBlocked(creationConfig, getChildBeanConfig(i, targetRow))) {
                        return i;
                    }
                }
                break;
        }
        return indexNext;
    }

    /**
     * Keeps the selected table rows whose direct parent is targetRow, in selection order. Rows
     * nested deeper are dropped.
     */
    private int[] getSelectedRowsUnder(ExpandableRow targetRow) {
        int[] rows = getSelectedRows();
        List<Integer> matchingRows = new ArrayList<Integer>();
        TreeTable table = getTable();
        for (int selectedRow : rows) {
            Row tableRow = table.getRowAt(selectedRow);
            if (tableRow.getParent() == targetRow) {
                matchingRows.add(selectedRow);
            }
        }
        int[] result = new int[matchingRows.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = matchingRows.get(i);
        }
        return result;
    }

    private boolean isMoveBlocked(AbstractBeanNode creationConfig, AbstractBeanNode targetConfig) {
        final Bean selectedBean = targetConfig.getBean();
        final boolean selectionFileBean = requiresInstalledFiles(creationConfig) && isFileInstallBean(selectedBean);
        final boolean containsFileBean = requiresInstalledFiles(targetConfig) && isFileInstallBean(creationConfig.getBean());
        if (!selectionFileBean && !containsFileBean) {
            if (isSequenceBarrier(targetConfig, creationConfig)) return false;
        } else {
            String message = getMoveErrorMessage(selectionFileBean);
            Install4jGui.showMessage(getWindow(),
                message, JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * A null config, or a bean with no "minimumJavaVersion" descriptor attribute, is accepted. A
     * blank project minimum also accepts the bean. Otherwise the bean is refused, with an error
     * dialog and false, when TextUtil.isVersionAtLeast says the project minimum does not reach the
     * bean's minimum.
     */
    private boolean checkMinimumJavaVersion(AbstractBeanNode newBeanConfig) {
        if (newBeanConfig == null) return true;
        String minimumJavaVersion = BeanAttributes.getString(newBeanConfig.getBeanInfo().getBeanDescriptor(), "minimumJavaVersion", null);
        if (minimumJavaVersion != null) {
            String projectMinimumJavaVersion = host.getMainWindow().getProject().getApplicationInfo().getMinimumJavaVersion(true);
            if (projectMinimumJavaVersion.trim().length() > 0 && !TextUtil.isVersionAtLeast(projectMinimumJavaVersion, minimumJavaVersion)) {
                String type = newBeanConfig.getCategory().getName(false);
                Install4jGui.showMessage(getWindow(),
                        "<html>This " + type + " requires at least Java <b>" + minimumJavaVersion + "</b>." +
                                "<br>The project minimum Java version is <b>" + projectMinimumJavaVersion + "</b>" +
                                "<br><br>" +
                                "The " + type + " cannot be used in this project " +
                                "unless you raise the minimum requirements.",
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }

    /**
     * The step must validate its custom code first; if it fails, nothing happens. The dialog is
     * reused for each pair of row type and config type. The chosen class is loaded through the
     * custom code class loader, built with its no-argument constructor and inserted just like a
     * bean picked from the add menu.
     */
    protected void searchCustomCode(ConfigType beanType) {
        InstallerStepPanel wizardStep = (InstallerStepPanel) host.getStep();
        if (!wizardStep.validateCustomCode()) {
            return;
        }

        ExpandableRow rootRow = getRootRow(beanType);
        if (rootRow == null) return;
        ApplicationType applicationType = getRowType(rootRow);
        CustomClassSelectorDialog selectorDialog = getSearchDialog(beanType, applicationType);

        ClassEntry entry = selectorDialog.selectClasses("Select a Custom " + applicationType.toString() + " " + TextUtil.capitalize(beanType.getName(false)));

        if (entry != null) {
            String selectedClass = entry.getClassName();
            MainWindow frame = getFrame();
            Project project = frame.getProject();
            try {
                final Bean beanToAdd = (Bean) project.getInstallerSettings().getCustomCode().getClassLoader().loadClass(selectedClass).newInstance();

                ExpandableRowHolder rowHolder = new ExpandableRowHolder(rootRow);
                AbstractBeanNode newBeanConfig = createBeanConfig(beanToAdd, rowHolder);
                ExpandableRow targetRow = rowHolder.getRow();

                int insertIndex = -1;
                if (selectorDialog.isInsertAfter()) {
                    insertIndex = findInsertIndex(newBeanConfig, targetRow);
                }
                insertBeanConfig(newBeanConfig, true, targetRow, insertIndex);
            } catch (UnsupportedClassVersionError e) {
                Install4jGui.showMessage(getWindow(),
                        "<html>The class<br><br><b>" + selectedClass + "</b><br><br>" +
                                "was compiled with a later Java version than the JRE that is used to run the install4j IDE (" + System.getProperty("java.version") + ")<br>" +
                                "Please use the approprate -target parameter when compiling your custom code.",
                        JOptionPane.ERROR_MESSAGE);
            } catch (Throwable e) {
                e.printStackTrace();
                Install4jGui.showMessage(getWindow(), "Error instantiating " + selectedClass + ":\n" + e.getMessage(), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Uses -1 as the index, so insertBeanConfig picks the default position.
     */
    protected BeanRow insertBeanConfig(AbstractBeanNode config, boolean selectNewConfig, ExpandableRow row) {
        return insertBeanConfig(config, selectNewConfig, row, -1);
    }

    /**
     * Returns null, and inserts nothing, when the config is null or canAddTo refuses it. An index
     * of -1 is replaced by the default position.
     */
    protected BeanRow insertBeanConfig(AbstractBeanNode config, boolean selectNewConfig, ExpandableRow rootRow, int insertIndex) {
        if (config == null) return null;
        if (!canAddTo(config, rootRow)) {
            return null;
        }

        if (insertIndex == -1) {
            insertIndex = getDefaultInsertIndex(config, rootRow);
        }
        // A sort key overrides both the explicit and the default index, but only when some sibling
        // has a larger key. Otherwise the earlier index stands.
        Integer sortKey = BeanAttributes.getAttribute(config.getBeanInfo().getBeanDescriptor(), "sortKey", null, Integer.class);
        if (sortKey != null) {
            int sortIndex = findSortIndex(sortKey, rootRow);
            if (sortIndex > -1) {
                insertIndex = sortIndex;
            }
        }

        // The validator comes last and wins over both earlier choices. Its answer is used only
        // when it lies between 0 and the child count, where the child count means append.
        SequenceValidator sequenceValidator = getSequenceValidator(config);
        if (sequenceValidator != null) {
            int validationIndex = sequenceValidator.getInsertIndex(config.getBean(), getChildBeans(rootRow));
            if (validationIndex > -1 && validationIndex <= rootRow.getChildrenCount()) {
                insertIndex = validationIndex;
            }
        }

        // The hook runs after the position is fixed and before the row enters the model.
        beforeAdd(config);

        BeanRow newRow = new BeanRow(config);
        getTableModel().addRow(rootRow, insertIndex, newRow);
        // The parent's table index is -1 when it is not shown as a row, for example the root. Both
        // the expand step and the update event are then skipped.
        int targetRowIndex = getTable().getRowIndex(rootRow);
        if (targetRowIndex >= 0) {
            getTable().expandRow(targetRowIndex, true);
        }
        // While a paste is running, the override below skips the base handling, so the pasted
        // range is selected as a whole afterwards.
        onRowAdded(newRow, selectNewConfig);
        if (targetRowIndex >= 0) {
            getTableModel().fireTableRowsUpdated(targetRowIndex, targetRowIndex);
        }
        refreshView();
        return newRow;
    }

    protected void beforeAdd(AbstractBeanNode config) {
    }

    protected String getDisplayName(AbstractBeanNode config) {
        return config.getBeanInfo().getBeanDescriptor().getDisplayName();
    }

    /**
     * A link is judged by its target, and a group is always accepted. The once-only check compares
     * bean class names among direct children only, and it is skipped for links, so several links
     * to a single-instance bean are allowed. The bean must also implement the interface its
     * category requires for this row's type. Each refusal shows a warning and returns false.
     */
    protected boolean canAddTo(AbstractBeanNode config, ExpandableRow row) {
        boolean isLinkConfig = config instanceof LinkConfig;
        if (isLinkConfig) config = ((LinkConfig) config).getTarget();
        if (config instanceof GroupConfig) return true;
        ConfigType type = config.getCategory();
        if (!isLinkConfig && !allowsMultipleInstances(config)) {
            for (int i = 0; i < row.getChildrenCount(); i++) {
                AbstractBeanNode childConfig = getChildBeanConfig(i, row);
                if (childConfig.getBeanClassName().equals(config.getBeanClassName())) {
                    Install4jGui.showMessage(getWindow(), "The " + type.getName(false) + " \"" + getDisplayName(config) +
                            "\" can only by added once to the list of " + type.getName(true) + ".", JOptionPane.WARNING_MESSAGE);
                    return false;
                }
            }
        }

        Bean bean = config.getBean();

        Class beanInterfaceClass = type.getBeanClass(getRowType(row));
        if (!beanInterfaceClass.isAssignableFrom(((Object) bean).getClass())) {
            Install4jGui.showMessage(getWindow(), "The " + type.getName(false) + " \"" + getDisplayName(config) +
                    "\" does not implement " + beanInterfaceClass.getName() + " and cannot be added here.", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * A missing "multipleInstancesSupported" attribute means several instances are allowed.
     */
    protected boolean allowsMultipleInstances(AbstractBeanNode config) {
        return BeanAttributes.getBoolean(config.getBeanInfo().getBeanDescriptor(), "multipleInstancesSupported", true);
    }

    /**
     * The beans of the direct children, in order. This list is what
     * SequenceValidator.getInsertIndex receives.
     */
    private List<Object> getChildBeans(ExpandableRow row) {
        List<Object> childNodes = new ArrayList<Object>(row.getChildrenCount());
        for (int i = 0; i < row.getChildrenCount(); i++) {
            BeanRow childRow = (BeanRow) row.getChildAt(i);
            childNodes.add(childRow.getBeanConfig().getBean());
        }
        return childNodes;
    }

    /**
     * Read from the "sequenceValidator" descriptor attribute. Null when the attribute is absent,
     * and callers then skip all validation.
     */
    private SequenceValidator getSequenceValidator(AbstractBeanNode config) {
        return BeanAttributes.getAttribute(config.getBeanInfo().getBeanDescriptor(), "sequenceValidator", null, SequenceValidator.class);
    }

    /**
     * Returns the position of the first child whose sort key is strictly greater, or -1 when there
     * is none. With child keys 10, 20, 20, 40 and a new key of 20, the result is 3, after both
     * equal keys. Children without a key are passed over. A key of 50 gives -1, so the earlier
     * index stands.
     */
    private int findSortIndex(Integer sortKey, ExpandableRow row) {
        for (int i = 0; i < row.getChildrenCount(); i++) {
            AbstractBeanNode childConfig = getChildBeanConfig(i, row);
            Integer childKey = BeanAttributes.getAttribute(childConfig.getBeanInfo().getBeanDescriptor(), "sortKey", null, Integer.class);
            if (childKey != null && childKey.compareTo(sortKey) > 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * INSTALL and CUSTOM append at the end, and UNINSTALL inserts at the top. Any other type
     * raises an AssertionError.
     */
    protected int getDefaultInsertIndex(AbstractBeanNode config, ExpandableRow row) {
        ApplicationType type = getRowType(row);
        switch (type) {
            case INSTALL:
            case CUSTOM:
                return row.getChildrenCount();
            case UNINSTALL:
                return 0;
        }
        throw new AssertionError(type);
    }

    /**
     * Checks the row just above the topmost selected row, which is the row the selection would
     * pass. At row 0 there is nothing to check, and the base method handles it.
     */
    @Override
    protected void moveUp() {
        int minIndex = getMinSelectedIndex();
        if (minIndex > 0) {
            AbstractBeanNode parent = getBeanConfigAt(minIndex - 1);

            if (!canMoveSelectionTo(parent)) return;
        }
        super.moveUp();
    }

    /**
     * The mirror of moveUp, checking the row just below the bottom of the selection. The check is
     * skipped when nothing is selected (-1) or when the selection already ends at the last row.
     */
    @Override
    protected void moveDown() {
        int maxIndex = getMaxSelectedIndex();
        if (maxIndex > -1 && maxIndex < getTable().getRowCount() - 1) {
            AbstractBeanNode parent = getBeanConfigAt(maxIndex + 1);

            if (!canMoveSelectionTo(parent)) return;
        }
        super.moveDown();
    }

    /**
     * All changes in this view end up refreshing the host, which in turn updates whatever shows
     * the configs.
     */
    @Override
    public void refreshView() {
        host.refresh();
    }

    /**
     * Refuses in two file cases. Either some selected bean requires installed files and the target
     * installs files, or the target requires installed files and the selection holds a
     * file-installing bean. Both cases show a warning that names which side blocks the move.
     * Otherwise the move is refused when a sequence validator on either side reports a barrier.
     */
    private boolean canMoveSelectionTo(AbstractBeanNode targetConfig) {
        int[] selectedRows = getSelectedRows();
        final Bean targetBean = targetConfig.getBean();
        final boolean selectionFileBean = anyRequiresInstalledFiles(selectedRows) && isFileInstallBean(targetBean);
        final boolean containsFileBean = requiresInstalledFiles(targetConfig) && containsFileInstallBean(selectedRows);
        if (!selectionFileBean && !containsFileBean) {
            if (isMoveBlockedBySelection(targetConfig, selectedRows)) return false;
        } else {
            String message = getMoveErrorMessage(selectionFileBean);
            Install4jGui.showMessage(getWindow(),
                message, JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * The text depends on which file case applies and on the selected row type. INSTALL and CUSTOM
     * share their wording, UNINSTALL swaps before and after, and any other type raises an
     * AssertionError.
     */
    private String getMoveErrorMessage(boolean selectionFileBean) {
        ApplicationType selectedRowType = getSelectedRowType();
        String message;
        if (selectionFileBean) {
            String targetblockgin;
            switch (selectedRowType) {
                case INSTALL:
                case CUSTOM:
                    targetblockgin = "before the file installation";
                    break;
                case UNINSTALL:
                    targetblockgin = "after the file uninstallation";
                    break;
                default:
                    throw new AssertionError(selectedRowType);
            }
            message = "The current selection requires installed files and cannot be moved\n" + targetblockgin + ".";
        } else {
            String selectionBlockingType;
            String direction;
            switch (selectedRowType) {
                case INSTALL:
                case CUSTOM:
                    selectionBlockingType = "file installation action";
                    direction = "after";
                    break;
                case UNINSTALL:
                    selectionBlockingType = "file uninstallation action";
                    direction = "before";
                    break;
                default:
                    throw new AssertionError(selectedRowType);
            }
            message = "The current selection contains the " + selectionBlockingType + " which cannot be moved\n" +
                       direction + " actions that require installed files.";
        }
        return message;
    }

    /**
     * Tests the barrier in both directions for each selected row and stops at the first one found,
     * so at most one warning is shown.
     */
    private boolean isMoveBlockedBySelection(AbstractBeanNode targetConfig, int[] selectedRows) {
        for (int row : selectedRows) {
            AbstractBeanNode selectedConfig = getBeanConfigAt(row);
            if (isSequenceBarrier(selectedConfig, targetConfig) || isSequenceBarrier(targetConfig, selectedConfig)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only targetConfig's validator is asked. When it reports a barrier, the warning is shown
     * here, so callers do not show one of their own.
     */
    private boolean isSequenceBarrier(AbstractBeanNode targetConfig, AbstractBeanNode movedConfig) {
        SequenceValidator sequenceValidator = getSequenceValidator(targetConfig);
        if (sequenceValidator != null) {
            if (sequenceValidator.isBarrier(targetConfig.getBean(), movedConfig.getBean())) {
                Install4jGui.showMessage(getWindow(), "The current selection cannot be moved due to restrictions in the " + targetConfig.getCategory().getName(false) + " order.", JOptionPane.WARNING_MESSAGE);
                return true;
            }
        }
        return false;
    }

    private boolean containsFileInstallBean(int[] selectedRows) {
        for (int row : selectedRows) {
            Bean bean = getBeanConfigAt(row).getBean();
            if (isFileInstallBean(bean)) return true;
        }
        return false;
    }

    /**
     * Reads the "installedFilesRequired" descriptor flag, which defaults to false.
     */
    private boolean requiresInstalledFiles(AbstractBeanNode nodeConfig) {
        return BeanAttributes.getBoolean(nodeConfig.getBeanInfo().getBeanDescriptor(), "installedFilesRequired", false);
    }

    private boolean anyRequiresInstalledFiles(int[] selectedRows) {
        for (int row : selectedRows) {
            if (requiresInstalledFiles(getBeanConfigAt(row))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks for confirmation, with text built by appendDeleteMessage. Only YES runs beforeDelete
     * and then the base deletion.
     */
    @Override
    protected void deleteSelected() {
        StringBuffer message = new StringBuffer("<html>");
        appendDeleteMessage(message, getSelectedRows(), getFirstSelectedType());
        DialogResult dialogResult = Install4jGui.showConfirmDialog(getWindow(),
                message.toString(),
                DialogResult.YES, DialogResult.NO,
                JOptionPane.QUESTION_MESSAGE);
        if (dialogResult == DialogResult.YES) {
            beforeDelete();

            super.deleteSelected();
        }
    }

    protected void beforeDelete() {
    }

    /**
     * Needs at least one selected row. The plural type name is used when several rows are selected
     * or the single row is a group.
     */
    protected void appendDeleteMessage(StringBuffer message, int[] selectedRows, ConfigType type) {
        message.append("Really delete the selected ");
        message.append(type.getName(selectedRows.length > 1 || getBeanConfigAt(selectedRows[0]) instanceof GroupConfig));
        message.append("?");
    }

    /**
     * Only for a single selection; any other selection gives null.
     */
    protected ConfigType getSelectedParentType() {
        int[] selectedRows = getSelectedRows();
        if (selectedRows.length != 1) return null;

        BeanRow row = findRowAt(selectedRows[0]);
        AbstractBeanNode beanConfig = row.getBeanConfig();
        return beanConfig.getParentCategory();
    }

    /**
     * The category of the first selected row, or null when nothing is selected. Group creation,
     * the delete message, grouping checks and the clipboard flavor all rely on it.
     */
    protected ConfigType getFirstSelectedType() {
        int[] selectedRows = getSelectedRows();
        if (selectedRows.length == 0) return null;

        BeanRow row = findRowAt(selectedRows[0]);
        AbstractBeanNode beanConfig = row.getBeanConfig();
        return beanConfig.getCategory();
    }

    @Override
    protected boolean supportsDelete() {
        return false;
    }

    /**
     * Any cell edit is ended first, before the name changes. A canceled dialog (null) leaves the
     * config unchanged, and so does a name that equals the old one after trimming: "  Setup "
     * against the old name "Setup" changes nothing. Otherwise the trimmed name is stored and the
     * row repainted.
     */
    private void renameSelected() {
        stopEditing();
        int[] rows = getSelectedRows();
        if (rows.length == 1) {
            int rowIndex = rows[0];
            AbstractBeanNode config = getBeanConfigAt(rowIndex);
            String oldName = config.getName(false);
            String name = askForName(oldName, config.getCategory());
            if (name != null && !name.trim().equals(oldName)) {
                config.setName(name.trim());
                getTableModel().fireTableRowsUpdated(rowIndex, rowIndex);
                refreshView();
            }
        }
    }

    protected String askForName(String oldName, ConfigType categoryName) {
        return InputDialog.getInput(getWindow(),
                "Please enter a name for this " + categoryName.getName(false) + ":", null,
                "Enter name",
                oldName, null, null);
    }

    /**
     * The nearest enclosing Window, or null while the view is not in one. It is used as the parent
     * of every dialog shown here.
     */
    protected Window getWindow() {
        return (Window) SwingUtilities.getAncestorOfClass(Window.class, BeanTreeView.this);
    }

    /**
     * Builds the dialog for the bean interfaces that the config type uses for this row type, and
     * caches it.
     */
    private CustomClassSelectorDialog getSearchDialog(ConfigType configType, ApplicationType rowType) {
        SelectorKey key = new SelectorKey(rowType, configType);
        CustomClassSelectorDialog d = selectorCache.get(key);
        if (d == null) {
            d = CustomClassSelectorDialog.create(getWindow(), getFrame(), configType.getBeanInterfaces(rowType));
            selectorCache.put(key, d);
        }
        return d;
    }

    /**
     * Collection runs only on a cache miss. Later adds of the same kind reuse the stored
     * candidates.
     */
    private BeanCandidates collectBeans(ConfigType configType, ApplicationType applicationType) {
        SelectorKey key = new SelectorKey(applicationType, configType);
        BeanCandidates beans = collectedCache.get(key);
        if (beans == null) {
            beans = collectBeansInBackground(configType, applicationType);
            collectedCache.put(key, beans);
        }
        return beans;
    }

    /**
     * Runs fetchBeanCandidates through BackgroundTask.run, with a progress text that names the
     * plural type and with this view's window as parent, and returns its result.
     */
    private BeanCandidates collectBeansInBackground(final ConfigType configType, final ApplicationType applicationType) {
        return BackgroundTask.run(new BackgroundTask.Task<BeanCandidates>() {
            public BeanCandidates call() {
                return fetchBeanCandidates(configType, applicationType);
            }
        }, "Collecting " + configType.getName(true) + " ...", getWindow());
    }

    /**
     * Unlike copy, ends any cell edit first, because cut then removes the rows.
     */
    protected void cut() {
        stopEditing();
        copyOrCut(true);
    }

    protected void copy() {
        copyOrCut(false);
    }

    /**
     * Uses the first supported flavor that the clipboard currently offers, and does nothing when
     * there is none. Format and class errors are printed, not shown, and pasting is cleared in
     * finally in every case.
     */
    protected void paste() {
        stopEditing();
        DataFlavor dataFlavor = findAvailableFlavor();
        if (dataFlavor != null) {
            try {
                pasteFromClipboard(dataFlavor);
            } catch (UnsupportedFlavorException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                pasting = false;
            }
        }
    }

    /**
     * Reads the layout that copyOrCut writes: a big-endian int count from DataInputStream, then
     * that many objects from one ObjectInputStream over the same bytes. The selection is cleared
     * and pasting set first, so individual rows are not selected while they are inserted.
     */
    private void pasteFromClipboard(DataFlavor dataFlavor) throws UnsupportedFlavorException, IOException, ClassNotFoundException {
        ConfigType targetType = ConfigType.fromDataFlavor(dataFlavor);
        ExpandableRow root = getRootRow(targetType);

        if (root == null) return;

        setSelectedRow(null);
        pasting = true;
        Project project = getFrame().getProject();
        Object data = Toolkit.getDefaultToolkit().getSystemClipboard().getData(dataFlavor);
        byte[] byteData = (byte[]) data;
        ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
        int count = new DataInputStream(bais).readInt();
        ObjectInputStream ois = new ObjectInputStream(bais);
        List<BeanRow> insertedRows = new ArrayList<BeanRow>();
        for (int i = 0; i < count; i++) {
            AbstractBeanNode config = (AbstractBeanNode) ois.readObject();
            // Each config is attached to the current project before it is inserted.
            config.setProject(project);
            // A config with comment support but a null bean could not be built, so it is reported
            // and skipped while the rest still paste.
            if (!config.hasCommentSupport() || config.getBean() != null) {
                BeanRow row = pasteBeanConfig(config, root);
                if (row != null) {
                    insertedRows.add(row);
                }
            } else {
                Install4jGui.showMessage(getFrame(), "Cannot instantiate " + config.getCategory().getName(false) + " of class " + config.getBeanClassName() + ".\n" +
                        "Please check your custom code.", JOptionPane.ERROR_MESSAGE);
            }
        }
        // onPasted receives only the rows that were actually inserted, in clipboard order.
        onPasted(insertedRows);
        pasting = false;
        if (insertedRows.size() > 0) {
            BeanRow firstInserted = null;
            BeanRow lastInserted = null;
            // Worked example: A, B, C selected in an uninstall list are copied as C, B, A. With no
            // sort key or validator, each lands at index 0, which gives A, B, C again, and
            // insertedRows is [C, B, A]. So firstInserted is A, lastInserted is C, and the
            // selection runs from top to bottom.
            switch (getRowType(root)) {
                case INSTALL:
                case CUSTOM:
                    // First and last
                    firstInserted = insertedRows.get(0);
                    lastInserted = insertedRows.get(insertedRows.size() - 1);
                    break;
                case UNINSTALL:
                    // Reverse order
                    firstInserted = insertedRows.get(insertedRows.size() - 1);
                    lastInserted = insertedRows.get(0);
                    break;
            }
            // lastInserted stays null when the row type matches neither branch, and the selection
            // is then left empty.
            if (lastInserted != null) {
                int index = getTable().getRowIndex(firstInserted);
                int lastIndex = getTable().getRowIndex(lastInserted);
                ListSelectionModel selectionModel = getTable().getSelectionModel();
                selectionModel.setSelectionInterval(index, lastIndex);
                selectionModel.setAnchorSelectionIndex(index);
                selectionModel.setLeadSelectionIndex(lastIndex);
            }
        }
    }

    /**
     * Pasted rows go to the default position and are not selected one by one. This is a protected
     * hook, so subclasses can place them elsewhere.
     */
    protected BeanRow pasteBeanConfig(AbstractBeanNode configToPaste, ExpandableRow root) {
        return insertBeanConfig(configToPaste, false, root);
    }

    /**
     * Saves the new state under this view's preference key, keeps the button in step when the key
     * shortcut toggled it, and repaints the rows.
     */
    private void toggleShowIds() {
        showIds = !showIds;
        IdePreferences.getInstance().setShowId(showIds, getPreferenceKey());
        showIdsButton.setSelected(showIds);
        getTableModel().fireTableRowsUpdated(0, getTable().getRowCount());
    }

    /**
     * While pasting, each row skips the base handling, and pasteFromClipboard selects the whole
     * inserted range at the end.
     */
    @Override
    public void onRowAdded(BeanRow row, boolean select) {
        if (!pasting) {
            super.onRowAdded(row, select);
        }
    }

    protected void onPasted(List<BeanRow> pastedRows) {
    }

    /**
     * The button is enabled exactly when findAvailableFlavor finds a flavor.
     */
    private void updatePasteButton() {
        pasteButton.setEnabled(findAvailableFlavor() != null);
    }

    /**
     * Checks the supported flavors in array order and returns the first one available, so the
     * array order decides which wins when several are present. A clipboard that is unavailable
     * throws IllegalStateException, which counts as empty and disables paste.
     */
    private DataFlavor findAvailableFlavor() {
        try {
            for (DataFlavor flavor : getSupportedFlavors()) {
                if (Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(flavor)) {
                    return flavor;
                }
            }
        } catch (IllegalStateException el) {
            // ignore clipboard exception
        }
        return null;
    }

    /**
     * Pending host edits are committed first, so the serialized configs carry them. The stream
     * starts with the row count and then holds each config. For UNINSTALL the list is reversed, so
     * inserting each at index 0 on paste rebuilds the original order. The flavor comes from the
     * first selected row's type.
     */
    protected void copyOrCut(boolean cut) {
        getHost().commitEdits();
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int[] selectedRows = getSelectedRows();
            new DataOutputStream(baos).writeInt(selectedRows.length);

            ObjectOutputStream oos = new ObjectOutputStream(baos);
            List<AbstractBeanNode> configs = new ArrayList<AbstractBeanNode>(selectedRows.length);
            for (int selectedRow : selectedRows) {
                configs.add(getBeanConfigAt(selectedRow));
            }
            if (getSelectedRowType() == ApplicationType.UNINSTALL) {
                Collections.reverse(configs);
            }
            for (AbstractBeanNode config : configs) {
                config.copySerializedElement();
                oos.writeObject(config);
            }
            oos.close();

            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new ByteArrayTransferable(getFirstSelectedType().getDataFlavor(), baos.toByteArray()), null);
        } catch (IOException e) {
            e.printStackTrace();
            cut = false;
        }
        if (cut) {
            removeSelected();
            getHost().refresh();
        }
        updatePasteButton();
    }

    /**
     * Returns a new CompositeCellRenderer on every request. Other adapter types go to the base
     * class.
     */
    @Override
    protected <T> T getAdapter(Class<T> clazz) {
        if (clazz == CompositeCellRenderer.class) {
            return (T) new CompositeCellRenderer(this);
        }
        return super.getAdapter(clazz);
    }

    @Override
    protected boolean isDeleteSelectedEnabled() {
        return true;
    }

    @Override
    public boolean isTreeColumn() {
        return true;
    }

    /**
     * 26 pixels when large icons are on, otherwise the base height. setIconSize changes the
     * setting and refreshLayout applies it.
     */
    @Override
    protected int getRowHeight() {
        return getViewSettings().getLargeIcons() ? 26 : super.getRowHeight();
    }

    @Override
    public boolean isExpandable() {
        return true;
    }

    /**
     * Starts from the first selected row only, and returns null when nothing is selected.
     */
    public ExpandableRow getAncestorRowOfSelection(ConfigType configType) {
        int[] selectedRows = getSelectedRows();
        if (selectedRows.length == 0) return null;
        BeanRow firstSelected = findRowAt(selectedRows[0]);
        return findAncestorRow(firstSelected, configType);
    }

    /**
     * Climbs from row upward. A link row always moves up to its parent, a row of the wanted
     * category stops the climb, and any other row climbs while its level is above 0. Reaching
     * level 0 without a match gives null. The final check also returns null if the stopping row is
     * a link or belongs to another category. Example: a bean whose parent row has the wanted
     * category returns that parent.
     */
    public ExpandableRow findAncestorRow(BeanRow row, ConfigType configType) {
        while (true) {
            if (row.getBeanConfig() instanceof LinkConfig) {
                row = (BeanRow) row.getParent();
            } else if (row.getBeanConfig().getCategory() == configType) {
                break;
            } else if (row.getLevel() > 0) {
                row = (BeanRow) row.getParent();
            } else {
                row = null;
                break;
            }
        }
        if (row != null && (row.getBeanConfig() instanceof LinkConfig || row.getBeanConfig().getCategory() != configType))
            row = null;
        return row;
    }

    public ExpandableRow getOwnerRowOfSelection(ConfigType configType) {
        int[] selectedRows = getSelectedRows();
        if (selectedRows.length == 0) return null;

        BeanRow firstSelected = findRowAt(selectedRows[0]);
        return findOwnerRow(firstSelected, configType);
    }

    /**
     * Climbs like findAncestorRow but stops at a group row or at a row whose parent category
     * equals configType. That row is returned only when its own category equals configType, so a
     * group of another category gives null.
     */
    public ExpandableRow findOwnerRow(BeanRow row, ConfigType configType) {
        while (true) {
            if (row.getBeanConfig() instanceof LinkConfig) {
                row = (BeanRow) row.getParent();
            } else if (row.getBeanConfig() instanceof GroupConfig || row.getBeanConfig().getParentCategory() == configType) {
                break;
            } else if (row.getLevel() > 0) {
                row = (BeanRow) row.getParent();
            } else {
                row = null;
                break;
            }
        }
        if (row != null && (row.getBeanConfig() instanceof LinkConfig || row.getBeanConfig().getCategory() != configType)) row = null;
        return row;
    }

    public BeanRow findBeanRow(Class<? extends Bean> c) {
        return findBeanRowIn(c, null);
    }

    /**
     * Walks the model's rows from getRows(true) in order and returns the first whose bean class
     * name equals c's name. With subTree set, rows outside that subtree are skipped. A null class
     * gives null.
     */
    public BeanRow findBeanRowIn(Class<? extends Bean> c, BeanRow subTree) {
        if (c == null) {
            return null;
        }
        List<Row> rows = (List<Row>) (List) getTableModel().getRows(true);
        for (Row row : rows) {
            BeanRow beanRow = (BeanRow) row;
            if (subTree != null) {
                if (!isInSubtree(subTree, beanRow)) continue;
            }
            if (beanRow.getBeanConfig().getBeanClassName().equals(c.getName())) {
                return beanRow;
            }
        }
        return null;
    }

    /**
     * Walks up through parents until it reaches root or a row at level 0. A row counts as inside
     * its own subtree.
     */
    private boolean isInSubtree(BeanRow root, ExpandableRow beanRow) {
        while (beanRow.getLevel() > 0 && beanRow != root) beanRow = (ExpandableRow) beanRow.getParent();
        return beanRow == root;
    }

    public BeanRow findRowById(String id) {
        return TreeBuilder.findRow(id, getTableModel());
    }

    /**
     * Searches the model's rows by identity, and returns null when the config is absent.
     */
    public ExpandableRow findRowForBean(AbstractBeanNode config) {
        List<Row> rows = (List<Row>) (List) getTableModel().getRows(true);
        for (Row row : rows) {
            BeanRow beanRow = (BeanRow) row;
            if (beanRow.getBeanConfig() == config) {
                return beanRow;
            }
        }
        return null;
    }

    /**
     * add pushes onto the top of the Stack, so the pop in finally removes exactly this entry, even
     * when run throws. Nested calls unwind with the innermost first.
     */
    public void runInContext(Runnable runnable, Class<? extends Bean> c) {
        creatingClasses.add(c);
        try {
            runnable.run();
        } finally {
            creatingClasses.pop();
        }
    }

    /**
     * Checked exceptions from the callable are wrapped in RuntimeException. The class is popped in
     * every case.
     */
    public <V> V callInContext(Callable<V> callable, Class<? extends Bean> c) {
        creatingClasses.add(c);
        try {
            return callable.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            creatingClasses.pop();
        }
    }

    /**
     * True for any class on the stack, not only the innermost one.
     */
    public boolean isCreating(Class<? extends Bean> beanType) {
        return creatingClasses.contains(beanType);
    }

    /**
     * The config of the first selected row, or null when nothing is selected.
     */
    public AbstractBeanNode getFirstBeanConfig() {
        int[] selection = getSelectedRows();
        if (selection.length == 0) return null;
        BeanRow row = findRowAt(selection[0]);
        return row.getBeanConfig();
    }

    public void selectBeanConfigEntry(AbstractBeanNode config) {
        setSelectedRow((BeanRow) findRowForBean(config));
    }

    public void selectRow(BeanRow row) {
        setSelectedRow(row);
    }

    public boolean isPasting() {
        return pasting;
    }

    /**
     * Saves the choice, lets the subclass react, and then lays the view out again, with
     * getRowHeight reading the new value.
     */
    private void setIconSize(boolean largeIcons) {
        getViewSettings().setLargeIcons(largeIcons);
        onIconSizeChanged(largeIcons);
        refreshLayout();
    }

    /**
     * Walks the selection from bottom to top. Collapsing a row that is being disabled hides its
     * children and shifts the table indices of the rows below it, while the indices above stay
     * valid. Required rows are skipped. Afterwards the property editor is reset and the host
     * cleared, then refilled by updateActions from the selection.
     */
    public void setSelectedEnabled(boolean enabled) {
        int[] selectedRows = getSelectedRows();
        for (int i = selectedRows.length - 1; i >= 0; i--) {
            int index = selectedRows[i];
            BeanRow row = findRowAt(index);
            if (row.isRequired()) continue;
            if (!enabled) {
                getTable().expandRow(index, false);
            }
            row.getBeanConfig().setEnabled(enabled);
            getTableModel().fireTableRowsUpdated(index, index);
        }
        refreshView();
        resetCommentState();
        host.showNoSelection();
        updateActions();
        updateButtonStates();
    }

    /**
     * Needs at least two selected rows. The group takes the position of the first selected row
     * among its parent's children. Rows are moved from last to first, each added at position 0, so
     * the group keeps their order: selecting B and D out of A B C D gives A [B D] C. Fixed rows
     * stay where they are.
     */
    public void groupSelection() {
        int[] selectedRows = getSelectedRows();
        int rowCount = selectedRows.length;

        if (rowCount < 2) return;

        TreeTableModel tableModel = getTableModel();
        GroupConfig groupConfig = new GroupConfig(getHost().getMainWindow().getProject(), createGroup(getFirstSelectedType()));
        BeanRow groupRow = new BeanRow(groupConfig);
        int firstSelectedIndex = selectedRows[0];
        Row insertBeforeRow = getTable().getRowAt(firstSelectedIndex);
        ExpandableRow rootRow = (ExpandableRow) insertBeforeRow.getParent();
        int groupRowInsertIndex = rootRow.getChildIndex(insertBeforeRow);
        for (int i = rowCount - 1; i >= 0; i--) {
            BeanRow row = findRowAt(selectedRows[i]);
            if (!row.isFixed()) {
                tableModel.removeRow(row);
                groupRow.addChild(0, row);
            }
        }
        tableModel.fireTableRowsDeleted(firstSelectedIndex, selectedRows[rowCount - 1]);
        tableModel.addRow(rootRow, groupRowInsertIndex, groupRow);
        tableModel.fireTableRowsInserted(groupRowInsertIndex, groupRowInsertIndex);
        setSelectedRow(groupRow);
        refreshView();
        updateActions();
        updateButtonStates();
    }

    /**
     * Needs exactly one selected row, and it must be a group. The group row is removed and its
     * children are inserted at its old position from last to first, which keeps their order: A [B
     * D] C becomes A B D C. onRowAdded then runs for each child, and only the first child is
     * selected.
     */
    public void ungroupSelection() {
        int[] selectedRows = getSelectedRows();
        if (selectedRows.length != 1) return;
        final int index = selectedRows[0];
        Row groupInsertRow = getTable().getRowAt(index);
        ExpandableRow rootRow = (ExpandableRow) groupInsertRow.getParent();
        int groupRowInsertIndex = rootRow.getChildIndex(groupInsertRow);
        BeanRow groupRow = findRowAt(index);
        assert groupRow.getBeanConfig() instanceof GroupConfig;
        final TreeTableModel tableModel = getTableModel();
        tableModel.removeRow(groupRow);
        for (int i = groupRow.getChildrenCount() - 1; i >= 0; i--) {
            Row childRow = (Row) groupRow.getChildAt(i);
            tableModel.addRow(rootRow, groupRowInsertIndex, childRow);
        }
        tableModel.fireTableRowsInserted(groupRowInsertIndex, groupRowInsertIndex + groupRow.getChildrenCount() - 1);
        boolean first = true;
        for (BeanRow row : RowUtils.getChildItems(groupRow)) {
            onRowAdded(row, first);
            first = false;
        }
    }

    /**
     * The property editor is reset first, so pending edits are committed before the comment flags
     * change. Then every selected row is marked as commented, and the comments tab is opened.
     */
    public void restoreComments() {
        resetCommentState();
        int[] selectedRows = getSelectedRows();
        for (int row : selectedRows) {
            BeanRow treeNode = findRowAt(row);
            AbstractBeanNode beanConfig = treeNode.getBeanConfig();
            beanConfig.setCommentSet(true);
        }
        host.showNoSelection();
        updateActions();
        PropertyEditorPanel customizer = host.getCustomizer();
        if (customizer != null) {
            customizer.showCommentsTab(true);
        }
        refreshView();
        updateButtonStates();
    }

    /**
     * Commits and then detaches the property editor. Does nothing when there is no editor.
     */
    private void resetCommentState() {
        PropertyEditorPanel customizer = host.getCustomizer();
        if (customizer != null) {
            customizer.commitEdits();
            customizer.clearTarget();
        }
    }

    /**
     * After the confirmation, clears the comment flag on every selected row and refreshes the
     * host, the actions and the buttons.
     */
    public void deleteComments() {
        DialogResult result = Install4jGui.showConfirmDialog(this, "Really delete the selected comments?", DialogResult.YES, DialogResult.NO, JOptionPane.QUESTION_MESSAGE);
        if (result == DialogResult.NO) {
            return;
        }

        resetCommentState();
        int[] selectedRows = getSelectedRows();
        for (int row : selectedRows) {
            BeanRow treeNode = findRowAt(row);
            AbstractBeanNode beanConfig = treeNode.getBeanConfig();
            beanConfig.setCommentSet(false);
        }
        host.showNoSelection();
        updateActions();
        refreshView();
        updateButtonStates();
    }

    public void selectNextComment() {
        selectComment(ColumnRenderers.Direction.NEXT);
    }

    public void selectPreviousComment() {
        selectComment(ColumnRenderers.Direction.PREVIOUS);
    }

    /**
     * Asks RowNavigator for the nearest row in the given direction whose config has a comment.
     * With none found it shows a message. Otherwise it selects that row and shows the editor's
     * comments tab.
     */
    private void selectComment(ColumnRenderers.Direction direction) {
        BeanRow commentTarget = RowNavigator.findAdjacentBean(this, direction, COMMENT_FILTER);
        if (commentTarget == null) {
            Install4jGui.showMessage(this, "No comments found.", JOptionPane.INFORMATION_MESSAGE);
        } else {
            setSelectedRow(commentTarget);
            PropertyEditorPanel customizer = host.getCustomizer();
            if (customizer != null) {
                customizer.showCommentsTab(false);
            }
        }
    }

    /**
     * Starts the table's quick search, as if it had been triggered from an action.
     */
    public void startQuickSearch() {
        getTable().startQuickSearchFromAction();
    }
}
