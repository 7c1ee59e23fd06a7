/*
 * Turns archive events into byte-based progress on a wrapped ProgressLog. onEntry adds each
 * FileEntry's size to a running total, and advanceBytes adds copied bytes and reports the fraction
 * bytesDone/totalBytes mapped through the ProgressRange, so entries should be announced before
 * bytes are advanced. The ProgressLog methods pass calls on to the wrapped log when one is set,
 * and cancellation surfaces as InterruptedException.
 */
package com.install4j.archive;

import com.common.ProgressLog;
import com.welneria.framework.util.ProgressRange;

import java.io.IOException;

public abstract class AbstractProgressReporter implements ArchiveListener, ProgressLog {
  private ProgressRange progressCalculator;
  private Cancellable cancelCheck;
  private ProgressLog listener;

  private long totalBytes;
  private long bytesDone;
  private boolean finished = false;

  public AbstractProgressReporter(ProgressRange progressCalculator, Cancellable cancelCheck,
      ProgressLog progressLog) {
    this.progressCalculator = progressCalculator;
    this.cancelCheck = cancelCheck;
    this.listener = progressLog;
  }

  @Override
  public void onEntry(ArchiveEntry ae) throws IOException, InterruptedException {
    if (ae instanceof FileEntry) {
      FileEntry fileEntry = (FileEntry) ae;
      // Only FileEntry sizes count toward the total; symlinks and other entries add nothing.
      totalBytes += fileEntry.getSize();
    }
  }

  public void checkCancelled() throws InterruptedException {
    if (cancelCheck != null && cancelCheck.isCancelled()) {
      throw new InterruptedException();
    }
  }

  public void logMessage(String text, boolean important) {
    if (listener != null) {
      listener.logMessage(text, important);
    }
  }

  public void setProgress(String text, float progress) {
    if (listener != null) {
      listener.setProgress(text, progress);
    }
  }

  public void setTitle(String text) {
    if (listener != null) {
      listener.setTitle(text);
    }
  }

  public void setStatus(String text) {
    if (listener != null) {
      listener.setStatus(text);
    }
  }

  public void reset() {
    if (listener != null) {
      listener.reset();
    }
  }

  /**
   * Cancellation is checked before counting. Example: with totalBytes 200 and bytesDone 50 after
   * the addition, 0.25 is passed to toAbsolute to map it into the range.
   */
  public void advanceBytes(long count) throws InterruptedException {
    checkCancelled();
    bytesDone += count;
    if (progressCalculator != null && listener != null) {
      listener.setProgress(null, progressCalculator.toAbsolute((float) bytesDone / (float)totalBytes));
    }
  }

  @Override
  public void onFinish() throws IOException, InterruptedException {
    // A second call throws a RuntimeException instead of finishing twice.
    if (finished) {
      throw new RuntimeException("already finished");
    }
    finished = true;
  }
}
