package com.welneria.framework.util;

/**
 * A part of an overall progress: positions 0..1 inside this range map to a sub-range
 * [start, end] of the parent range, and toAbsolute gives the position in the whole task.
 */
public class ProgressRange {

    private final float start;
    private final float end;
    private final ProgressRange parent;

    public ProgressRange(float start, float end) {
        this(start, end, null);
    }

    public ProgressRange(float start, float end, ProgressRange parent) {
        this.start = start;
        this.end = end;
        this.parent = parent;
    }

    /**
     * The position in the whole task (0..1) of the given position (0..1) inside this range.
     */
    public float toAbsolute(float fraction) {
        float inParent = start + (end - start) * fraction;
        return parent == null ? inParent : parent.toAbsolute(inParent);
    }

    /**
     * Same as toAbsolute: the position in the whole task of a position inside this range.
     */
    public float scale(float fraction) {
        return toAbsolute(fraction);
    }

    /**
     * Same as toAbsolute, for the archive builders.
     */
    public float map(float fraction) {
        return toAbsolute(fraction);
    }
}
