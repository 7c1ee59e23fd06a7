/*
 * Base for compile runs. It holds the message sink, the application and the project config, and it
 * manages a per-run temporary directory and a cancel flag. compile() clears the flag so that a
 * cancel left over from an earlier run does not stop a new one. checkCanceled turns a pending
 * cancel() into an InterruptedException. initTempDirectory must run before deleteTempDirectory,
 * because the latter reads tempDirectory.
 */
package com.melmedor.compiler;

import com.melmedor.config.ProjectConfig;
import com.melmedor.BaseApplication;
import com.melmedor.MelmeDorApplication;
import com.melmedor.MessageSink;

import java.io.File;
import java.io.IOException;

public abstract class BaseCompiler {
  protected MessageSink messageSink;
  protected File tempDirectory;
  /**
   * Volatile so that a cancel() from another thread is seen by isCanceled and checkCanceled, which
   * read the flag without locking.
   */
  private volatile boolean canceled = false;
  private ProjectConfig config;
  protected BaseApplication application;

  public BaseCompiler(MessageSink messageSink, BaseApplication application, ProjectConfig config) {
    this.messageSink = messageSink;
    this.application = application;
    this.config = config;
  }

  public MessageSink getMessageSink() {
    return messageSink;
  }

  public synchronized void cancel() {
    this.canceled = true;
  }

  public boolean isCanceled() {
    return canceled;
  }

  public File fileRelativeToConfig(String path) {
    return CompilerUtils.fileRelativeToConfig(path, config);
  }

  public void compile() throws CompileException, InterruptedException {
    canceled = false;
  }

  protected abstract String getTempFilePrefix();

  protected void initTempDirectory() throws CompileException {
    File tempFile = null;
    try {
      // The temp file only reserves a unique name; for example, file "/tmp/abc123" gives the
      // directory "/tmp/abc123_dir", and the placeholder file is then deleted.
      tempFile = File.createTempFile(getTempFilePrefix(), "");
    } catch (IOException e) {
      throw new CompileException("Cannot create temporary file");
    }
    tempDirectory = new File(tempFile.getParentFile(), tempFile.getName() + "_dir");
    // A directory that already exists under that name is reused as it is.
    if (!tempDirectory.exists()) {
      messageSink.terminalMessage("Creating directory for temporary files", true);
      boolean createDir = tempDirectory.mkdir();
      if (!createDir) {
        throw new CompileException("Cannot create temporary directory " + tempDirectory.toString());
      }
    }
    if (tempFile != null) {
      tempFile.delete();
    }
  }

  protected void deleteTempDirectory() {
    // When the application singleton's preserve flag is set, the directory and its contents are
    // left in place.
    if (MelmeDorApplication.getInstance().isPreserve()) {
      return;
    }
    messageSink.terminalMessage("Deleting temporary directory", false);
    // Only entries directly inside the directory are deleted, because File.delete does not recurse
    // into subdirectories.
    File[] files = tempDirectory.listFiles();
    if (files != null) {
      for (int i = 0; i < files.length; i++) {
        File file = files[i];
        file.delete();
      }
      if (tempDirectory.exists()) {
        boolean deleteDir = tempDirectory.delete();
        if (!deleteDir) {
          // If the directory can't be removed now, deletion is retried when the JVM exits.
          tempDirectory.deleteOnExit();
        }
      }
    }
  }

  public void checkCanceled() throws InterruptedException {
    if (canceled) {
      throw new InterruptedException();
    }
  }
}
