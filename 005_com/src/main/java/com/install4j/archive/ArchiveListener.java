package com.install4j.archive;

import java.io.IOException;

/**
 * Receives archive entries one at a time, then onFinish once at the end.
 */
public interface ArchiveListener {

  /**
   * @param ae - a FileEntry describes a file or directory, a SymlinkEntry a symlink.
   *
   * @throws IOException - an exception that should be thrown if there was a file-related
   * problem.
   *
   * @throws InterruptedException - an exception that should be thrown if the process has
   * been cancelled.
   */
  public void onEntry(ArchiveEntry ae) throws IOException, InterruptedException;

  /**
   * @throws IOException - an exception that should be thrown if there was a file-related
   * problem.
   *
   * @throws InterruptedException - an exception that should be thrown if the process has
   * been cancelled.
   */
  public void onFinish() throws IOException, InterruptedException;

  /**
   * Polled during long operations. Callers react to true by throwing InterruptedException.
   */
  public interface Cancellable {
    public boolean isCancelled();
  }
}
