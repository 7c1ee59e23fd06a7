package com.shared.actions;

import com.ui.common.widgets.WidgetAction;

import java.awt.event.ActionEvent;

/**
 * An action that belongs to an editor: it has a name and a title, tells its owner of the changes
 * it makes, and does its work in performAction.
 */
public abstract class BaseAction extends WidgetAction {
    private final Owner owner;
    private final String name;

    protected BaseAction(Owner owner, String name) {
        super(name);
        this.owner = owner;
        this.name = name;
    }

    public Owner getOwner() {
        return owner;
    }

    public String getName() {
        return name;
    }

    /**
     * The title shown for the action.
     */
    public abstract String getTitle();

    /**
     * Called when the owner sets the action up.
     */
    public abstract void onInit();

    /**
     * Called after the action changed something of its owner.
     */
    protected abstract void onChanged();

    /**
     * Does the work of the action.
     */
    public abstract void performAction();

    public void actionPerformed(ActionEvent e) {
        performAction();
    }

    /**
     * The editor an action belongs to.
     */
    public interface Owner {

        /**
         * Tells the editor that its content changed.
         */
        void notifyChanged();
    }
}
