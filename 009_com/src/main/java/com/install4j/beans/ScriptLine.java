package com.install4j.beans;

import com.core.model.AbstractModel;
import com.framework.config.ConfigContext;

import org.jdom.Element;

/**
 * One line of an inline custom script; each line is stored as its own "line" element.
 */
public class ScriptLine extends AbstractModel {
    public static final String LINE_ELEMENT = "line";
    private static final String TEXT_ATTRIBUTE = "text";
    private String text;

    public ScriptLine(ConfigContext context) {
        super(context);
        text = "";
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        notifyChange(TEXT_ATTRIBUTE, this.text, text);
        this.text = text;
    }

    public void saveToXml(Element parent) {
        Element lineElement = new Element(LINE_ELEMENT);
        writeString(lineElement, TEXT_ATTRIBUTE, text);
        parent.addContent(lineElement);
    }

    public void loadFromXml(Element lineElement) {
        text = readString(lineElement, TEXT_ATTRIBUTE, text);
    }
}
