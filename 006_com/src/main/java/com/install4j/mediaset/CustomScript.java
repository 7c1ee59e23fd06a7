/*
 * Holds a media set's custom script in one of three modes, either a file path or a list of
 * CustomScriptLine entries, and stores them as attributes and a child element of a media set's XML
 * element. read rebuilds the line list before it chooses the mode, so the mode can default from
 * whether any lines were found. save writes each line through CustomScriptLine.save into one
 * customScriptLines element.
 */
package com.install4j.mediaset;

import com.melmedor.config.ConfigNode;
import com.melmedor.config.ProjectConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class CustomScript extends ConfigNode {
    /**
     * Mode values that save writes as plain numbers; read falls back to MODE_LINES or MODE_DEFAULT
     * when the mode attribute is missing.
     */
    public static final int MODE_DEFAULT = 1;
    public static final int MODE_FILE = 2;
    public static final int MODE_LINES = 3;

    private static final String MODE_ATTRIBUTE = "customScriptMode";
    private static final String FILE_ATTRIBUTE = "customScriptFile";

    private static final String LINES_ELEMENT = "customScriptLines";
    /**
     * Must match CustomScriptLine.LINE_ELEMENT, because read looks for the elements that
     * CustomScriptLine.save creates.
     */
    private static final String LINE_ELEMENT = "line";

    private int mode = MODE_DEFAULT;
    private String file = "";
    private List lines = new ArrayList();

    public CustomScript(ProjectConfig rootConfig) {
        super(rootConfig);
    }

    /**
     * Returns the live list, so changes made through it fire no property change; save casts every
     * entry to CustomScriptLine, so the list may hold only those.
     */
    public List getLines() {
        return lines;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        firePropertyChange(MODE_ATTRIBUTE, this.mode, mode);
        this.mode = mode;
    }

    public String getFile(boolean resolve) {
        return resolveValue(file, resolve);
    }

    public void setFile(String file) {
        firePropertyChange(FILE_ATTRIBUTE, this.file, file);
        this.file = file;
    }

    public void save(Element element) {
        element.setAttribute(MODE_ATTRIBUTE, String.valueOf(mode));
        element.setAttribute(FILE_ATTRIBUTE, toFileAttribute(file));
        Element linesElement = new Element(LINES_ELEMENT);
        for (int i = 0; i < lines.size(); i++) {
            CustomScriptLine line = (CustomScriptLine) lines.get(i);
            line.save(linesElement);
        }
        element.addContent(linesElement);
    }

    public void read(Element element) {
        lines.clear();
        Element linesElement = element.getChild(LINES_ELEMENT);
        if (linesElement != null) {
            for (Iterator iterator = linesElement.getChildren(LINE_ELEMENT).iterator(); iterator.hasNext();) {
                Element lineElement = (Element) iterator.next();
                CustomScriptLine line = new CustomScriptLine(getRootConfig());
                line.read(lineElement);
                lines.add(line);
            }
        }
        // Lines are read first so that a missing mode attribute can default from them: two line
        // elements give MODE_LINES (3), none give MODE_DEFAULT (1).
        mode = readAttribute(element, MODE_ATTRIBUTE, lines.size() > 0 ? MODE_LINES : MODE_DEFAULT);
        file = readFileAttribute(element, FILE_ATTRIBUTE, file);
    }
}
