/*
 * Holds one export path, empty at first, and persists it under the "export" key through the base
 * element settings. On read, the current value is passed as the default to getString.
 */
package com.install4j.ide;

import org.jdom.Element;

public class ExportSettings extends com.common.product.license.ElementSettings {

	private static final String EXPORT_KEY = "export";

    private String exportPath = "";
    
    public String getExportPath() {
        return exportPath;
    }

    public void setExportPath(String exportPath) {
        this.exportPath = exportPath;
    }

    @Override
    protected void writeSettings(Element element) {
    	putString(element, EXPORT_KEY, exportPath);
    }

    @Override
    protected void readSettings(Element element) {
    	exportPath = getString(element, EXPORT_KEY, exportPath);
    }

}
