/*
 * A DirectoryPresets that holds one export path, saved as a file attribute named "export" and read
 * back with the current path as the fallback. setExportPath fires no change event.
 */
package com.install4j.licensing;

import com.melmedor.license.DirectoryPresets;

import org.jdom.Element;

public class ExportFileSetting extends DirectoryPresets {
    private static final String EXPORT_KEY = "export";

    private String exportPath = "";

    public String getExportPath() {
        return exportPath;
    }

    public void setExportPath(String exportPath) {
        this.exportPath = exportPath;
    }

    protected void saveSettings(Element e) {
        e.setAttribute(EXPORT_KEY, toFileAttribute(exportPath));
    }

    protected void readSettings(Element e) {
        exportPath = readFileAttribute(e, EXPORT_KEY, exportPath);
    }


}
