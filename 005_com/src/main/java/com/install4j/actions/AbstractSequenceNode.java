package com.install4j.actions;

import com.framework.beans.InstallerContext2;
import com.install4j.api.beans.Bean;

import org.jdom.Element;

/**
 * A node of the screen and action sequence of an installer: a conditional bean node that also
 * keeps the visibility of its navigation buttons, stored as the level number.
 */
public abstract class AbstractSequenceNode<T extends Bean> extends ConditionalNode<T> {

    protected AbstractSequenceNode(InstallerContext2 project, T bean, String typeId) {
        super(project, bean, typeId);
    }

    protected AbstractSequenceNode(InstallerContext2 project, String typeId) {
        super(project, typeId);
    }

    protected void trackVisibilityChange(String name, Visibility oldValue, Visibility newValue) {
        trackStringChange(name, oldValue == null ? null : oldValue.getLevelString(), newValue == null ? null : newValue.getLevelString());
    }

    /**
     * The stored level; an unknown or missing level keeps the default.
     */
    protected static Visibility readVisibility(Element element, String name, Visibility defaultValue) {
        String level = readString(element, name, null);
        for (Visibility visibility : Visibility.values()) {
            if (visibility.getLevelString().equals(level)) {
                return visibility;
            }
        }
        return defaultValue;
    }

    protected static void writeVisibility(Element element, String name, Visibility value) {
        writeString(element, name, value.getLevelString());
    }
}
