/*
 * Represents a group bean that owns an ordered list of child nodes: actions, screens, form
 * components, links and nested groups. Reading, writing, file relocation, discarding and project
 * changes are applied to the group through the base class and then passed to every child, so
 * nested groups recurse. Children are stored under a "beans" element inside the group's own
 * element.
 */
package com.install4j.actions;

import com.framework.beans.InstallerContext2;
import com.install4j.runtime.beans.groups.Group;
import com.common.ui.util.BeanAttributes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class GroupConfig extends AbstractBeanNode<Group> {

    public static final String GROUP_TAG = "group";
    private static final String BEANS_TAG = "beans";

    private List<AbstractBeanNode> children = new ArrayList<AbstractBeanNode>();

    public GroupConfig(InstallerContext2 project, Group group) {
        super(project, group, GROUP_TAG);
    }

    public GroupConfig(InstallerContext2 project) {
        super(project, GROUP_TAG);
    }

    @Override
    protected Group wrapBean(Object bean) {
        return (Group) bean;
    }

    @Override
    public ConfigType getCategory() {
        // Reads the category from the "contentBeanType" attribute of the group bean's descriptor,
        // or null when the attribute is absent. The parent category is the same value.
        return BeanAttributes.getAttributeValue(getBeanInfo().getBeanDescriptor(),
                "contentBeanType", null, ConfigType.class);
    }

    @Override
    public ConfigType getParentCategory() {
        return getCategory();
    }

    public List<AbstractBeanNode> getChildren() {
        return children;
    }

    public void setChildren(List<AbstractBeanNode> children) {
        this.children = children;
    }

    @Override
    public boolean relocateFiles(File oldDir, File newDir) {
        boolean relocated = false;
        for (AbstractBeanNode child : children) {
            // The non-short-circuit |= visits every child even after one reports a change. The
            // base call comes first in the final expression, so it always runs.
            relocated |= child.relocateFiles(oldDir, newDir);
        }
        return super.relocateFiles(oldDir, newDir) || relocated;
    }

    @Override
    public boolean discardBean(boolean lastTime) {
        boolean discarded = false;
        for (AbstractBeanNode child : children) {
            // Children are always discarded with true, whatever lastTime the group was given.
            discarded |= child.discardBean(true);
        }
        return super.discardBean(lastTime) || discarded;
    }

    @Override
    public void readContent(Element element) {
        super.readContent(element);
        loadChildren(element);
    }

    private void loadChildren(Element element) {
        Element rootElement = element.getChild(BEANS_TAG);
        // Without a beans element, the current children are kept unchanged.
        if (rootElement == null) {
            return;
        }
        children.clear();
        for (Object o : rootElement.getChildren()) {
            Element objEl = (Element) o;
            String elName = objEl.getName();
            AbstractBeanNode bean;
            if (elName.equals("action")) {
                bean = new ActionNode(getProject());
            } else if (elName.equals("screen")) {
                bean = new ScreenConfig(getProject());
            } else if (elName.equals("formComponent")) {
                bean = new FormComponentConfig(getProject());
            } else if (elName.equals(LinkConfig.LINK_TAG)) {
                bean = new LinkConfig(getProject());
            } else if (elName.equals(GroupConfig.GROUP_TAG)) {
                bean = new GroupConfig(getProject());
            } else {
                // Elements with unknown names are skipped, not loaded.
                continue;
            }
            bean.loadFromXml(objEl);
            bean.getBeanInfo();
            children.add(bean);
        }
    }

    @Override
    protected void writeContent(Element rootElement) {
        super.writeContent(rootElement);
        saveChildren(rootElement);
    }

    private void saveChildren(Element rootElement) {
        // A beans element is written even when there are no children.
        Element beansElement = new Element(BEANS_TAG);
        for (AbstractBeanNode child : children) {
            child.saveToXml(beansElement);
        }

        rootElement.addContent(beansElement);
    }

    @Override
    public void setProject(InstallerContext2 project) {
        super.setProject(project);
        for (AbstractBeanNode child : children) {
            // Keeps every child, and through nested groups every descendant, attached to the same
            // project as the group.
            child.setProject(project);
        }
    }
}
