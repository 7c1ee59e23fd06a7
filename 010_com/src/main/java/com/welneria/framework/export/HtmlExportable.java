package com.welneria.framework.export;

import java.io.File;
import java.io.PrintWriter;

/**
 * Something that writes itself into an HTML export; files it needs, such as images, go into the
 * base directory of the export.
 */
public interface HtmlExportable {
    void writeTo(PrintWriter out, File baseDir);
}
