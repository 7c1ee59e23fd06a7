package com.install4j.runtime.beans.actions.registry;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * The "Delete a node or key in the Java preference store" action; its properties are the ones its bean info describes.
 */
public class DeletePreferenceItemAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
    private String packageName;
    private String key;
    private PreferenceDeleteType preferenceDeleteType = PreferenceDeleteType.KEY;
    private boolean onlyIfEmpty;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public PreferenceDeleteType getPreferenceDeleteType() {
        return preferenceDeleteType;
    }

    public void setPreferenceDeleteType(PreferenceDeleteType preferenceDeleteType) {
        this.preferenceDeleteType = preferenceDeleteType;
    }

    public boolean isOnlyIfEmpty() {
        return onlyIfEmpty;
    }

    public void setOnlyIfEmpty(boolean onlyIfEmpty) {
        this.onlyIfEmpty = onlyIfEmpty;
    }
}
