/*
 * A FileScreen whose HTML export adds one table row naming the information file, after the base
 * output.
 */
package com.install4j.export;

import com.welneria.framework.html.HTMLExporter;
import com.melmedor.config.ProjectConfig;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.ProjectExporter;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class InformationFilePage extends FileScreen {
    public InformationFilePage(ProjectConfig rootConfig, String name, String id, boolean downloadManager, boolean printWriters) {
        super(rootConfig, name, id, downloadManager, printWriters);
    }

    public void exportHtml(PrintWriter w, Install4JFrame frame) {
        super.exportHtml(w, frame);
        List content = new ArrayList();
        // The path from getFile(false) is escaped for HTML, so characters such as < or & show up
        // as text.
        content.add(new String[]{"Information file", HTMLExporter.escapeForHTML(getFile(false))});
        ProjectExporter.addNameValueTable(w, content);
    }
}
