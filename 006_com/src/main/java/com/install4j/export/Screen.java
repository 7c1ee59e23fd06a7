/*
 * Base for installer screens, registered under the "screen" element key. It adds an enabled flag
 * that is saved and read after the base attributes. exportHtml writes nothing here; subclasses
 * call it first and then append their own tables. isSkippable and isCustom both default to false.
 */
package com.install4j.export;

import com.melmedor.config.ProjectConfig;
import com.install4j.gui.Install4JFrame;
import com.install4j.config2.IdentifiedEntry;

import java.io.PrintWriter;

import org.jdom.Element;

public class Screen extends IdentifiedEntry {

    public static final String SCREEN_KEY = "screen";
    private static final String ENABLED_KEY = "enabled";

    private boolean enabled = true;

    public Screen(ProjectConfig rootConfig) {
        super(rootConfig, SCREEN_KEY);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        // Stores the value without firing a property-change event.
        this.enabled = enabled;
    }

    protected void saveExtra(Element element) {
        super.saveExtra(element);
        element.setAttribute(ENABLED_KEY, String.valueOf(enabled));
    }

    protected void readExtra(Element element) {
        super.readExtra(element);
        // Read in the same position that saveExtra writes it, after the base attributes.
        enabled = readAttribute(element, ENABLED_KEY, enabled);
    }

    public void exportHtml(PrintWriter pw, Install4JFrame mainFrame) {
    }

    public boolean isSkippable() {
        return false;
    }

    public boolean isCustom() {
        return false;
    }
}
