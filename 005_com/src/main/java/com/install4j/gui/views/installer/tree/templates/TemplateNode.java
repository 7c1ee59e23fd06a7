/*
 * Catalog leaf that wraps a TemplateEntry, using the entry's name as its user object and passing
 * its description through.
 */
package com.install4j.gui.views.installer.tree.templates;

import com.common.lib.swing.chooser.CatalogNode;

public class TemplateNode extends CatalogNode<TemplateEntry> {
    private TemplateEntry entry;

    public TemplateNode(TemplateEntry entry) {
        super();
        setUserObject(entry.getName());
        this.entry = entry;
    }

    @Override
    public TemplateEntry getEntry() {
        return entry;
    }

    @Override
    public String getDescription() {
        return entry.getDescription();
    }
}
