/*
 * Produces the Windows archive media set as a zip file. The base compiler drives the build and
 * calls back here to create the ZipArchive, name the output file, compile each launcher through
 * Win32Common and add the shared Windows platform files under .install4j/.
 */
package com.install4j.compiler.windows;

import com.welneria.framework.util.PercentScaler;
import com.melmedor.compiler.CompileException;
import com.install4j.archive.FileEntry;
import com.install4j.archive.zip.ZipArchive;
import com.install4j.compiler.BaseArchiveMediaSetCompiler;
import com.install4j.compiler.Install4JCompiler;
import com.install4j.config2.Launcher;
import com.install4j.mediaset.MediaSetBase;

import java.io.File;
import java.io.IOException;

/**
 * Builds the Windows archive media set as a zip file, with launchers compiled through melmedor.
 */
public class Win32ArchiveCompiler extends BaseArchiveMediaSetCompiler {

  public Win32ArchiveCompiler(MediaSetBase mediaSetConfig, Install4JCompiler install4JCompiler) {
    super(mediaSetConfig, install4JCompiler, '/');
  }

  protected void createArchive(File tempDir, PercentScaler percentScaler) throws IOException {
    // addAdditionalFiles writes through the inherited archive field set here, so it relies on this
    // having run first.
    archive = new ZipArchive(tempDir, 8, getCompressionLevel(), install4JCompiler, getMessageSink(), percentScaler);
  }

  protected String getMediaFileName() throws CompileException {
    // The output name is the base filename plus ".zip", e.g. "myapp_windows" gives
    // "myapp_windows.zip".
    return getOutputBaseFilename() + ".zip";
  }

  protected void compileLauncher(Launcher launcherConfig, PercentScaler perCentScaler) throws CompileException, InterruptedException, IOException {
    Win32Common.compileLauncher(launcherConfig, perCentScaler, install4JCompiler);
  }

  public String getPlatformName() {
    return Win32Common.PLATFORM_NAME;
  }

  protected void addAdditionalFiles() throws CompileException, IOException, InterruptedException {
    File[] platformFiles = Win32Common.getPlatformFiles();
    for (int i = 0; i < platformFiles.length; i++) {
      File platformFile = platformFiles[i];
      // Each platform file keeps its own name but is placed under .install4j/, mapped through
      // getArchiveFileName, e.g. i4jdel.exe becomes the entry for ".install4j/i4jdel.exe".
      archive.handleEntry(new FileEntry(getArchiveFileName(".install4j/" + platformFile.getName()), platformFile));
    }
  }

}
