package com.util.common.app;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the registered shutdown hooks when the program quits, in the order they were added, each
 * at most once.
 */
public class Shutdown {
    private static final List<Runnable> hooks = new ArrayList<Runnable>();

    private Shutdown() {
    }

    public static synchronized void addHook(Runnable hook) {
        hooks.add(hook);
    }

    /**
     * A failing hook does not keep the others from running.
     */
    public static void perform() {
        List<Runnable> toRun;
        synchronized (Shutdown.class) {
            toRun = new ArrayList<Runnable>(hooks);
            hooks.clear();
        }
        for (Runnable hook : toRun) {
            try {
                hook.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
