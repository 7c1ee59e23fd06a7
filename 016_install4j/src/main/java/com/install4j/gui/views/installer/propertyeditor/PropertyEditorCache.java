package com.install4j.gui.views.installer.propertyeditor;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * The caches of edit dialogs that property editors keep per view. Clearing them lets the dialogs
 * be built again for the next view.
 */
public class PropertyEditorCache {
    private static final Set<java.util.Map<?, ?>> CACHES = Collections.newSetFromMap(new IdentityHashMap<java.util.Map<?, ?>, Boolean>());

    private PropertyEditorCache() {
    }

    public static synchronized void register(java.util.Map<?, ?> cache) {
        CACHES.add(cache);
    }

    public static synchronized void clear() {
        for (java.util.Map<?, ?> cache : CACHES) {
            cache.clear();
        }
    }
}
