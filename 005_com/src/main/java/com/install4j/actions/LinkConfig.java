/*
 * Stands in for another bean node, identified by targetId, so the node can appear in a second
 * place without being copied. The target is looked up lazily in the installer settings, and
 * category queries are forwarded to it. Only the ID is saved to XML. When application templates
 * are serialized with Java serialization, the target itself is written instead.
 */
package com.install4j.actions;

import com.framework.beans.InstallerContext2;
import com.install4j.api.beans.Bean;
import com.install4j.config.Project;

import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

import org.jdom.Element;

public class LinkConfig extends AbstractBeanNode<Bean> {
    public static final String LINK_TAG = "link";
    private static final String TARGET_ID_TAG = "targetId";

    private String targetId = "";
    /**
     * Caches the result of the lookup. It is transient, so the lookup is done again after
     * deserialization.
     */
    private transient AbstractBeanNode target;

    public LinkConfig(InstallerContext2 project, String targetId, AbstractBeanNode target) {
        super(project, LINK_TAG);
        this.targetId = targetId;
        this.target = target;
    }

    public LinkConfig(InstallerContext2 project) {
        super(project, LINK_TAG);
    }

    public String getTargetId() {
        return targetId;
    }

    @Override
    protected Bean wrapBean(Object bean) {
        return (Bean) bean;
    }

    @Override
    protected boolean isSerializable() {
        return false;
    }

    @Override
    public ConfigType getCategory() {
        return getTarget().getCategory();
    }

    @Override
    public ConfigType getParentCategory() {
        return getTarget().getParentCategory();
    }

    private transient BeanInfo beanInfo2;
    @Override
    public BeanInfo getBeanInfo() {
        // An empty SimpleBeanInfo is created once and reused, so the link exposes no properties of
        // its own.
        if(beanInfo2==null) {
            beanInfo2 = new SimpleBeanInfo();
        }
        return beanInfo2;
    }

    @Override
    public boolean hasCommentSupport() {
        return false;
    }

    public AbstractBeanNode getTarget() {
        // A failed lookup is not cached: it prints to standard error, returns null and is retried
        // on the next call.
        if (target == null) {
            target = ((Project) this.getProject()).getInstallerSettings().findAction(targetId);
            if (target == null) {
                System.err.println("Missing target config with ID " + targetId);
            }
        }
        return target;
    }

    @Override
    protected void readContent(Element rootElement) {
        super.readContent(rootElement);
        // Keeps the current ID when the element has none.
        targetId = readString(rootElement, TARGET_ID_TAG, targetId);
    }

    @Override
    protected void writeContent(Element rootElement) {
        super.writeContent(rootElement);
        writeString(rootElement, TARGET_ID_TAG, targetId);
    }

    @Override
    public String toString() {
        AbstractBeanNode t = getTarget();
        // Falls back to the raw ID when the target cannot be found.
        return "Link to " + (t != null ? t.toString() : targetId);
    }

    // For application templates the link is serialized as its target
    private Object writeReplace() {
        // Java serialization calls this method. In any other project the link itself is written.
        if (((Project) getProject()).isApplicationTemplates()) {
            return getTarget();
        }
        return this;
    }

}
