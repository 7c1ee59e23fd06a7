package com.toolkit.common.classpath;

import com.B.A.D.ClassSearchFilter;

import java.util.List;

/**
 * Lets through the classes of the dialog's class path that meet one of the requirements.
 */
public class ClassSelectionModel extends ClassSearchFilter {

    public ClassSelectionModel(AbstractClassSelectorDialog dialog, List<? extends ClassRequirement> requirements) {
        super(dialog, requirements);
    }
}
