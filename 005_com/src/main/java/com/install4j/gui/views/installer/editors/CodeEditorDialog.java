/*
 * Lets the user edit a property's text in a BaseCodeEditor, with a label naming the property and
 * Settings, Edit, Search and Help menus. Callers load the text with setEditorText, which also
 * keeps it as the baseline, and read it back with getEditorText; onCancel compares the two before
 * it closes. The overridden hooks share state: initComponents creates the label and the editor,
 * and createMenuBar, installActions, buildMenus and createContentPane all use that editor.
 * createMenu attaches the popup listener that initListeners creates. Subclasses swap the editor,
 * its wrapping component, size and layout through protected hooks.
 */
package com.install4j.gui.views.installer.editors;

import com.common.gui.swing.BaseDialog;
import com.common.util.swing.BaseDialog2;
import com.common.util.swing.BaseFrame;
import com.ui.widgets.DialogResult;
import com.common.framework.swing.KeyMasks;
import com.common.gui.swing.Shortcuts;
import com.common.gui.swing.actions.ActionRegistry;
import com.common.util.swing.actions.MenuBuilder;
import com.install4j.Install4jGui;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;
import com.install4j.gui.views.installer.code.editor.KeyEventHandler;
import com.install4j.gui.views.installer.code.editor.MenuPopupListener;
import com.install4j.gui.views.installer.editors2.BeanConfigPanel;
import com.install4j.ide.KeymapManager;
import com.jidesoft.editor.CodeEditor;
import com.jidesoft.grid.Property;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.text.BadLocationException;

public class CodeEditorDialog extends BaseDialog {
    /**
     * Action group number ten above DEFAULT_GROUP; installActions puts Find and Replace in it,
     * apart from the editing actions.
     */
    protected static final Integer MENU_MASK_OFFSET = ActionRegistry.DEFAULT_GROUP.intValue() + 10;

    private static final int TAB_SIZE = 4;
    private static final String BUNDLE_NAME = "install4j.steps.installer.dialogs.strings";
    private static final Dimension DEFAULT_SIZE = new Dimension(600, 300);

    /**
     * Text last passed to setEditorText; onCancel treats any difference from it as unsaved
     * changes, with null counting as empty.
     */
    private String originalText;

    /**
     * Replaced by a new registry on every createMenuBar call and filled there by installActions.
     */
    private ActionRegistry actions;
    private MenuPopupListener popupListener;

    private BaseCodeEditor codeEditor;
    private BeanConfigPanel beansTab;
    /**
     * Set by setProperty and handed to subclasses through getSelectedProperty; null until
     * setProperty is first called.
     */
    private Property selectedProperty;
    private JLabel propertyLabel;

    /**
     * The constructor depends on the panel's owner window: a BaseFrame uses the frame constructor,
     * and any other window, null included, is cast to BaseDialog2, so an owner of a third type
     * throws ClassCastException.
     */
    public static CodeEditorDialog create(BeanConfigPanel beansTab) {
        Window ownerWindow = beansTab.getOwnerWindow();
        if (ownerWindow instanceof BaseFrame) {
            return new CodeEditorDialog((BaseFrame) ownerWindow, beansTab);
        } else {
            return new CodeEditorDialog((BaseDialog2) ownerWindow, beansTab);
        }
    }

    protected CodeEditorDialog(BaseFrame owner, BeanConfigPanel beansTab) {
        super(owner);
        initialize(beansTab);
    }

    protected CodeEditorDialog(BaseDialog2 owner, BeanConfigPanel beansTab) {
        super(owner);
        initialize(beansTab);
    }

    /**
     * The panel is stored before setUpDialog runs, so any hook reached from it that calls
     * getParentFrame or getBeansTab finds the panel already set.
     */
    private void initialize(BeanConfigPanel beansTab) {
        this.beansTab = beansTab;
        setUpDialog();
    }

    /**
     * Text that is empty or only whitespace comes back as "", so "  \n" against an original of ""
     * counts as unchanged in onCancel.
     */
    public String getEditorText() {
        String text = codeEditor.getText();
        if (text.trim().length() == 0) {
            return "";
        }
        return text;
    }

    /**
     * Also becomes the baseline for onCancel; the caret moves to offset 0 so the text shows from
     * its start.
     */
    public void setEditorText(String text) {
        this.originalText = text;
        codeEditor.setText(text);
        codeEditor.setCaretPosition(0);
    }

    /**
     * The label reads the display name plus a colon, so a property shown as "Script" gives
     * "Script:"; property must not be null.
     */
    public void setProperty(Property property) {
        this.selectedProperty = property;
        propertyLabel.setText(createLabelText(property));
    }

    protected String createLabelText(Property property) {
        return property.getDisplayName() + ":";
    }

    protected MainWindow getParentFrame() {
        return beansTab.getMainWindow();
    }

    protected BeanConfigPanel getBeansTab() {
        return beansTab;
    }

    protected Property getSelectedProperty() {
        return selectedProperty;
    }

    @Override
    protected String getBundleName() {
        return BUNDLE_NAME;
    }

    /**
     * Window handed to the editor as its context; SourcePreviewDialog passes it to its editor, and
     * here it is the dialog itself.
     */
    protected Window getEditorContext() {
        return this;
    }

    @Override
    protected String getDialogTitle() {
        return "Edit";
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        propertyLabel = new JLabel();
        propertyLabel.setAlignmentY(1.0f);
        KeymapManager.getInstance().initialize();
        codeEditor = createEditor();
        codeEditor.addKeyHandler(new KeyHandler());
        // The base always returns true, so the flag is set unless a subclass overrides
        // showsRuntimeVariables.
        if (showsRuntimeVariables()) {
            codeEditor.putClientProperty("showInstallerRuntimeVariables", Boolean.TRUE);
        }
        codeEditor.setPreferredSize(getPreferredEditorSize());
        getOkButton().setMnemonic('O');
        getCancelButton().setMnemonic('C');
        getHelpButton().putClientProperty("hideHelpButton", Boolean.TRUE);
    }

    @Override
    protected void registerKeyBindings() {
        super.registerKeyBindings();
        // Alt+O and Alt+C press OK and Cancel from anywhere in the content pane, matching the
        // button mnemonics set in initComponents.
        Shortcuts.registerShortcut(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, getOkButton(), (JComponent) getContentPane(), this, KeyEvent.VK_O, KeyEvent.ALT_MASK);
        Shortcuts.registerShortcut(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, getCancelButton(), (JComponent) getContentPane(), this, KeyEvent.VK_C, KeyEvent.ALT_MASK);
    }

    @Override
    protected void installActions(ActionRegistry actions) {
        // Undo, Redo, clipboard and Insert Variable go into the default group, with a separator
        // between each cluster; the order of the calls is the order of the entries.
        actions.addAction(codeEditor.getUndoAction(), ActionRegistry.DEFAULT_GROUP);
        actions.addAction(codeEditor.getRedoAction(), ActionRegistry.DEFAULT_GROUP);
        actions.addSeparator(ActionRegistry.DEFAULT_GROUP);
        actions.addAction(codeEditor.getCopyAction(), ActionRegistry.DEFAULT_GROUP);
        actions.addAction(codeEditor.getCutAction(), ActionRegistry.DEFAULT_GROUP);
        actions.addAction(codeEditor.getPasteAction(), ActionRegistry.DEFAULT_GROUP);
        actions.addSeparator(ActionRegistry.DEFAULT_GROUP);
        actions.addAction(codeEditor.getInsertVariableAction(), ActionRegistry.DEFAULT_GROUP);
        actions.addSeparator(MENU_MASK_OFFSET);
        actions.addAction(codeEditor.getFindAction(), MENU_MASK_OFFSET);
        actions.addAction(codeEditor.getReplaceAction(), MENU_MASK_OFFSET);
        // Help gets a group of its own, so it stays apart from the editing and search actions.
        actions.addSeparator(ActionRegistry.HELP_GROUP);
        actions.addAction(codeEditor.getHelpAction(), ActionRegistry.HELP_GROUP);
    }

    protected boolean showsRuntimeVariables() {
        return true;
    }

    protected BaseCodeEditor createEditor() {
        // The editor gets the main window of the panel, this dialog and the bundle name, and a tab
        // size of four columns.
        BaseCodeEditor baseCodeEditor = new BaseCodeEditor(getParentFrame(), this, BUNDLE_NAME);
        baseCodeEditor.setTabSize(TAB_SIZE);
        return baseCodeEditor;
    }

    protected Dimension getPreferredEditorSize() {
        return DEFAULT_SIZE;
    }

    protected CodeEditor getCodeEditor() {
        return codeEditor;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Focus returns to the editor on every activation, including when a cached dialog is shown
        // again.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent e) {
                codeEditor.requestFocus();
            }
        });
        // createMenu attaches this listener to each menu popup, so this method has to have run
        // before the menus are built.
        popupListener = new MenuPopupListener();
    }

    @Override
    protected void createMenuBar() {
        MenuBuilder menuBuilder = new MenuBuilder();
        // Menus come from the editor's own builders; the action registry is created and filled
        // only after the menu bar is set.
        buildMenus(menuBuilder);

        JMenuBar menuBar = new JMenuBar();
        for (JMenuItem menu : menuBuilder.getMenuItems()) {
            menuBar.add(menu);
        }
        setJMenuBar(menuBar);

        actions = new ActionRegistry(false);
        installActions(actions);
    }

    protected void buildMenus(MenuBuilder menuBuilder) {
        MenuBuilder settingsMenu = new MenuBuilder();
        codeEditor.buildSettingsMenu(settingsMenu);
        menuBuilder.addMenu(createMenu("Settings", 'S', settingsMenu), MenuBuilder.DEFAULT_POSITION);

        MenuBuilder editMenu = new MenuBuilder();
        codeEditor.buildEditMenu(editMenu);
        menuBuilder.addMenu(createMenu("Edit", 'E', editMenu), MenuBuilder.DEFAULT_POSITION);

        MenuBuilder searchMenu = new MenuBuilder();
        codeEditor.buildSearchMenu(searchMenu);
        // Search uses R as its mnemonic because S already belongs to Settings.
        menuBuilder.addMenu(createMenu("Search", 'R', searchMenu), MenuBuilder.SEARCH_POSITION);

        MenuBuilder helpMenu = new MenuBuilder();
        codeEditor.buildHelpMenu(helpMenu);
        menuBuilder.addMenu(createMenu("Help", 'H', helpMenu), MenuBuilder.HELP_POSITION);
    }

    @Override
    protected boolean hasMenuBar() {
        return true;
    }

    protected JMenu createMenu(String text, char mnemonic, MenuBuilder builder) {
        // Uses KeyMasks, a JMenu type, as the menu; each menu gets the shared popup listener after
        // the builder has filled it.
        JMenu menu = new KeyMasks(text);
        menu.setMnemonic(mnemonic);
        builder.fillMenu(menu);
        menu.getPopupMenu().addPopupMenuListener(popupListener);
        return menu;
    }

    @Override
    protected JComponent createContentPane() {
        JPanel contentPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        // Subclasses may change the constraints here; since the same object is reused, their
        // changes apply to the editor row as well unless the lines below overwrite them.
        configureLayout(contentPanel, constraints);
        // This top inset is never reset, so the editor row below also gets a 3-pixel top gap.
        constraints.insets.top = 3;
        contentPanel.add(propertyLabel, constraints);
        constraints.gridy++;
        // The editor row takes all extra width and height and fills both directions; the label row
        // stays at its natural size.
        constraints.weighty = 1.0;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        contentPanel.add(createEditorComponent(codeEditor), constraints);
        constraints.gridy++;
        constraints.weighty = 0.0;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.gridy++;
        return contentPanel;
    }

    protected JComponent createEditorComponent(BaseCodeEditor baseCodeEditor) {
        return baseCodeEditor;
    }

    protected void configureLayout(JPanel panel, GridBagConstraints constraints) {
    }

    protected String getDefaultText() {
        return "";
    }

    @Override
    protected int getPreferredWidth() {
        return -1;
    }

    @Override
    protected int getPreferredHeight() {
        return -1;
    }

    @Override
    protected void onCancel() {
        // Unchanged text cancels at once. Otherwise a confirmation defaulting to No asks whether
        // to discard, and No keeps the dialog open. A null original text counts as empty.
        if (!getEditorText().equals(originalText == null ? "" : originalText) && Install4jGui.showConfirmDialog(this, "Discard changes?", DialogResult.NO, DialogResult.NO, JOptionPane.QUESTION_MESSAGE) == DialogResult.NO) {
            return;
        }
        super.onCancel();
    }

    /**
     * Handles keys inside the editor: F1 with no modifiers clicks Help, and Alt+O and Alt+C run
     * onOk and onCancel. It returns true only when it used the key.
     */
    private class KeyHandler implements KeyEventHandler {
        public boolean handleKeyEvent(KeyEvent e) throws BadLocationException {
            switch (e.getKeyCode()) {
                case KeyEvent.VK_F1:
                    // Modifiers must match exactly, so Alt+Shift+O or Ctrl+F1 break out and return
                    // false, which leaves the key unhandled.
                    if (e.getModifiersEx() == 0) {
                        getHelpButton().doClick(0);
                        return true;
                    }
                    break;
                case KeyEvent.VK_O:
                    if (e.getModifiersEx() == KeyEvent.ALT_DOWN_MASK) {
                        onOk();
                        return true;
                    }
                    break;
                case KeyEvent.VK_C:
                    if (e.getModifiersEx() == KeyEvent.ALT_DOWN_MASK) {
                        onCancel();
                        return true;
                    }
                    break;
            }
            return false;
        }
    }
}
