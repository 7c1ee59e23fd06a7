/*
 * Editor context carrying a file property's settings: location mode, priority, label, options,
 * content type and whether a value is required. The three constants set only a content type,
 * leaving mode, label and options null, priority 0 and required false. Equality and hash code use
 * the content type alone, so any full context with content type TEXT equals TEXT_CONTEXT.
 */
package com.install4j.gui.views.installer.propertyeditor;

import com.install4j.api.beaninfo.FileContentType;
import com.jidesoft.grid.EditorContext;

public class FileEditorContext extends EditorContext {
    public final static FileEditorContext OTHER_CONTEXT = new FileEditorContext(FileContentType.OTHER);
    public final static FileEditorContext TEXT_CONTEXT = new FileEditorContext(FileContentType.TEXT);
    public final static FileEditorContext HTML_CONTEXT = new FileEditorContext(FileContentType.HTML);
    private FileLocation mode;
    private int priority;
    private String label;
    private String[] options;
    private FileContentType contentType;
    private boolean required;

    public FileEditorContext(FileLocation mode, int priority, String label, String[] options, FileContentType contentType, boolean required) {
        // Every instance passes an empty name to the base context.
        super("");
        this.mode = mode;
        this.priority = priority;
        this.label = label;
        this.options = options;
        this.contentType = contentType;
        this.required = required;
    }

    private FileEditorContext(FileContentType contentType) {
        super("");
        this.contentType = contentType;
    }

    public FileLocation getMode() {
        return mode;
    }

    public int getPriority() {
        return priority;
    }

    public String getLabel() {
        return label;
    }

    public String[] getOptions() {
        return options;
    }

    public FileContentType getContentType() {
        return contentType;
    }

    public boolean isRequired() {
        return required;
    }

    // equality only considers the content type
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FileEditorContext that = (FileEditorContext) o;

        // A null content type, which the public constructor allows, throws NullPointerException
        // here and in hashCode.
        if (!contentType.equals(that.contentType)) return false;

        return true;
    }

    public int hashCode() {
        return contentType.hashCode();
    }
}
