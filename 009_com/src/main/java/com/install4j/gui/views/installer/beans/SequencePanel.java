/*
 * Edits an ordered list of bean holders for either installation or uninstallation, on top of the
 * ListPanel base, with cut, copy, paste, rename and a two-entry add menu. New items arrive from a
 * standard bean tree dialog, a custom code class picker, addNewItem or the clipboard, and every
 * one passes through insertItem. insertItem checks canAddItem, then picks a position: first the
 * mode default, then a "sortKey" attribute, then a SequenceValidator, each later rule overriding
 * the earlier one. Moves and "insert after selection" placements are refused when an item needing
 * installed files would land on the wrong side of one that has them, or when a validator reports a
 * barrier. Clipboard contents are an int count followed by Java-serialized holders, and a flavor
 * listener keeps the paste button in step with the system clipboard.
 */
package com.install4j.gui.views.installer.beans;

import com.common.ui.util.BeanAttributes;
import com.toolkit.common.util.StringUtil;
import com.ui.framework.model.ClassChoice;
import com.ui.framework.model.SequenceItem;
import com.install4j.Dialogs;
import com.install4j.beans.BeanHolder;
import com.install4j.config.InstallMode;
import com.install4j.config.InstallerConfig;
import com.install4j.config.Project;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.InstallerStepView;
import com.install4j.gui.views.common.InputDialog;
import com.install4j.gui.views.installer.picker.ItemPicker;
import com.install4j.api.beaninfo.SequenceValidator;
import com.install4j.api.beans.Bean;
import com.ui.widgets.BoxFactory;
import com.ui.widgets.BusyRunner;
import com.ui.widgets.ComponentStyler;
import com.ui.widgets.DialogResult;
import com.ui.widgets.KeyBindings;
import com.ui.widgets.ListPanel;

import java.awt.Component;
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
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;

/**
 * E is the holder type kept in the list; the editor gets selection changes through valueChanged
 * and a refresh through fireListChanged.
 */
public abstract class SequencePanel<E extends BeanHolder> extends ListPanel<E> {

    private static final Icon renameIcon = Dialogs.loadIcon("name_edit_16.png");
    /**
     * Detail view that shows the current selection; it also supplies the mode and the step view
     * the panel's context comes from.
     */
    private final BeanSelectionView<E> editor;

    private final static Dimension panelSize = new Dimension(200, 300);
    private final static Icon cutIcon = Dialogs.loadIcon("cut_16.png");
    private final static Icon copyIcon = Dialogs.loadIcon("copy_16.png");
    private final static Icon pasteIcon = Dialogs.loadIcon("paste_16.png");

    private final static KeyStroke cutKey = KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK);
    private final static KeyStroke copyKey = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK);
    private final static KeyStroke pasteKey = KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK);

    /**
     * Add menu with the "Standard" and "Search Custom Code" entries, built on first use in
     * showAddMenu; it is separate from the base class's context popup from getPopupMenu.
     */
    private JPopupMenu popupMenu;

    /**
     * Pickers and bean tree dialogs are cached per mode and created on first request by getPicker
     * and getCollection, so each is built at most once.
     */
    private ItemPicker installPicker;
    private ItemPicker uninstallPicker;
    private BeanTreeDialog installCollection;
    private BeanTreeDialog uninstallCollection;
    private JButton renameButton;
    private JMenuItem renameItem;
    private JButton cutButton;
    private JMenuItem cutItem;
    private JButton copyButton;
    private JMenuItem copyItem;
    private JButton pasteButton;
    /**
     * True while pasteSelection adds items one by one; setSelectedItem and selectIndex ignore
     * calls while it is set, so each addItem does not move the selection.
     */
    private boolean pasting;
    private FlavorListener clipboardListener;
    /**
     * addNewItem pushes the class here while the instance is created and wrapped, so subclass code
     * can read it through getClassStack during createItem.
     */
    private Stack<Class<? extends Bean>> classStack = new Stack<Class<? extends Bean>>();

    protected SequencePanel(BeanSelectionView<E> editor) {
        super(editor);
        this.editor = editor;
        setPreferredSize(panelSize);
        setMinimumSize(panelSize);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Paste has no popup menu item, so only the button (also the target of the Ctrl+V binding)
        // reaches pasteSelection; unknown sources go to the base class.
        Object source = e.getSource();
        if (source == renameButton || source == renameItem)
            renameSelected();
        else if (source == cutButton || source == cutItem)
            cutSelection();
        else if (source == copyButton || source == copyItem)
            copySelectionAction();
        else if (source == pasteButton)
            pasteSelection();
        else
            super.actionPerformed(e);
    }

    public abstract BeanCellRenderer createRenderer(boolean large);

    protected abstract E createItem(Bean instance);

    protected abstract E readItem(Object o);

    protected abstract boolean hasInstalledFiles(Bean bean);

    protected abstract String getItemTypeName(boolean b);

    protected abstract String getCollectorName(InstallMode actionType);

    protected abstract BeanTreeDialog collect(String collectorName, String title);

    protected abstract List<SequenceItem> getInstallItems();

    protected abstract List<SequenceItem> getUninstallItems();

    protected abstract Class<?> getItemInterface();

    /**
     * Returns null for an empty or multiple selection, so callers get an item only when exactly
     * one row is selected.
     */
    public E getSelectedItem() {
        int[] selection = getSelectedIndices();
        return selection.length == 1 ? getElements().get(selection[0]) : null;
    }

    @SuppressWarnings({"RedundantCast"})
    @Override
    public void valueChanged(ListSelectionEvent e) {
        // The base class handles the event first; the editor is then told whether zero, several or
        // one item is selected.
        super.valueChanged(e);
        int[] selection = getSelectedIndices();
        if (selection.length == 0)
            editor.showNoSelection();
        else {
            if (selection.length > 1)
                editor.showMultipleSelection();
            else
                ((BeanSelectionView)editor).showSelection(getElements().get(selection[0]));
        }
    }

    /**
     * Returns the new holder, or null when insertItem rejects it (canAddItem having already shown
     * a warning) or when creating the instance throws. Only the exception path reaches the
     * internal error dialog. The finally block pops the class on every path, including the early
     * returns inside the try.
     */
    public E addNewItem(Class<? extends Bean> clazz) {
        try {
            try {
                classStack.push(clazz);
                E newElement = createItem(clazz.newInstance());
                if (addItem(newElement, true))
                    return newElement;
                return null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            classStack.pop();
        }

        // Reached only after an exception, because both success and rejection return from inside
        // the try.
        Dialogs.showMessage(getOwnerWindow(), "Internal error: The class " + clazz.getName() + " could not be instantiated.", JOptionPane.ERROR_MESSAGE);
        return null;
    }

    protected abstract DataFlavor getClipboardFlavor();

    @Override
    protected ListCellRenderer createCellRenderer() {
        return createRenderer(true);
    }

    @Override
    protected String getElementName(boolean plural) {
        return getItemTypeName(plural);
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

    /**
     * The main frame is reached through the editor's step view; the project, custom code and
     * picker owners all come from here.
     */
    protected MainWindow getContext() {
        return editor.getStepView().getFrame();
    }

    protected BeanSelectionView<E> getEditor() {
        return editor;
    }

    public InstallMode getActionType() {
        return editor.getMode();
    }

    public InstallerConfig getProjectConfig() {
        return getContext().getProject().getInstallerSettings();
    }

    public Stack<Class<? extends Bean>> getClassStack() {
        return classStack;
    }

    protected JButton getRenameButton() {
        return renameButton;
    }

    /**
     * Creates the extra buttons and menu items; it must run before initListeners, initKeyBindings,
     * createButtonBox and initPopupMenu, which all use these fields. Paste gets a button but no
     * menu item.
     */
    @Override
    protected void initComponents() {
        super.initComponents();

        renameButton = new JButton(renameIcon);
        renameButton.setToolTipText("Rename " + getItemTypeName(false));
        ComponentStyler.styleButton(renameButton);

        renameItem = new JMenuItem("Rename", renameIcon);

        cutButton = new JButton(cutIcon);
        cutButton.setToolTipText("Cut selection" + KeyBindings.getShortcutText(cutKey));
        ComponentStyler.styleButton(cutButton);
        cutItem = new JMenuItem("Cut", cutIcon);
        cutItem.setAccelerator(cutKey);

        copyButton = new JButton(copyIcon);
        copyButton.setToolTipText("Copy selection" + KeyBindings.getShortcutText(copyKey));
        ComponentStyler.styleButton(copyButton);
        copyItem = new JMenuItem("Copy", copyIcon);
        copyItem.setAccelerator(copyKey);

        pasteButton = new JButton(pasteIcon);
        pasteButton.setToolTipText("Paste " + getItemTypeName(true) + KeyBindings.getShortcutText(pasteKey));
        ComponentStyler.styleButton(pasteButton);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        renameButton.addActionListener(this);
        renameItem.addActionListener(this);
        cutButton.addActionListener(this);
        cutItem.addActionListener(this);
        copyButton.addActionListener(this);
        copyItem.addActionListener(this);
        pasteButton.addActionListener(this);

        // Any change in the clipboard's available flavors re-evaluates whether our flavor can be
        // pasted.
        clipboardListener = new FlavorListener() {
            @Override
            public void flavorsChanged(FlavorEvent e) {
                updatePasteButton();
            }
        };
        Toolkit.getDefaultToolkit().getSystemClipboard().addFlavorListener(clipboardListener);
        updatePasteButton();
    }

    /**
     * Removing before adding keeps the listener from being registered twice when the panel is
     * shown again after removeNotify. The null check covers an addNotify that runs before
     * initListeners has created the listener.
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

    @Override
    public void removeNotify() {
        // Unregistering on removal stops the system clipboard from calling back into a panel that
        // is no longer displayed.
        Toolkit.getDefaultToolkit().getSystemClipboard().removeFlavorListener(clipboardListener);
        super.removeNotify();
    }

    @Override
    protected void initKeyBindings() {
        super.initKeyBindings();
        // The shortcut bindings are installed for the list under the WHEN_FOCUSED condition and
        // mapped to the cut, copy and paste buttons.
        int condition = JComponent.WHEN_FOCUSED;
        KeyBindings.bind(condition, cutButton, getList(), this, cutKey.getKeyCode(), cutKey.getModifiers());
        KeyBindings.bind(condition, copyButton, getList(), this, copyKey.getKeyCode(), copyKey.getModifiers());
        KeyBindings.bind(condition, pasteButton, getList(), this, pasteKey.getKeyCode(), pasteKey.getModifiers());
    }

    @Override
    protected Box createButtonBox() {
        // The strut separates the edit buttons from the clipboard group, and the vertical glue
        // pushes the move buttons to the bottom of the box.
        return BoxFactory.createBox(new Component[] {
                getAddButton(),
                getDeleteButton(),
                getRenameButton(),
                Box.createVerticalStrut(10),
                cutButton,
                copyButton,
                pasteButton,
                Box.createVerticalGlue(),
                getMoveUpButton(),
                getMoveDownButton() }, 0);
    }

    @Override
    protected void initPopupMenu() {
        super.initPopupMenu();
        getPopupMenu().add(renameItem);
        getPopupMenu().addSeparator();
        getPopupMenu().add(cutItem);
        getPopupMenu().add(copyItem);
    }

    /**
     * Rename needs exactly one selected item and cut and copy need at least one, while paste
     * depends only on the clipboard, not on the selection.
     */
    @Override
    protected void updateButtonStates() {
        super.updateButtonStates();
        renameButton.setEnabled(getSelectedIndices().length == 1);
        boolean nonEmptySelection = getSelectedIndices().length > 0;
        cutButton.setEnabled(nonEmptySelection);
        copyButton.setEnabled(nonEmptySelection);
        updatePasteButton();
    }

    @Override
    protected void showAddMenu() {
        // The menu is built once; later calls only show it again.
        if (popupMenu == null) {
            popupMenu = new JPopupMenu();

            JMenuItem standardItem = new JMenuItem("Standard " + StringUtil.capitalize(getItemTypeName(false)));
            standardItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    addStandardItem();
                }
            });
            popupMenu.add(standardItem);

            JMenuItem customCodeItem = new JMenuItem("Search Custom Code");
            customCodeItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    addCustomItem();
                }
            });
            popupMenu.add(customCodeItem);
        }

        JButton button = getAddButton();
        // Coordinates are in the add button's parent, so the menu opens just below the button.
        popupMenu.show(button.getParent(), button.getX(), button.getY() + button.getHeight());
    }

    /**
     * A null bean means the dialog was cancelled. The Java version check runs only on this path.
     * An index of -1 tells insertItem to use the default position for the mode.
     */
    private void addStandardItem() {
        BeanTreeDialog collection = getCollection(getActionType());
        Bean bean = collection.showAndGetBean();
        if (bean == null)
            return;

        BeanHolder holder = createItem(bean);

        if (!checkJavaVersion((E)holder))
            return;

        int index = -1;
        if (collection.isInsertAfterSelection())
            index = findInsertIndex((E) holder);
        
        insertItem((E) holder, true, index);
    }

    /**
     * Returns -1 with no selection, otherwise a slot after the last selected row moved to avoid
     * ordering conflicts. INSTALL scans from the end down to that slot and returns just after the
     * first item the new one may not precede. Example: 5 items, last selected 1, slot 2; if item 3
     * refuses, the result is 4. UNINSTALL scans from the top up to the slot and returns the first
     * refusing index. Example: slot 2, item 1 refuses, result 1. Each refusal also shows a
     * warning.
     */
    private int findInsertIndex(E holder) {
        int[] selection = getSelectedIndices();
        if (selection.length == 0)
            return -1;

        int selectionIndex = selection[selection.length - 1];
        int insertIndex = selectionIndex + 1;

        List<E> items = getElements();
        switch (getActionType()) {
            case INSTALL:
                for (int i = items.size() - 1; i >= insertIndex; i--) {
                    BeanHolder item = items.get(i);
                    if (!canPlaceBefore(holder, (E) item))
                        return i + 1;
                }
                break;
            case UNINSTALL:
                for (int i = 0; i < insertIndex; i++) {
                    BeanHolder item = items.get(i);
                    if (!canPlaceBefore(holder, (E) item))
                        return i;
                }
                break;
        }
        // No conflict found, so the item goes directly after the last selected row.
        return insertIndex;
    }

    /**
     * Checks both directions: the new item needs installed files that afterItem has, or afterItem
     * needs files the new item has. After that, afterItem's own validator may declare a barrier.
     * Both failures show a warning before returning false.
     */
    private boolean canPlaceBefore(E item, E afterItem) {
        Bean afterBean = afterItem.getBean();
        boolean reqFiles = requiresInstalledFiles(item) && hasInstalledFiles(afterBean);
        boolean afterReqFiles = requiresInstalledFiles(afterItem) && hasInstalledFiles(item.getBean());
        if (reqFiles || afterReqFiles) {
            String message = getSelectionMessage(reqFiles);
            Dialogs.showMessage(getOwnerWindow(), message, JOptionPane.WARNING_MESSAGE);
            return false;
        }

        if (checkBarrier(afterItem, item))
            return false;

        return true;
    }

    /**
     * A null holder passes. The check applies only when the bean declares "minimumJavaVersion" and
     * the project sets a non-blank minimum. It fails, with an error dialog, when
     * StringUtil.isVersionAtLeast does not accept the project version against the bean's.
     */
    private boolean checkJavaVersion(E holder) {
        if (holder == null)
            return true;

        BeanDescriptor beanDescriptor = holder.getBeanInfo().getBeanDescriptor();
        String minJavaVersion = BeanAttributes.getString(beanDescriptor, "minimumJavaVersion", null);
        if (minJavaVersion != null) {
            String minJavaAppVersion = editor.getMainFrame().getProject().getApplicationInfo().getMinimumJavaVersion(true);
            if (minJavaAppVersion.trim().length() > 0 && !StringUtil.isVersionAtLeast(minJavaAppVersion, minJavaVersion)) {
                String beanName = getItemTypeName(false);
                Dialogs.showMessage(getOwnerWindow(), "<html>This " + beanName + " requires at least Java <b>" + minJavaVersion + "</b>." +
                        "<br>The project minimum Java version is <b>" + minJavaAppVersion + "</b>" +
                        "<br><br>The " + beanName + " cannot be used in this project unless you raise the minimum requirements.",
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }

        return true;
    }

    private void addCustomItem() {
        // Without custom code support the menu entry does nothing.
        if (!((InstallerStepView)editor.getStepView()).isCustomCodeSupported())
            return;

        InstallMode actionType = getActionType();
        ItemPicker picker = getPicker(actionType);
        ClassChoice selection = picker.chooseClass("Select a Custom " + actionType.toString() + " " + StringUtil.capitalize(getItemTypeName(false)));

        if (selection != null) {
            String className = selection.getSelectedClassName();
            Project project = getContext().getProject();
            try {
                // The class is loaded through the project's custom code class loader and built by
                // Class.newInstance, which needs an accessible no-argument constructor; a class
                // that is not a Bean fails the cast and lands in the Throwable handler.
                Bean bean = (Bean)project.getInstallerSettings().getCustomCode().getClassLoader().loadClass(className).newInstance();
                BeanHolder holder = createItem(bean);
                int index = -1;
                if (picker.isInsertAfterSelection())
                    index = findInsertIndex((E) holder);
                insertItem((E) holder, true, index);
            } catch (UnsupportedClassVersionError ex) {
                Dialogs.showMessage(getOwnerWindow(), "<html>The class<br><br><b>" + className + "</b><br><br>was compiled with a later Java version than the JRE that is used to run the install4j IDE (" + System.getProperty("java.version") + ")" +
                        "<br>Please use the approprate -target parameter when compiling your custom code.", JOptionPane.ERROR_MESSAGE);
            } catch (Throwable ex) {
                ex.printStackTrace();
                Dialogs.showMessage(getOwnerWindow(), "Error instantiating " + className + ":\n" + ex.getMessage(), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    protected boolean addItem(E holder, boolean selectNewItem) {
        return insertItem(holder, selectNewItem, -1);
    }

    /**
     * Returns false for a null holder or when canAddItem refuses. An index of -1 becomes the mode
     * default, and a "sortKey" match then overrides any index, including one from findInsertIndex.
     * A validator index overrides both when it is 0 to size inclusive. Example: 4 items, validator
     * returns 4, so the item is appended; validator returns 7, so it is ignored. onItemAdded runs
     * before the element is inserted.
     */
    protected boolean insertItem(E holder, boolean selectNewItem, int index) {
        if (holder == null)
            return false;

        if (!canAddItem(holder))
            return false;

        if (index == -1)
            index = getDefaultInsertIndex(holder);

        E item = holder;
        Integer sortKey = BeanAttributes.getValue(item.getBeanInfo().getBeanDescriptor(), "sortKey", null, Integer.class);
        if (sortKey != null) {
            int sortIndex = findSortIndex(sortKey);
            if (sortIndex > -1)
                index = sortIndex;
        }

        SequenceValidator validator = getSequenceValidator(holder);
        if (validator != null) {
            int validatorIndex = validator.getInsertIndex(holder.getBean(), getSequenceBeans());
            // An index equal to the element count is allowed and means append.
            if (validatorIndex > -1 && validatorIndex <= getElementCount())
                index = validatorIndex;
        }

        onItemAdded(holder);

        insertElement(holder, index);

        // While pasting is set, this call is swallowed, so the selection stays where it was.
        selectIndex(index, selectNewItem);

        fireListChanged();

        return true;
    }

    /**
     * Hook for subclasses, called just before the holder is inserted into the list.
     */
    protected void onItemAdded(E holder) {
    }

    protected String getItemDisplayName(BeanHolder holder) {
        return holder.getBeanInfo().getBeanDescriptor().getDisplayName();
    }

    /**
     * Rejects a second instance of a class whose descriptor disables multiple instances, matched
     * by bean class name, and any bean that does not implement the subclass's item interface. Each
     * rejection shows its own warning.
     */
    protected boolean canAddItem(E holder) {
        if (!allowsMultipleInstances(holder)) {
            for (BeanHolder listHolder : getElements()) {
                if (listHolder.getBeanClassName().equals(holder.getBeanClassName())) {
                    Dialogs.showMessage(getOwnerWindow(), "The " + getItemTypeName(false) + " \"" + getItemDisplayName(holder) + "\" can only by added once to the list of " + getItemTypeName(true) + ".",
                            JOptionPane.WARNING_MESSAGE);
                    return false;
                }
            }
        }

        Bean bean = holder.getBean();
        Class<?> itemInterface = getItemInterface();
        if (!itemInterface.isAssignableFrom(bean.getClass())) {
            Dialogs. showMessage(getOwnerWindow(), "The " + getItemTypeName(false) + " \"" + getItemDisplayName(holder) + "\" does not implement " + itemInterface.getName() + " and cannot be added here.",
                JOptionPane.WARNING_MESSAGE);
            return false;
        }

        return true;
    }

    protected boolean allowsMultipleInstances(E holder) {
        // Beans without the "multipleInstancesSupported" attribute may be added any number of
        // times.
        return BeanAttributes.getBoolean(holder.getBeanInfo().getBeanDescriptor(), "multipleInstancesSupported", true);
    }

    /**
     * Gives the validator the current beans in list order, before the new one is inserted.
     */
    private List<Object> getSequenceBeans() {
        List<Object> beans = new ArrayList<Object>(getElementCount());
        for (BeanHolder listHolder : getElements()) {
            beans.add(listHolder.getBean());
        }
        return beans;
    }

    private SequenceValidator getSequenceValidator(BeanHolder item) {
        return BeanAttributes.getValue(item.getBeanInfo().getBeanDescriptor(), "sequenceValidator", null, SequenceValidator.class);
    }

    /**
     * Returns the index of the first element whose sortKey is strictly greater, skipping elements
     * without one, or -1. Example: keys [10, none, 30] and new key 20 give 2; a new key of 30
     * gives -1, because an equal key is not greater, so the earlier index stands.
     */
    private int findSortIndex(Integer sortKey) {
        int size = getElementCount();

        List<E> listHolders = getItems();
        for (int i = 0; i < size; i++) {
            BeanHolder listItem = listHolders.get(i);
            Integer value = BeanAttributes.getValue(listItem.getBeanInfo().getBeanDescriptor(), "sortKey", null, Integer.class);
            if (value != null && value.compareTo(sortKey) > 0)
                return i;
        }
        return -1;
    }

    /**
     * Installation appends at the end and uninstallation prepends at the top; any other mode fails
     * with an AssertionError.
     */
    protected int getDefaultInsertIndex(E holder) {
        InstallMode actionType = getActionType();
        switch (actionType) {
            case INSTALL:
                return getElementCount();
            case UNINSTALL:
                return 0;
            default:
                throw new AssertionError(actionType);
        }
    }

    @Override
    protected void moveUp() {
        // Only the row just above the topmost selected item is checked, since that is the item the
        // selection moves past.
        int selectedIndex = getMinSelectedIndex();
        if (selectedIndex > 0) {
            BeanHolder previousItem = getElements().get(selectedIndex - 1);
            if (!canMoveItem((E) previousItem))
                return;
        }
        super.moveUp();
    }

    @Override
    protected void moveDown() {
        // -1 means nothing is selected; the last row has no neighbour below, so the base class is
        // called without a check.
        int selectedIndex = getMaxSelectedIndex();

        if (selectedIndex > -1) {
            int size = getElementCount();
            if (selectedIndex < size - 1) {
                BeanHolder nextItem = getElements().get(selectedIndex + 1);
                if (!canMoveItem((E) nextItem))
                    return;
            }
        }
        super.moveDown();
    }

    /**
     * Only the editor refresh happens here; the base implementation is not called.
     */
    @Override
    public void fireListChanged() {
        editor.refresh();
    }

    /**
     * item is the neighbour the selection would move past. The move is refused when any selected
     * item needs installed files that the neighbour has, or the neighbour needs files the
     * selection has, or hasConflict finds a barrier. Every refusal shows a warning.
     */
    private boolean canMoveItem(E item) {
        int[] selectedIndices = getSelectedIndices();
        boolean reqFiles = anyRequiresInstalledFiles(selectedIndices) && hasInstalledFiles(item.getBean());
        boolean afterReqFiles = requiresInstalledFiles(item) && anyHasInstalledFiles(selectedIndices);
        if (reqFiles || afterReqFiles) {
            String message = getSelectionMessage(reqFiles);
            Dialogs.showMessage(getOwnerWindow(), message, JOptionPane.WARNING_MESSAGE);
            return false;
        }

        if (hasConflict(item, selectedIndices))
            return false;

        return true;
    }

    /**
     * reqFiles true means the selection needs installed files and cannot move to the wrong side of
     * their installation. False means the selection holds the file installing or uninstalling
     * action and cannot move past actions that need the files. Each mode gets its own wording.
     */
    private String getSelectionMessage(boolean reqFiles) {
        InstallMode actionType = getActionType();
        String message;
        if (reqFiles) {
            String timeString;
            switch (actionType) {
                case INSTALL:
                    timeString = "before the file installation";
                    break;
                case UNINSTALL:
                    timeString = "after the file uninstallation";
                    break;
                default:
                    throw new AssertionError(actionType);
            }
            message = "The current selection requires installed files and cannot be moved\n"
                    + timeString + ".";
        } else {
            String itemTypeText;
            String beforeAfterText;
            switch (actionType) {
                case INSTALL:
                    itemTypeText = "file installation action";
                    beforeAfterText = "after";
                    break;
                case UNINSTALL:
                    itemTypeText = "file uninstallation action";
                    beforeAfterText = "before";
                    break;
                default:
                    throw new AssertionError(actionType);
            }
            message = "The current selection contains the " + itemTypeText + " which cannot be moved\n"
                    + beforeAfterText + " actions that require installed files.";
        }
        return message;
    }

    /**
     * Both orders are checked, because the move swaps the neighbour with each selected item; the
     * first barrier found ends the scan.
     */
    private boolean hasConflict(E item, int[] selectedIndices) {
        for (int i : selectedIndices) {
            BeanHolder selectedItem = getElements().get(i);
            if (checkBarrier((E) selectedItem, item))
                return true;
            if (checkBarrier(item, (E) selectedItem))
                return true;
        }
        return false;
    }

    /**
     * The validator of the first argument decides whether the second may be moved before it. The
     * warning is shown here, so callers returning false need no message of their own.
     */
    private boolean checkBarrier(E item, E canMoveBeforeItem) {
        SequenceValidator validator = getSequenceValidator(item);
        if (validator != null && validator.isBarrier(item.getBean(), canMoveBeforeItem.getBean())) {
            Dialogs.showMessage(getOwnerWindow(), "The current selection cannot be moved due to restrictions in the " + getItemTypeName(false) + " order."
            , JOptionPane.WARNING_MESSAGE);
            return true;
        }
        return false;
    }

    private boolean anyHasInstalledFiles(int[] selectedIndices) {
        for (int i : selectedIndices) {
            if (hasInstalledFiles(getElements().get(i).getBean()))
                return true;
        }
        return false;
    }

    private boolean requiresInstalledFiles(E item) {
        return BeanAttributes.getBoolean(item.getBeanInfo().getBeanDescriptor(), "installedFilesRequired", false);
    }

    private boolean anyRequiresInstalledFiles(int[] selectedIndices) {
        for (int i : selectedIndices) {
            if (requiresInstalledFiles(getElements().get(i)))
                return true;
        }
        return false;
    }

    @Override
    protected void deleteSelection() {
        // The message starts with "<html>" so appendDeleteMessage can add HTML formatting, and the
        // base deletion runs only on YES.
        StringBuffer message = new StringBuffer("<html>");
        appendDeleteMessage(message, getSelectedIndices());
        DialogResult result = (DialogResult) Dialogs.showOptionDialog(getOwnerWindow(), message.toString(),
            DialogResult.YES, DialogResult.NO, JOptionPane.QUESTION_MESSAGE);

        if (result == DialogResult.YES)
            super.deleteSelection();
    }

    /**
     * Subclasses can override this to extend the confirmation text; the noun turns plural for more
     * than one selected item.
     */
    protected void appendDeleteMessage(StringBuffer message, int[] selectedIndices) {
        message.append("Really delete the selected ");
        message.append(getItemTypeName(selectedIndices.length > 1));
        message.append("?");
    }

    @Override
    protected boolean isEditSupported() {
        // In-place editing is off; names are changed through the rename action instead.
        return false;
    }

    private void renameSelected() {
        int[] selectedIndices = getSelectedIndices();
        if (selectedIndices.length != 1)
            return;

        int selectedIndex = selectedIndices[0];
        BeanHolder item = getElements().get(selectedIndex);

        String oldName = item.getDisplayText(false);
        String message = promptName(oldName);

        // A null result means the dialog was cancelled. The trimmed text is compared with the old
        // name, so an unchanged name causes no update or list event.
        if (message != null && !message.trim().equals(oldName)) {
            item.setDisplayText(message.trim());
            elementChanged(selectedIndex);
            fireListChanged();
        }
    }

    private String promptName(String defaultName) {
        return InputDialog.getInput(getOwnerWindow(), "Please enter a name for this " + getItemTypeName(false) + ":", null,
                "Enter name", defaultName, null, null);
    }

    protected Window getOwnerWindow() {
        // Null when the panel is not inside a window; dialogs then have no owner.
        return (Window) SwingUtilities.getAncestorOfClass(Window.class, this);
    }

    /**
     * Each mode's picker is built from that mode's items, once, on first request.
     */
    private ItemPicker getPicker(InstallMode actionType) {
        switch (actionType) {
            case INSTALL:
                if (installPicker == null)
                    installPicker = ItemPicker.create(getOwnerWindow(), getContext(), getInstallItems());
                return installPicker;
            case UNINSTALL:
                if (uninstallPicker == null)
                    uninstallPicker = ItemPicker.create(getOwnerWindow(), getContext(), getUninstallItems());
                return uninstallPicker;
            default:
                throw new AssertionError(actionType);
        }
    }

    private BeanTreeDialog getCollection(final InstallMode actionType) {
        switch (actionType) {
            case INSTALL:
                if (installCollection == null)
                    installCollection = collectAsync(getCollectorName(actionType), getSelectionTitle(actionType));
                return installCollection;
            case UNINSTALL:
                if (uninstallCollection == null)
                    uninstallCollection = collectAsync(getCollectorName(actionType), getSelectionTitle(actionType));
                return uninstallCollection;
            default:
                throw new AssertionError(actionType);
        }
    }

    /**
     * Collecting runs under BusyRunner, which shows the "Collecting ..." text with the owner
     * window while collect works.
     */
    private BeanTreeDialog collectAsync(final String collectorName, final String title) {
        return BusyRunner.run(new BusyRunner.BusyTask<BeanTreeDialog>() {
            @Override
            public BeanTreeDialog execute() {
                return collect(collectorName, title);
            }
        }, "Collecting " + getItemTypeName(true) + " ...", getOwnerWindow());
    }

    protected String getSelectionTitle(InstallMode actionType) {
        switch (actionType) {
            case INSTALL:
                return "Select an Installation " + StringUtil.capitalize(getItemTypeName(false));
            case UNINSTALL:
                return "Select an Uninstallation " + StringUtil.capitalize(getItemTypeName(false));
            default:
                throw new AssertionError(actionType);
        }
    }

    protected void cutSelection() {
        copySelection(true);
    }

    protected void copySelectionAction() {
        copySelection(false);
    }

    /**
     * Reads the count, then that many holders. Each holder is initialized with the project, and
     * holders whose bean is null are reported and skipped. pasting is cleared before the final
     * selection so selectIndex works again, and the finally block clears it on failure. Example:
     * INSTALL with 3 items and 2 pasted at the default end position selects rows 3 to 4.
     */
    protected void pasteSelection() {
        if (!hasClipboardData())
            return;

        setSelectedItem(null);
        pasting = true;
        try {
            Project project = getContext().getProject();
            byte[] bytes = (byte[]) Toolkit.getDefaultToolkit().getSystemClipboard().getData(getClipboardFlavor());
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            // DataInputStream reads the 4-byte count written first by copySelection; only then is
            // the ObjectInputStream opened on the same stream, matching the order of writing.
            int n = new DataInputStream(bais).readInt();
            ObjectInputStream ois = new ObjectInputStream(bais);
            List<E> newHolders = new ArrayList<E>();
            for (int i = 0; i < n; i++) {
                E holder = readItem(ois.readObject());
                // The holder is initialized against the project before getBean, and a null bean is
                // treated as a failed instantiation.
                holder.initialize(project);
                Bean bean = holder.getBean();
                if (bean == null)
                    Dialogs.showMessage(getContext(), "Cannot instantiate " + getItemTypeName(false) + " of class " + holder.getBeanClassName() + ".\nPlease check your custom code.", JOptionPane.ERROR_MESSAGE);
                else if (addItem(holder, false)) 
                    newHolders.add(holder);
            }

            onPasted(newHolders);
            
            pasting = false;
            switch (getActionType()) {
                case INSTALL:
                    selectIndex(getElementCount() - newHolders.size(), true);
                    setSelectionEnd(getElementCount() - 1);
                    break;
                case UNINSTALL:
                    // UNINSTALL items are prepended by default, so the pasted block starts at row
                    // 0.
                    selectIndex(0, true);
                    setSelectionEnd(newHolders.size() - 1);
                    break;
            }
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

    protected String getBeanDisplayName(Class<? extends Bean> aClass) throws IntrospectionException {
        return Introspector.getBeanInfo(aClass).getBeanDescriptor().getDisplayName();
    }

    @Override
    public void setSelectedItem(E itemToDelete) {
        if (!pasting) {
            super.setSelectedItem(itemToDelete);
        }
    }

    @Override
    protected void selectIndex(int indexToSelect, boolean scrollToBottom) {
        if (!pasting)
            super.selectIndex(indexToSelect, scrollToBottom);
    }

    protected void onPasted(List<E> beanHolders) {
    }

    private void updatePasteButton() {
        pasteButton.setEnabled(hasClipboardData());
    }

    /**
     * The system clipboard can throw IllegalStateException while it is unavailable; that case
     * counts as nothing to paste.
     */
    private boolean hasClipboardData() {
        try {
            return Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(getClipboardFlavor());
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * Writes the selection count, then each selected holder serialized. UNINSTALL reverses the
     * order because paste prepends each item. Example: A,B are written as B,A; paste puts B at 0,
     * then A at 0, giving A,B again. On an IOException nothing is placed on the clipboard and a
     * cut removes nothing.
     */
    private void copySelection(boolean cut) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int[] selectedIndices = getSelectedIndices();
            new DataOutputStream(baos).writeInt(selectedIndices.length);
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            List<E> items = getElements();
            List<E> selectedItems = new ArrayList<E>(selectedIndices.length);
            for (int selectedIndex : selectedIndices) {
                selectedItems.add(items.get(selectedIndex));
            }
            if (getActionType() == InstallMode.UNINSTALL)
                Collections.reverse(selectedItems);
            for (BeanHolder item : selectedItems) {
                item.getXmlElement();
                oos.writeObject(item);
            }
            oos.close();
            // The bytes are wrapped in a transferable with the subclass's flavor; no clipboard
            // owner is registered.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new ByteArrayTransferable(getClipboardFlavor(), baos.toByteArray()), null);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Cut removes the selection only after the data is on the clipboard, then refreshes the
        // editor.
        if (cut) {
            removeSelection();
            getEditor().refresh();
        }
        updatePasteButton();
    }
}
