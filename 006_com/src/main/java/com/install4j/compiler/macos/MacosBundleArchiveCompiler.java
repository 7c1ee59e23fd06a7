/*
 * Produces a .tgz archive in which the application is packed as a single macOS application bundle.
 * compileLauncher compiles the launcher into the singleBundle temp directory and records the
 * bundle's app directory prefix. addAdditionalFiles then copies that whole directory into the
 * gzip-compressed tar archive opened by createArchive.
 */
package com.install4j.compiler.macos;

import com.welneria.framework.util.PercentScaler;
import com.melmedor.compiler.CompileException;
import com.install4j.config2.Launcher;
import com.install4j.mediaset.MediaSetBase;
import com.install4j.tar.TarWriter;
import com.install4j.compiler.BaseArchiveMediaSetCompiler;
import com.install4j.compiler.Install4JCompiler;
import com.install4j.compiler.components.ArchiveCompileHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class MacosBundleArchiveCompiler extends BaseArchiveMediaSetCompiler {

  private String appInstallDir;
  /**
   * Working directory under the compiler's temp directory. compileLauncher fills it and
   * addAdditionalFiles reads it, so the launcher has to be compiled first.
   */
  private File tempDir;

  public MacosBundleArchiveCompiler(MediaSetBase mediaSetBase, Install4JCompiler install4JCompiler) {
    super(mediaSetBase, install4JCompiler, '/');
    tempDir = new File(install4JCompiler.getTempDir(), "singleBundle");
  }

  protected void createArchive(File outputFile, PercentScaler percentScaler) throws IOException {
    GZIPOutputStream gzipOutputStream = new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(outputFile)));
    archive = new TarWriter(gzipOutputStream, percentScaler, install4JCompiler, getMessageSink());
  }

  protected String getMediaFileName() throws CompileException {
    return getOutputBaseFilename() + ".tgz";
  }

  protected void addAdditionalFiles() throws CompileException, IOException, InterruptedException {
    ArchiveCompileHelper.addDirectory(archive, tempDir, "", true, modeProvider, install4JCompiler, '/');
  }

  protected void compileLauncher(Launcher launcher, PercentScaler percentScaler) throws CompileException, InterruptedException, IOException {
    tempDir.mkdirs();
    appInstallDir = MacosCommon.compileGuiLauncher(install4JCompiler.getConfig().getProjectInfoSection().getApplicationName(true), launcher, install4JCompiler, tempDir, true, "en");
  }

  public String getPlatformName() {
    return MacosCommon.PLATFORM_NAME;
  }

  /**
   * appInstallDir is set only in compileLauncher. A trailing slash is appended unless one is
   * already there, so "X" becomes "X/" and "X/" stays as it is.
   */
  protected String getAppInstallDir() {
    return appInstallDir + (appInstallDir.endsWith("/") ? "" : "/");
  }
}
