/*
 * Value object for one template choice: a display name, a description and a SequenceBase that
 * supplies the entries to add. It is built either from explicit parts, as for the empty template
 * whose sequence is null, or from an ApplicationConfig. In that case the comment becomes the
 * description and the contents are copied through a ConfigCopier.
 */
package com.install4j.gui.views.installer.tree.templates;

import com.install4j.actions.ApplicationConfig;
import com.install4j.sequence.SequenceBase;

public class TemplateEntry {
    private String name;
    private SequenceBase children;
    private String description;
    /**
     * Set only by the ApplicationConfig constructor and null for entries built from explicit
     * parts.
     */
    private ApplicationConfig application;

    public TemplateEntry(String name, SequenceBase children, String description) {
        this.name = name;
        this.children = children;
        this.description = description;
    }

    public TemplateEntry(String name, ApplicationConfig applicationConfig) {
        this.name = name;
        this.application = applicationConfig;
        this.children = new ConfigCopier(applicationConfig);
        this.description = applicationConfig.getComment();
    }

    public String getName() {
        return name;
    }

    public SequenceBase getChildren() {
        return children;
    }

    public String getDescription() {
        return description;
    }

    public ApplicationConfig getApplication() {
        return application;
    }
}
