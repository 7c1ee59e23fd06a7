package com.install4j.media.build.cache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The caches that live for one build, e.g. of generated launchers. They are emptied when the
 * build ends, so the next build starts fresh.
 */
public class BuildCaches {
    private static final List<Map<?, ?>> caches = new ArrayList<>();

    public static synchronized <T extends Map<?, ?>> T register(T cache) {
        caches.add(cache);
        return cache;
    }

    public static synchronized void clear() {
        for (Map<?, ?> cache : caches) {
            cache.clear();
        }
    }
}
