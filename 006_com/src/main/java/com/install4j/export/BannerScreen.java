/*
 * Holds the banner settings of an installer screen: whether a custom banner is used, its image
 * path and a background colour string. It carries them through property-change events, XML
 * persistence and an HTML summary. Each setter fires its change event before storing the new
 * value. readExtra and saveExtra mirror each other attribute by attribute after the base class
 * handles its own attributes. relocateFiles rewrites the image path when the project's base
 * directory moves.
 */
package com.install4j.export;

import com.welneria.framework.html.HTMLExporter;
import com.melmedor.config.ProjectConfig;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.ProjectExporter;
import com.install4j.config.InstallerProject;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class BannerScreen extends ProjectScreen {

    public static final String USE_CUSTOM_BANNER_KEY = "useCustomBanner";
    public static final String BANNER_IMAGE_FILE_KEY = "bannerImageFile";
    public static final String BACKGROUND_KEY = "background";

    private boolean useCustomBanner = false;
    private String bannerImageFile = "";
    /**
     * Colour as comma-separated components, shown in the HTML export wrapped in parentheses, e.g.
     * "(255,255,255)".
     */
    private String background = "255,255,255";

    public BannerScreen(ProjectConfig rootConfig, String id, String name, boolean enabled, boolean configurable) {
        super(rootConfig, id, name, enabled, configurable);
    }

    public void relocateFiles(File oldBaseDir, File newBaseDir) {
        // Goes through the setter, so moving the project also fires a change event for the image
        // path.
        setBannerImageFile(InstallerProject.resolveRelativePath(bannerImageFile, oldBaseDir, newBaseDir));
    }

    public boolean isUseCustomBanner() {
        return useCustomBanner;
    }

    public void setUseCustomBanner(boolean useCustomBanner) {
        // The event goes out before the field changes, so a listener that calls the getter during
        // the event still sees the old value.
        firePropertyChange(USE_CUSTOM_BANNER_KEY, this.useCustomBanner, useCustomBanner);
        this.useCustomBanner = useCustomBanner;
    }

    public String getBannerImageFile(boolean resolve) {
        return resolveValue(bannerImageFile, resolve);
    }

    public void setBannerImageFile(String bannerImageFile) {
        firePropertyChange(BANNER_IMAGE_FILE_KEY, this.bannerImageFile, bannerImageFile);
        this.bannerImageFile = bannerImageFile;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        firePropertyChange(BACKGROUND_KEY, this.background, background);
        this.background = background;
    }

    protected void saveExtra(Element element) {
        super.saveExtra(element);
        element.setAttribute(USE_CUSTOM_BANNER_KEY, String.valueOf(useCustomBanner));
        // The image path passes through toFileAttribute here and readFileAttribute in readExtra,
        // unlike the plain attributes next to it; a null field would be written as the text "null"
        // by String.valueOf.
        element.setAttribute(BANNER_IMAGE_FILE_KEY, toFileAttribute(String.valueOf(bannerImageFile)));
        element.setAttribute(BACKGROUND_KEY, String.valueOf(background));
    }

    protected void readExtra(Element element) {
        super.readExtra(element);
        useCustomBanner = readAttribute(element, USE_CUSTOM_BANNER_KEY, useCustomBanner);
        bannerImageFile = readFileAttribute(element, BANNER_IMAGE_FILE_KEY, bannerImageFile);
        background = readAttribute(element, BACKGROUND_KEY, background);
    }

    public void exportHtml(PrintWriter pw, Install4JFrame mainFrame) {
        super.exportHtml(pw, mainFrame);
        List lines = new ArrayList();
        lines.add(new String[] { "Use custom banner", ProjectExporter.getCheck(useCustomBanner) });
        // The image and colour rows appear only when a custom banner is on; with it off the table
        // has just the checkbox row.
        if (useCustomBanner) {
            lines.add(new String[] { "Image file for banner", HTMLExporter.escapeForHTML(bannerImageFile) });
            lines.add(new String[] { "Background color", "(" + background + ")" });
        }
        ProjectExporter.addNameValueTable(pw, lines);
    }
}
