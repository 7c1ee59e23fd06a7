package com.common.base.progress;

import com.welneria.framework.util.ProgressRange;

/**
 * A part of the progress of a build step, from start to end (fractions of the parent's range).
 */
public class Progress extends ProgressRange {

    public Progress(float start, float end) {
        super(start, end);
    }

    public Progress(float start, float end, ProgressRange parent) {
        super(start, end, parent);
    }
}
