/*
 * Multiline string editor for script properties that edits through a Java code dialog and stores
 * the result as a ScriptProperty. One dialog is kept per BeanSelectionView.
 */
package com.install4j.gui.views.installer.editors;

import com.install4j.api.beans.ScriptProperty;
import com.install4j.gui.views.installer.beans.BeanSelectionView;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class ScriptPropertyEditor extends MultilineStringEditor {
    public ScriptPropertyEditor(BeanSelectionView beansTab) {
        super(beansTab);
    }

    protected TextEditDialog getOrCreateDialog() {
        BeanSelectionView beansTab = getBeansTab();
        WeakReference<JavaCodeDialog> dialogRef = dialogsByBeansTab.get(beansTab);
        // The dialog is held only weakly and may have been collected; in that case a new one is
        // created and stored.
        JavaCodeDialog dialog = dialogRef != null ? dialogRef.get() : null;
        if (dialog == null) {
            dialog = JavaCodeDialog.create(beansTab);
            dialogsByBeansTab.put(beansTab, new WeakReference<JavaCodeDialog>(dialog));
        }
        return dialog;
    }

    protected Object createSelectedItem(String s) {
        return new ScriptProperty(s);
    }

    /**
     * Weak keys and weakly referenced values mean this map keeps neither a view nor its dialog
     * alive.
     */
    private static WeakHashMap<BeanSelectionView, WeakReference<JavaCodeDialog>> dialogsByBeansTab = new WeakHashMap<BeanSelectionView, WeakReference<JavaCodeDialog>>();
}
