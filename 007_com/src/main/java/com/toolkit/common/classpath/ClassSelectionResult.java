package com.toolkit.common.classpath;

import com.B.A.D.ClassEntry;

/**
 * The class chosen in a class selector dialog.
 */
public class ClassSelectionResult extends ClassEntry {

    public ClassSelectionResult(ClassEntry entry) {
        super(entry.getClassSource(), entry.getPath(), entry.getClassName());
    }
}
