/*
 * A ProjectScreen with two flags, one for showing the disk space needed and one for suggesting an
 * application directory, both on by default. The flags are saved as attributes after the base data
 * and read back with the current value as the fallback. exportHtml appends a two-row name/value
 * table after the base screen's output.
 */
package com.install4j.export;

import com.melmedor.config.ProjectConfig;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.ProjectExporter;

import java.io.PrintWriter;

import org.jdom.Element;

public class ExportOptionsPage extends ProjectScreen {
    public static final String SHOW_SPACE = "showSpace";
    public static final String SUGGEST_APP_DIR = "suggestAppDir";

    private boolean showSpace = true;
    private boolean suggestAppDir = true;

    public ExportOptionsPage(ProjectConfig rootConfig, String name, String id, boolean downloadManager, boolean printWriters) {
        super(rootConfig, name, id, downloadManager, printWriters);
    }

    public boolean getShowSpace() {
        return showSpace;
    }

    public void setShowSpace(boolean showSpace) {
        // The event fires before the field is stored, the same order as the other setter.
        firePropertyChange(SHOW_SPACE, this.showSpace, showSpace);
        this.showSpace = showSpace;
    }

    public boolean getSuggestAppDir() {
        return suggestAppDir;
    }

    public void setSuggestAppDir(boolean suggestAppDir) {
        firePropertyChange(SUGGEST_APP_DIR, this.suggestAppDir, suggestAppDir);
        this.suggestAppDir = suggestAppDir;
    }

    protected void saveExtra(Element root) {
        super.saveExtra(root);
        root.setAttribute(SHOW_SPACE, String.valueOf(showSpace));
        root.setAttribute(SUGGEST_APP_DIR, String.valueOf(suggestAppDir));
    }

    protected void readExtra(Element root) {
        super.readExtra(root);
        // Missing attributes keep the current values, which are true for a new page.
        showSpace = readAttribute(root, SHOW_SPACE, showSpace);
        suggestAppDir = readAttribute(root, SUGGEST_APP_DIR, suggestAppDir);
    }

    public void exportHtml(PrintWriter w, Install4JFrame frame) {
        super.exportHtml(w, frame);
        // Each flag becomes a check cell through ProjectExporter.getCheck, labelled with fixed
        // English text.
        ProjectExporter.addNameValueTable(w,
                new String[][]{{"Show disk space needed for installation", ProjectExporter.getCheck(showSpace)},
                {"Suggest application directory", ProjectExporter.getCheck(suggestAppDir)}});
    }
}
