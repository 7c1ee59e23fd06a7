package com.welrovan.wizard.steps;

import com.welrovan.wizard.ConfigWizard;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.List;

/**
 * The directories that are added to the native library path.
 */
public class NativeLibStep extends ConfigStep {
    private PathList directoryList;

    public NativeLibStep(ConfigWizard wizard) {
        super(wizard, NativeLibStep.class.getName());
        buildUi();
    }

    public String getHelpId() {
        return "wizard.nativeLib";
    }

    protected String getTitle() {
        return "Native libraries";
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        directoryList = new PathList(true, "Choose a directory with native libraries");
        directoryList.setPreferredSize(new Dimension(200, 150));
    }

    protected void layoutContent(GridBagConstraints gc) {
        add(directoryList, gc);
        gc.gridy++;
    }

    protected void load() {
        directoryList.setPaths(getConfig().getJavaSettings().getNativeLibraries().getDirectories(false));
    }

    protected void save() {
        List directories = getConfig().getJavaSettings().getNativeLibraries().getDirectories(false);
        directories.clear();
        directories.addAll(directoryList.getPaths());
    }
}
