package com.install4j.gui.views.launchers;

import com.install4j.config.ProjectConfig;
import com.install4j.config.launcher.Launchers;
import com.install4j.config.launcher.OptionalFile;
import com.install4j.gui.views.LauncherStep;
import com.install4j.gui.views.common.items.ItemModel;

import java.util.List;

/**
 * The launchers of the project for the Launchers step. Launchers are added and removed through the
 * project's launcher list.
 */
public class LauncherModel extends ItemModel<OptionalFile> {
    private final LauncherStep step;

    public LauncherModel(LauncherStep step) {
        this.step = step;
    }

    private ProjectConfig getProject() {
        return step.getContext().getProject();
    }

    private Launchers getLaunchers() {
        return getProject().getLaunchers();
    }

    @Override
    protected List<OptionalFile> getItems() {
        return getLaunchers().getAll();
    }

    @Override
    public OptionalFile createItem() {
        OptionalFile launcher = new OptionalFile(getProject());
        launcher.setId(String.valueOf(getProject().nextId()));
        launcher.setDisplayName("Launcher " + (getSize() + 1));
        return launcher;
    }

    @Override
    public void add(OptionalFile item) {
        getLaunchers().add(item);
        int index = getSize() - 1;
        fireIntervalAdded(this, index, index);
    }

    @Override
    public void remove(int index) {
        getLaunchers().remove(getElementAt(index));
        fireIntervalRemoved(this, index, index);
    }
}
