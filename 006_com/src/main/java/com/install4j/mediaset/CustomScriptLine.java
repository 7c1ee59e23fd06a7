/*
 * Stores one line of a custom script as the content attribute of its own line element, which save
 * adds under the parent element it is given.
 */
package com.install4j.mediaset;

import com.melmedor.config.ConfigNode;
import com.melmedor.config.ProjectConfig;

import org.jdom.Element;

public class CustomScriptLine extends ConfigNode {
    public static final String LINE_ELEMENT = "line";
    public static final String CONTENT_ATTRIBUTE = "content";

    private String content = "";

    public CustomScriptLine(ProjectConfig rootConfig) {
        super(rootConfig);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        String oldContent = this.content;
        // The field is set before the event fires, so listeners that call getContent during the
        // event already see the new value.
        this.content = content;
        firePropertyChange(CONTENT_ATTRIBUTE, oldContent, content);
    }

    public void save(Element element) {
        Element lineElement = new Element(LINE_ELEMENT);
        lineElement.setAttribute(CONTENT_ATTRIBUTE, content);
        element.addContent(lineElement);
    }

    public void read(Element element) {
        content = readAttribute(element, CONTENT_ATTRIBUTE, content);
    }
}
