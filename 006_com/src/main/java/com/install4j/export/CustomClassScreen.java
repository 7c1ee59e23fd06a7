/*
 * A screen backed by a user-supplied class. It stores the class name and the id of the screen it
 * follows, persists both as attributes after the base attributes, and exports only the class name
 * to HTML.
 */
package com.install4j.export;

import com.melmedor.config.ProjectConfig;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.ProjectExporter;

import java.io.PrintWriter;

import org.jdom.Element;

public class CustomClassScreen extends Screen {

    private static final String AFTER_ID_KEY = "afterId";
    private static final String SCREEN_CLASS_KEY = "screenClass";

    private String afterId = "";
    private String screenClass = "";

    public CustomClassScreen(ProjectConfig rootConfig) {
        super(rootConfig);
    }

    public String getAfterId() {
        return afterId;
    }

    public void setAfterId(String afterId) {
        this.afterId = afterId;
    }

    /**
     * Passes the resolve flag through to resolveValue, so callers choose between the resolved and
     * the raw class text.
     */
    public String getScreenClass(boolean resolve) {
        return resolveValue(screenClass, resolve);
    }

    public void setScreenClass(String screenClass) {
        firePropertyChange(SCREEN_CLASS_KEY, this.screenClass, screenClass);
        this.screenClass = screenClass;
    }

    protected void saveExtra(Element element) {
        super.saveExtra(element);
        element.setAttribute(AFTER_ID_KEY, afterId);
        // Both values are written as given; readExtra reads them back under the same keys in the
        // same order.
        element.setAttribute(SCREEN_CLASS_KEY, screenClass);
    }

    protected void readExtra(Element element) {
        super.readExtra(element);
        afterId = readAttribute(element, AFTER_ID_KEY, afterId);
        screenClass = readAttribute(element, SCREEN_CLASS_KEY, screenClass);
    }

    public void exportHtml(PrintWriter pw, Install4JFrame mainFrame) {
        super.exportHtml(pw, mainFrame);
        // Only the class is listed here; afterId is saved and read but not shown in the export.
        ProjectExporter.addNameValueTable(pw, new String[][] {
                new String[] { "Screen class", screenClass }
        });
    }

}
