/*
 * Tree node that wraps one bean class's introspected BeanInfo together with the manifest entry it
 * came from. The bean descriptor supplies the node's label, its description text and, through the
 * "sortKey" attribute, its order among sibling nodes. createInstance builds a fresh object of the
 * described class.
 */
package com.install4j.gui.views.installer.beans;

import com.common.ui.util.BeanAttributes;
import com.install4j.gui.views.common.tree.BaseTreeNode;
import com.install4j.gui.views.common.tree.CategoryNode;
import com.install4j.gui.views.common.tree.SortableNode;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.util.Map;
import java.util.jar.Attributes;

public class BeanNode extends BaseTreeNode {
  private BeanInfo beanInfo;
  private Map.Entry<String, Attributes> entry;

  public BeanNode(BeanInfo beanInfo, Map.Entry<String, Attributes> entry) {
    this.beanInfo = beanInfo;
    this.entry = entry;
  }

  public BeanInfo getBeanInfo() {
    return beanInfo;
  }

  public Map.Entry<String, Attributes> getEntry() {
    return entry;
  }

  @Override
  public Object createInstance() {
    Object bean = null;
    try {
      // Uses the class's no-argument constructor; any exception is printed and null is returned
      // instead of a bean.
      bean = beanInfo.getBeanDescriptor().getBeanClass().newInstance();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return bean;
  }

  @Override
  public String getDescription() {
    BeanDescriptor beanDescriptor = beanInfo.getBeanDescriptor();
    StringBuilder builder = new StringBuilder();
    builder.append(beanDescriptor.getShortDescription());

    // This attribute is optional: when it is absent, only the short description is returned, and
    // otherwise the requirement sentence is appended after it.
    String minimumVersion = BeanAttributes.getString(beanDescriptor, "minimumJavaVersion", null);
    if (minimumVersion != null) {
      builder.append(" Requires at least Java ").append(minimumVersion).append(".");
    }

    return builder.toString();
  }

  @Override
  public String toString() {
    return beanInfo.getBeanDescriptor().getDisplayName();
  }

  @Override
  public int compareTo(SortableNode o) {
    // categories are placed before beans; beans with a sort key on both sides are ordered by it
    if (o instanceof CategoryNode)
      return 1;
    else if (o instanceof BeanNode) {
      BeanNode beanNode = (BeanNode)o;
      // Both keys are read as Integer with a null default. For keys 10 and 20 the result is
      // negative, so this bean sorts first. If either side lacks a key, the base ordering decides.
      Integer k1 = BeanAttributes.getValue(beanInfo.getBeanDescriptor(), "sortKey", null, Integer.class);
      Integer k2 = BeanAttributes.getValue(beanNode.beanInfo.getBeanDescriptor(), "sortKey", null, Integer.class);
      if (k1 != null && k2 != null)
        return k1.compareTo(k2);
      else
        return super.compareTo(o);
    } else
      return super.compareTo(o);
  }
}
