package com.swingkit.gui.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Drains the output streams of a started process in daemon threads, so that the process never
 * blocks on a full pipe, and waits for it to end.
 */
public class ProcessWatcher {

    private ProcessWatcher() {
    }

    public static void watch(final Process process) {
        drain(process.getInputStream());
        drain(process.getErrorStream());
        Thread waiter = new Thread("process watcher") {
            public void run() {
                try {
                    process.waitFor();
                } catch (InterruptedException e) {
                    // the IDE is shutting down
                }
            }
        };
        waiter.setDaemon(true);
        waiter.start();
    }

    private static void drain(final InputStream in) {
        Thread thread = new Thread("process output") {
            public void run() {
                byte[] buffer = new byte[4096];
                try {
                    while (in.read(buffer) >= 0) {
                        // discard
                    }
                } catch (IOException e) {
                    // the stream is closed with the process
                } finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }
}
