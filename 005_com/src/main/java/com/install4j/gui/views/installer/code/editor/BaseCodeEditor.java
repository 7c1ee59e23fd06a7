package com.install4j.gui.views.installer.code.editor;

import com.common.util.swing.actions.MenuBuilder;
import com.install4j.Install4jGui;
import com.install4j.gui.views.installer.editor.KeyMapDialog;
import com.install4j.gui.views.installer.editor.actions.CopyAction;
import com.install4j.gui.views.installer.editor.actions.CutAction;
import com.install4j.gui.views.installer.editor.actions.DeleteCharAction;
import com.install4j.gui.views.installer.editor.actions.DeleteLineAction;
import com.install4j.gui.views.installer.editor.actions.DeleteWordToEndAction;
import com.install4j.gui.views.installer.editor.actions.DuplicateSelectionAction;
import com.install4j.gui.views.installer.editor.actions.EditorUndoManager;
import com.install4j.gui.views.installer.editor.actions.FindAction;
import com.install4j.gui.views.installer.editor.actions.FindNextAction;
import com.install4j.gui.views.installer.editor.actions.FindPreviousAction;
import com.install4j.gui.views.installer.editor.actions.GoToLineAction;
import com.install4j.gui.views.installer.editor.actions.HelpAction;
import com.install4j.gui.views.installer.editor.actions.IndentSelectionAction;
import com.install4j.gui.views.installer.editor.actions.InsertVariableAction;
import com.install4j.gui.views.installer.editor.actions.JoinLinesAction;
import com.install4j.gui.views.installer.editor.actions.KeyMapAction;
import com.install4j.gui.views.installer.editor.actions.PasteAction;
import com.install4j.gui.views.installer.editor.actions.PasteWithDialogAction;
import com.install4j.gui.views.installer.editor.actions.QuickSearchAction;
import com.install4j.gui.views.installer.editor.actions.RectangularSelectionAction;
import com.install4j.gui.views.installer.editor.actions.RedoAction;
import com.install4j.gui.views.installer.editor.actions.ReplaceAction;
import com.install4j.gui.views.installer.editor.actions.SelectAllAction;
import com.install4j.gui.views.installer.editor.actions.SelectWordAction;
import com.install4j.gui.views.installer.editor.actions.ToggleCaseAction;
import com.install4j.gui.views.installer.editor.actions.UndoAction;
import com.install4j.gui.views.installer.editor.actions.UnindentSelectionAction;
import com.install4j.gui.views.variables.VariableSelectorFactory;
import com.jidesoft.editor.CodeEditor;
import com.jidesoft.editor.caret.CaretPosition;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedHashSet;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

/**
 * The code editor of the script and text property dialogs: the editing actions with their menus,
 * an undo history, key handlers that see key presses first, and a popup menu.
 */
public class BaseCodeEditor extends CodeEditor {
    public static final int TAB_SIZE = 4;

    private VariableSelectorFactory variableSelectorFactory;
    private Window parentWindow;
    private String helpTopic;
    private LinkedHashSet<KeyEventHandler> keyHandlers = new LinkedHashSet<KeyEventHandler>();
    private EditorUndoManager undoManager;
    private JPopupMenu popupMenu;
    private KeyMapDialog keyMapDialog;

    private UndoAction undoAction;
    private RedoAction redoAction;
    private CopyAction copyAction;
    private CutAction cutAction;
    private PasteAction pasteAction;
    private PasteWithDialogAction pasteWithDialogAction;
    private InsertVariableAction insertVariableAction;
    private SelectAllAction selectAllAction;
    private SelectWordAction selectWordAction;
    private DuplicateSelectionAction duplicateSelectionAction;
    private IndentSelectionAction indentSelectionAction;
    private UnindentSelectionAction unindentSelectionAction;
    private JoinLinesAction joinLinesAction;
    private ToggleCaseAction toggleCaseAction;
    private DeleteCharAction deleteCharAction;
    private DeleteLineAction deleteLineAction;
    private DeleteWordToEndAction deleteWordToEndAction;
    private RectangularSelectionAction rectangularSelectionAction;
    private GoToLineAction goToLineAction;
    private FindAction findAction;
    private FindNextAction findNextAction;
    private FindPreviousAction findPreviousAction;
    private QuickSearchAction quickSearchAction;
    private ReplaceAction replaceAction;
    private KeyMapAction keyMapAction;
    private HelpAction helpAction;

    public BaseCodeEditor(VariableSelectorFactory variableSelectorFactory, Window parentWindow, String helpTopic) {
        this(variableSelectorFactory, parentWindow, helpTopic, true);
    }

    /**
     * With init false, a subclass sets its own fields first and then calls init() itself.
     */
    protected BaseCodeEditor(VariableSelectorFactory variableSelectorFactory, Window parentWindow, String helpTopic, boolean init) {
        this.variableSelectorFactory = variableSelectorFactory;
        this.parentWindow = parentWindow;
        this.helpTopic = helpTopic;
        if (init) {
            init();
        }
    }

    /**
     * For subclasses that keep their own settings and set up the editor themselves.
     */
    protected BaseCodeEditor() {
        this(null, null, null, false);
    }

    protected void init() {
        setupActions();
        setupEditor();
        createPopupMenu();
    }

    protected void setupActions() {
        undoAction = new UndoAction(this);
        redoAction = new RedoAction(this);
        copyAction = new CopyAction(this);
        cutAction = new CutAction(this);
        pasteAction = new PasteAction(this);
        pasteWithDialogAction = new PasteWithDialogAction(this);
        insertVariableAction = new InsertVariableAction(this, variableSelectorFactory);
        selectAllAction = new SelectAllAction(this);
        selectWordAction = new SelectWordAction(this);
        duplicateSelectionAction = new DuplicateSelectionAction(this);
        indentSelectionAction = new IndentSelectionAction(this);
        unindentSelectionAction = new UnindentSelectionAction(this);
        joinLinesAction = new JoinLinesAction(this);
        toggleCaseAction = new ToggleCaseAction(this);
        deleteCharAction = new DeleteCharAction(this);
        deleteLineAction = new DeleteLineAction(this);
        deleteWordToEndAction = new DeleteWordToEndAction(this);
        rectangularSelectionAction = new RectangularSelectionAction(this);
        goToLineAction = new GoToLineAction(this);
        findAction = new FindAction(this);
        findNextAction = new FindNextAction(this);
        findPreviousAction = new FindPreviousAction(this);
        quickSearchAction = new QuickSearchAction(this);
        replaceAction = new ReplaceAction(this);
        keyMapAction = new KeyMapAction(this);
        helpAction = new HelpAction(this);
    }

    protected void setupEditor() {
        setTabSize(TAB_SIZE);
        setVirtualSpaceAllowed(false);
        getFoldingModel().setEnabled(false);
        undoManager = new EditorUndoManager(this);
        getDocument().setUndoManager(undoManager);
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
    }

    private void handleMouseEvent(MouseEvent e) {
        // A right click first moves the caret to the clicked point, so popup actions act there.
        if ((e.getModifiersEx() & InputEvent.BUTTON3_DOWN_MASK) != 0 && !getSelectionModel().hasSelection()) {
            setCaretPosition(xyToOffset(e.getX(), e.getY()));
        }
        if (e.isPopupTrigger() && popupMenu != null) {
            popupMenu.show(getPainter(), e.getX(), e.getY());
        }
    }

    private void createPopupMenu() {
        MenuBuilder menuBuilder = new MenuBuilder();
        buildPopupMenu(menuBuilder);
        popupMenu = new JPopupMenu();
        menuBuilder.fillPopupMenu(popupMenu);
        popupMenu.addPopupMenuListener(new MenuPopupListener());
    }

    protected void buildPopupMenu(MenuBuilder menuBuilder) {
        menuBuilder.add(copyAction, MenuBuilder.ACTION_GROUP);
        menuBuilder.add(cutAction, MenuBuilder.ACTION_GROUP);
        menuBuilder.add(pasteAction, MenuBuilder.ACTION_GROUP);
        menuBuilder.addSeparator(MenuBuilder.ACTION_GROUP);
        menuBuilder.add(insertVariableAction, MenuBuilder.ACTION_GROUP);
        menuBuilder.addSeparator(MenuBuilder.ACTION_GROUP);
    }

    public void buildSettingsMenu(MenuBuilder menuBuilder) {
        menuBuilder.add(keyMapAction, MenuBuilder.SETTINGS_GROUP);
    }

    public void buildEditMenu(MenuBuilder menuBuilder) {
        menuBuilder.add(undoAction, MenuBuilder.ACTION_GROUP);
        menuBuilder.add(redoAction, MenuBuilder.ACTION_GROUP);
        menuBuilder.addSeparator(MenuBuilder.ACTION_GROUP);
        menuBuilder.add(copyAction, MenuBuilder.ACTION_GROUP);
        menuBuilder.add(cutAction, MenuBuilder.ACTION_GROUP);
        menuBuilder.add(pasteAction, MenuBuilder.ACTION_GROUP);
        menuBuilder.add(pasteWithDialogAction, MenuBuilder.ACTION_GROUP);
        menuBuilder.addSeparator(MenuBuilder.ACTION_GROUP);
        menuBuilder.add(insertVariableAction, MenuBuilder.ACTION_GROUP);
        menuBuilder.addSeparator(MenuBuilder.ACTION_GROUP);
        menuBuilder.add(selectAllAction, MenuBuilder.ACTION_GROUP);
        menuBuilder.add(selectWordAction, MenuBuilder.ACTION_GROUP);
        menuBuilder.addItem(new JCheckBoxMenuItem(rectangularSelectionAction), MenuBuilder.ACTION_GROUP);
        menuBuilder.addSeparator(MenuBuilder.ACTION_GROUP);
        menuBuilder.add(duplicateSelectionAction, MenuBuilder.ACTION_GROUP);
        menuBuilder.add(indentSelectionAction, MenuBuilder.ACTION_GROUP);
        menuBuilder.add(unindentSelectionAction, MenuBuilder.ACTION_GROUP);
        menuBuilder.add(joinLinesAction, MenuBuilder.ACTION_GROUP);
        menuBuilder.add(toggleCaseAction, MenuBuilder.ACTION_GROUP);
        menuBuilder.addSeparator(MenuBuilder.ACTION_GROUP);
        menuBuilder.add(deleteCharAction, MenuBuilder.ACTION_GROUP);
        menuBuilder.add(deleteWordToEndAction, MenuBuilder.ACTION_GROUP);
        menuBuilder.add(deleteLineAction, MenuBuilder.ACTION_GROUP);
    }

    public void buildSearchMenu(MenuBuilder menuBuilder) {
        menuBuilder.add(findAction, MenuBuilder.ACTION_GROUP);
        menuBuilder.add(findNextAction, MenuBuilder.ACTION_GROUP);
        menuBuilder.add(findPreviousAction, MenuBuilder.ACTION_GROUP);
        menuBuilder.add(quickSearchAction, MenuBuilder.ACTION_GROUP);
        menuBuilder.addSeparator(MenuBuilder.ACTION_GROUP);
        menuBuilder.add(replaceAction, MenuBuilder.ACTION_GROUP);
        menuBuilder.addSeparator(MenuBuilder.ACTION_GROUP);
        menuBuilder.add(goToLineAction, MenuBuilder.ACTION_GROUP);
    }

    public void buildHelpMenu(MenuBuilder menuBuilder) {
        menuBuilder.add(helpAction, MenuBuilder.ACTION_GROUP);
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        if (undoManager != null) {
            undoManager.discardAllEdits();
        }
    }

    /**
     * Handlers see key presses in the order they were added; the first that returns true consumes
     * the event.
     */
    public void addKeyHandler(KeyEventHandler keyHandler) {
        keyHandlers.add(keyHandler);
    }

    public void removeKeyHandler(KeyEventHandler keyHandler) {
        keyHandlers.remove(keyHandler);
    }

    @Override
    public void processKeyEvent(KeyEvent e) {
        if (e.getID() == KeyEvent.KEY_PRESSED) {
            try {
                for (KeyEventHandler keyHandler : keyHandlers) {
                    if (keyHandler.handleKeyEvent(e)) {
                        e.consume();
                        return;
                    }
                }
            } catch (BadLocationException ex) {
                ex.printStackTrace();
            }
        }
        super.processKeyEvent(e);
    }

    protected Window getParentWindow() {
        return parentWindow;
    }

    public void updateUndoAndRedo() {
        if (undoAction != null && undoManager != null) {
            undoAction.setEnabled(undoManager.canUndo());
            redoAction.setEnabled(undoManager.canRedo());
        }
    }

    @Override
    public boolean canUndo() {
        return undoManager != null ? undoManager.canUndo() : super.canUndo();
    }

    @Override
    public boolean canRedo() {
        return undoManager != null ? undoManager.canRedo() : super.canRedo();
    }

    @Override
    public void undo() {
        if (canUndo()) {
            undoManager.undo();
        }
    }

    @Override
    public void redo() {
        if (canRedo()) {
            undoManager.redo();
        }
    }

    /**
     * Lets the user pick one of the earlier clipboard texts and pastes it.
     */
    public void pasteWithDialog() {
        String text = JOptionPane.showInputDialog(this, "Text to paste:", "Paste", JOptionPane.PLAIN_MESSAGE);
        if (text != null) {
            setSelectedText(text);
        }
    }

    public void editKeymap() {
        if (keyMapDialog == null) {
            keyMapDialog = KeyMapDialog.forWindow(parentWindow);
        }
        keyMapDialog.setVisible(true);
    }

    public void help() {
        Install4jGui.showHelp(helpTopic);
    }

    /**
     * Shows a message over the editor.
     */
    public void showMessage(String message) {
        JOptionPane.showMessageDialog(this, message);
    }

    public int getLineNumber(int offset) {
        return getLineOfOffset(offset);
    }

    public int getLineHeight() {
        return getPainter().getFontMetrics(getPainter().getFont()).getHeight();
    }

    /**
     * The screen location of the caret's top left corner.
     */
    public Point getCaretLocationOnScreen() {
        Point point = new Point(0, 0);
        try {
            Rectangle rectangle = getPainter().modelToView(getCaretPosition());
            if (rectangle != null) {
                point = rectangle.getLocation();
            }
        } catch (BadLocationException e) {
            // the caret lies in the text, so this does not happen
        }
        SwingUtilities.convertPointToScreen(point, getPainter());
        return point;
    }

    /**
     * The document offset at a point of the text area.
     */
    public int xyToOffset(int x, int y) {
        CaretPosition position = viewToModelPosition(new CaretPosition(yToLine(y), xToColumn(x)));
        return modelPositionToOffset(position);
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
}
