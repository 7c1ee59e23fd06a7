/*
 * Exports the license screen's settings as a one-row HTML table naming the license file, leaving
 * storage and relocation of that path to FileScreen.
 */
package com.install4j.export;

import com.welneria.framework.html.HTMLExporter;
import com.melmedor.config.ProjectConfig;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.ProjectExporter;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class LicenseScreen extends FileScreen {

    public LicenseScreen(ProjectConfig rootConfig, String id, String name, boolean enabled, boolean configurable) {
        super(rootConfig, id, name, enabled, configurable);
    }

    public void exportHtml(PrintWriter pw, Install4JFrame mainFrame) {
        super.exportHtml(pw, mainFrame);
        List lines = new ArrayList();
        // Uses the unresolved path and escapes it, since the raw text is placed into HTML markup.
        lines.add(new String[] { "License file", HTMLExporter.escapeForHTML(getFile(false)) });
        ProjectExporter.addNameValueTable(pw, lines);
    }

}
