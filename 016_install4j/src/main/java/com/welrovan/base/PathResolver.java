package com.welrovan.base;

import com.common.context.LocationContext;
import com.common.files.FileLocator;

import java.io.File;

/**
 * Resolves a file name of a project setting against the project's location (see FileLocator).
 */
public class PathResolver {
    public static File resolve(String path, LocationContext context) {
        return FileLocator.locate(path, context);
    }
}
