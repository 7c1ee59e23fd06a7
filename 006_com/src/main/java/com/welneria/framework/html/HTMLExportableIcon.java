/*
 * Lets an icon write its own HTML markup and files during export.
 */
package com.welneria.framework.html;

import java.io.File;
import java.io.PrintWriter;

public interface HTMLExportableIcon
{
    void addHTML(PrintWriter out, File file);
}
