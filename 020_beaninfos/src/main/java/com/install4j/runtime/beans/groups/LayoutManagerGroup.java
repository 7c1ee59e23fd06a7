package com.install4j.runtime.beans.groups;

import com.install4j.api.beans.Anchor;
import com.install4j.api.formcomponents.LayoutGroup;

import java.awt.Color;
import java.awt.Insets;
import java.io.File;

/**
 * A layout group with cell spacing, colors, a border on chosen sides and an optional image on an edge or in the background.
 */
public abstract class LayoutManagerGroup implements LayoutGroup {
    private int cellSpacing = 6;
    private File imageFile;
    private Anchor imageAnchor = Anchor.NORTHWEST;
    private AxisType imageEdgeAxisType = AxisType.HORIZONTAL;
    private Color imageEdgeBackgroundColor;
    private boolean imageOverlap;
    private Color backgroundColor;
    private Color foregroundColor;
    private Insets imageInsets = new Insets(0, 0, 0, 0);
    private boolean imageEdgeBorder;
    private Color imageEdgeBorderColor;
    private int imageEdgeBorderWidth = 1;
    private String borderSides;
    private Color borderColor;
    private int borderWidth = 1;

    /**
     * The edge of a corner image that is cut off from the group: the horizontal or the vertical one.
     */
    public enum AxisType {
        HORIZONTAL, VERTICAL
    }

    public int getCellSpacing() {
        return cellSpacing;
    }

    public void setCellSpacing(int cellSpacing) {
        this.cellSpacing = cellSpacing;
    }

    public File getImageFile() {
        return imageFile;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public Anchor getImageAnchor() {
        return imageAnchor;
    }

    public void setImageAnchor(Anchor imageAnchor) {
        this.imageAnchor = imageAnchor;
    }

    public AxisType getImageEdgeAxisType() {
        return imageEdgeAxisType;
    }

    public void setImageEdgeAxisType(AxisType imageEdgeAxisType) {
        this.imageEdgeAxisType = imageEdgeAxisType;
    }

    public Color getImageEdgeBackgroundColor() {
        return imageEdgeBackgroundColor;
    }

    public void setImageEdgeBackgroundColor(Color imageEdgeBackgroundColor) {
        this.imageEdgeBackgroundColor = imageEdgeBackgroundColor;
    }

    public boolean isImageOverlap() {
        return imageOverlap;
    }

    public void setImageOverlap(boolean imageOverlap) {
        this.imageOverlap = imageOverlap;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public Color getForegroundColor() {
        return foregroundColor;
    }

    public void setForegroundColor(Color foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    public Insets getImageInsets() {
        return imageInsets;
    }

    public void setImageInsets(Insets imageInsets) {
        this.imageInsets = imageInsets;
    }

    public boolean isImageEdgeBorder() {
        return imageEdgeBorder;
    }

    public void setImageEdgeBorder(boolean imageEdgeBorder) {
        this.imageEdgeBorder = imageEdgeBorder;
    }

    public Color getImageEdgeBorderColor() {
        return imageEdgeBorderColor;
    }

    public void setImageEdgeBorderColor(Color imageEdgeBorderColor) {
        this.imageEdgeBorderColor = imageEdgeBorderColor;
    }

    public int getImageEdgeBorderWidth() {
        return imageEdgeBorderWidth;
    }

    public void setImageEdgeBorderWidth(int imageEdgeBorderWidth) {
        this.imageEdgeBorderWidth = imageEdgeBorderWidth;
    }

    public String getBorderSides() {
        return borderSides;
    }

    public void setBorderSides(String borderSides) {
        this.borderSides = borderSides;
    }

    public Color getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }
}
