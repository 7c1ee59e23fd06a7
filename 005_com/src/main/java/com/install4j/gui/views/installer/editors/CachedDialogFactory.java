/*
 * Supplies DialogCellEditor with a SourcePreviewDialog built for the editor's panel. It also
 * supplies a static WeakHashMap that every instance of this class shares, and an entry in it goes
 * away once its panel key is no longer strongly reachable.
 */
package com.install4j.gui.views.installer.editors;

import com.install4j.gui.views.installer.editors2.BeanConfigPanel;

import java.util.WeakHashMap;

public class CachedDialogFactory extends DialogCellEditor {
    private static WeakHashMap<BeanConfigPanel, CodeEditorDialog> previewDialogCache = new WeakHashMap<BeanConfigPanel, CodeEditorDialog>();

    public CachedDialogFactory(BeanConfigPanel beansTab) {
        super(beansTab);
    }

    @Override
    protected WeakHashMap<BeanConfigPanel, CodeEditorDialog> getDialogCache() {
        return previewDialogCache;
    }

    @Override
    protected CodeEditorDialog createDialog() {
        return SourcePreviewDialog.create(getBeansTab());
    }
}
