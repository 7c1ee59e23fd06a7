/*
 * Base for handlers that track byte progress over archive entries and also act as a MessageSink.
 * handleEntry adds each FileEntry's file length to a running total; subclasses report copied bytes
 * through addProgress, which checks cancellation and sends the done fraction to the sink. The
 * MessageSink methods forward to the wrapped sink only when it is non-null. finish may run once.
 */
package com.install4j.archive;

import com.welneria.framework.util.PercentScaler;
import com.melmedor.MessageSink;

import java.io.File;
import java.io.IOException;

public abstract class ArchiveProgressHandler implements ArchiveEntryHandler, MessageSink {
  private PercentScaler scaler;
  private CancelCheck cancelCheck;
  private MessageSink sink;
  private long totalSize;
  /**
   * Sum of every addProgress argument; compared with totalSize to give the fraction.
   */
  private long bytesDone;
  private boolean finished = false;

  public ArchiveProgressHandler(PercentScaler scaler, CancelCheck cancelCheck, MessageSink sink) {
    this.scaler = scaler;
    this.cancelCheck = cancelCheck;
    this.sink = sink;
  }

  public void handleEntry(ArchiveEntry entry) throws IOException, InterruptedException {
    if (entry instanceof FileEntry) {
      FileEntry fileEntry = (FileEntry)entry;
      File file = fileEntry.getFile();
      // Only FileEntry objects count; symlinks add nothing to the total.
      totalSize += file.length();
    }
  }

  public void checkCancelled() throws InterruptedException {
    if (cancelCheck != null && cancelCheck.isCanceled()) throw new InterruptedException();
  }

  public void terminalMessage(String s, boolean lineBreak) {
    if (sink != null) sink.terminalMessage(s, lineBreak);
  }

  public void guiMessage(String s, float percentDone) {
    if (sink != null) sink.guiMessage(s, percentDone);
  }

  public void pushPrefix(String s) {
    if (sink != null) sink.pushPrefix(s);
  }

  public void addPrefix(String s) {
    if (sink != null) sink.addPrefix(s);
  }

  public void popPrefix() {
    if (sink != null) sink.popPrefix();
  }

  public void addProgress(long bytesDone) throws InterruptedException {
    checkCancelled();
    this.bytesDone += bytesDone;
    // The total only holds sizes of entries already handled: after files of 100 and 300 bytes,
    // addProgress(200) sends 200/400 = 0.5 to the scaler.
    if (scaler != null && sink != null) sink.guiMessage(null, scaler.scalePercent((float)this.bytesDone / totalSize));
  }

  public void finish() throws IOException, InterruptedException {
    // A second call throws, so the end of work is signalled exactly once.
    if (finished) throw new RuntimeException("already finished");
    finished = true;
  }

}
