package com.welneria.framework.license;

/**
 * A decoded licence key: its kind and, for evaluation and temporary keys, the day it expires. It
 * is made only by the product's {@link LicenseDecoder} from a key the user entered.
 */
public abstract class License {

    public enum Type {
        /** A permanent key for one user. */
        REGULAR,
        /** A key shared through the licence server. */
        FLOATING,
        /** An evaluation key. */
        EVAL,
        /** A temporary key. */
        TEMPORARY
    }

    private static final long DAY = 24L * 60L * 60L * 1000L;

    private final String key;
    private final Type type;
    private final long expiryTime;

    /**
     * @param expiryTime the time in milliseconds at which the key runs out, 0 for a key that does not
     */
    protected License(String key, Type type, long expiryTime) {
        this.key = key == null ? "" : key;
        this.type = type;
        this.expiryTime = expiryTime;
    }

    /**
     * The key as entered; "" if none has been entered.
     */
    public String getKey() {
        return key;
    }

    public Type getType() {
        return type;
    }

    public boolean isEvaluation() {
        return type == Type.EVAL;
    }

    public boolean isExpired() {
        return expiryTime > 0 && System.currentTimeMillis() >= expiryTime;
    }

    /**
     * Whole days left until the key runs out (0 on the last day and once it has); -1 for a key
     * that does not run out.
     */
    public int getDaysRemaining() {
        if (expiryTime <= 0) {
            return -1;
        }
        long left = expiryTime - System.currentTimeMillis();
        return left <= 0 ? 0 : (int) (left / DAY);
    }

    public int getEvaluationDaysLeft() {
        return isEvaluation() ? getDaysRemaining() : -1;
    }
}
