package com.welneria.framework.html;

import java.net.URL;

/**
 * Maps image names to sources; a null URL skips export.
 */
public interface HTMLImageResolver
{
    String getTargetImagesDirectory();
    URL getSourceImageURL(String aImageFileName);
}
