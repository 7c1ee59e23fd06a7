package com.install4j.gui.views.installer.beanproperties;

import com.install4j.config.ProjectConfig;
import com.install4j.config.app.ApplicationType;
import com.install4j.config.model.Config;
import com.install4j.config.beans.ConfigWrapper;
import com.install4j.config.model.ScreenType;

import java.awt.Component;
import java.util.concurrent.Callable;

/**
 * Finds and creates rows of the installer tree of one application. The root row is the
 * application; its first child holds the startup sequence.
 */
public class ScreenNodeFactory {
    private final ProjectConfig project;
    private final ApplicationType applicationType;
    private final ScreenTreeItem root;
    private final Component parentComponent;

    public ScreenNodeFactory(ProjectConfig project, ApplicationType applicationType, ScreenTreeItem root, Component parentComponent) {
        this.project = project;
        this.applicationType = applicationType;
        this.root = root;
        this.parentComponent = parentComponent;
    }

    public ProjectConfig getProject() {
        return project;
    }

    public ApplicationType getApplicationType() {
        return applicationType;
    }

    public Component getParentComponent() {
        return parentComponent;
    }

    public ScreenTreeItem getRoot() {
        return root;
    }

    /**
     * The first row of the given type, depth first from the root; null if there is none.
     */
    public Object getNode(ScreenType type) {
        return find(root, new Matcher() {
            public boolean matches(ScreenTreeItem item) {
                return item.getConfig().getScreenType() == type;
            }
        }, true);
    }

    public ScreenTreeItem findById(String id) {
        return find(root, new Matcher() {
            public boolean matches(ScreenTreeItem item) {
                return id != null && id.equals(item.getConfig().getId());
            }
        }, true);
    }

    /**
     * The first row below parent whose bean (or the bean of the config it wraps) is of actionClass;
     * with recursive, all levels are searched, else only the children.
     */
    public ScreenTreeItem findAction(Class<?> actionClass, ScreenTreeItem parent, boolean recursive) {
        if (parent == null) {
            return null;
        }
        for (int i = 0; i < parent.getChildrenCount(); i++) {
            Object child = parent.getChildAt(i);
            if (child instanceof ScreenTreeItem) {
                ScreenTreeItem item = (ScreenTreeItem) child;
                if (actionClass.isInstance(getBean(item.getConfig()))) {
                    return item;
                }
                if (recursive) {
                    ScreenTreeItem found = findAction(actionClass, item, true);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The item itself or its closest ancestor of the given type; null if there is none.
     */
    public Object findAncestor(ScreenTreeItem item, ScreenType type) {
        Object current = item;
        while (current instanceof ScreenTreeItem) {
            ScreenTreeItem currentItem = (ScreenTreeItem) current;
            if (currentItem.getConfig().getScreenType() == type) {
                return currentItem;
            }
            current = currentItem.getParent();
        }
        return null;
    }

    /**
     * Runs an addition to the tree; the class names what is added, for the messages of a failure.
     */
    public void performAdd(Runnable addition, Class<?> addedClass) {
        try {
            addition.run();
        } catch (RuntimeException e) {
            throw new IllegalStateException("Could not add " + addedClass.getName(), e);
        }
    }

    /**
     * Creates a row with the callable and adds it to the root; null if creation fails.
     */
    public ScreenTreeItem createNode(Callable<ScreenTreeItem> creator, Class<?> createdClass) {
        try {
            ScreenTreeItem item = creator.call();
            if (item != null) {
                root.addChild(item);
            }
            return item;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Object getBean(Config config) {
        if (config instanceof ConfigWrapper) {
            config = ((ConfigWrapper) config).getWrappedConfig();
        }
        return config.getBean();
    }

    private interface Matcher {
        boolean matches(ScreenTreeItem item);
    }

    private static ScreenTreeItem find(ScreenTreeItem item, Matcher matcher, boolean includeSelf) {
        if (item == null) {
            return null;
        }
        if (includeSelf && matcher.matches(item)) {
            return item;
        }
        for (int i = 0; i < item.getChildrenCount(); i++) {
            Object child = item.getChildAt(i);
            if (child instanceof ScreenTreeItem) {
                ScreenTreeItem found = find((ScreenTreeItem) child, matcher, true);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
