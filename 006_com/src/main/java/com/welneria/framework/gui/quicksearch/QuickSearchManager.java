package com.welneria.framework.gui.quicksearch;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Quick search manager handles the bulk of quick search operations. It delegates
 * to a source quick searchable, and a text display component.
 */
public class QuickSearchManager implements ActionListener {
    /** The key listener that will listen to key events. */
    private QuickSearchKeyListener quickSearchKeyListener;
    /** The focus listener that will listen to focus events. */
    private QuickSearchFocusListener quickSearchFocusListener;
    /** The quick search text display. */
    private QuickSearchTextDisplay quickSearchTextDisplay;
    /** The source quick searchable. */
    private QuickSearchable quickSearchable;
    /** True, if a search is in progress. */
    private boolean searchInProgress = false;
    /** The root pane of the current source component. */
    private JRootPane currentRootPane;
    /** The current source component. */
    private JComponent currentSourceComponent;
    /** The pattern to look for. */
    private StringBuffer currentPattern;
    /** True if the current pattern is found. */
    private boolean currentPatternFound;
    /** True, if we enter an unknown state. */
    private boolean unknownState = false;
    /** Timer used for flashing the unknown state. */
    private Timer unknownFlashTimer;
    /** Whether to flash the unknown flash on or off. */
    private boolean unknownFlash;
    /** Class type for the root pane. */
    static Class rootPaneClass;

    /**
     * Create a new quick search key listener.
     *
     * @param quickSearchable the source quick searchable.
     */
    public QuickSearchManager(QuickSearchable quickSearchable) {
        // Callers must add getKeyListener() to the component themselves; the focus listener is
        // attached only while a search runs.
        this.quickSearchable = quickSearchable;
        this.quickSearchKeyListener = new QuickSearchKeyListener(this);
        this.quickSearchFocusListener = new QuickSearchFocusListener(this);
        this.currentPattern = new StringBuffer();
        // Ticks every 300 ms while a result is unknown; each tick toggles the header colour, so
        // one on/off cycle takes 600 ms.
        unknownFlashTimer = new Timer(300, this);
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public synchronized void actionPerformed(ActionEvent e) {
        // Ticks outside the unknown state do nothing. stopSearch clears unknownState and stops
        // the timer.
        if(e.getSource() == unknownFlashTimer) {
            if(unknownState) {
                unknownFlash = !unknownFlash;
                quickSearchTextDisplay.setUnknownFlash(unknownFlash);
            }
        }
    }

    /**
     * Get the key listener. Clients must add the returned listener to java
     * components in order to add quick search capabilities.
     *
     * @return The quick search key listener.
     */
    public QuickSearchKeyListener getKeyListener() {
        return quickSearchKeyListener;
    }

    /**
     * Get the current pattern that the user has entered
     *
     * @return the pattern that the user has entered.
     */
    public String getCurrentPattern() {
        return currentPattern.toString();
    }

    /**
     * Get if the search is in progress.
     *
     * @return true, if the search is in progress, otherwise false.
     */
    public boolean isSearchInProgress() {
        return searchInProgress;
    }

    /**
     * Call this method to tell the quick search manager that the result of
     * a search operation is unknown.
     */
    public synchronized void enterUnknownState() {
        // Ignored outside a search, so the timer starts only after startSearch has created the
        // display.
        if (!searchInProgress) {
            return;
        }
        unknownState = true;
        unknownFlashTimer.start();
    }

    /**
     * Call this method to tell the quick search manager that the result of
     * a search operation has been determined.
     *
     * @param result the result of the operation.
     */
    public synchronized void resolveUnknownState(boolean result) {
        if (!searchInProgress) {
            return;
        }
        // Sets the found colour that performSearch leaves alone while the state is unknown, and
        // returns the header to its normal colour.
        currentPatternFound = result;
        quickSearchTextDisplay.setPatternFound(currentPatternFound);
        unknownState = false;
        unknownFlashTimer.stop();
        quickSearchTextDisplay.setUnknownFlash(false);
    }

    /**
     * Method is called when a key is typed.
     *
     * @param e the key event.
     */
    public void keyTyped(KeyEvent e) {
        char c = e.getKeyChar();
        boolean isSpace = Character.isWhitespace(c);
        // Whitespace never starts a search or begins a pattern; once the pattern has a character,
        // spaces are appended like any other. Either branch consumes the event.
        if (!searchInProgress) {
            // if space bar, do nothing.
            if (isSpace) {
                return;
            }

            // Otherwise, start the search.
            startSearch(e);
        } else {
            // Consume this event, so that scroll panes will not respond.
            e.consume();
        }

        // If it's a blank, and pattern is empty, then ignore it.
        if (isSpace && currentPattern.length() == 0) {
            return;
        }

        // Append search character to end of pattern.
        currentPattern.append(c);

        // perform the search.
        performSearch(QuickSearchable.QUICKSEARCH_NORMAL);
    }

    /**
     * Called when backspace has been pressed.
     *
     * @param e the key event.
     */
    public void backSpace(KeyEvent e) {
        // With no search or an empty pattern the event is left unconsumed, so the component
        // handles backspace itself. Deleting the last character keeps the search open and searches
        // for the empty string.
        if (!searchInProgress) {
            return;
        }
        if (currentPattern.length() == 0) {
            return;
        }
        e.consume();
        currentPattern.setLength(currentPattern.length() - 1);
        performSearch(QuickSearchable.QUICKSEARCH_NORMAL);
    }

    /**
     * Called when the next result is requested.
     *
     * @param e the key event.
     */
    public void nextResult(KeyEvent e) {
        // Outside a search the event passes through unconsumed.
        if (!searchInProgress) {
            return;
        }
        e.consume();
        performSearch(QuickSearchable.QUICKSEARCH_NEXT);
    }

    /**
     * Called when the previous result is requested.
     *
     * @param e the key event.
     */
    public void previousResult(KeyEvent e) {
        if (!searchInProgress) {
            return;
        }
        e.consume();
        performSearch(QuickSearchable.QUICKSEARCH_PREVIOUS);
    }

    /**
     * Called by the source quick search, to indicate that it has lost track of it's
     * search results, and the search should be restarted.
     */
    public void lostResult() {
        // Has no searchInProgress check; requires startSearch to have run at least once, because
        // the display is created there.
        currentPatternFound = false;
        quickSearchTextDisplay.setPatternFound(false);
    }

    /**
     * Called by source quick search, to indicate that the quick search
     * should be performed again.
     */
    public void repeatQuickSearch() {
        if (!searchInProgress) {
            return;
        }
        performSearch(QuickSearchable.QUICKSEARCH_NORMAL);
    }

    /**
     * Start the search. This will be called due to a key press event.
     *
     * @param e the keypress event.
     */
    public synchronized void startSearch(KeyEvent e) {
        // previous search was not stopped yet. so ignore this.
        if (searchInProgress) {
            // A second start while running is ignored and the event is not consumed.
            return;
        }
        e.consume();
        // The key listener must be registered on a JComponent, or this cast fails.
        startSearch((JComponent) e.getSource());
    }

    /**
     * Start the search.
     *
     * @param component the source component.
     */
    public synchronized void startSearch(JComponent component) {
        // Turn search on.
        searchInProgress = true;

        // ensure component has focus
        if (!component.hasFocus()) {
            component.requestFocus();
        }

        // Get the quick search text display.
        if (quickSearchTextDisplay == null) {
            // On the first search the pattern buffer is still empty from the constructor; later
            // searches reuse the display and reset its size, text, colours and the pattern.
            quickSearchTextDisplay = new QuickSearchTextDisplay();
        } else {
            quickSearchTextDisplay.resetSize();
            quickSearchTextDisplay.setPattern("");
            quickSearchTextDisplay.setPatternFound(false);
            currentPatternFound = false;
            quickSearchTextDisplay.setUnknownFlash(false);
            unknownFlash = false;
            currentPattern.setLength(0);
        }

        // Let's find the root of the component
        currentSourceComponent = component;
        // The root pane class is looked up once and cached in the static field. The component must
        // sit inside a JRootPane, or getLayeredPane below fails on null.
        currentRootPane = (JRootPane) SwingUtilities.getAncestorOfClass(
                rootPaneClass == null ? (rootPaneClass = loadClass("javax.swing.JRootPane")) : rootPaneClass,
                currentSourceComponent);

        // Need to position the quick search text component in the top left of the
        // viewport of this component
        Point point = new Point();
        Component currentComponent = currentSourceComponent;
        // Sums offsets up to the root pane, restarting at each JViewport, so the result is the
        // outermost viewport's position. Example: component at (0,-120) in a viewport at (1,1) in
        // a scroll pane at (10,40) gives (11,41); the scroll offset is dropped.
        while (currentComponent != currentRootPane) {
            if (currentComponent instanceof JViewport) {
                point.y = point.x = 0;
            }
            point.x += currentComponent.getX();
            point.y += currentComponent.getY();

            // hang on, the component's x y are relative to it's parent, so we need
            // to accumulate all the parents x and y's.
            currentComponent = currentComponent.getParent();
        }

        // Finally, let's position the text component just on top of point.
        // this leaves a two-pixel gap between the text component and the point.
        point.y -= quickSearchTextDisplay.getHeight() + 2;

        // Add quick search text to layered pane.
        currentRootPane.getLayeredPane().add(quickSearchTextDisplay, JLayeredPane.POPUP_LAYER);

        // Now locate the text.
        quickSearchTextDisplay.setLocation(point);

        // Add a focus listener to the source component added.
        currentSourceComponent.addFocusListener(quickSearchFocusListener);

        // Notify quick searchable, that a search has started.
        quickSearchable.startQuickSearch();
    }

    /**
     * Stop the search. This should be called when a key press event occurs.
     *
     * @param e the keypress event.
     */
    public void stopSearch(KeyEvent e) {
        if (!searchInProgress) {
            return;
        }
        e.consume();
        stopSearch();
    }

    /**
     * Stop the search.
     */
    public void stopSearch() {
        // The flag is cleared before stopQuickSearch, so a repeatQuickSearch it triggers returns
        // at once. The pattern is kept until the next start, so getCurrentPattern still returns
        // it.
        if (!searchInProgress) {
            return;
        }

        // Turn search off.
        searchInProgress = false;
        unknownState = false;
        unknownFlashTimer.stop();

        // Notify quick searchable, that a search has been stopped.
        quickSearchable.stopQuickSearch();

        // Remove a focus listener to the source component added.
        currentSourceComponent.removeFocusListener(quickSearchFocusListener);

        // Remove quick search display from layered pane.
        Rectangle bounds = quickSearchTextDisplay.getBounds();
        JLayeredPane layeredPane = currentRootPane.getLayeredPane();
        layeredPane.remove(quickSearchTextDisplay);
        layeredPane.repaint(bounds);
    }

    /**
     * Perform the search.
     *
     * @param searchType the type of search, QUICKSEARCH_NORMAL, QUICKSEARCH_NEXT,
     * QUICKSEARCH_PREVIOUS
     */
    private synchronized void performSearch(int searchType) {
        // Update pattern.
        String pattern = currentPattern.toString();
        // The pattern is shown before the searchable runs. If the searchable enters the unknown
        // state during quickSearch, the found colour is left for resolveUnknownState to set.
        quickSearchTextDisplay.setPattern(pattern);

        // Call quick search.
        boolean result = quickSearchable.quickSearch(pattern, searchType);

        // If we're unknown state, don't modify text display.
        if (!unknownState) {
            currentPatternFound = result;

            // Set if pattern was found.
            quickSearchTextDisplay.setPatternFound(currentPatternFound);
        }
    }

    /**
     * A helper routine to load a class by name. A missing class is rethrown
     * as a NoClassDefFoundError.
     * 
     * @param s the name of the class to load.
     * @return the class
     */
    static Class loadClass(String s) {
        // Turns the checked exception into an unchecked error so the call can sit inline inside an
        // expression.
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

}
