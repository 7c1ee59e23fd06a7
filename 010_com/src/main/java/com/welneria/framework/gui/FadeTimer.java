package com.welneria.framework.gui;

import javax.swing.Timer;

/**
 * Utility class to control a fade out effect.
 */
public class FadeTimer {

    /**
     * Listener interface for notifying a client about opacity changes and when
     * the fade timer has stopped.
     */
    public interface FadeListener {

        /**
         * This notification will be delivered when the opacity will be changed.
         * 
         * @param opacity
         *            New computed opacity
         */
        void onOpacityChanged(float opacity);

        /**
         * This method will be called when the fade timer has stopped.
         */
        void onFinished();
    }

    /**
     * Default initial delay in ms to start fading out.
     */
    public static final int DEFAULT_DELAY = 2000;

    /**
     * Default interval in ms for increasing the change in opacity. The smaller
     * this value the more often changes are made.
     * 
     * @see #DEFAULT_DURATION
     */
    private static final int DEFAULT_INTERVAL = 100;

    /**
     * Default duration in ms of the fade out.
     * 
     * @see #DEFAULT_INTERVAL
     */
    private static final int DEFAULT_DURATION = 1000;

    /**
     * Fraction of the fade left, from 1 down to 0 or just below.
     */
    private float remaining = 1;

    private float opacity = 1.0f;

    private Timer timer;

    private FadeListener listener;

    /**
     * The initial delay before the fading starts
     */
    private final int initialDelay;

    /**
     * The time in milliseconds between possible opacity changes
     */
    private final int interval;

    /**
     * The total duration for the fade effect
     */
    private final int duration;

    /**
     * Creates a new fade timer using the default values for delay, interval,
     * and duration
     * 
     * @param listener
     *            Callback listener for opacity changes and when this timer is
     *            stopped
     */
    public FadeTimer(FadeListener listener) {
        this(listener, DEFAULT_DELAY);
    }

    /**
     * Creates a new fade timer using the default values for interval and
     * duration
     * 
     * @param listener
     *            Callback listener for opacity changes and when this timer is
     *            stopped
     * @param initialDelay
     *            the initial delay in ms before starting the actual fade effect
     */
    public FadeTimer(FadeListener listener, int initialDelay) {
        this(listener, initialDelay, DEFAULT_INTERVAL, DEFAULT_DURATION);
    }

    /**
     * Creates a new fade timer using the given custom values
     * 
     * @param listener
     *            Callback listener for opacity changes and when this timer is
     *            stopped
     * @param initialDelay
     *            the initial delay in ms before starting the actual fade effect
     * @param interval
     *            the interval in ms for each possible opacity change (lower is
     *            more often)
     * @param duration
     *            the duration of the fade effect in ms
     */
    public FadeTimer(FadeListener listener, int initialDelay, int interval, int duration) {
        super();
        this.listener = listener;
        this.initialDelay = initialDelay;
        this.interval = interval;
        this.duration = duration;

        // The timer starts right away; there is no separate start call.
        startTimer();
    }

    /**
     * Starts fade timer
     */
    private void startTimer() {
        timer = new Timer(interval, null);
        timer.addActionListener(e -> {
            // With the defaults each tick subtracts 100/1000 = 0.1, so the fade ends after about
            // ten ticks following the 2000 ms delay.
            remaining -= 1.0f * interval / duration;
            // Squared so it fades slowly at first and faster at the end, e.g. remaining 0.9 gives
            // 0.81 and 0.5 gives 0.25.
            opacity = (float) Math.pow(remaining, 2);

            if (remaining <= 0) {
                timer.stop();
                // The final tick reports only onFinished, never an opacity of 0.
                listener.onFinished();
            } else {
                listener.onOpacityChanged(opacity);
            }
        });
        timer.setInitialDelay(initialDelay);
        timer.start();
    }

    /**
     * Returns the most recently computed opacity.
     * 
     * @return the opacity
     */
    public float getOpacity() {
        return opacity;
    }

    /**
     * Stops the fade timer
     */
    public void stop() {
        // Stopping here does not call onFinished, and the opacity stays at its last value.
        if (timer.isRunning()) {
            timer.stop();
        }
    }
}
