package com.install4j;

import javax.swing.Icon;

/**
 * Loads the program's icons by file name.
 */
public class e {

    public static Icon b(String name) {
        return IconLoader.loadIcon(name);
    }
}
