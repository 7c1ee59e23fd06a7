package com.install4j.gui.actions;

import com.shared.common.ui.BaseAction;

/**
 * An action that a section view offers in the main frame's menu (see ViewActionSource).
 */
public abstract class ViewAction extends BaseAction {
}
