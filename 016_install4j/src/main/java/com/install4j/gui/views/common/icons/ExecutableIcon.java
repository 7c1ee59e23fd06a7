package com.install4j.gui.views.common.icons;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The icon of a generated executable: the image files it is made of, or none for the standard
 * icon.
 */
public class ExecutableIcon {
    private final List<File> imageFiles;

    public ExecutableIcon() {
        this(Collections.<File>emptyList());
    }

    public ExecutableIcon(List<File> imageFiles) {
        this.imageFiles = new ArrayList<File>(imageFiles);
    }

    public List<File> getImageFiles() {
        return Collections.unmodifiableList(imageFiles);
    }

    public boolean isStandard() {
        return imageFiles.isEmpty();
    }

    @Override
    public String toString() {
        if (isStandard()) {
            return "Standard icon";
        }
        return imageFiles.size() == 1 ? imageFiles.get(0).getName() : imageFiles.size() + " images";
    }
}
