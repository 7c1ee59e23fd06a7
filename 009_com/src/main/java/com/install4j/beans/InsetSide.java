package com.install4j.beans;

/**
 * The side of a form component an inset applies to.
 */
public enum InsetSide {
    TOP, LEFT, BOTTOM, RIGHT
}
