/*
 * Describes one positioned text label: coordinates, text, font name, size, color and numeric
 * weight, saved as attributes of an element whose tag is set at construction. FONT_WEIGHTS lists
 * the named weights from 100 to 900 in ascending order, and weightFor maps any integer onto that
 * list. read looks up the child with the same tag under its argument, matching save, and leaves
 * every field unchanged when that child is missing.
 */
package com.melmedor.config.model;

import com.melmedor.config.ConfigNode;
import com.melmedor.config.ProjectConfig;

import org.jdom.Element;

public class TextElement extends ConfigNode {
    public static final String ATTR_X = "x";
    public static final String ATTR_Y = "y";
    public static final String ATTR_TEXT = "text";
    public static final String ATTR_FONT = "font";
    public static final String ATTR_FONT_SIZE = "fontSize";
    public static final String ATTR_FONT_COLOR = "fontColor";
    public static final String ATTR_FONT_WEIGHT = "fontWeight";

    public static final int WEIGHT_THIN        = 100;
    public static final int WEIGHT_EXTRA_LIGHT = 200;
    public static final int WEIGHT_LIGHT       = 300;
    public static final int WEIGHT_NORMAL      = 400;
    public static final int WEIGHT_MEDIUM      = 500;
    public static final int WEIGHT_SEMI_BOLD   = 600;
    public static final int WEIGHT_BOLD        = 700;
    public static final int WEIGHT_EXTRA_BOLD  = 800;
    public static final int WEIGHT_HEAVY       = 900;

    /**
     * Must stay sorted by ascending weight, because weightFor returns the first entry at or above
     * its argument.
     */
    public static final FontWeight[] FONT_WEIGHTS = {
        new FontWeight(WEIGHT_THIN, "Thin"),
        new FontWeight(WEIGHT_EXTRA_LIGHT, "Extra light"),
        new FontWeight(WEIGHT_LIGHT, "Light"),
        new FontWeight(WEIGHT_NORMAL, "Normal"),
        new FontWeight(WEIGHT_MEDIUM, "Medium"),
        new FontWeight(WEIGHT_SEMI_BOLD, "Semi bold"),
        new FontWeight(WEIGHT_BOLD, "Bold"),
        new FontWeight(WEIGHT_EXTRA_BOLD, "Extra bold"),
        new FontWeight(WEIGHT_HEAVY, "Heavy"),
    };

    /**
     * Index 4 is WEIGHT_MEDIUM, so new instances start with a weight of 500.
     */
    public static final int DEFAULT_WEIGHT_INDEX = 4;

    private String elementName;

    private int posX = 20;
    private int posY = 0;
    private String text = "";
    private String fontName = "Arial";
    private int fontSize = 8;
    /**
     * Kept as a plain comma-separated string and written to the attribute unchanged.
     */
    private String fontColor = "0,0,0";
    private int fontWeight = FONT_WEIGHTS[DEFAULT_WEIGHT_INDEX].getWeight();

    /**
     * Rounds up to the next listed weight: 450 gives Medium (500), 400 gives Normal, anything at
     * or below 100 gives Thin, and anything above 900 leaves the loop and gets Heavy.
     */
    public static FontWeight weightFor(final int weight) {
        for (int i = 0; i < FONT_WEIGHTS.length; i++) {
            final FontWeight fw = FONT_WEIGHTS[i];
            if (fw.getWeight() >= weight) {
                return fw;
            }
        }
        return FONT_WEIGHTS[FONT_WEIGHTS.length - 1];
    }

    public TextElement(final ProjectConfig aBaseConfig, final String aElementName) {
        super(aBaseConfig);
        elementName = aElementName;
    }

    public int getPosX() {
        return posX;
    }

    public void setPosX(final int aPosX) {
        // Each setter fires its event before assigning, so listeners reading the getter during the
        // event see the old value.
        firePropertyChange(ATTR_X, posX, aPosX);
        posX = aPosX;
    }

    public int getPosY() {
        return posY;
    }

    public void setPosY(final int aPosY) {
        firePropertyChange(ATTR_Y, posY, aPosY);
        posY = aPosY;
    }

    /**
     * Passes the stored text and the flag to resolveValue; save always writes the stored form.
     */
    public String getText(final boolean aResolved) {
        return resolveValue(text, aResolved);
    }

    public void setText(final String aText) {
        firePropertyChange(ATTR_TEXT, text, aText);
        text = aText;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(final String aFontName) {
        firePropertyChange(ATTR_FONT, fontName, aFontName);
        fontName = aFontName;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(final int aFontSize) {
        firePropertyChange(ATTR_FONT_SIZE, fontSize, aFontSize);
        fontSize = aFontSize;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(final String aFontColor) {
        firePropertyChange(ATTR_FONT_COLOR, fontColor, aFontColor);
        fontColor = aFontColor;
    }

    public int getFontWeight() {
        return fontWeight;
    }

    public void setFontWeight(final int aFontWeight) {
        firePropertyChange(ATTR_FONT_WEIGHT, fontWeight, aFontWeight);
        fontWeight = aFontWeight;
    }

    /**
     * All seven attributes are written every time, numbers as decimal strings.
     */
    public void save(final Element aParent) {
        final Element textElement = new Element(elementName);
        textElement.setAttribute(ATTR_X, String.valueOf(posX));
        textElement.setAttribute(ATTR_Y, String.valueOf(posY));
        textElement.setAttribute(ATTR_TEXT, text);
        textElement.setAttribute(ATTR_FONT, fontName);
        textElement.setAttribute(ATTR_FONT_SIZE, String.valueOf(fontSize));
        textElement.setAttribute(ATTR_FONT_COLOR, fontColor);
        textElement.setAttribute(ATTR_FONT_WEIGHT, String.valueOf(fontWeight));
        aParent.addContent(textElement);
    }

    public void read(final Element aParent) {
        // Looks for a child of its argument, unlike the list entries whose read receives their own
        // element.
        final Element textElement = aParent.getChild(elementName);
        if (textElement != null) {
            posX = readAttribute(textElement, ATTR_X, posX);
            posY = readAttribute(textElement, ATTR_Y, posY);
            // The third argument is the current text only when the attribute is missing, and ""
            // when the attribute exists.
            text = readAttribute(textElement, ATTR_TEXT, textElement.getAttribute(ATTR_TEXT) == null
                    ? text
                    : "");
            fontName = readAttribute(textElement, ATTR_FONT, fontName);
            fontSize = readAttribute(textElement, ATTR_FONT_SIZE, fontSize);
            fontColor = readAttribute(textElement, ATTR_FONT_COLOR, fontColor);
            fontWeight = readAttribute(textElement, ATTR_FONT_WEIGHT, fontWeight);
        }
    }

    /**
     * Pairs a numeric weight with a display label; the private constructor means only TextElement
     * creates them, here only for FONT_WEIGHTS.
     */
    public static class FontWeight {
        private final int weight;
        private final String label;

        private FontWeight(final int aWeight, final String aLabel) {
            weight = aWeight;
            label = aLabel;
        }

        public int getWeight() {
            return weight;
        }

        public String getLabel() {
            return label;
        }

        /**
         * Returns the label rather than the number.
         */
        public String toString() {
            return label;
        }
    }
}
