/*
 * Edit dialog provider for customizer-backed properties. It keeps CustomizerEditDialogs in a
 * static WeakHashMap keyed only by the InstallerContext2, and newEditor creates them through
 * CustomizerEditDialog.create. Because one cached dialog can serve providers with different
 * converters, getEditor sets this provider's converter on it on every call.
 */
package com.install4j.gui.views.installer.propertyeditor;

import com.welneria.framework.gui.OkCancelDialog;
import com.install4j.api.beaninfo.PropertyConverter;
import com.install4j.gui.views.installer.beanproperties.InstallerContext2;

import java.util.WeakHashMap;

public class CustomizerEditorProvider extends EditDialogProvider {
    private static WeakHashMap<InstallerContext2, CustomizerEditDialog> cache = new WeakHashMap<InstallerContext2, CustomizerEditDialog>();

    private PropertyConverter converter;

    public CustomizerEditorProvider(InstallerContext2 view, PropertyConverter converter) {
        super(view, converter.supportsFromString());
        this.converter = converter;
    }

    protected CustomizerEditDialog createEditor() {
        return CustomizerEditDialog.create(getView());
    }

    @Override
    protected WeakHashMap<InstallerContext2, CustomizerEditDialog> getEditorCache() {
        return cache;
    }

    protected CustomizerEditDialog createConfiguredEditor() {
        CustomizerEditDialog editDialog = (CustomizerEditDialog) super.getEditor();
        editDialog.setConverter(converter);
        return editDialog;
    }

    @Override
    protected OkCancelDialog getEditor() {
        return createConfiguredEditor();
    }

    @Override
    protected OkCancelDialog newEditor() {
        return createEditor();
    }
}
