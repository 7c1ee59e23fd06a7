// Stand-in for the JIDE commercial shortcut package's ShortcutSchemaListener: told of ShortcutSchemaEvents.
package com.jidesoft.shortcut;

import java.util.EventListener;

public interface ShortcutSchemaListener extends EventListener {

    void shortcutSchemaChanged(ShortcutSchemaEvent event);
}
