package com.install4j.build;

import java.io.File;
import java.util.Map;

/**
 * A content file written by an installer builder for a set of components.
 */
public class Fragment extends ContentFile {
    public Fragment(String id, File file, Map<String, String> digests, String directoryName) {
        super(id, file, digests, directoryName);
    }
}
