package com.install4j.gui.views;

import com.install4j.gui.actions.ViewAction;

/**
 * A section view with actions of its own; the main frame lists them in the section's menu under
 * the entry that switches to the view.
 */
public interface ViewActionSource {

    ViewAction[] getViewActions();
}
