/*
 * Plugs the multiple-files edit dialog into AbstractDialogCache: instantiateDialog builds a new
 * MultipleFilesEditDialog for the current edit context, and getCache hands back one static weak
 * map from edit context to dialog.
 */
package com.install4j.gui.views.installer.fileedit;

import com.welneria.framework.gui.BaseDialog;
import com.install4j.gui.views.installer.editors.AbstractDialogCache;
import com.install4j.gui.views.installer.properties.ConfigEditContext;

import java.util.WeakHashMap;

public class FilesEditDialogCache extends AbstractDialogCache {
    /**
     * Static, so every instance of this cache shares the same map; the weak keys let an entry drop
     * once its edit context is no longer strongly reachable.
     */
    private static WeakHashMap<ConfigEditContext, MultipleFilesEditDialog> cache = new WeakHashMap<>();

    public FilesEditDialogCache(ConfigEditContext context) {
        super(context, false);
    }

    @Override
    protected WeakHashMap<ConfigEditContext, MultipleFilesEditDialog> getCache() {
        return cache;
    }

    protected MultipleFilesEditDialog createDialog() {
        return new MultipleFilesEditDialog(getConfigEditContext());
    }

    @Override
    protected BaseDialog instantiateDialog() {
        return createDialog();
    }
}
