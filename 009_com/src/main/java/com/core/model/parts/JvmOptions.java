package com.core.model.parts;

import com.core.model.AbstractModel;
import com.framework.config.ConfigContext;

import org.jdom.Element;

/**
 * A set of options of a launcher: the options of a JVM it starts (path, heap and stack sizes,
 * arguments, options file) or a text line it draws on the splash screen (text, position, font
 * and color).
 */
public class JvmOptions extends AbstractModel {
    private final String elementName;
    private String path = "";
    private int minHeap;
    private int maxHeap;
    private int stackSize;
    private String jvmArgs = "";
    private String optionsFile = "";
    private String debugArgs = "";
    private String text = "";
    private int x;
    private int y;
    private String fontFamily = "Dialog";
    private int fontSize = 8;
    private int fontStyleCode;
    private String color = "0,0,0";

    public JvmOptions(ConfigContext context, String elementName) {
        super(context);
        this.elementName = elementName;
    }

    /**
     * The font style for a style code of a text line.
     */
    public static FontStyle styleFromCode(int code) {
        for (FontStyle style : FontStyle.values()) {
            if (style.code == code) {
                return style;
            }
        }
        return FontStyle.PLAIN;
    }

    public String getPath(boolean resolve) {
        return resolveValue(path, resolve);
    }

    public int getMinHeap() {
        return minHeap;
    }

    public int getMaxHeap() {
        return maxHeap;
    }

    public int getStackSize() {
        return stackSize;
    }

    public String getJvmArgs() {
        return jvmArgs;
    }

    public String getOptionsFile() {
        return optionsFile;
    }

    public String getDebugArgs() {
        return debugArgs;
    }

    public String getText(boolean resolve) {
        return resolveValue(text, resolve);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getFontStyleCode() {
        return fontStyleCode;
    }

    /**
     * The color as "red,green,blue".
     */
    public String getColor() {
        return color;
    }

    @Override
    public void saveToXml(Element parent) {
        Element element = new Element(elementName);
        writePath(element, "path", path);
        writeInt(element, "minHeap", minHeap);
        writeInt(element, "maxHeap", maxHeap);
        writeInt(element, "stackSize", stackSize);
        writeString(element, "jvmArgs", jvmArgs);
        writePath(element, "optionsFile", optionsFile);
        writeString(element, "debugArgs", debugArgs);
        writeString(element, "text", text);
        writeInt(element, "x", x);
        writeInt(element, "y", y);
        writeString(element, "fontName", fontFamily);
        writeInt(element, "fontSize", fontSize);
        writeInt(element, "fontStyle", fontStyleCode);
        writeString(element, "fontColor", color);
        parent.addContent(element);
    }

    @Override
    public void loadFromXml(Element parent) {
        Element element = parent.getChild(elementName);
        if (element == null) {
            return;
        }
        path = readPath(element, "path", path);
        minHeap = readInt(element, "minHeap", minHeap);
        maxHeap = readInt(element, "maxHeap", maxHeap);
        stackSize = readInt(element, "stackSize", stackSize);
        jvmArgs = readString(element, "jvmArgs", jvmArgs);
        optionsFile = readPath(element, "optionsFile", optionsFile);
        debugArgs = readString(element, "debugArgs", debugArgs);
        text = readString(element, "text", text);
        x = readInt(element, "x", x);
        y = readInt(element, "y", y);
        fontFamily = readString(element, "fontName", fontFamily);
        fontSize = readInt(element, "fontSize", fontSize);
        fontStyleCode = readInt(element, "fontStyle", fontStyleCode);
        color = readString(element, "fontColor", color);
    }

    /**
     * The font styles of a text line with their codes, which are those of java.awt.Font.
     */
    public enum FontStyle {
        PLAIN(0, "plain"), BOLD(1, "bold"), ITALIC(2, "italic"), BOLD_ITALIC(3, "bold italic");

        private final int code;
        private final String label;

        private FontStyle(int code, String label) {
            this.code = code;
            this.label = label;
        }

        public String label() {
            return label;
        }
    }
}
