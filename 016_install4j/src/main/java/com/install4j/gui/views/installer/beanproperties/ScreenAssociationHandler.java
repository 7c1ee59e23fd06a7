package com.install4j.gui.views.installer.beanproperties;

import com.install4j.api.actions.Action;
import com.install4j.api.beans.Bean;
import com.install4j.api.screens.Screen;
import com.install4j.config.ProjectConfig;
import com.install4j.config.app.ApplicationType;
import com.install4j.config.model.ActionConfig;
import com.install4j.config.model.Config;
import com.install4j.config.model.GroupConfig;
import com.install4j.config.model.ScreenConfig;
import com.install4j.config.model.ScreenType;

import java.awt.Component;
import java.beans.IntrospectionException;
import java.beans.Introspector;

/**
 * Runs the checks that follow the insertion of a bean into the installer tree: a new entry is
 * created for the bean and checked against the tree, and a check may add the screens and actions
 * that the bean depends on. Subclasses implement the entry creation and the check, under either of
 * the two names that this base offers.
 */
public abstract class ScreenAssociationHandler {
    private final ScreenNodeFactory nodeFactory;

    protected ScreenAssociationHandler(ScreenNodeFactory nodeFactory) {
        this.nodeFactory = nodeFactory;
    }

    /**
     * Creates the entry for bean and checks it; false when the user cancelled the insertion.
     */
    public boolean validate(Bean bean, ScreenValidator validator) {
        return checkEntry(createEntry(bean), validator);
    }

    protected Config createEntry(Bean bean) {
        return createConfig(bean);
    }

    protected Config createConfig(Bean bean) {
        throw new UnsupportedOperationException("no entry for " + bean);
    }

    protected boolean checkEntry(Config entry, ScreenValidator validator) {
        return validateScreen(entry, validator);
    }

    protected boolean validateScreen(Config config, ScreenValidator validator) {
        return true;
    }

    public ScreenNodeFactory getNodeFactory() {
        return nodeFactory;
    }

    protected ProjectConfig getProject() {
        return nodeFactory.getProject();
    }

    protected ProjectConfig getProjectConfig() {
        return getProject();
    }

    protected ApplicationType getApplicationType() {
        return nodeFactory.getApplicationType();
    }

    protected Component getParentComponent() {
        return nodeFactory.getParentComponent();
    }

    @SuppressWarnings("unchecked")
    protected Class<? extends Action> getActionClass(String className) throws IntrospectionException {
        return (Class<? extends Action>) loadScreenClass(className);
    }

    protected Class<? extends Action> loadActionClass(String className) throws IntrospectionException {
        return getActionClass(className);
    }

    /**
     * The screen class of that name; null for a name that is no screen class.
     */
    @SuppressWarnings("unchecked")
    protected Class<? extends Screen> getScreenClass(String className) {
        try {
            Class<?> c = Class.forName(className);
            return Screen.class.isAssignableFrom(c) ? (Class<? extends Screen>) c : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * A bean class named in a bean descriptor; a name that loads no class can't be introspected.
     */
    protected Class<?> loadScreenClass(String className) throws IntrospectionException {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IntrospectionException("No bean class " + className);
        }
    }

    protected String getDisplayName(Class<?> beanClass) throws IntrospectionException {
        return Introspector.getBeanInfo(beanClass).getBeanDescriptor().getDisplayName();
    }

    /**
     * The screen row whose bean is of screenClass; null if there is none.
     */
    protected ScreenTreeItem findScreen(Class<?> screenClass) {
        return findItem(screenClass);
    }

    /**
     * The first row of the tree whose bean is of beanClass; null if there is none.
     */
    protected ScreenTreeItem findItem(Class<?> beanClass) {
        return nodeFactory.findAction(beanClass, nodeFactory.getRoot(), true);
    }

    protected boolean containsBean(Class<?> beanClass) {
        return findItem(beanClass) != null;
    }

    /**
     * A screen class that a bean info marks as unavailable for this application type.
     */
    protected boolean isScreenExcluded(Class<?> screenClass) {
        return screenClass == null;
    }

    /**
     * Adds a screen of screenClass below the root, with an empty action group, and returns it;
     * null if the screen could not be created.
     */
    protected ScreenTreeItem addScreen(final Class<?> screenClass) {
        return nodeFactory.createNode(() -> createScreenItem(screenClass), screenClass);
    }

    protected ScreenTreeItem createScreenItem(Class<?> screenClass) throws ReflectiveOperationException {
        ScreenConfig config = new ScreenConfig(getProject());
        config.setBeanClassName(screenClass.getName());
        config.setBean(screenClass.getDeclaredConstructor().newInstance());
        ScreenTreeItem screen = new ScreenTreeItem(config);
        screen.addChild(new ScreenTreeItem(new GroupConfig(getProject())));
        return screen;
    }

    /**
     * Adds an action of actionClass to parent.
     */
    protected void addAction(final Class<? extends Action> actionClass, final ScreenTreeItem parent) {
        nodeFactory.performAdd(new Runnable() {
            public void run() {
                try {
                    ActionConfig config = new ActionConfig(getProject());
                    config.setBeanClassName(actionClass.getName());
                    config.setBean(actionClass.getDeclaredConstructor().newInstance());
                    parent.addChild(new ScreenTreeItem(config));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }, actionClass);
    }

    /**
     * Adds a row that refers to the existing entry to parent.
     */
    protected void addLink(Config entry, ScreenTreeItem parent) {
        parent.addChild(new ScreenTreeItem(entry));
    }

    protected void appendMissingScreenNote(StringBuilder message, String screenName) {
        message.append("\n\nNote: The \"").append(screenName).append("\" screen does not exist yet and will be added.");
    }

    protected void appendCreateScreenNote(StringBuilder message, String screenName) {
        message.append("\n\nThe \"").append(screenName).append("\" screen will be created.");
    }

    protected static boolean isType(Config config, ScreenType type) {
        return config.getScreenType() == type;
    }
}
