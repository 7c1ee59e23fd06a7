package com.install4j.config.styles;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Marks a form component of a style as overridable: the title under which screens override it,
 * the properties the override may change, and whether it is promoted to a subcategory of the
 * screen's properties.
 */
public class StyleKey implements Serializable {
    private String overrideTitle = "";
    private PropertyFilter propertyFilter = PropertyFilter.ALL;
    private List<String> propertyNames = new ArrayList<String>();
    private boolean promoted;
    private String subcategory = "";

    public String getOverrideTitle() {
        return overrideTitle;
    }

    public void setOverrideTitle(String overrideTitle) {
        this.overrideTitle = overrideTitle;
    }

    public PropertyFilter getPropertyFilter() {
        return propertyFilter;
    }

    public void setPropertyFilter(PropertyFilter propertyFilter) {
        this.propertyFilter = propertyFilter;
    }

    public List<String> getPropertyNames() {
        return propertyNames;
    }

    public void setPropertyNames(List<String> propertyNames) {
        this.propertyNames = propertyNames;
    }

    public boolean isPromoted() {
        return promoted;
    }

    public void setPromoted(boolean promoted) {
        this.promoted = promoted;
    }

    public String getSubcategory() {
        return subcategory;
    }

    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }
}
