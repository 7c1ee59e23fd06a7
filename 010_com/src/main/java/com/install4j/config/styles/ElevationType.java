package com.install4j.config.styles;

/**
 * Whether the actions of an application, group or screen run in the elevated helper process:
 * INHERIT takes the setting of the enclosing element.
 */
public enum ElevationType {
    INHERIT("inherit", "Inherit from parent"),
    NONE("none", "Do not elevate"),
    ELEVATE("elevate", "Elevate to maximum available privileges");

    private final String id;
    private final String label;

    ElevationType(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public String getId() {
        return id;
    }

    /**
     * The constant with the given id, or null if there is none.
     */
    public static ElevationType fromId(String id) {
        for (ElevationType type : values()) {
            if (type.id.equals(id)) {
                return type;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return label;
    }
}
