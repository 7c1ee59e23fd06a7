/*
 * Script variant of the dialog cell editor. It keeps JavaCodeDialog instances in its own static
 * weak map per panel, refreshes the dialog's index each time the dialog is requested, and wraps
 * the confirmed text in a ScriptProperty.
 */
package com.install4j.gui.views.installer.editors;

import com.install4j.api.beans.ScriptProperty;
import com.install4j.gui.views.installer.editors2.BeanConfigPanel;

import java.util.WeakHashMap;

public class ScriptPropertyCellEditor extends DialogCellEditor {
    /**
     * A separate map, filled only by this class's createDialog, so the JavaCodeDialog cast in
     * getOrCreateDialog holds and these dialogs are not mixed with the base class's cached ones.
     */
    private static WeakHashMap<BeanConfigPanel, CodeEditorDialog> scriptDialogCache = new WeakHashMap<BeanConfigPanel, CodeEditorDialog>();

    public ScriptPropertyCellEditor(BeanConfigPanel beansTab) {
        super(beansTab);
    }

    protected CodeEditorDialog getOrCreateDialog() {
        final JavaCodeDialog codeEditorDialog = (JavaCodeDialog) super.getOrCreateDialog();
        // Runs on every request, including for a cached dialog, not only when the dialog is
        // created.
        codeEditorDialog.refreshIndex();
        return codeEditorDialog;
    }

    protected CodeEditorDialog createDialog() {
        return JavaCodeDialog.create(getBeansTab());
    }

    @Override
    protected WeakHashMap<BeanConfigPanel, CodeEditorDialog> getDialogCache() {
        return scriptDialogCache;
    }

    @Override
    protected Object createSelectedItem(String editorText) {
        return new ScriptProperty(editorText);
    }
}
