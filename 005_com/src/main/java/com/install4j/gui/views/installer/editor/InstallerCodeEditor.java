/*
 * Code editor component for installer text that creates one instance of each editing, search and
 * help action per editor, then offers them through a right-click popup and through menu groups
 * that a host fills via the build*Menu methods. The constructor stores the variable context, the
 * parent window and the help topic. init then runs setupActions, setupEditor and createPopupMenu
 * in that order, because the popup and the undo sync read the action fields and the undo manager
 * that those steps create. Key presses pass first through the registered KeyHandlers before the
 * base editor sees them. Mouse presses with the right button move the caret before a popup may
 * show.
 */
package com.install4j.gui.views.installer.editor;

import com.common.gui.components.StyledPopupMenu;
import com.common.gui.components.actions.ActionGroup;
import com.install4j.Install4jGui;
import com.install4j.gui.views.common.variables.VariableContext;
import com.install4j.gui.views.installer.editor.actions.BookmarkAction;
import com.install4j.gui.views.installer.editor.actions.ClearAction;
import com.install4j.gui.views.installer.editor.actions.CommentAction;
import com.install4j.gui.views.installer.editor.actions.CopyAction;
import com.install4j.gui.views.installer.editor.actions.CutAction;
import com.install4j.gui.views.installer.editor.actions.DeleteLineAction;
import com.install4j.gui.views.installer.editor.actions.DuplicateSelectionAction;
import com.install4j.gui.views.installer.editor.actions.KeyMapAction;
import com.install4j.gui.views.installer.editor.actions.EditorActionProvider;
import com.install4j.gui.views.installer.editor.actions.FindAction;
import com.install4j.gui.views.installer.editor.actions.FindNextAction;
import com.install4j.gui.views.installer.editor.actions.FindPreviousAction;
import com.install4j.gui.views.installer.editor.actions.FormatAction;
import com.install4j.gui.views.installer.editor.actions.GoToLineAction;
import com.install4j.gui.views.installer.editor.actions.HelpAction;
import com.install4j.gui.views.installer.editor.actions.IndentSelectionAction;
import com.install4j.gui.views.installer.editor.actions.InsertVariableAction;
import com.install4j.gui.views.installer.editor.actions.PasteAction;
import com.install4j.gui.views.installer.editor.actions.RedoAction;
import com.install4j.gui.views.installer.editor.actions.ReplaceAction;
import com.install4j.gui.views.installer.editor.actions.ReplaceAllAction;
import com.install4j.gui.views.installer.editor.actions.SelectAllAction;
import com.install4j.gui.views.installer.editor.actions.SortLinesAction;
import com.install4j.gui.views.installer.editor.actions.TabAction;
import com.install4j.gui.views.installer.editor.actions.ToggleCaseAction;
import com.install4j.gui.views.installer.editor.actions.UndoAction;
import com.install4j.gui.views.installer.editor.actions.EditorUndoManager;
import com.install4j.gui.views.installer.editor.actions.WordWrapAction;
import com.install4j.gui.views.installer.code.editor.BaseCodeEditor;
import com.install4j.gui.views.installer.code.editor.MenuPopupListener;
import com.jidesoft.editor.action.InputHandler;
import com.jidesoft.editor.caret.CaretPosition;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.LinkedHashSet;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.BadLocationException;

public class InstallerCodeEditor extends BaseCodeEditor {
    // Registers the editor actions by name so they can be bound in the key map
    static {
        // Each provider is registered once for the class and resolves its Action from whichever
        // InstallerCodeEditor it is given, so a key binding named here reaches the action instance
        // of the editor that receives the keystroke.
        InputHandler.addAction("Key Map", new EditorActionProvider<InstallerCodeEditor>(InstallerCodeEditor.class) {
            @Override
            protected Action getAction(InstallerCodeEditor textArea) {
                return textArea.getEditKeymapAction();
            }
        });
        InputHandler.addAction("Insert Variable", new EditorActionProvider<InstallerCodeEditor>(InstallerCodeEditor.class) {
            @Override
            protected Action getAction(InstallerCodeEditor textArea) {
                return textArea.getInsertVariableAction();
            }
        });
        InputHandler.addAction("Help", new EditorActionProvider<InstallerCodeEditor>(InstallerCodeEditor.class) {
            @Override
            protected Action getAction(InstallerCodeEditor textArea) {
                return textArea.getHelpAction();
            }
        });
    }

    /**
     * Number of columns per tab stop, applied in setupEditor.
     */
    public static final int TAB_SIZE = 4;
    private UndoAction undoAction;
    private RedoAction redoAction;
    private CopyAction copyAction;
    private CutAction cutAction;
    private PasteAction pasteAction;
    private ClearAction clearAction;
    private WordWrapAction wordWrapAction;
    private InsertVariableAction insertVariableAction;
    private SelectAllAction selectAllAction;
    private DuplicateSelectionAction duplicateAction;
    private IndentSelectionAction indentAction;
    private CommentAction commentAction;
    private FormatAction formatAction;
    private GoToLineAction gotoLineAction;
    private BookmarkAction bookmarkAction;
    private ToggleCaseAction toggleCaseAction;
    private DeleteLineAction deleteLineAction;
    private SortLinesAction sortLinesAction;
    private FindAction findAction;
    private ReplaceAction replaceAction;
    private TabAction tabAction;
    private FindNextAction findNextAction;
    private FindPreviousAction findPreviousAction;
    private ReplaceAllAction replaceAllAction;
    private KeyMapAction editKeymapAction;
    private HelpAction helpAction;
    private Window parentWindow;
    private VariableContext settings;
    /**
     * Created on the first editKeymap call and reused for later calls on this editor.
     */
    private KeyMapDialog keyMapDialog;
    /**
     * Installed on the document in setupEditor; updateUndoAndRedo reads its canUndo and canRedo.
     */
    private EditorUndoManager undoManager;
    private JPopupMenu popupMenu;
    /**
     * Insertion-ordered set, so processKeyEvent asks handlers in the order they were added, and
     * adding the same handler again has no effect.
     */
    private LinkedHashSet<KeyHandler> keyHandlers;
    /**
     * Passed unchanged to Install4jGui.showHelp by help().
     */
    private String helpTopic;

    public InstallerCodeEditor(VariableContext settings, Window parentWindow, String helpTopic) {
        this(settings, parentWindow, helpTopic, true);
    }

    /**
     * Passing false skips init, which leaves every action field, the undo manager and the popup
     * menu null until a subclass calls init itself. The key handler set is created either way, so
     * handlers can be added before init.
     */
    protected InstallerCodeEditor(VariableContext settings, Window parentWindow, String helpTopic, boolean init) {
        this.parentWindow = parentWindow;
        this.settings = settings;
        this.helpTopic = helpTopic;
        keyHandlers = new LinkedHashSet<KeyHandler>();
        if (init) {
            init();
        }
    }

    /**
     * Order matters: createPopupMenu adds the action objects made by setupActions, and setupEditor
     * installs the undo manager that updateUndoAndRedo needs.
     */
    protected void init() {
        setupActions();
        setupEditor();
        createPopupMenu();
    }

    @Override
    public void setText(String t) {
        super.setText(t);
        updateUndoAndRedo();
    }

    /**
     * Handlers see each KEY_PRESSED event in processKeyEvent; one that returns true keeps the
     * event from reaching later handlers and the base editor.
     */
    public void addKeyHandler(KeyHandler m) {
        keyHandlers.add(m);
    }

    public void removeKeyHandler(KeyHandler m) {
        keyHandlers.remove(m);
    }

    protected Window getParentWindow() {
        return parentWindow;
    }

    /**
     * Each action is bound to this editor; insertVariableAction also gets the variable context
     * given to the constructor.
     */
    protected void setupActions() {
        undoAction = new UndoAction(this);
        redoAction = new RedoAction(this);
        copyAction = new CopyAction(this);
        cutAction = new CutAction(this);
        pasteAction = new PasteAction(this);
        clearAction = new ClearAction(this);
        wordWrapAction = new WordWrapAction(this);
        insertVariableAction = new InsertVariableAction(this, settings);
        selectAllAction = new SelectAllAction(this);
        duplicateAction = new DuplicateSelectionAction(this);
        indentAction = new IndentSelectionAction(this);
        commentAction = new CommentAction(this);
        formatAction = new FormatAction(this);
        gotoLineAction = new GoToLineAction(this);
        bookmarkAction = new BookmarkAction(this);
        toggleCaseAction = new ToggleCaseAction(this);
        deleteLineAction = new DeleteLineAction(this);
        sortLinesAction = new SortLinesAction(this);
        findAction = new FindAction(this);
        replaceAction = new ReplaceAction(this);
        tabAction = new TabAction(this);
        findNextAction = new FindNextAction(this);
        findPreviousAction = new FindPreviousAction(this);
        replaceAllAction = new ReplaceAllAction(this);
        editKeymapAction = new KeyMapAction(this);
        helpAction = new HelpAction(this);
    }

    protected void setupEditor() {
        setTabSize(TAB_SIZE);
        setVirtualSpaceAllowed(false);

        // Folding is turned off, and a fresh EditorUndoManager replaces the document's undo
        // manager, so the undo history and the enabled state of undo and redo follow this editor's
        // manager.
        getFoldingModel().setEnabled(false);
        undoManager = new EditorUndoManager(this);
        getDocument().setUndoManager(undoManager);

        // Both press and release go to handleMouseEvent, because which of the two counts as the
        // popup trigger depends on the platform.
        getPainter().addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                handleMouseEvent(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                handleMouseEvent(e);
            }
        });
        // While dragging with the right button held, any selection is cleared, so a right-button
        // drag does not extend a selection.
        getPainter().addMouseMotionListener(new MouseMotionListener() {
            public void mouseDragged(MouseEvent e) {
                if (isRectangularSelection(e))
                    getSelectionModel().clearSelection();
            }

            public void mouseMoved(MouseEvent e) {
            }
        });
    }

    public int getDefaultLineBreakStyle() {
        return 1;
    }

    @Override
    public void processKeyEvent(KeyEvent evt) {
        try {
            if (evt.getID() == KeyEvent.KEY_PRESSED) {
                for (KeyHandler keyHandler : keyHandlers) {
                    if (keyHandler.handleKey(evt)) {
                        return;
                    }
                }
            }
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
        super.processKeyEvent(evt);

    }

    /**
     * True when the right mouse button is held during the event, judged from the extended
     * modifiers.
     */
    private boolean isRectangularSelection(MouseEvent e) {
        return (e.getModifiersEx() & InputEvent.BUTTON3_DOWN_MASK) != 0;
    }

    /**
     * With the right button held, the click point is turned into a line and column, mapped from
     * view to model position and then to a document offset, so the caret moves to the right-click
     * point before any popup shows. The popup is shown on the painter at the click coordinates
     * whenever the event is the platform's popup trigger.
     */
    private void handleMouseEvent(MouseEvent evt) {
        int x = evt.getX();
        int y = evt.getY();
        if (isRectangularSelection(evt)) {
            int line = yToLine(y);
            int col = xToColumn(x);
            CaretPosition pos = viewToModelPosition(new CaretPosition(line, col));
            setCaretPosition(modelPositionToOffset(pos));
        }
        if (evt.isPopupTrigger())
            popupMenu.show(getPainter(), x, y);
    }

    /**
     * Built once during init; the MenuPopupListener is attached after the items are filled in.
     */
    private void createPopupMenu() {
        ActionGroup popupActionGroup = new ActionGroup();
        buildPopupMenu(popupActionGroup);

        popupMenu = new StyledPopupMenu();
        popupActionGroup.fillPopupMenu(popupMenu);
        popupMenu.addPopupMenuListener(new MenuPopupListener());
    }

    /**
     * Subclasses can override this to change the popup items. The same action objects also appear
     * in buildEditMenu, so their enabled state is shared between popup and menu; word wrap is
     * added as a check box item bound to its action.
     */
    protected void buildPopupMenu(ActionGroup popupActionGroup) {
        popupActionGroup.addAction(getCopyAction(), ActionGroup.GROUP_DEFAULT);
        popupActionGroup.addAction(getCutAction(), ActionGroup.GROUP_DEFAULT);
        popupActionGroup.addAction(getPasteAction(), ActionGroup.GROUP_DEFAULT);
        popupActionGroup.addAction(clearAction, ActionGroup.GROUP_DEFAULT);
        popupActionGroup.addMenuItem(new JCheckBoxMenuItem(wordWrapAction), ActionGroup.GROUP_DEFAULT);
        popupActionGroup.addSeparator(ActionGroup.GROUP_DEFAULT);
        popupActionGroup.addAction(insertVariableAction, ActionGroup.GROUP_DEFAULT);
    }

    public KeyMapAction getEditKeymapAction() {
        return editKeymapAction;
    }


    public UndoAction getUndoAction() {
        return undoAction;
    }

    public RedoAction getRedoAction() {
        return redoAction;
    }

    public CopyAction getCopyAction() {
        return copyAction;
    }

    public CutAction getCutAction() {
        return cutAction;
    }

    public PasteAction getPasteAction() {
        return pasteAction;
    }

    public InsertVariableAction getInsertVariableAction() {
        return insertVariableAction;
    }

    public FindAction getFindAction() {
        return findAction;
    }

    public ReplaceAction getReplaceAction() {
        return replaceAction;
    }

    public HelpAction getHelpAction() {
        return helpAction;
    }

    /**
     * The dialog is created from the parent window on first use and then kept, so later calls show
     * the same dialog again.
     */
    public void editKeymap() {
        if (keyMapDialog == null)
            keyMapDialog = KeyMapDialog.forWindow(parentWindow);
        keyMapDialog.setVisible(true);
    }

    /**
     * The build*Menu methods only append this editor's actions to a group that the caller
     * supplies.
     */
    public void buildSettingsMenu(ActionGroup editActionGroup) {
        editActionGroup.addAction(editKeymapAction, ActionGroup.GROUP_DEFAULT);
    }

    /**
     * Word wrap gets a fresh JCheckBoxMenuItem on each call, while the other entries reuse the
     * single action instances created in setupActions.
     */
    public void buildEditMenu(ActionGroup editActionGroup) {
        editActionGroup.addAction(getUndoAction(), ActionGroup.GROUP_DEFAULT);
        editActionGroup.addAction(getRedoAction(), ActionGroup.GROUP_DEFAULT);
        editActionGroup.addSeparator(ActionGroup.GROUP_DEFAULT);
        editActionGroup.addAction(getCopyAction(), ActionGroup.GROUP_DEFAULT);
        editActionGroup.addAction(getCutAction(), ActionGroup.GROUP_DEFAULT);
        editActionGroup.addAction(getPasteAction(), ActionGroup.GROUP_DEFAULT);
        editActionGroup.addAction(clearAction, ActionGroup.GROUP_DEFAULT);
        editActionGroup.addMenuItem(new JCheckBoxMenuItem(wordWrapAction), ActionGroup.GROUP_DEFAULT);
        editActionGroup.addSeparator(ActionGroup.GROUP_DEFAULT);
        editActionGroup.addAction(insertVariableAction, ActionGroup.GROUP_DEFAULT);
        editActionGroup.addSeparator(ActionGroup.GROUP_DEFAULT);
        editActionGroup.addAction(selectAllAction, ActionGroup.GROUP_DEFAULT);
        editActionGroup.addAction(duplicateAction, ActionGroup.GROUP_DEFAULT);
        editActionGroup.addSeparator(ActionGroup.GROUP_DEFAULT);
        editActionGroup.addAction(indentAction, ActionGroup.GROUP_DEFAULT);
        editActionGroup.addAction(commentAction, ActionGroup.GROUP_DEFAULT);
        editActionGroup.addAction(formatAction, ActionGroup.GROUP_DEFAULT);
        editActionGroup.addSeparator(ActionGroup.GROUP_DEFAULT);
        editActionGroup.addAction(gotoLineAction, ActionGroup.GROUP_DEFAULT);
        editActionGroup.addAction(bookmarkAction, ActionGroup.GROUP_DEFAULT);
        editActionGroup.addAction(toggleCaseAction, ActionGroup.GROUP_DEFAULT);
        editActionGroup.addAction(deleteLineAction, ActionGroup.GROUP_DEFAULT);
        editActionGroup.addAction(sortLinesAction, ActionGroup.GROUP_DEFAULT);
    }

    public void buildSearchMenu(ActionGroup editActionGroup) {
        editActionGroup.addAction(findAction, ActionGroup.GROUP_DEFAULT);
        editActionGroup.addAction(replaceAction, ActionGroup.GROUP_DEFAULT);
        editActionGroup.addAction(tabAction, ActionGroup.GROUP_DEFAULT);
        editActionGroup.addAction(findNextAction, ActionGroup.GROUP_DEFAULT);
        editActionGroup.addSeparator(ActionGroup.GROUP_DEFAULT);
        editActionGroup.addAction(findPreviousAction, ActionGroup.GROUP_DEFAULT);
        editActionGroup.addSeparator(ActionGroup.GROUP_DEFAULT);
        editActionGroup.addAction(replaceAllAction, ActionGroup.GROUP_DEFAULT);
    }

    /**
     * Unlike the other groups, the help action goes into ActionGroup.GROUP_HELP.
     */
    public void buildHelpMenu(ActionGroup helpActionGroup) {
        helpActionGroup.addAction(helpAction, ActionGroup.GROUP_HELP);
    }

    /**
     * Sets the enabled state of the undo and redo actions from the undo manager's canUndo and
     * canRedo. setText calls it after each replacement, and other code can call it after edits.
     */
    public void updateUndoAndRedo() {
        undoAction.setEnabled(undoManager.canUndo());
        redoAction.setEnabled(undoManager.canRedo());
    }

    public void help() {
        Install4jGui.showHelp(helpTopic);
    }


}
