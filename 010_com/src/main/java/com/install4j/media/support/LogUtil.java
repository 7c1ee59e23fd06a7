package com.install4j.media.support;

/**
 * Formats values for the build log.
 */
public class LogUtil {

    /**
     * A file path or entry name, shown literally and not read as markup.
     */
    public static String formatPath(String path) {
        return com.melmedor.LogUtil.format(path);
    }
}
