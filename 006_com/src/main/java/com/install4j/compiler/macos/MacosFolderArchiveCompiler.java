/*
 * Produces a gzip-compressed tar archive (.tgz) of a macOS folder distribution.
 * MacosCommon.compileFolderLauncher compiles each launcher into the distribution directory and
 * records script permissions in fileNameToOptions. Splash screen bitmaps are added as additional
 * files. The archive itself is a TarWriter over a buffered GZIP file stream.
 */
package com.install4j.compiler.macos;

import com.welneria.framework.util.PercentScaler;
import com.melmedor.compiler.CompileException;
import com.install4j.config2.Launcher;
import com.install4j.mediaset.MediaSetBase;
import com.install4j.tar.TarWriter;
import com.install4j.compiler.BaseArchiveMediaSetCompiler;
import com.install4j.compiler.Install4JCompiler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class MacosFolderArchiveCompiler extends BaseArchiveMediaSetCompiler {
  public MacosFolderArchiveCompiler(MediaSetBase mediaSetBase, Install4JCompiler install4JCompiler) {
    super(mediaSetBase, install4JCompiler, '/');
  }

  /**
   * The TarWriter is kept in the inherited archive field, which addAdditionalFiles and the other
   * archive steps write to.
   */
  protected void createArchive(File outputFile, PercentScaler percentScaler) throws IOException {
    GZIPOutputStream gzipOutputStream = new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(outputFile)));
    archive = new TarWriter(gzipOutputStream, percentScaler, install4JCompiler, getMessageSink());
  }

  protected String getMediaFileName() throws CompileException {
    return getOutputBaseFilename() + ".tgz";
  }

  /**
   * Unlike the bundle archive, no temp directory is added here, only the splash screen bitmaps.
   */
  protected void addAdditionalFiles() throws CompileException, IOException, InterruptedException {
    addSplashScreenBitmaps();
  }

  protected void compileLauncher(Launcher launcher, PercentScaler percentScaler) throws CompileException, InterruptedException, IOException {
    MacosCommon.compileFolderLauncher(launcher, mediaSetConfig, install4JCompiler, fileNameToOptions);
  }

  public String getPlatformName() {
    return MacosCommon.PLATFORM_NAME;
  }

}
