package com.install4j.runtime.installer.helper.launching;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helpers for running external processes.
 */
public class LaunchHelper {

    /**
     * Starts the described executable in its working directory without waiting for it; its
     * output is discarded.
     */
    public static Process launchApplication(LaunchDescriptor descriptor) throws IOException {
        Process process = new ProcessBuilder(descriptor.getCommand()).directory(descriptor.getWorkingDirectory()).start();
        new ConsumerThread(process.getInputStream(), OutputStream.nullOutputStream()).start();
        new ConsumerThread(process.getErrorStream(), OutputStream.nullOutputStream()).start();
        return process;
    }

    /**
     * Copies a stream of a process, e.g. its output, to another stream until it ends, so the
     * process never blocks on a full pipe.
     */
    public static class ConsumerThread extends Thread {
        private final InputStream in;
        private final OutputStream out;

        public ConsumerThread(InputStream in, OutputStream out) {
            super("process stream consumer");
            this.in = in;
            this.out = out;
            setDaemon(true);
        }

        @Override
        public void run() {
            byte[] buffer = new byte[8192];
            try {
                int count;
                while ((count = in.read(buffer)) != -1) {
                    synchronized (out) {
                        out.write(buffer, 0, count);
                    }
                }
            } catch (IOException e) {
                // the process has ended and closed its stream
            }
        }
    }
}
