package com.install4j.config.model;

import com.install4j.config.ProjectConfig;
import com.install4j.config.ProjectNode;
import com.melmedor.config.ConfigRoot;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;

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

    public Object getBean() {
        return bean;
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
     * Visits elements of the installer tree.
     */
    public interface Visitor {

        /**
         * Returns true to stop the visit.
         */
        boolean visit(Config config);
    }
}
