// Stand-in for the JIDE commercial shortcut package's Shortcut: one way to start an action (see KeyboardShortcut).
package com.jidesoft.shortcut;

public abstract class Shortcut {

    /** Text that ShortcutPersistenceUtils writes and parses back. */
    public abstract String toPersistentString();
}
