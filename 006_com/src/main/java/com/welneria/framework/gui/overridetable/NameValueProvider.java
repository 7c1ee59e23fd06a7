package com.welneria.framework.gui.overridetable;

/**
 * The NameValueProvider is a bean which represents a named configuration
 * value.
 *
 */
public interface NameValueProvider {

    /**
     * Returns the configuration's name.
     *
     * @return the configuration's name
     */
    public String getName();

    /**
     * Sets the configuration's name.
     *
     * @param name the configuration's name
     */
    public void setName(String name);

    /**
     * Returns the configuration's value.
     *
     * @return the configuration's value
     */
    public String getValue();

    /**
     * Sets the configuration's value.
     *
     * @param value the configuration's value
     */
    public void setValue(String value);

}
