package com.core.model;

import com.core.model.parts.JvmOptions;
import com.framework.config.ConfigContext;

import java.io.File;

import org.jdom.Element;

/**
 * What a launcher shows and starts: its splash screen with the status and version lines, its
 * icon, the launcher file it is packed with, and the JVMs it runs with.
 */
public class LauncherDescriptor extends AbstractModel {
    private final String elementName;
    private boolean showSplash;
    private String imageFile = "";
    private int splashWidth;
    private int splashHeight;
    private boolean hideOnFirstWindow = true;
    private boolean alwaysOnTop;
    private final JvmOptions statusLine;
    private final JvmOptions versionLine;
    private String iconFile = "";
    private String fileName = "";
    private boolean checkJvm = true;
    private boolean swtLauncher;
    private String executablePath = "";
    private int mode = 1;
    private int initialHeap;
    private int maxHeap;
    private final JvmOptions runtimeJvm;
    private final JvmOptions fallbackJvm;

    public LauncherDescriptor(ConfigContext context, String elementName) {
        super(context);
        this.elementName = elementName;
        statusLine = new JvmOptions(context, "statusLine");
        versionLine = new JvmOptions(context, "versionLine");
        runtimeJvm = new JvmOptions(context, "runtimeJvm");
        fallbackJvm = new JvmOptions(context, "fallbackJvm");
    }

    public boolean isShowSplash() {
        return showSplash;
    }

    /**
     * A splash screen is shown when it is on and has an image.
     */
    public boolean isSplashEnabled() {
        return showSplash && imageFile.trim().length() > 0;
    }

    public String getImageFile(boolean resolve) {
        return resolveValue(imageFile, resolve);
    }

    public String getSplashImage(boolean resolve) {
        return getImageFile(resolve);
    }

    public void setImageFile(String imageFile) {
        notifyStringChange("imageFile", this.imageFile, imageFile);
        this.imageFile = imageFile;
    }

    public void setSplashWidth(int splashWidth) {
        this.splashWidth = splashWidth;
    }

    public void setSplashHeight(int splashHeight) {
        this.splashHeight = splashHeight;
    }

    public boolean isHideOnFirstWindow() {
        return hideOnFirstWindow;
    }

    public boolean isAlwaysOnTop() {
        return alwaysOnTop;
    }

    public JvmOptions getStatusLine() {
        return statusLine;
    }

    public JvmOptions getVersionLine() {
        return versionLine;
    }

    public boolean hasIcon() {
        return iconFile.trim().length() > 0;
    }

    public String getIconFile(boolean resolve) {
        return resolveValue(iconFile, resolve);
    }

    /**
     * The name the icon is stored under in the installation.
     */
    public String getIconName() {
        return new File(getIconFile(true)).getName();
    }

    public boolean hasFile() {
        return fileName.trim().length() > 0;
    }

    public String getFileName(boolean resolve) {
        return resolveValue(fileName, resolve);
    }

    /**
     * The name the launcher file is stored under in the installation.
     */
    public String getSuffix() {
        return new File(getFileName(true)).getName();
    }

    public boolean isCheckJvm() {
        return checkJvm;
    }

    public boolean isSwtLauncher() {
        return swtLauncher;
    }

    public String getExecutablePath() {
        return executablePath;
    }

    /**
     * 1 for a GUI launcher, 2 for a console launcher.
     */
    public int getMode() {
        return mode;
    }

    public int getInitialHeap() {
        return initialHeap;
    }

    public int getMaxHeap() {
        return maxHeap;
    }

    public JvmOptions getRuntimeJvm() {
        return runtimeJvm;
    }

    public JvmOptions getFallbackJvm() {
        return fallbackJvm;
    }

    @Override
    public void saveToXml(Element parent) {
        Element element = new Element(elementName);
        writeBoolean(element, "showSplash", showSplash);
        writePath(element, "imageFile", imageFile);
        writeInt(element, "width", splashWidth);
        writeInt(element, "height", splashHeight);
        writeBoolean(element, "hideOnFirstWindow", hideOnFirstWindow);
        writeBoolean(element, "alwaysOnTop", alwaysOnTop);
        writePath(element, "iconFile", iconFile);
        writePath(element, "file", fileName);
        writeBoolean(element, "checkJvm", checkJvm);
        writeBoolean(element, "swt", swtLauncher);
        writePath(element, "executablePath", executablePath);
        writeInt(element, "mode", mode);
        writeInt(element, "initialHeap", initialHeap);
        writeInt(element, "maxHeap", maxHeap);
        statusLine.saveToXml(element);
        versionLine.saveToXml(element);
        runtimeJvm.saveToXml(element);
        fallbackJvm.saveToXml(element);
        parent.addContent(element);
    }

    @Override
    public void loadFromXml(Element parent) {
        Element element = parent.getChild(elementName);
        if (element == null) {
            return;
        }
        showSplash = readBoolean(element, "showSplash", showSplash);
        imageFile = readPath(element, "imageFile", imageFile);
        splashWidth = readInt(element, "width", splashWidth);
        splashHeight = readInt(element, "height", splashHeight);
        hideOnFirstWindow = readBoolean(element, "hideOnFirstWindow", hideOnFirstWindow);
        alwaysOnTop = readBoolean(element, "alwaysOnTop", alwaysOnTop);
        iconFile = readPath(element, "iconFile", iconFile);
        fileName = readPath(element, "file", fileName);
        checkJvm = readBoolean(element, "checkJvm", checkJvm);
        swtLauncher = readBoolean(element, "swt", swtLauncher);
        executablePath = readPath(element, "executablePath", executablePath);
        mode = readInt(element, "mode", mode);
        initialHeap = readInt(element, "initialHeap", initialHeap);
        maxHeap = readInt(element, "maxHeap", maxHeap);
        statusLine.loadFromXml(element);
        versionLine.loadFromXml(element);
        runtimeJvm.loadFromXml(element);
        fallbackJvm.loadFromXml(element);
    }
}
