/*
 * Supplies the multiple-files edit dialog to the CachedDialogHolder base class. One static
 * WeakHashMap keyed by installer context is shared by all instances and handed out through
 * getCache.
 */
package com.install4j.gui.views.installer.filesedit;

import com.welneria.framework.gui.StandardDialog;
import com.install4j.gui.views.installer.beanproperties.InstallerContext2;
import com.install4j.gui.views.installer.propertyeditor.CachedDialogHolder;

import java.util.WeakHashMap;

public class MultipleFilesEditDialogCache extends CachedDialogHolder {
    private static WeakHashMap<InstallerContext2, MultipleFilesEditDialog> dialogCache = new WeakHashMap<InstallerContext2, MultipleFilesEditDialog>();

    public MultipleFilesEditDialogCache(InstallerContext2 installerContext2) {
        super(installerContext2, true);
    }

    @Override
    protected WeakHashMap<InstallerContext2, MultipleFilesEditDialog> getCache() {
        return dialogCache;
    }

    protected MultipleFilesEditDialog createDialog() {
        return MultipleFilesEditDialog.create(getInstallerContext());
    }

    @Override
    protected StandardDialog getDialog() {
        return createDialog();
    }
}
