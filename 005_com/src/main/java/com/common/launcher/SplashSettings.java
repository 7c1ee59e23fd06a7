package com.common.launcher;


import org.jdom.Element;

/**
 * The splash screen of a launcher: its image, its size, its status and version lines and when it is hidden.
 */
public class SplashSettings implements Cloneable {
    private boolean enabled = false;
    private String imageFile = "";
    private int width = 0;
    private int height = 0;
    private boolean hideOnFirstWindow = true;
    private boolean alwaysOnTop = false;
    private transient com.common.project.VariableResolver resolver;

    public SplashSettings() {
    }

    public SplashSettings(com.common.project.VariableResolver resolver) {
        this.resolver = resolver;
    }

    public void setResolver(com.common.project.VariableResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * The value with its compiler variables replaced when resolve is set; an unknown variable
     * leaves the value as stored.
     */
    protected String resolve(String value, boolean resolve) {
        if (!resolve || resolver == null || value == null) {
            return value;
        }
        try {
            return resolver.resolveVariables(value, false);
        } catch (com.common.config.VariableException e) {
            return value;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isShowSplash() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getImageFile(boolean resolve) {
        return resolve(imageFile, resolve);
    }

    public void setImageFile(String imageFile) {
        this.imageFile = imageFile;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isHideOnFirstWindow() {
        return hideOnFirstWindow;
    }

    public void setHideOnFirstWindow(boolean hideOnFirstWindow) {
        this.hideOnFirstWindow = hideOnFirstWindow;
    }

    public boolean isAlwaysOnTop() {
        return alwaysOnTop;
    }

    public void setAlwaysOnTop(boolean alwaysOnTop) {
        this.alwaysOnTop = alwaysOnTop;
    }

    public void write(Element element) {
        element.setAttribute("enabled", String.valueOf(enabled));
        element.setAttribute("imageFile", imageFile == null ? "" : imageFile);
        element.setAttribute("width", String.valueOf(width));
        element.setAttribute("height", String.valueOf(height));
        element.setAttribute("hideOnFirstWindow", String.valueOf(hideOnFirstWindow));
        element.setAttribute("alwaysOnTop", String.valueOf(alwaysOnTop));
        element.setAttribute("macSplashEnabled", String.valueOf(macSplashEnabled));
        Element statusLineElement = new Element("statusLine");
        statusLine.write(statusLineElement);
        element.addContent(statusLineElement);
        Element versionLineElement = new Element("versionLine");
        versionLine.write(versionLineElement);
        element.addContent(versionLineElement);
    }

    public void read(Element element) {
        enabled = Boolean.valueOf(valueOf(element, "enabled", String.valueOf(enabled))).booleanValue();
        imageFile = valueOf(element, "imageFile", imageFile);
        width = intValue(valueOf(element, "width", null), width);
        height = intValue(valueOf(element, "height", null), height);
        hideOnFirstWindow = Boolean.valueOf(valueOf(element, "hideOnFirstWindow", String.valueOf(hideOnFirstWindow))).booleanValue();
        alwaysOnTop = Boolean.valueOf(valueOf(element, "alwaysOnTop", String.valueOf(alwaysOnTop))).booleanValue();
        macSplashEnabled = Boolean.valueOf(valueOf(element, "macSplashEnabled", String.valueOf(macSplashEnabled))).booleanValue();
        Element statusLineElement = element.getChild("statusLine");
        if (statusLineElement != null) {
            statusLine.read(statusLineElement);
        }
        Element versionLineElement = element.getChild("versionLine");
        if (versionLineElement != null) {
            versionLine.read(versionLineElement);
        }
    }

    private static String valueOf(Element element, String name, String defaultValue) {
        String value = element.getAttributeValue(name);
        return value == null ? defaultValue : value;
    }

    private static int intValue(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public Object clone() {
        try {
            SplashSettings copy = (SplashSettings) super.clone();
            copy.statusLine = (com.common.config.elements.SplashText) statusLine.clone();
            copy.versionLine = (com.common.config.elements.SplashText) versionLine.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    private com.common.config.elements.SplashText statusLine = new com.common.config.elements.SplashText();
    private com.common.config.elements.SplashText versionLine = new com.common.config.elements.SplashText();

    public com.common.config.elements.SplashText getStatusLine() {
        return statusLine;
    }

    public com.common.config.elements.SplashText getVersionLine() {
        return versionLine;
    }

    /**
     * The image file as stored, without variables replaced.
     */
    public String getFileName() {
        return imageFile;
    }

    private boolean macSplashEnabled = true;

    public boolean isSplashEnabled() {
        return enabled;
    }

    /**
     * Whether the splash screen is shown on Mac OS X too (if it is enabled at all).
     */
    public boolean isMacSplashEnabled() {
        return macSplashEnabled;
    }

    public void setMacSplashEnabled(boolean macSplashEnabled) {
        this.macSplashEnabled = macSplashEnabled;
    }

    public String getSplashFile(boolean resolve) {
        return getImageFile(resolve);
    }

    /**
     * The name of the image file without its directory, as it is copied beside the launcher.
     */
    public String getSplashFileName() {
        return new java.io.File(getImageFile(true)).getName();
    }
}
