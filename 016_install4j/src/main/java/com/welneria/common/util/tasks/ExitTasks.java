package com.welneria.common.util.tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * Tasks that run once when the program exits on purpose, before System.exit, in the order they
 * were added.
 */
public class ExitTasks {

    private static final List<Runnable> tasks = new ArrayList<Runnable>();

    private ExitTasks() {
    }

    public static synchronized void add(Runnable task) {
        tasks.add(task);
    }

    /**
     * Runs and removes the tasks; a failing task does not stop the others.
     */
    public static void run() {
        List<Runnable> toRun;
        synchronized (ExitTasks.class) {
            toRun = new ArrayList<Runnable>(tasks);
            tasks.clear();
        }
        for (Runnable task : toRun) {
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
