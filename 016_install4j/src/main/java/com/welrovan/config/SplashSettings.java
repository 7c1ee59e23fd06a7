package com.welrovan.config;

import com.common.context.LocationContext;

import org.jdom2.Element;

/**
 * The splash screen a launcher shows while the JVM starts: the image and its size, which the
 * build reads from the image.
 */
public class SplashSettings extends PathBase implements Cloneable {
    private boolean showSplash;
    private String imageFile = "";
    private int width;
    private int height;

    public SplashSettings(LocationContext parentConfig) {
        super(parentConfig);
    }

    public boolean isShowSplash() {
        return showSplash;
    }

    public boolean isEnabled() {
        return showSplash;
    }

    public void setShowSplash(boolean showSplash) {
        this.showSplash = showSplash;
    }

    public String getImageFile(boolean resolve) {
        return resolve(imageFile, resolve);
    }

    public String getImageFile() {
        return imageFile;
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

    public SplashSettings copy() {
        try {
            return (SplashSettings)clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    void read(Element element) {
        showSplash = Boolean.parseBoolean(element.getAttributeValue("show", "false"));
        imageFile = element.getAttributeValue("imageFile", "");
        width = Integer.parseInt(element.getAttributeValue("width", "0"));
        height = Integer.parseInt(element.getAttributeValue("height", "0"));
    }

    void write(Element element) {
        element.setAttribute("show", String.valueOf(showSplash));
        element.setAttribute("imageFile", imageFile);
        element.setAttribute("width", String.valueOf(width));
        element.setAttribute("height", String.valueOf(height));
    }
}
