package com.install4j.runtime.beans.screens;

/**
 * A form screen whose form shows the progress of the screen's actions.
 */
public class CustomizableProgressScreen extends FormScreen {
}
