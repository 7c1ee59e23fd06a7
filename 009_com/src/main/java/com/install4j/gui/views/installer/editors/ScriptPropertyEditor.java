package com.install4j.gui.views.installer.editors;

import com.install4j.api.beans.ScriptProperty;
import com.install4j.gui.views.installer.beans.BeanSelectionView;

import java.util.WeakHashMap;

/**
 * Edits script properties in a JavaCodeDialog that is cached per BeanSelectionView rather than per
 * frame.
 */
public class ScriptPropertyEditor extends MultilineStringEditor {
    public ScriptPropertyEditor(BeanSelectionView beansTab) {
        super(beansTab);
    }

    protected TextEditDialog getOrCreateDialog() {
        BeanSelectionView beansTab = getBeansTab();
        JavaCodeDialog dialog = dialogsByBeansTab.get(beansTab);
        if (dialog == null) {
            dialog = JavaCodeDialog.create(beansTab);
            dialogsByBeansTab.put(beansTab, dialog);
        }
        return dialog;
    }

    /**
     * Wraps the edited text in a ScriptProperty instead of storing a plain string.
     */
    protected Object createSelectedItem(String s) {
        return new ScriptProperty(s);
    }

    private static WeakHashMap<BeanSelectionView, JavaCodeDialog> dialogsByBeansTab = new WeakHashMap<BeanSelectionView, JavaCodeDialog>();
}
