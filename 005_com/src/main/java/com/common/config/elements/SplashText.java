package com.common.config.elements;


import org.jdom.Element;

/**
 * A line of text drawn on the splash screen: its text, position, font and color.
 */
public class SplashText implements Cloneable {
    private String text = "";
    private int x = 0;
    private int y = 0;
    private String fontFamily = "Dialog";
    private int fontStyle = java.awt.Font.PLAIN;
    private int points = 12;
    private String color = "0,0,0";
    private transient com.common.project.VariableResolver resolver;

    public SplashText() {
    }

    public SplashText(com.common.project.VariableResolver resolver) {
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

    public String getText(boolean resolve) {
        return resolve(text, resolve);
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public int getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void write(Element element) {
        element.setAttribute("text", text == null ? "" : text);
        element.setAttribute("x", String.valueOf(x));
        element.setAttribute("y", String.valueOf(y));
        element.setAttribute("fontFamily", fontFamily == null ? "" : fontFamily);
        element.setAttribute("fontStyle", String.valueOf(fontStyle));
        element.setAttribute("points", String.valueOf(points));
        element.setAttribute("color", color == null ? "" : color);
    }

    public void read(Element element) {
        text = valueOf(element, "text", text);
        x = intValue(valueOf(element, "x", null), x);
        y = intValue(valueOf(element, "y", null), y);
        fontFamily = valueOf(element, "fontFamily", fontFamily);
        fontStyle = intValue(valueOf(element, "fontStyle", null), fontStyle);
        points = intValue(valueOf(element, "points", null), points);
        color = valueOf(element, "color", color);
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
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The name of a font style constant of java.awt.Font, for reports.
     */
    public static FontStyle styleOf(int fontStyle) {
        for (FontStyle style : FontStyle.values()) {
            if (style.getStyle() == fontStyle) {
                return style;
            }
        }
        return FontStyle.PLAIN;
    }

    public enum FontStyle {
        PLAIN(java.awt.Font.PLAIN, "plain"), BOLD(java.awt.Font.BOLD, "bold"), ITALIC(java.awt.Font.ITALIC, "italic"),
        BOLD_ITALIC(java.awt.Font.BOLD | java.awt.Font.ITALIC, "bold italic");

        private final int style;
        private final String name;

        FontStyle(int style, String name) {
            this.style = style;
            this.name = name;
        }

        public int getStyle() {
            return style;
        }

        public String getName() {
            return name;
        }
    }

}
