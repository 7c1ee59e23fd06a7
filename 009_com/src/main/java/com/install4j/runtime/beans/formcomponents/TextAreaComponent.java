package com.install4j.runtime.beans.formcomponents;

import com.install4j.runtime.beans.SystemLoaded;

import javax.swing.JComponent;
import javax.swing.JTextArea;

/**
 * The "Text area" form component; its properties are the ones its bean info describes.
 */
public class TextAreaComponent extends TextComponent implements SystemLoaded {
    private int columns;
    private int rows;
    private boolean lineWrap;
    private boolean wrapWordStyle;
    private boolean useLabelFont;
    private boolean fillVertical;

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public boolean isLineWrap() {
        return lineWrap;
    }

    public void setLineWrap(boolean lineWrap) {
        this.lineWrap = lineWrap;
    }

    public boolean isWrapWordStyle() {
        return wrapWordStyle;
    }

    public void setWrapWordStyle(boolean wrapWordStyle) {
        this.wrapWordStyle = wrapWordStyle;
    }

    public boolean isUseLabelFont() {
        return useLabelFont;
    }

    public void setUseLabelFont(boolean useLabelFont) {
        this.useLabelFont = useLabelFont;
    }

    public boolean isFillVertical() {
        return fillVertical;
    }

    public void setFillVertical(boolean fillVertical) {
        this.fillVertical = fillVertical;
    }

    public JComponent createCenterComponent() {
        JTextArea component = new JTextArea(getInitialText(), rows, columns);
        component.setEnabled(isEnabled());
        return component;
    }
}
