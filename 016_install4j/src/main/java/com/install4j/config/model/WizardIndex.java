package com.install4j.config.model;

import com.install4j.api.beans.Anchor;

import java.awt.Color;
import java.util.LinkedHashMap;

/**
 * The wizard index that a screen starts: its steps by key and title, the key shown as current at first, and how the index is drawn beside the screens.
 */
public class WizardIndex {
    private LinkedHashMap<String, String> steps = new LinkedHashMap<>();
    private String initialKey = "";
    private boolean partiallyDefined;
    private boolean numbered = true;
    private int minWidth;
    private int maxWidth;
    private Color background;
    private Color foreground;
    private String backgroundImage = "";
    private Anchor backgroundImageAnchor = Anchor.NORTHWEST;

    public LinkedHashMap<String, String> getSteps() {
        return steps;
    }

    public void setSteps(LinkedHashMap<String, String> steps) {
        this.steps = steps;
    }

    public String getInitialKey() {
        return initialKey;
    }

    public void setInitialKey(String initialKey) {
        this.initialKey = initialKey;
    }

    public boolean isPartiallyDefined() {
        return partiallyDefined;
    }

    public void setPartiallyDefined(boolean partiallyDefined) {
        this.partiallyDefined = partiallyDefined;
    }

    public boolean isNumbered() {
        return numbered;
    }

    public void setNumbered(boolean numbered) {
        this.numbered = numbered;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public Color getBackground() {
        return background;
    }

    public void setBackground(Color background) {
        this.background = background;
    }

    public Color getForeground() {
        return foreground;
    }

    public void setForeground(Color foreground) {
        this.foreground = foreground;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public Anchor getBackgroundImageAnchor() {
        return backgroundImageAnchor;
    }

    public void setBackgroundImageAnchor(Anchor backgroundImageAnchor) {
        this.backgroundImageAnchor = backgroundImageAnchor;
    }
}
