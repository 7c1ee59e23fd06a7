package com.install4j.gui.views.installer.elements.extensions;

import java.util.Map;
import java.util.jar.Attributes;

/**
 * Receives the bean classes an extension scan finds; true if the bean was taken.
 */
public interface ExtensionListener {
    boolean registerBean(Map.Entry<String, Attributes> entry, Class bean);
}
