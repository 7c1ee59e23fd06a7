package com.install4j.runtime.beans.actions.files;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The "Move a file" action: like copying a file, but the source file is gone afterwards.
 */
public class MoveFileAction extends CopyFileAction {

    protected void transfer(File source, File destination) throws IOException {
        Files.move(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
