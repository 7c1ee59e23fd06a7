package com.install4j.gui.views.installer.propertyeditor;

import com.welneria.framework.gui.OkCancelDialog;
import com.welneria.framework.gui.StandardDialog;
import com.install4j.gui.views.installer.beanproperties.InstallerContext2;

import java.util.WeakHashMap;

/**
 * An edit dialog cell editor whose subclasses name their cache and dialog factory getCache and
 * getDialog.
 */
public abstract class CachedDialogHolder extends EditDialogProvider {
    protected CachedDialogHolder(InstallerContext2 installerContext, boolean textEditable) {
        super(installerContext, textEditable);
    }

    public InstallerContext2 getInstallerContext() {
        return getView();
    }

    protected abstract WeakHashMap<InstallerContext2, ? extends OkCancelDialog> getCache();

    protected abstract StandardDialog getDialog();

    @Override
    protected WeakHashMap<InstallerContext2, ? extends OkCancelDialog> getEditorCache() {
        return getCache();
    }

    @Override
    protected OkCancelDialog newEditor() {
        return (OkCancelDialog) getDialog();
    }
}
