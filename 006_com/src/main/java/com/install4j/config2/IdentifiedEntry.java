/*
 * A NamedEntry with a string id that is either supplied or taken from a class-wide counter
 * starting at 1. The id is saved as the "id" attribute. Reading a numeric id moves the counter
 * past it, so ids generated later do not reuse it, and clone gives the copy a fresh id.
 */
package com.install4j.config2;

import com.melmedor.config.ProjectConfig;

import org.jdom.Element;

public class IdentifiedEntry extends com.melmedor.config.model.NamedEntry {

    public static final String ID_ATTRIBUTE = "id";

    /**
     * Next id to hand out; the counter is shared by every instance.
     */
    private static int nextIdValue = 1;
    private String id;

    public static void resetIdCounter() {
        nextIdValue = 1;
    }

    /**
     * Returns the current value and then increments it, so the first call after resetIdCounter
     * gives 1.
     */
    private static synchronized int allocateId() {
        return nextIdValue++;
    }

    public IdentifiedEntry(ProjectConfig rootConfig, String elementName) {

        super(rootConfig, elementName);

        generateId();
    }

    /**
     * A null id falls back to a freshly generated one.
     */
    public IdentifiedEntry(ProjectConfig rootConfig, String elementName, String id) {
        super(rootConfig, elementName);

        if (id != null) {
            setId(id);
        } else {
            generateId();
        }
    }

    public String getId() {
        return id;
    }

    protected void setId(String id) {
        this.id = id;
    }

    protected void saveExtra(Element root) {
        super.saveExtra(root);
        root.setAttribute(ID_ATTRIBUTE, id);
    }

    protected void readExtra(Element root) {
        super.readExtra(root);
        id = readAttribute(root, ID_ATTRIBUTE, id);
        // keep newly generated ids above any numeric id read from the project
        try {
            // Example: with the counter at 4, reading id "10" raises it to 11, while reading "7"
            // with the counter at 12 leaves it at 12. A non-numeric id such as "abc" leaves the
            // counter unchanged.
            nextIdValue = Math.max(Integer.parseInt(id) + 1, nextIdValue);
        } catch (NumberFormatException e) {
        }
    }

    protected Object clone() {
        IdentifiedEntry result = (IdentifiedEntry)super.clone();
        // Without a fresh id, the copy would share the original's id.
        result.generateId();
        return result;
    }

    protected void generateId() {
        id = String.valueOf(allocateId());
    }
}
