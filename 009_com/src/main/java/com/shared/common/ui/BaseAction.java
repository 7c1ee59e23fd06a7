package com.shared.common.ui;

import com.ui.common.widgets.WidgetAction;

/**
 * Base of the actions of the main window; the large icon and the tool bar button come from
 * WidgetAction.
 */
public abstract class BaseAction extends WidgetAction {
}
