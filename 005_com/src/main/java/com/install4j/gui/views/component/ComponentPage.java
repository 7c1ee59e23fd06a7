/*
 * Base for tabbed editor pages that each edit one tree node, which they reach through the host
 * editor's current entity. The constructor runs createComponents, layoutComponents and
 * addListeners in that order, so widgets exist before they are placed or listened to.
 */
package com.install4j.gui.views.component;

import com.framework.swing.form.ConfigPanel;
import com.install4j.components.TreeNode2;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.components.TabbedEditor;
import com.install4j.gui.views.files.ComponentsStep;

public abstract class ComponentPage<T extends TreeNode2> extends ConfigPanel {
    private TabbedEditor<? extends T> host;

    /**
     * These hooks run inside the superclass constructor, before subclass field initializers, so
     * fields set in them must not have initializers of their own.
     */
    protected ComponentPage(TabbedEditor<? extends T> host) {
        this.host = host;
        createComponents();
        layoutComponents();
        addListeners();
    }

    public abstract void refreshView();

    protected void createComponents() {
    }

    protected void layoutComponents() {
    }

    protected void addListeners() {
    }

    protected TabbedEditor<? extends T> getPageHost() {
        return host;
    }

    protected T getModel() {
        return host.getEntity();
    }

    protected ComponentsStep getViewContext() {
        return getPageHost().getOwner();
    }

    protected void notifyChanged() {
        getViewContext().refresh();
    }

    protected MainWindow getMainWindow() {
        return getViewContext().getMainWindow();
    }
}
