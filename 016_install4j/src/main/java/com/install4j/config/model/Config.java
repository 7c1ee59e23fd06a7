package com.install4j.config.model;

import com.install4j.config.ProjectConfig;
import com.install4j.config.ProjectNode;
import com.melmedor.config.ConfigRoot;
import com.install4j.api.beans.Bean;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An element of the installer tree: an application, screen, action, group or form component, with
 * the bean it configures.
 */
public class Config extends ProjectNode {
    private String id;
    private boolean enabled = true;
    private String beanClassName = "";
    private Object bean;
    private Config owner;
    private String comment = "";
    private final ScreenType screenType;
    private final Map<String, Runnable> resetActions = new LinkedHashMap<String, Runnable>();

    protected Config(ProjectConfig project, ScreenType screenType) {
        super(project);
        this.screenType = screenType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getBeanClassName() {
        return beanClassName;
    }

    public void setBeanClassName(String beanClassName) {
        this.beanClassName = beanClassName;
    }

    public Bean getBean() {
        return (Bean) bean;
    }

    public void setBean(Object bean) {
        this.bean = bean;
    }

    public Config getOwner() {
        return owner;
    }

    public void setOwner(Config owner) {
        this.owner = owner;
    }

    /**
     * The kind of element, or null for elements that are not shown in the installer tree.
     */
    public ScreenType getScreenType() {
        return screenType;
    }

    /**
     * The project the element belongs to.
     */
    public ConfigRoot getRoot() {
        return getProject();
    }

    /**
     * The bean info of the configured bean's class, as the bean editor shows it.
     */
    public BeanInfo getBeanInfo() {
        try {
            return Introspector.getBeanInfo(bean != null ? bean.getClass() : Class.forName(beanClassName));
        } catch (IntrospectionException | ClassNotFoundException e) {
            throw new IllegalStateException("No bean info for " + beanClassName, e);
        }
    }

    /**
     * Every element of the installer tree can carry a comment of the user.
     */
    public boolean supportsComments() {
        return true;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment == null ? "" : comment;
    }

    /**
     * A property that the bean editor shows again keeps its value: its pending reset is dropped.
     */
    public void markPropertyVisible(String propertyName) {
        resetActions.remove(propertyName);
    }

    /**
     * Registers the action that clears a hidden property when the editor leaves this element.
     */
    public void addResetAction(String propertyName, Runnable resetAction) {
        resetActions.put(propertyName, resetAction);
    }

    /**
     * Clears the values of the properties that were hidden when the editor left this element.
     */
    public void runResetActions() {
        for (Runnable resetAction : resetActions.values()) {
            resetAction.run();
        }
        resetActions.clear();
    }

    /**
     * Visits elements of the installer tree.
     */
    public interface Visitor {

        /**
         * Returns true to stop the visit.
         */
        boolean visit(Config config);
    }
}
