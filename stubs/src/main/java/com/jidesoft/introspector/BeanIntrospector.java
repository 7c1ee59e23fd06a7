// Stand-in for the JIDE commercial BeanIntrospector: turns a bean's PropertyDescriptors into grid Properties that read and write the bean.
package com.jidesoft.introspector;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

import com.jidesoft.grid.Property;

public class BeanIntrospector {

    private final PropertyDescriptor[] descriptors;

    public BeanIntrospector(Class type) throws IntrospectionException {
        this(type, Introspector.getBeanInfo(type));
    }

    public BeanIntrospector(Class type, BeanInfo beanInfo) {
        PropertyDescriptor[] d = beanInfo == null ? null : beanInfo.getPropertyDescriptors();
        descriptors = d == null ? new PropertyDescriptor[0] : d;
    }

    /** One property for each readable, not hidden descriptor; it is editable when it has a setter. */
    public List<Property> createPropertyList(Object bean) {
        List<Property> list = new ArrayList<Property>();
        for (PropertyDescriptor descriptor : descriptors) {
            if (descriptor.getReadMethod() == null || descriptor.isHidden() || descriptor.getPropertyType() == null) {
                continue;
            }
            list.add(new BeanProperty(bean, descriptor));
        }
        return list;
    }
}
