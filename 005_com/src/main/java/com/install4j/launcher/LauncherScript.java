/*
 * Holds the optional Unix launcher script of a launcher in one of three modes: none, a script file
 * given by path, or inline lines kept as ScriptLine objects. writeContent and readContent move the
 * mode, the file and the lines to and from a JDOM element. getScriptText turns the current mode
 * into the HTML text that Launcher puts in its report.
 */
package com.install4j.launcher;

import com.framework.config.ConfigBase;
import com.common.config.InstallerContext;
import com.toolkit.base.html.HtmlEscaper;
import com.install4j.gui.HtmlReportExporter;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class LauncherScript extends ConfigBase {

    /**
     * getScriptText and the mode default in readContent rely on these three distinct values.
     */
    public static final int MODE_NONE = 1;
    public static final int MODE_FILE = 2;
    public static final int MODE_INLINE = 3;

    private static final String MODE_ATTRIBUTE = "mode";

    private static final String SCRIPT_LINES_ELEMENT = "scriptLines";
    private static final String LINE_ELEMENT = "line";

    private static final String FILE_ATTRIBUTE = "file";

    private int mode = MODE_NONE;
    private String file = "";

    private List<ScriptLine> scriptLines = new ArrayList<ScriptLine>();

    public LauncherScript(InstallerContext context) {
        super(context);
    }

    /**
     * Returns the live list, not a copy, so callers edit the lines directly and no update call is
     * made for those edits.
     */
    public List<ScriptLine> getScriptLines() {
        return scriptLines;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        updateInt(MODE_ATTRIBUTE, this.mode, mode);
        this.mode = mode;
    }

    public String getFile(boolean storage) {
        return resolve(file, storage);
    }

    public void setFile(String file) {
        updateString(FILE_ATTRIBUTE, this.file, file);
        this.file = file;
    }

    /**
     * All lines go into one scriptLines child, each ScriptLine adding its own line element inside
     * it.
     */
    @Override
    public void writeContent(Element contentElement) {
        writeInt(contentElement, MODE_ATTRIBUTE, mode);
        writeString(contentElement, FILE_ATTRIBUTE, String.valueOf(file));
        Element scriptLinesElement = new Element(SCRIPT_LINES_ELEMENT);
        for (ScriptLine line : scriptLines) {
            line.writeContent(scriptLinesElement);
        }
        contentElement.addContent(scriptLinesElement);
    }

    @Override
    public void readContent(Element contentElement) {
        // Clearing first keeps repeated reads from piling lines on top of the ones already held.
        scriptLines.clear();
        Element scriptLinesE = contentElement.getChild(SCRIPT_LINES_ELEMENT);
        if (scriptLinesE != null) {
            for (Object lineElement : scriptLinesE.getChildren(LINE_ELEMENT)) {
                ScriptLine config = new ScriptLine(getContext());
                config.readContent((Element)lineElement);
                scriptLines.add(config);
            }
        }
        // without a stored mode, existing script lines imply inline mode
        mode = readInt(contentElement, MODE_ATTRIBUTE, scriptLines.size() > 0 ? MODE_INLINE : MODE_NONE);
        // Read after the lines: for example, with no stored mode and two line elements, mode
        // becomes MODE_INLINE (3).
        file = readString(contentElement, FILE_ATTRIBUTE, file);
    }

    /**
     * Inline mode escapes every line and ends each with "<br />", so two lines give two HTML
     * lines. A mode outside the three constants throws.
     */
    public String getScriptText() {
        int mode = getMode();
        if (mode == LauncherScript.MODE_NONE) {
            return HtmlReportExporter.yesNo(false);
        } else if (mode == LauncherScript.MODE_FILE) {
            return "from file '"+HtmlEscaper.escape(getFile(false))+"'";
        } else if (mode == LauncherScript.MODE_INLINE) {
            StringBuffer buffer = new StringBuffer();
            List<ScriptLine> lines = getScriptLines();
            for (ScriptLine scriptLine : lines) {
                buffer.append(HtmlEscaper.escape(scriptLine.getContent()));
                buffer.append("<br />\n");
            }
            return buffer.toString();
        } else {
            throw new RuntimeException();
        }
    }
}
