/*
 * Copies JavaBean property values from one object to another by name, using introspection on both
 * classes. For each writable property of the destination, it looks for a readable property with
 * the same name on the source, reads it and passes the value to the setter. Destination properties
 * without a matching getter are left untouched. Types are not compared beforehand, so a mismatch
 * surfaces only when the setter is invoked. Introspection and reflective-access failures are
 * rethrown wrapped in RuntimeException.
 */
package com.welneria.framework.util;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BeanUtil
{
    public static void copyValues(Object src, Object dest)
    {
        PropertyDescriptor[] pds;
        
        try
        {
            // Introspector also reports the "class" property inherited from Object; it has no
            // setter, so the write-method check below skips it.
            pds = Introspector.getBeanInfo(src.getClass()).getPropertyDescriptors();
            PropertyDescriptor[] destPds = Introspector.getBeanInfo(dest.getClass())
                .getPropertyDescriptors();
            for (int i = 0; i < destPds.length; i++)
            {
                PropertyDescriptor destPd = destPds[i];
                Method writeMethod = destPd.getWriteMethod();
                if (writeMethod != null)
                {
                    // Look for corresponding read method
                    Method readMethod = findReadMethod(destPd.getName(), pds);
                    // Null both when the source has no property of this name and when its property
                    // has only a setter.
                    if (readMethod != null)
                    {
                        Object value = null;
                        try
                        {
                            // An exception thrown by the getter arrives as
                            // InvocationTargetException and is wrapped, so copying stops there
                            // with earlier properties already set on dest.
                            value = readMethod.invoke(src);
                        }
                        catch (IllegalAccessException ex)
                        {
                            throw new RuntimeException(ex);
                        }
                        catch (InvocationTargetException ex)
                        {
                            throw new RuntimeException(ex);
                        }
                        
                        try
                        {
                            writeMethod.invoke(dest, value);
                        }
                        catch (IllegalAccessException ex)
                        {
                            throw new RuntimeException(ex);
                        }
                        catch (InvocationTargetException ex)
                        {
                            throw new RuntimeException(ex);
                        }
                    }
                }
            }
        }
        catch (IntrospectionException ex)
        {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    /**
     * Linear search by name; returns the getter of the first match, which may itself be null, or
     * null if no name matches.
     */
    private static Method findReadMethod(String name, PropertyDescriptor[] descriptionList)
    {
        for (int i = 0; i < descriptionList.length; i++)
        {
            PropertyDescriptor property = descriptionList[i];

            if (property.getName().equals(name))
            {
                return property.getReadMethod();
            }
        }
        
        return null;
    }
}
