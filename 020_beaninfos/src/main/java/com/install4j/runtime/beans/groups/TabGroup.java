package com.install4j.runtime.beans.groups;

import java.io.File;

/**
 * A single tab of a tabbed pane group, with its title, icon and tooltip and a script that runs when the tab is activated.
 */
public class TabGroup extends LayoutManagerGroup {
    private String title;
    private File iconFile;
    private String tooltipText;
    private String activationScript;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public File getIconFile() {
        return iconFile;
    }

    public void setIconFile(File iconFile) {
        this.iconFile = iconFile;
    }

    public String getTooltipText() {
        return tooltipText;
    }

    public void setTooltipText(String tooltipText) {
        this.tooltipText = tooltipText;
    }

    public String getActivationScript() {
        return activationScript;
    }

    public void setActivationScript(String activationScript) {
        this.activationScript = activationScript;
    }
}
