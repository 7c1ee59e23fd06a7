/*
 * Catalog model of application templates. The empty custom application template is always added
 * first, directly under the root. Unless empty is true, every application in the templates project
 * file in the application's data directory is added too, filed under category nodes built from its
 * slash-separated name. Errors from loading the project pass to the caller.
 */
package com.install4j.gui.views.installer.tree.templates;

import com.common.lib.swing.chooser.CatalogCategoryNode;
import com.common.lib.swing.chooser.CatalogModel;
import com.common.lib.swing.chooser.CatalogRootNode;
import com.install4j.Install4JApplication;
import com.install4j.config.Project;
import com.install4j.actions.ApplicationConfig;

import java.io.File;

public class TemplateTree extends CatalogModel {
    private static final String TEMPLATES_FILE = "application_templates.install4j";

    public TemplateTree(boolean empty) throws Exception {
        ((CatalogRootNode) root).add(new TemplateNode(new TemplateEntry("Empty custom application", null,
                "You can use this empty template as a starting point for any custom application.")));
        if (!empty) {
            File templateFile = new File(Install4JApplication.getInstance().getDataDir(), TEMPLATES_FILE);
            for (ApplicationConfig applicationConfig : Project.loadProject(templateFile.getPath()).getInstallerSettings().getApplications()) {
                String categoryPath = applicationConfig.getName(false);
                // Example: the name "Web/Updater" splits into two tokens, the leaf is named
                // "Updater", and findOrCreateCategory receives all tokens including the last; a
                // name without a slash gives a single token.
                String[] tokens = categoryPath.split("/");
                CatalogCategoryNode parent = findOrCreateCategory(tokens);
                String name = tokens[tokens.length - 1];
                parent.add(new TemplateNode(new TemplateEntry(name, applicationConfig)));
            }
        }
    }
}
