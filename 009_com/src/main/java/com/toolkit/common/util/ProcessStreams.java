package com.toolkit.common.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Drains the output streams of a child process in background threads, so a child that writes
 * much output does not block on full pipes.
 */
public class ProcessStreams {

    private ProcessStreams() {
    }

    public static void consume(Process process) {
        drain(process.getInputStream(), "stdout");
        drain(process.getErrorStream(), "stderr");
    }

    private static void drain(final InputStream in, String name) {
        Thread thread = new Thread("process " + name) {
            public void run() {
                byte[] buffer = new byte[4096];
                try {
                    while (in.read(buffer) >= 0) {
                        // discarded
                    }
                } catch (IOException ignored) {
                } finally {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }
}
