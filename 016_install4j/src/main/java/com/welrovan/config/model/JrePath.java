package com.welrovan.config.model;

import com.common.context.LocationContext;
import com.welrovan.config.PathBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The places a launcher looks for a JRE, in order.
 */
public class JrePath {
    private final List<Object> entries = new ArrayList<Object>();

    public List<Object> getEntries() {
        return entries;
    }

    /**
     * A directory that may hold a JRE; a bundled one is shipped with the application.
     */
    public static class Entry extends PathBase {
        private String path = "";
        private boolean bundled;

        public Entry(LocationContext parentConfig) {
            super(parentConfig);
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public boolean isBundled() {
            return bundled;
        }

        public void setBundled(boolean bundled) {
            this.bundled = bundled;
        }

        public boolean equals(Object o) {
            return o instanceof Entry && ((Entry)o).path.equals(path) && ((Entry)o).bundled == bundled;
        }

        public int hashCode() {
            return path.hashCode() * 2 + (bundled ? 1 : 0);
        }
    }
}
