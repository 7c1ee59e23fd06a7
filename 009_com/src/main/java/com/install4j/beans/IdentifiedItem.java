/*
 * Gives each configuration item a string id drawn from one global counter, writes it as the id
 * attribute and reads it back. Numeric ids that are read raise the counter, so later generated ids
 * do not repeat them. Copies and clones get fresh ids.
 */
package com.install4j.beans;

import com.framework.config.ConfigContext;
import com.core.config.model.ConfigItem;

import org.jdom.Element;

public class IdentifiedItem extends ConfigItem implements Cloneable {
    public static final String ID_ATTRIBUTE = "id";
    /**
     * The next id to hand out; it starts at 1.
     */
    private static int idCounter;

    static {
        IdentifiedItem.idCounter = 1;
    }

    public static void resetIdCounter() {
        IdentifiedItem.idCounter = 1;
    }

    /**
     * Only undoes the most recent draw if no other id was drawn in between.
     */
    public static synchronized void releaseId() {
        --IdentifiedItem.idCounter;
    }

    private static synchronized int nextId() {
        return IdentifiedItem.idCounter++;
    }

    private String id;

    public IdentifiedItem(final ConfigContext context, final String displayName) {
        super(context, displayName);
        this.generateId();
    }

    /**
     * A null id makes the constructor draw a generated one.
     */
    public IdentifiedItem(final ConfigContext context, final String displayName, final String id) {
        super(context, displayName);
        if (id != null) {
            this.setId(id);
        }
        else {
            this.generateId();
        }
    }

    public String getId() {
        return this.id;
    }

    protected void setId(final String id) {
        this.id = id;
    }

    @Override
    protected void writeElement(final Element element) {
        super.writeElement(element);
        this.writeStringAttribute(element, "id", this.id);
    }

    @Override
    protected void readElement(final Element element) {
        super.readElement(element);
        this.id = this.readStringAttribute(element, "id", this.id);
        try {
            // keep generated ids above every numeric id read so far
            synchronized (IdentifiedItem.class) {
                // Example: reading id "42" while the counter is 10 sets it to 43; a non-numeric id
                // throws NumberFormatException and leaves the counter unchanged.
                IdentifiedItem.idCounter = Math.max(Integer.parseInt(this.id) + 1, IdentifiedItem.idCounter);
            }
        }
        catch (NumberFormatException ex) {}
    }

    /**
     * Shallow clone that draws a new id from the counter.
     */
    protected IdentifiedItem copy() {
        try {
            final IdentifiedItem copy = (IdentifiedItem) super.clone();
            copy.generateId();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    protected void generateId() {
        this.id = String.valueOf(nextId());
    }

    @Override
    protected Object clone() {
        return this.copy();
    }
}
