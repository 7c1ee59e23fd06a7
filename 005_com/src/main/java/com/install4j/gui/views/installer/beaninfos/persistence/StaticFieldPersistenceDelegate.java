/*
 * Encodes a constant of the given class for XML bean encoding as a read of the public static field
 * that holds it, so decoding yields the same shared instance rather than a new object.
 */
package com.install4j.gui.views.installer.beaninfos.persistence;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.lang.reflect.Field;

public class StaticFieldPersistenceDelegate extends PersistenceDelegate {
    private Class targetClass;

    public StaticFieldPersistenceDelegate(Class targetClass) {
        this.targetClass = targetClass;
    }

    @Override
    protected boolean mutatesTo(Object oldInstance, Object newInstance) {
        return oldInstance == newInstance;
    }

    @Override
    protected Expression instantiate(Object oldInstance, Encoder out) {
        // encode the instance as a read of the public static field that holds it
        Class type = targetClass;
        Field[] fields = type.getFields();
        for (int i = 0; i < fields.length; i++) {
            try {
                Field field = fields[i];
                Object obj = field.get(null);
                if (obj == oldInstance) {
                    return new Expression(oldInstance, field, "get", new Object[]{null});
                }
            } catch (IllegalAccessException ex) {
                ex.printStackTrace();
            }
        }

        // Reached when no public field of the target class holds this instance.
        return null;
    }
}
