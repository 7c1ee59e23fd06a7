package com.install4j.api.beans;

/**
 * Where something is attached within its container: one of the four corners, the middle of one of
 * the four sides, or the center.
 */
public enum Anchor {
    NORTHWEST("North-west", true),
    NORTH("North", false),
    NORTHEAST("North-east", true),
    WEST("West", false),
    CENTER("Center", false),
    EAST("East", false),
    SOUTHWEST("South-west", true),
    SOUTH("South", false),
    SOUTHEAST("South-east", true);

    private final String description;
    private final boolean corner;

    Anchor(String description, boolean corner) {
        this.description = description;
        this.corner = corner;
    }

    public boolean isCorner() {
        return corner;
    }

    @Override
    public String toString() {
        return description;
    }
}
