/*
 * Persists instances of a constants-style class as a read of the public static field that holds
 * them, so decoding returns that same shared object rather than a new one.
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

    /**
     * Only the identical object counts as a match; an equal but distinct instance is not.
     */
    protected boolean mutatesTo(Object oldInstance, Object newInstance) {
        return oldInstance == newInstance;
    }

    protected Expression instantiate(Object oldInstance, Encoder out) {
        Field[] fields = targetClass.getFields();
        // The first field holding the instance wins, so two fields holding the same object are
        // encoded through whichever getFields lists first.
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            try {
                // encode the instance as a read of the public static field that holds it
                if (field.get(null) == oldInstance) {
                    return new Expression(oldInstance, field, "get", new Object[]{null});
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Reached when no public field of the target class holds the instance.
        return null;
    }
}
