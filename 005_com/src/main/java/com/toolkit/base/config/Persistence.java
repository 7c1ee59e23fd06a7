package com.toolkit.base.config;

import org.jdom.Element;

/**
 * A part of the settings that keeps itself in an element of the settings file.
 */
public interface Persistence {

    void read(Element element);

    void write(Element element);
}
