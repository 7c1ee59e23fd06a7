/*
 * Combo box that lists the project's launchers after a placeholder string at index 0. populate
 * rebuilds the list. It skips launchers whose executable type is SERVICE but are not flagged as
 * services, skips service launchers when services are disallowed, and skips launchers whose type
 * differs from a non-null kind filter. setAllowServices and setKindFilter only take effect on the
 * next populate.
 */
package com.install4j.gui.views.common;

import com.core.model.LauncherType;
import com.install4j.beans.LauncherConfig;
import com.install4j.gui.MainFrame;

import java.util.Iterator;

import javax.swing.JComboBox;

public class ServiceComboBox extends JComboBox {

    private String selectedId = "";
    private LauncherType kindFilter = null;
    private boolean allowServices = true;
    private MainFrame context;

    public ServiceComboBox(MainFrame context) {
        this.context = context;
    }

    public LauncherConfig getSelectedComponent() {
        // Index 0 is the placeholder string, so it maps to null.
        if (getSelectedIndex() == 0) return null;
        return (LauncherConfig)getSelectedItem();
    }

    public boolean isAllowServices() {
        return allowServices;
    }

    public void setAllowServices(boolean allowServices) {
        this.allowServices = allowServices;
    }

    public String getSelectedId() {
        return selectedId;
    }

    /**
     * getSelectedId keeps the given id even when no listed launcher matches; the selection then
     * stays on the placeholder, which the first addItem selects.
     */
    public void populate(String selectedId) {
        this.selectedId = selectedId;
        removeAllItems();
        addItem("[Select one]");
        Iterator it = context.getProject().getLaunchers().getAll().iterator();
        LauncherConfig selected = null;
        while (it.hasNext()) {
            LauncherConfig bean = (LauncherConfig)it.next();
            if ((!bean.isService() && bean.getSettings().getExecutableInfo().getLauncherType() == LauncherType.SERVICE) || (!allowServices && bean.isService()) ||
                    (kindFilter != null && bean.getSettings().getExecutableInfo().getLauncherType() != kindFilter))
                continue;
            addItem(bean);
            if (bean.getId().equals(selectedId)) selected = bean;
        }
        if (selected != null) {
            setSelectedItem(selected);
        }
    }

    public void setKindFilter(LauncherType kindFilter) {
        this.kindFilter = kindFilter;
    }
}
