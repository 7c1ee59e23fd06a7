package com.welrovan.config;

import com.common.config.ExecutableSettings;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jdom.Element;

/**
 * The executable section of a launcher configuration that is made on its own in the launcher
 * wizard (no project around it, so no compiler variables are replaced). Besides the executable
 * settings it keeps whether a 64-bit executable is made and the messages of the launcher that
 * the user replaced (by message key).
 */
public class ExecutableConfig extends ExecutableSettings {
    private static final String WIN64 = "win64";
    private static final String MESSAGE = "message";
    private static final String KEY = "key";

    private boolean win64;
    private final Map messages = new TreeMap();

    public ExecutableConfig() {
        super();
    }

    public boolean isWin64() {
        return win64;
    }

    public void setWin64(boolean win64) {
        this.win64 = win64;
    }

    /**
     * The replaced messages, key to text, sorted by key.
     */
    public Map getMessages() {
        return messages;
    }

    public void write(Element element) {
        super.write(element);
        element.setAttribute(WIN64, String.valueOf(win64));
        for (Iterator it = messages.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry)it.next();
            Element messageElement = new Element(MESSAGE);
            messageElement.setAttribute(KEY, (String)entry.getKey());
            messageElement.setText((String)entry.getValue());
            element.addContent(messageElement);
        }
    }

    public void read(Element element) {
        super.read(element);
        win64 = Boolean.valueOf(element.getAttributeValue(WIN64, String.valueOf(win64))).booleanValue();
        List children = element.getChildren(MESSAGE);
        if (!children.isEmpty()) {
            messages.clear();
        }
        for (Iterator it = children.iterator(); it.hasNext();) {
            Element messageElement = (Element)it.next();
            messages.put(messageElement.getAttributeValue(KEY, ""), messageElement.getText());
        }
    }
}
