package com.install4j.config;

/**
 * The display settings of the IDE's editors.
 */
public class Settings {
    private static final Settings INSTANCE = new Settings();

    private boolean noticePanelEnabled = true;

    public static Settings getInstance() {
        return INSTANCE;
    }

    /**
     * True if the bean editor shows the notice panel above the properties.
     */
    public boolean isNoticePanelEnabled() {
        return noticePanelEnabled;
    }

    public void setNoticePanelEnabled(boolean noticePanelEnabled) {
        this.noticePanelEnabled = noticePanelEnabled;
    }
}
