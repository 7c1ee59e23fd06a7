package com.install4j.runtime.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads a stream of a started process until it ends, so that the process never blocks on a full
 * pipe, optionally keeping what it reads.
 */
public class StreamConsumerThread extends Thread {
    private final InputStream in;
    private final StringBuffer output;

    public StreamConsumerThread(InputStream in, StringBuffer output) {
        super("process stream consumer");
        this.in = in;
        this.output = output;
        setDaemon(true);
    }

    @Override
    public void run() {
        consume(in, output);
    }

    /**
     * Discards the standard and error output of the process in background threads.
     */
    public static void consumeOutput(Process process) {
        new StreamConsumerThread(process.getInputStream(), null).start();
        new StreamConsumerThread(process.getErrorStream(), null).start();
    }

    /**
     * Reads the error output of the process into errorOutput until the process closes it; the
     * standard output is read in a background thread and is also kept in errorOutput if
     * keepStandardOutput is set, else discarded.
     */
    public static void consumeOutput(Process process, StringBuffer errorOutput, boolean keepStandardOutput) {
        new StreamConsumerThread(process.getInputStream(), keepStandardOutput ? errorOutput : null).start();
        consume(process.getErrorStream(), errorOutput);
    }

    private static void consume(InputStream in, StringBuffer output) {
        try {
            Reader reader = new InputStreamReader(in);
            char[] buffer = new char[4096];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                if (output != null) {
                    output.append(buffer, 0, count);
                }
            }
        } catch (IOException e) {
            // the process has ended and closed its stream
        }
    }
}
