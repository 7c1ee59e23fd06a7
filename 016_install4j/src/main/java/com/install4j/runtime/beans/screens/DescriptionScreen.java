package com.install4j.runtime.beans.screens;

/**
 * A screen that lists entries with descriptions (components, installation types); the user picks
 * the font of the descriptions.
 */
public interface DescriptionScreen {
    boolean isBoldDescription();

    boolean isItalicDescription();

    boolean isSmallerDescription();
}
