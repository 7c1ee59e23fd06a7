package com.install4j.build.archive;

import com.install4j.build.Fragment;
import com.install4j.build.MediaBuilder2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;

/**
 * Writes the archive descriptor of a media file into its temporary directory: the name of the
 * media file, the extra files that go with it and the content fragments written for it.
 */
public class ArchiveWriter {
    public static final String DESCRIPTOR_NAME = "archive.properties";

    private ArchiveWriter() {
    }

    public static File createArchive(MediaBuilder2 context, String mediaFileName, List<Fragment> fragments, File tmpDir, String extraFiles,
                                     Object installerConfig, boolean windows) throws IOException {
        Properties props = new Properties();
        props.setProperty("media.file", mediaFileName);
        props.setProperty("extra.files", extraFiles == null ? "" : extraFiles);
        props.setProperty("platform", windows ? "windows" : "unix");
        int count = 0;
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                props.setProperty("fragment." + count + ".id", fragment.getId());
                props.setProperty("fragment." + count + ".file", fragment.getFile().getName());
                props.setProperty("fragment." + count + ".size", String.valueOf(fragment.getFile().length()));
                if (fragment.getDirectoryName() != null) {
                    props.setProperty("fragment." + count + ".dir", fragment.getDirectoryName());
                }
                count++;
            }
        }
        props.setProperty("fragment.count", String.valueOf(count));
        tmpDir.mkdirs();
        File descriptor = new File(tmpDir, DESCRIPTOR_NAME);
        OutputStream out = new FileOutputStream(descriptor);
        try {
            props.store(out, null);
        } finally {
            out.close();
        }
        if (context != null && context.getProgressMonitor() != null) {
            context.getProgressMonitor().log("Wrote archive descriptor with " + count + " fragments", true);
        }
        return descriptor;
    }
}
