/*
 * Dialog for picking an application template, built on CatalogChooser. createModel loads a
 * TemplateTree, passing the project's isApplicationTemplates flag as the tree's empty flag. If
 * loading fails, it shows an error dialog and falls back to an empty catalog. Leaves are drawn
 * with the small application icon.
 */
package com.install4j.gui.views.installer.tree.templates;

import com.common.lib.swing.chooser.CatalogChooser;
import com.common.lib.swing.chooser.CatalogModel;
import com.common.util.lang.VersionUtil;
import com.welneria.framework.gui.ErrorDialog;
import com.install4j.gui.views.installer.editors2.BeanConfigPanel;
import com.install4j.gui.views.installer.tree.ApplicationRenderer;

public class TemplateChooser extends CatalogChooser<TemplateEntry> {

    /**
     * Returned by getSettingsKey as the key for this chooser's stored settings.
     */
    private static final String TEMPLATES_KEY = "install4j.steps.installer.dialogs.applicationTemplates";

    private BeanConfigPanel installer;

    public TemplateChooser(BeanConfigPanel installer) {
        super(installer.getMainWindow());
        this.installer = installer;
        // initTree runs only after installer is stored, and createModel reads that field.
        initTree();
    }

    @Override
    protected String getItemName() {
        return "application template";
    }

    @Override
    protected String getSettingsKey() {
        return TEMPLATES_KEY;
    }

    @Override
    protected String getTitleText() {
        return "Select an Application Template";
    }

    @Override
    protected CatalogModel createModel() {
        try {
            // A true flag yields a catalog holding only the empty template.
            return new TemplateTree(installer.getMainWindow().getProject().isApplicationTemplates());
        } catch (Exception e) {
            final ErrorDialog dialog = ErrorDialog.create(this);
            dialog.setMessage("There was an error while reading the application templates:");
            dialog.setStackTrace(VersionUtil.getStackTrace(e));
            dialog.setVisible(true);
            // After the error is shown, an empty model is returned, so the chooser still opens
            // instead of failing.
            return new CatalogModel();
        }
    }

    @Override
    protected boolean isAllowed(String k) {
        // Every key is accepted.
        return true;
    }

    @Override
    protected ItemRenderer createRenderer() {
        return new TemplateLeafRenderer();
    }

    private class TemplateLeafRenderer extends ItemRenderer {
        private TemplateLeafRenderer() {
            super();
            setLeafIcon(ApplicationRenderer.ICON_16);
        }
    }
}
