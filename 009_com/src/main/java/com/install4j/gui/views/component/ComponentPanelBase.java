/*
 * Base for component editor panels that keeps the owning editor and derives the model, the
 * components step and the main window from it. The constructor runs createComponents,
 * layoutComponents and addListeners in that order, so widgets exist before layout and listeners.
 * Because these hooks run inside the superclass constructor, they execute before subclass field
 * initializers.
 */
package com.install4j.gui.views.component;

import com.install4j.config.beans.Component;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.components.ComponentTabPanel;
import com.install4j.gui.views.files.ComponentsStep;
import com.ui.swing.widgets.BasePanel;

/**
 * Base class for all panels in a component editor.
 */
public abstract class ComponentPanelBase<I extends Component> extends BasePanel {

    private ComponentTabPanel<? extends I> editor;

    protected ComponentPanelBase(ComponentTabPanel<? extends I> editor) {
        this.editor = editor;
        createComponents();
        layoutComponents();
        addListeners();
    }

    public abstract void loadFromModel();

    protected void createComponents() {
    }

    protected void layoutComponents() {
    }

    protected void addListeners() {
    }

    protected ComponentTabPanel<? extends I> getEditor() {
        return editor;
    }

    /**
     * Read from the editor on each call, so it follows whichever item the editor currently holds.
     */
    protected I getModel() {
        return editor.getItem();
    }

    protected ComponentsStep getContext() {
        return getEditor().getOwner();
    }

    protected void commitChanges() {
        getContext().markModified();
    }

    protected MainWindow getAppContext() {
        return getContext().getFrame();
    }

}
