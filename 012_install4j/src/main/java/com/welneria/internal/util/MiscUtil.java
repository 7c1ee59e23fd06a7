package com.welneria.internal.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Small helpers for numbers and files.
 */
public class MiscUtil {

    /**
     * Rounds value up to the next multiple of alignment, e.g. align(100, 16) is 112.
     */
    public static long align(long value, int alignment) {
        return (value + alignment - 1) / alignment * alignment;
    }

    public static byte[] readBytes(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
