package com.install4j.gui.views.installer.codeeditor.script;

import com.welneria.code.editor.CodeEditor;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

/**
 * A code editor for the Java code of a script property. The code gallery offers the snippets whose
 * tags are among the gallery tags of the edited property.
 */
public class ScriptCodeEditor extends CodeEditor {
    private Set<String> galleryTags = Collections.emptySet();
    private String galleryTitle;
    private Object codeGalleryContext;

    public void setGalleryTags(Set<String> tags, String title) {
        this.galleryTags = new TreeSet<String>(tags);
        this.galleryTitle = title;
    }

    public Set<String> getGalleryTags() {
        return Collections.unmodifiableSet(galleryTags);
    }

    public String getGalleryTitle() {
        return galleryTitle;
    }

    public void setCodeGalleryContext(Object codeGalleryContext) {
        this.codeGalleryContext = codeGalleryContext;
    }

    public Object getCodeGalleryContext() {
        return codeGalleryContext;
    }
}
