package com.install4j.compiler.components;

import java.io.File;

public interface ModeProvider {
    /**
     * Get the mode for a file or directory
     */
    int getMode(File f);
}
