package com.toolkit.common.util;

/**
 * A part (from, to) of a progress range: scale maps a fraction of this part to the progress of
 * the whole, through the parent ranges.
 */
public class ProgressRange {

    private final float from;
    private final float to;
    private final ProgressRange parent;

    public ProgressRange(float from, float to) {
        this(from, to, null);
    }

    public ProgressRange(float from, float to, ProgressRange parent) {
        this.from = from;
        this.to = to;
        this.parent = parent;
    }

    /** The overall progress when the given fraction (0 to 1) of this range is done. */
    public float scale(float fraction) {
        float f = Math.max(0f, Math.min(1f, fraction));
        float value = from + f * (to - from);
        return parent == null ? value : parent.scale(value);
    }

    public float getFrom() {
        return from;
    }

    public float getTo() {
        return to;
    }

    public ProgressRange getParent() {
        return parent;
    }
}
