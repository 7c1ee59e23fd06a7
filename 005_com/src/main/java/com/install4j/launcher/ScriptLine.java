/*
 * Holds one line of an inline launcher script and moves its text to and from XML. writeContent
 * creates a new line element under the given parent, while readContent expects to be handed that
 * line element itself, as LauncherScript does.
 */
package com.install4j.launcher;

import com.framework.config.ConfigBase;
import com.common.config.InstallerContext;

import org.jdom.Element;

public class ScriptLine extends ConfigBase {
    public static final String LINE_ELEMENT = "line";
    public static final String CONTENT_ATTRIBUTE = "content";

    private String content = "";

    public ScriptLine(InstallerContext context) {
        super(context);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        updateString(CONTENT_ATTRIBUTE, this.content, content);
        this.content = content;
    }

    @Override
    public void writeContent(Element contentElement) {
        Element lineElement = new Element(LINE_ELEMENT);
        // The content is stored as element text, not an attribute, despite the name of the
        // constant.
        writeText(lineElement, CONTENT_ATTRIBUTE, content);
        contentElement.addContent(lineElement);
    }

    @Override
    public void readContent(Element contentElement) {
        content = readText(contentElement, CONTENT_ATTRIBUTE, content);
    }
}
