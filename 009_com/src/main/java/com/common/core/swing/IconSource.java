package com.common.core.swing;

import javax.swing.Icon;

/**
 * An icon that knows the file it was loaded from.
 */
public interface IconSource extends Icon {

    /**
     * The name of the icon's file.
     */
    String getFileName();
}
