/*
 * Callback contract for archive entries: handleEntry runs per entry, then finish once; CancelCheck
 * lets long work poll cancellation.
 */
package com.install4j.archive;

import java.io.IOException;

public interface ArchiveEntryHandler {
  
  public void handleEntry(ArchiveEntry entry) throws IOException, InterruptedException;

  void finish() throws IOException, InterruptedException;

  public interface CancelCheck {
    public boolean isCanceled();
  }
}
