package com.ui.widgets;

/**
 * Common contract of the editable list and table models.
 */
public class ModelSupport {

    private ModelSupport() {
    }

    public interface BaseModel {

        /** Removes every entry. */
        void clear();

        /** True when entries were added, removed, moved or changed since the model was created. */
        boolean isModified();
    }
}
