package com.textkit.model;

/**
 * The root an editor component belongs to (the window or document whose dialogs and changes the
 * editor's buttons work on).
 */
public interface RootNode {
}
