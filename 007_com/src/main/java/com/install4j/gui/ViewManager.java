package com.install4j.gui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * The views of a project window; each step view adds itself when it is created.
 */
public class ViewManager {
    private final List<Component> views = new ArrayList<Component>();

    public void addView(Component view) {
        views.add(view);
    }

    /**
     * The most recently added view of the class, or null.
     */
    public <T> T getView(Class<T> viewClass) {
        for (int i = views.size() - 1; i >= 0; i--) {
            if (viewClass.isInstance(views.get(i))) {
                return viewClass.cast(views.get(i));
            }
        }
        return null;
    }
}
