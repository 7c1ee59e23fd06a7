package com.install4j.beans;

import com.core.model.AbstractModel;
import com.framework.config.ConfigContext;
import com.toolkit.base.html.HtmlEscaper;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * An optional custom Unix script: none, read from a file, or given inline as lines. The type
 * selects which one is used; the values are stored as integers in the project file.
 */
public class ScriptSource extends AbstractModel {
    public static final int TYPE_NONE = 1;
    public static final int TYPE_FILE = 2;
    public static final int TYPE_INLINE = 3;
    private static final String TYPE_ATTRIBUTE = "mode";
    private static final String FILE_ATTRIBUTE = "file";
    private static final String LINES_ELEMENT = "scriptLines";

    private int scriptType;
    private String fileName;
    private List<ScriptLine> lines;

    public ScriptSource(ConfigContext context) {
        super(context);
        scriptType = TYPE_NONE;
        fileName = "";
        lines = new ArrayList<ScriptLine>();
    }

    public int getScriptType() {
        return scriptType;
    }

    public int getScriptMode() {
        return scriptType;
    }

    public void setScriptType(int scriptType) {
        notifyIntChange(TYPE_ATTRIBUTE, this.scriptType, scriptType);
        this.scriptType = scriptType;
    }

    /**
     * The live list of inline lines.
     */
    public List<ScriptLine> getLines() {
        return lines;
    }

    public String getFileName(boolean resolve) {
        return resolveValue(fileName, resolve);
    }

    public String getScriptFile(boolean resolve) {
        return getFileName(resolve);
    }

    public String getValue(boolean resolve) {
        return getFileName(resolve);
    }

    public void setFileName(String fileName) {
        notifyChange(FILE_ATTRIBUTE, this.fileName, fileName);
        this.fileName = fileName;
    }

    public void setScriptFile(String fileName) {
        setFileName(fileName);
    }

    public void setValue(String fileName) {
        setFileName(fileName);
    }

    /**
     * HTML for the report; an unknown type throws.
     */
    public String getScriptText() {
        if (scriptType == TYPE_NONE) {
            return "";
        } else if (scriptType == TYPE_FILE) {
            return "from file '" + HtmlEscaper.escape(getFileName(false)) + "'";
        } else if (scriptType == TYPE_INLINE) {
            StringBuffer buffer = new StringBuffer();
            for (ScriptLine line : lines) {
                buffer.append(HtmlEscaper.escape(line.getText()));
                buffer.append("<br />\n");
            }
            return buffer.toString();
        } else {
            throw new IllegalStateException(String.valueOf(scriptType));
        }
    }

    /**
     * Writes into the given element; file and lines are kept whatever the type.
     */
    public void saveToXml(Element element) {
        writeInt(element, TYPE_ATTRIBUTE, scriptType);
        writeString(element, FILE_ATTRIBUTE, fileName);
        Element linesElement = new Element(LINES_ELEMENT);
        for (ScriptLine line : lines) {
            line.saveToXml(linesElement);
        }
        element.addContent(linesElement);
    }

    /**
     * Without a stored type, stored lines mean an inline script.
     */
    public void loadFromXml(Element element) {
        lines.clear();
        Element linesElement = element.getChild(LINES_ELEMENT);
        if (linesElement != null) {
            for (Object child : linesElement.getChildren(ScriptLine.LINE_ELEMENT)) {
                ScriptLine line = new ScriptLine(getContext());
                line.loadFromXml((Element) child);
                lines.add(line);
            }
        }
        scriptType = readInt(element, TYPE_ATTRIBUTE, lines.size() > 0 ? TYPE_INLINE : TYPE_NONE);
        fileName = readString(element, FILE_ATTRIBUTE, fileName);
    }

    public void writeTo(Element element) {
        saveToXml(element);
    }

    public void readFrom(Element element) {
        loadFromXml(element);
    }
}
