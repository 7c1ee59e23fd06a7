/*
 * Writes an empty element whose tag name is fixed at construction, with no attributes, and adds no
 * read logic of its own.
 */
package com.melmedor.config.model;

import com.melmedor.config.ConfigNode;
import com.melmedor.config.ProjectConfig;

import org.jdom.Element;

public class TagEntry extends ConfigNode {

    private String tagName;

    public TagEntry(final ProjectConfig aBaseConfig, final String aTagName) {
        super(aBaseConfig);
        tagName = aTagName;
    }

    public void save(final Element aParent) {
        aParent.addContent(new Element(tagName));
    }
}
