package com.install4j.runtime.beans.screens.installationtype;

import java.util.ArrayList;
import java.util.List;

/**
 * One installation type that the installation type screen offers: which components it selects and
 * whether the user may change that selection.
 */
public class InstallationTypeConfig {
    private String id = "";
    private String name = "";
    private String description = "";
    private boolean displayDescription;
    private boolean hideHelpButton;
    private boolean userCanCustomize;
    private ComponentsSelectionType componentsSelectionType = ComponentsSelectionType.DEFAULT;
    private List<String> selectedComponentIds = new ArrayList<String>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isDisplayDescription() {
        return displayDescription;
    }

    public void setDisplayDescription(boolean displayDescription) {
        this.displayDescription = displayDescription;
    }

    public boolean isHideHelpButton() {
        return hideHelpButton;
    }

    public void setHideHelpButton(boolean hideHelpButton) {
        this.hideHelpButton = hideHelpButton;
    }

    public boolean isUserCanCustomize() {
        return userCanCustomize;
    }

    public void setUserCanCustomize(boolean userCanCustomize) {
        this.userCanCustomize = userCanCustomize;
    }

    public ComponentsSelectionType getComponentsSelectionType() {
        return componentsSelectionType;
    }

    public void setComponentsSelectionType(ComponentsSelectionType componentsSelectionType) {
        this.componentsSelectionType = componentsSelectionType;
    }

    public List<String> getSelectedComponentIds() {
        return selectedComponentIds;
    }

    public void setSelectedComponentIds(List<String> selectedComponentIds) {
        this.selectedComponentIds = selectedComponentIds;
    }

    public String toString() {
        return name;
    }
}
