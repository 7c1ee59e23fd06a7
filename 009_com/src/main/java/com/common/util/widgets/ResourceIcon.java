package com.common.util.widgets;

import com.common.core.swing.IconSource;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * An icon loaded from a resource of the program, which keeps the resource's name so that the
 * report writer can copy the image.
 */
public class ResourceIcon extends ImageIcon implements IconSource {
    private final String resourceName;

    public ResourceIcon(URL url, String resourceName) {
        super(url);
        this.resourceName = resourceName;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getFileName() {
        return resourceName.substring(resourceName.lastIndexOf('/') + 1);
    }
}
