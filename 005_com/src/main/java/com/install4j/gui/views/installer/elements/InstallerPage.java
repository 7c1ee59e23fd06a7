package com.install4j.gui.views.installer.elements;

import com.install4j.gui.views.ViewContext;

/**
 * A page of the installer section of the IDE; it gives access to the view's context.
 */
public interface InstallerPage {
    ViewContext getContext();
}
