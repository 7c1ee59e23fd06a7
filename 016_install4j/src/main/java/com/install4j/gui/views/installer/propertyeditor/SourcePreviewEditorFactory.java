/*
 * Edit dialog provider that keeps SourcePreviewEditDialogs in a static WeakHashMap keyed by
 * InstallerContext2 and creates new ones through SourcePreviewEditDialog.create with its view. It
 * always passes false as the second argument of the base constructor.
 */
package com.install4j.gui.views.installer.propertyeditor;

import com.welneria.framework.gui.OkCancelDialog;
import com.install4j.gui.views.installer.beanproperties.InstallerContext2;

import java.util.WeakHashMap;

public class SourcePreviewEditorFactory extends EditDialogProvider {
    private static WeakHashMap<InstallerContext2, SourcePreviewEditDialog> editorCache = new WeakHashMap<InstallerContext2, SourcePreviewEditDialog>();

    public SourcePreviewEditorFactory(InstallerContext2 installerView) {
        super(installerView, false);
    }

    @Override
    protected WeakHashMap<InstallerContext2, SourcePreviewEditDialog> getEditorCache() {
        return editorCache;
    }

    protected SourcePreviewEditDialog createEditor() {
        return SourcePreviewEditDialog.create(getView());
    }

    @Override
    protected OkCancelDialog newEditor() {
        return createEditor();
    }
}
