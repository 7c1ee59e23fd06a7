package com.install4j.gui.views;

import com.install4j.gui.MainWindow;
import com.install4j.gui.actions.ViewSwitchAction;

import java.awt.BorderLayout;
import java.awt.Cursor;

import javax.swing.Action;
import javax.swing.JPanel;

/**
 * A section view of the main window. The constructor creates the actions, components and
 * listeners (initActions, initComponents, initListeners) and puts the panel of buildPanel in the
 * centre. When the view becomes the current one, activate puts its menu and tool bar buttons into
 * the main frame in place of the previous view's.
 */
public abstract class DefinitionEditorHost extends JPanel implements StepContext {

    private MainWindow mainFrame;
    private ViewSwitchAction previousSection;
    private ViewSwitchAction section;
    private ViewSwitchAction nextSection;
    private boolean active = true;

    protected DefinitionEditorHost(MainWindow mainFrame, ViewSwitchAction previousSection, ViewSwitchAction section, ViewSwitchAction nextSection) {
        super(new BorderLayout());
        this.mainFrame = mainFrame;
        this.previousSection = previousSection;
        this.section = section;
        this.nextSection = nextSection;
        initActions();
        initComponents();
        initListeners();
        add(buildPanel(), BorderLayout.CENTER);
    }

    protected void initActions() {
    }

    protected void initComponents() {
    }

    protected void initListeners() {
    }

    protected JPanel buildPanel() {
        return new JPanel();
    }

    /**
     * Adds the view's menu and tool bar buttons to the main frame.
     */
    public void addToolbarActions() {
    }

    /**
     * Shows the project's current values again; internal is true for changes made by the view
     * itself.
     */
    public void refresh(boolean internal) {
    }

    /**
     * An embedded view is shown inside another one and keeps its menu out of the main frame.
     */
    public boolean isEmbedded() {
        return false;
    }

    public void activate() {
        mainFrame.removeExtraMenu();
        mainFrame.removeToolBarButtons();
        addToolbarActions();
        setViewEnabled(active);
        refresh(false);
    }

    /**
     * Called before the project is saved or another section is shown, so that edits still open in
     * the view are taken over.
     */
    public void reset() {
    }

    public void setActive(boolean active) {
        this.active = active;
        setViewEnabled(active);
    }

    public void setBusy(boolean busy) {
        setCursor(busy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null);
    }

    public void setViewEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public String getDefaultStatusText() {
        return section == null ? "" : (String)section.getValue(Action.SHORT_DESCRIPTION);
    }

    /**
     * Status text of the view's current selection, null for the default text.
     */
    public String getCustomStatusText() {
        return null;
    }

    /**
     * The help id of what the view shows; null opens the help at its start page.
     */
    public String getHelpContext() {
        return null;
    }

    public ViewSwitchAction getPreviousSection() {
        return previousSection;
    }

    public ViewSwitchAction getSection() {
        return section;
    }

    public ViewSwitchAction getNextSection() {
        return nextSection;
    }

    public MainWindow getMainFrame() {
        return mainFrame;
    }

    public MainWindow getFrame() {
        return mainFrame;
    }
}
