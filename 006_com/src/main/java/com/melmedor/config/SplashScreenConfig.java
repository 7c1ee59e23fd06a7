/*
 * Holds splash screen settings: whether it shows, auto-off and always-on-top flags, size, a bitmap
 * file, and two text lines for status and version. Setters fire property changes under the
 * attribute names, and listener registration also reaches both text lines. save writes the flags,
 * size and bitmap as attributes of a "splashScreen" element and both lines inside a nested "text"
 * element; read takes the same route back.
 */
package com.melmedor.config;

import com.melmedor.config.model.TextElement;

import java.beans.PropertyChangeListener;

import org.jdom.Element;

public class SplashScreenConfig extends ConfigNode {
    public static final String SHOW_ATTRIBUTE = "show";
    public static final String AUTO_OFF_ATTRIBUTE = "autoOff";
    public static final String ALWAYS_ON_TOP_ATTRIBUTE = "alwaysOnTop";
    public static final String WIDTH_ATTRIBUTE = "width";
    public static final String HEIGHT_ATTRIBUTE = "height";
    public static final String BITMAP_FILE_ATTRIBUTE = "bitmapFile";

    private static final String SPLASH_SCREEN_ELEMENT = "splashScreen";
    private static final String TEXT_ELEMENT = "text";
    private static final String STATUS_LINE_ELEMENT = "statusLine";
    private static final String VERSION_LINE_ELEMENT = "versionLine";

    private boolean show = false;
    private boolean autoOff = true;
    private boolean alwaysOnTop = true;
    /**
     * Both start at 0; setWidth and setHeight store any int.
     */
    private int width = 0;
    private int height = 0;
    private String bitmapFile = "";
    private TextElement statusLine;
    private TextElement versionLine;

    /**
     * Default layout: the status line at vertical position 20 and the version line at 40 with the
     * text "version %VERSION%".
     */
    public SplashScreenConfig(ProjectConfig root) {
        super(root);
        statusLine = new TextElement(getRootConfig(), STATUS_LINE_ELEMENT);
        statusLine.setPosY(20);
        versionLine = new TextElement(getRootConfig(), VERSION_LINE_ELEMENT);
        versionLine.setPosY(40);
        versionLine.setText("version %VERSION%");
    }

    /**
     * The listener goes to this object and to both text lines, so removeChangeListener must get
     * the same instance to detach it from all three.
     */
    public void addChangeListener(PropertyChangeListener listener) {
        addPropertyChangeListener(listener);
        statusLine.addPropertyChangeListener(listener);
        versionLine.addPropertyChangeListener(listener);
    }

    public void removeChangeListener(PropertyChangeListener listener) {
        removePropertyChangeListener(listener);
        statusLine.removePropertyChangeListener(listener);
        versionLine.removePropertyChangeListener(listener);
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        firePropertyChange(SHOW_ATTRIBUTE, this.show, show);
        this.show = show;
    }

    public boolean isAutoOff() {
        return autoOff;
    }

    public void setAutoOff(boolean autoOff) {
        firePropertyChange(AUTO_OFF_ATTRIBUTE, this.autoOff, autoOff);
        this.autoOff = autoOff;
    }

    public boolean isAlwaysOnTop() {
        return alwaysOnTop;
    }

    public void setAlwaysOnTop(boolean alwaysOnTop) {
        firePropertyChange(ALWAYS_ON_TOP_ATTRIBUTE, this.alwaysOnTop, alwaysOnTop);
        this.alwaysOnTop = alwaysOnTop;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        firePropertyChange(WIDTH_ATTRIBUTE, this.width, width);
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        firePropertyChange(HEIGHT_ATTRIBUTE, this.height, height);
        this.height = height;
    }

    public String getBitmapFile(boolean resolved) {
        return resolveValue(bitmapFile, resolved);
    }

    public void setBitmapFile(String bitmapFile) {
        firePropertyChange(BITMAP_FILE_ATTRIBUTE, this.bitmapFile, bitmapFile);
        this.bitmapFile = bitmapFile;
    }

    /**
     * Returns the object held here, not a copy, so changes made through it are part of what save
     * writes.
     */
    public TextElement getStatusLine() {
        return statusLine;
    }

    public TextElement getVersionLine() {
        return versionLine;
    }

    /**
     * Each call appends a new "splashScreen" element; the status line is saved into the "text"
     * element before the version line.
     */
    public void save(Element root) {
        Element splashElement = new Element(SPLASH_SCREEN_ELEMENT);
        splashElement.setAttribute(SHOW_ATTRIBUTE, String.valueOf(show));
        splashElement.setAttribute(AUTO_OFF_ATTRIBUTE, String.valueOf(autoOff));
        splashElement.setAttribute(ALWAYS_ON_TOP_ATTRIBUTE, String.valueOf(alwaysOnTop));
        splashElement.setAttribute(WIDTH_ATTRIBUTE, String.valueOf(width));
        splashElement.setAttribute(HEIGHT_ATTRIBUTE, String.valueOf(height));
        splashElement.setAttribute(BITMAP_FILE_ATTRIBUTE, toFileAttribute(bitmapFile));
        Element textElement = new Element(TEXT_ELEMENT);
        statusLine.save(textElement);
        versionLine.save(textElement);
        splashElement.addContent(textElement);
        root.addContent(splashElement);
    }

    /**
     * Without a "splashScreen" child nothing changes; without a nested "text" child the attributes
     * are still read but both lines keep their values.
     */
    public void read(Element root) {
        Element splashElement = root.getChild(SPLASH_SCREEN_ELEMENT);
        if (splashElement != null) {
            show = readAttribute(splashElement, SHOW_ATTRIBUTE, show);
            autoOff = readAttribute(splashElement, AUTO_OFF_ATTRIBUTE, autoOff);
            alwaysOnTop = readAttribute(splashElement, ALWAYS_ON_TOP_ATTRIBUTE, alwaysOnTop);
            width = readAttribute(splashElement, WIDTH_ATTRIBUTE, width);
            height = readAttribute(splashElement, HEIGHT_ATTRIBUTE, height);
            // The bitmap path goes through readFileAttribute, matching toFileAttribute in save,
            // while the other values use readAttribute.
            bitmapFile = readFileAttribute(splashElement, BITMAP_FILE_ATTRIBUTE, bitmapFile);
            Element textElement = splashElement.getChild(TEXT_ELEMENT);
            if (textElement != null) {
                statusLine.read(textElement);
                versionLine.read(textElement);
            }
        }
    }
}
