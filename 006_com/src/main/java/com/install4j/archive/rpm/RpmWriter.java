/*
 * Builds an RPM file from queued entries in four stages: lead, signature, header, then a
 * gzip-compressed cpio payload. The entries are archived twice. The first pass writes them
 * uncompressed to a temp file only to learn the payload size the header needs. The second pass
 * writes them into the same temp file, compressed, behind the header. The signature records the
 * temp file's length, and the temp file is then copied into the target behind the lead and
 * signature. The setters only forward to the RpmHeader and must run before finish().
 */
package com.install4j.archive.rpm;

import com.welneria.framework.util.PercentScaler;
import com.melmedor.MessageSink;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveEntryHandler;
import com.install4j.archive.FileEntry;
import com.install4j.archive.SymlinkEntry;
import com.install4j.archive.cpio.CpioArchive;
import com.install4j.compiler.components.TextDisplayUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.zip.GZIPOutputStream;

public class RpmWriter implements ArchiveEntryHandler {
  private DataOutputStream out;
  private String fileName;

  private CancelCheck cancelCheck;
  private MessageSink messageSink;
  private PercentScaler scaler;

  /**
   * Because this is a TreeSet, entries need a natural ordering, are visited sorted, and one that
   * compares equal to a stored entry is dropped.
   */
  private SortedSet entries = new TreeSet();

  private RpmHeader header;

  public static final String DEFAULT_OS = "linux";
  public static final String DEFAULT_ARCH = "i386";

  public RpmWriter(String rpmName, String version, String release, String os, String arch, File targetFile, CancelCheck cancelCheck, MessageSink messageSink, PercentScaler scaler) throws IOException {
    this.cancelCheck = cancelCheck;
    this.messageSink = messageSink;
    this.scaler = scaler;
    fileName = targetFile.getName();
    // The target file is opened here, before any entries arrive; finish() closes it even on
    // failure.
    out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(targetFile)));
    if (os == null || os.trim().length() == 0)
      os = DEFAULT_OS;
    if (arch == null || arch.trim().length() == 0)
      arch = DEFAULT_ARCH;
    header = new RpmHeader(rpmName, version, release, os, arch);
  }

  public void setGroup(String group) {
    header.setGroup(group);
  }

  public void addDirectory(String path) {
    header.addDirectory(path);
  }

  public void setSummary(String summary) {
    header.setSummary(summary);
  }

  public void setPackager(String packager) {
    header.setPackager(packager);
  }

  public void setVendor(String vendor) {
    header.setVendor(vendor);
  }

  public void setUrl(String url) {
    header.setUrl(url);
  }

  public void setDescription(String description) {
    header.setDescription(description);
  }

  public void setPostInstallScript(String script) {
    header.setPostInstallScript(script);
  }

  public void setPreUninstallScript(String script) {
    header.setPreUninstallScript(script);
  }

  public void handleEntry(ArchiveEntry entry) throws IOException, InterruptedException {
    entries.add(entry);
  }

  /**
   * Each entry is cloned and given a "." prefix, so "/opt/x" is stored as "./opt/x" in the cpio;
   * the change is made on the clone, which leaves the set's paths intact for the header and for
   * the next pass.
   */
  private void writeArchive(OutputStream out, boolean compress, PercentScaler percentScaler) throws IOException, InterruptedException {
    CpioArchive archive = new CpioArchive(out, percentScaler, cancelCheck, messageSink);
    for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
      ArchiveEntry entry = (ArchiveEntry)((ArchiveEntry) iterator.next()).clone();
      entry.setPath("." + entry.getPath());
      // messageSink is used without a null check, so it must be non-null here and in finish().
      messageSink.terminalMessage((compress ? "compressing " :  "adding ") + TextDisplayUtil.fileOutput(entry.toString()), true);
      archive.handleEntry(entry);
    }
    archive.finish();
  }

  public void finish() throws IOException, InterruptedException {
    try {
      messageSink.terminalMessage("Preparing archive:", true);
      messageSink.addPrefix("  ");
      int uncompressedSize = 0;
      File tmpFile;
      try {
        tmpFile = File.createTempFile("i4j", ".tmp");
        DataOutputStream tmpOut = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmpFile)));
        try {
          // Progress is split into 0–30% for this pass, 30–90% for the compressed pass and 90–100%
          // for the final copy.
          writeArchive(tmpOut, false, new PercentScaler(0, 0.3f, scaler));
          // archive.finish() has already flushed its own buffer into tmpOut, so size() counts the
          // whole cpio stream.
          uncompressedSize = tmpOut.size();
        } finally {
          tmpOut.close();
        }
      } finally {
        messageSink.popPrefix();
      }

      messageSink.terminalMessage("Archive has " + entries.size() + " entries", true);
      messageSink.terminalMessage("Uncompressed archive size is " + uncompressedSize + " bytes", true);

      // The header is completed only now, because its archive size comes from the first pass.
      header.setFileEntries(entries);
      header.setArchiveSize(uncompressedSize);

      messageSink.terminalMessage("Compressing archive:", true);
      messageSink.addPrefix("  ");
      try {
        // Reopening the temp file truncates the uncompressed archive; the header is written first,
        // uncompressed, followed by the gzip payload.
        DataOutputStream out2 = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmpFile)));
        try {
          header.write(out2);
          GZIPOutputStream gzipOutputStream = new GZIPOutputStream(out2);
          writeArchive(gzipOutputStream, true, new PercentScaler(0.3f, 0.9f, scaler));
          // finish() writes the gzip trailer without closing out2, which the finally block closes.
          gzipOutputStream.finish();
        } finally {
          out2.close();
        }
      } finally {
        messageSink.popPrefix();
      }

      messageSink.terminalMessage("Writing RPM lead", true);
      RpmLead lead = new RpmLead(fileName);
      lead.write(out);
      messageSink.terminalMessage("Writing RPM signature", true);
      // The signature size covers header plus compressed payload, i.e. the whole temp file, cast
      // to int.
      RpmSignature rpmSignature = new RpmSignature((int) tmpFile.length());
      rpmSignature.write(out);

      messageSink.terminalMessage("Writing archive", true);
      PercentScaler writePercentScaler = new PercentScaler(0.9f, 1, scaler);
      InputStream in = new BufferedInputStream(new FileInputStream(tmpFile));
      try {
        long written = 0;
        long toWrite = tmpFile.length();
        byte b[] = new byte[16384];
        // Copies in 16384-byte chunks, maps the fraction written into the 90–100% range, and
        // throws InterruptedException once the cancel check reports cancellation.
        while (written < toWrite) {
          int read = in.read(b);
          out.write(b, 0, read);
          written += read;
          messageSink.guiMessage(null, writePercentScaler.scalePercent(written / (float)toWrite));
          if (cancelCheck != null && cancelCheck.isCanceled())
            throw new InterruptedException();
        }
      } finally {
        in.close();
      }
      tmpFile.delete();
    } finally {
      out.close();
    }
  }

  public static void main(String[] args) throws IOException, InterruptedException {
    // Test entry point: the first argument names the package and the output "<name>.rpm"; each
    // further argument is added as a file under /opt/test/ plus a symlink to it under
    // /opt/test/links/.
    RpmWriter writer = new RpmWriter(args[0], "2.1.1", "1", null, null, new File(args[0] + ".rpm"), null, new com.melmedor.ProcessLog(System.out, true), null);
    for (int i = 1; i < args.length; i++) {
      writer.handleEntry(new FileEntry("/opt/test/" + args[i], 0664, new File(args[i])));
      writer.handleEntry(new SymlinkEntry("/opt/test/links/" + args[i], "../" + args[i]));
    }
    writer.finish();
  }
}
