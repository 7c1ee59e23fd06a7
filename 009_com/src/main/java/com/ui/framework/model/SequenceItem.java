package com.ui.framework.model;

import com.toolkit.base.types.TypeRule;

/**
 * The type rule of a sequence's class chooser (see TypeRule).
 */
public class SequenceItem extends TypeRule {

    public SequenceItem(Class type, Kind kind) {
        super(type, kind);
    }
}
