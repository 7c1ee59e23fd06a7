package com.welneria.internal.process;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads the output of a started process.
 */
public class ProcessOutput {
    /**
     * Appends the process's standard output, line by line, to the buffer until the process closes
     * it; with echo the lines are also printed.
     */
    public static void collect(Process process, StringBuffer buffer, boolean echo) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line).append('\n');
                if (echo) {
                    System.out.println(line);
                }
            }
        } finally {
            reader.close();
        }
    }
}
