package com.melmedor;

import com.install4j.archive.ArchiveEntryHandler;

/**
 * Tells a long-running build step whether the user has canceled the build.
 */
public interface ProgressMonitor extends ArchiveEntryHandler.CancelCheck {
}
