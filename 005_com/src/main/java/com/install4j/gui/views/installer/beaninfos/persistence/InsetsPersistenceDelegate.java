package com.install4j.gui.views.installer.beaninfos.persistence;

import java.awt.Insets;
import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Expression;

/**
 * Writes Insets as new Insets(top, left, bottom, right); Insets has public fields but no bean
 * properties, so the default delegate would lose the values.
 */
public class InsetsPersistenceDelegate extends DefaultPersistenceDelegate {

    @Override
    protected Expression instantiate(Object oldInstance, Encoder out) {
        Insets insets = (Insets)oldInstance;
        return new Expression(oldInstance, Insets.class, "new", new Object[] {Integer.valueOf(insets.top), Integer.valueOf(insets.left), Integer.valueOf(insets.bottom), Integer.valueOf(insets.right)});
    }

    @Override
    protected boolean mutatesTo(Object oldInstance, Object newInstance) {
        return oldInstance.equals(newInstance);
    }
}
