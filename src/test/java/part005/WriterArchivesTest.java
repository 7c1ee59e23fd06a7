package part005;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.install4j.archive.FileEntry;
import com.install4j.archive.SymlinkEntry;
import com.install4j.archive.cpio.CpioArchiveWriter;
import com.install4j.ico.IcoWriter;
import com.install4j.inno.InnoMessageFile;
import com.install4j.iso.IsoImageWriter;
import com.install4j.tar.TarArchiveBuilder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.imageio.ImageIO;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.cpio.CpioArchiveEntry;
import org.apache.commons.compress.archivers.cpio.CpioArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The standalone writers of 005: each file they write is read back by an independent reader. */
class WriterArchivesTest {

    @Test
    void cpioHoldsDirectoriesWithoutDataAndFilesWithChecksums(@TempDir Path dir) throws Exception {
        File sub = Files.createDirectory(dir.resolve("sub")).toFile();
        File file = Files.writeString(dir.resolve("sub/a.txt"), "hello cpio").toFile();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        CpioArchiveWriter writer = new CpioArchiveWriter(out, null, null, null);
        writer.onEntry(new FileEntry("sub", 0755, sub));
        writer.onEntry(new FileEntry("sub/a.txt", 0644, file));
        writer.onFinish();

        assertEquals(0, out.size() % 512);
        CpioArchiveInputStream in = new CpioArchiveInputStream(new java.io.ByteArrayInputStream(out.toByteArray()));
        CpioArchiveEntry d = in.getNextCPIOEntry();
        assertTrue(d.isDirectory());
        assertEquals(0, d.getSize());
        CpioArchiveEntry f = in.getNextCPIOEntry();
        assertEquals("sub/a.txt", f.getName());
        assertEquals(0100644, f.getMode());
        assertEquals("hello cpio", new String(in.readAllBytes(), StandardCharsets.US_ASCII));
        assertNull(in.getNextCPIOEntry());
    }

    @Test
    void cpioChecksumFieldOfANonAsciiLinkTargetIsEightHexDigits() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        CpioArchiveWriter writer = new CpioArchiveWriter(out, null, null, null);
        writer.onEntry(new SymlinkEntry("lib/current", "d\u00e9j\u00e0"));
        writer.onFinish();

        // newc header: magic (6) and 12 fields of 8 hex digits come before the checksum field
        String check = new String(out.toByteArray(), 6 + 12 * 8, 8, StandardCharsets.US_ASCII);
        assertTrue(check.matches("[0-9a-f]{8}"), check);
        assertTrue(Long.parseLong(check, 16) > 0, check);
    }

    @Test
    void tarHoldsFilesAndSymlinks(@TempDir Path dir) throws Exception {
        File file = Files.writeString(dir.resolve("a.txt"), "hello tar").toFile();
        File tar = dir.resolve("out.tar").toFile();
        TarArchiveBuilder.main(new String[] {tar.getPath(), file.getPath()});

        TarArchiveInputStream in = new TarArchiveInputStream(new FileInputStream(tar));
        TarArchiveEntry f = in.getNextEntry();
        assertEquals("hello tar", new String(in.readAllBytes(), StandardCharsets.US_ASCII));
        TarArchiveEntry link = in.getNextEntry();
        assertTrue(link.isSymbolicLink());
        assertEquals(file.getPath(), link.getLinkName());
        in.close();
    }

    @Test
    void isoImageHasJolietTreeWithContentAndRecordDates(@TempDir Path dir) throws Exception {
        File sub = Files.createDirectory(dir.resolve("sub")).toFile();
        File file = Files.writeString(dir.resolve("sub/a.txt"), "hello iso").toFile();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IsoImageWriter writer = new IsoImageWriter(out, "VOL", null, null, null);
        writer.onEntry(new FileEntry("sub/", 0777, sub));
        writer.onEntry(new FileEntry("sub/a.txt", 0777, file));
        writer.onFinish();

        ByteBuffer iso = ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("CD001", new String(iso.array(), 16 * 2048 + 1, 5, StandardCharsets.US_ASCII));
        assertEquals(2, iso.get(17 * 2048) & 0xff);
        assertEquals(255, iso.get(18 * 2048) & 0xff);
        assertEquals(iso.limit() / 2048, iso.getInt(16 * 2048 + 80));
        // root record in the primary descriptor, then its directory extent with ".", ".." and "sub"
        int root = iso.getInt(16 * 2048 + 156 + 2) * 2048;
        int subRecord = root + 34 + 34;
        assertEquals("sub", new String(iso.array(), subRecord + 33, 6, StandardCharsets.UTF_16BE));
        int subExtent = iso.getInt(subRecord + 2) * 2048;
        int fileRecord = subExtent + 34 + 34;
        int data = iso.getInt(fileRecord + 2) * 2048;
        assertEquals("hello iso", new String(iso.array(), data, iso.getInt(fileRecord + 10), StandardCharsets.US_ASCII));
        Calendar now = new GregorianCalendar();
        assertEquals(now.get(Calendar.MONTH) + 1, iso.get(fileRecord + 19));
        assertTrue(iso.get(fileRecord + 21) >= 0 && iso.get(fileRecord + 21) < 60);
    }

    @Test
    void innoMessageFileKeepsTheLastLineAndAMessageWithoutPlaceholder(@TempDir Path dir) throws Exception {
        System.setProperty("install4j.home", new File("install4j").getAbsolutePath());
        com.install4j.Install4JApplication.initFromInstaller();
        File file = Files.writeString(dir.resolve("m.isl"), "[Messages]\r\nButtonOK=OK\r\nButtonNo=No").toFile();
        InnoMessageFile messages = new InnoMessageFile();
        messages.load(file);
        assertEquals("No", new String(messages.getMessageBytes("ButtonNo"), StandardCharsets.US_ASCII));
        assertEquals("OK", new String(messages.formatMessage("ButtonOK", "a.txt"), StandardCharsets.US_ASCII));
    }

    @Test
    void icoHasAPaletteAndATrueColourEntryPerImage(@TempDir Path dir) throws Exception {
        File png = dir.resolve("i.png").toFile();
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "png", png);
        File ico = dir.resolve("app.ico").toFile();
        IcoWriter.main(new String[] {ico.getPath(), png.getPath()});

        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(ico.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertArrayEquals(new short[] {0, 1, 2}, new short[] {b.getShort(0), b.getShort(2), b.getShort(4)});
        assertEquals(8, b.getShort(6 + 6));
        assertEquals(32, b.getShort(22 + 6));
        assertEquals(b.limit(), b.getInt(22 + 12) + b.getInt(22 + 8));
        assertEquals(40, b.getInt(b.getInt(6 + 12)));
    }

    @Test
    void duplicateTarEntriesAreWrittenOnce(@TempDir Path dir) throws Exception {
        File file = Files.writeString(dir.resolve("a.txt"), "x").toFile();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TarArchiveBuilder builder = new TarArchiveBuilder(out, null, null, null);
        builder.onEntry(new FileEntry("a.txt", 0644, file));
        builder.onEntry(new FileEntry("a.txt", 0600, file));
        builder.onEntry(new SymlinkEntry("l", "a.txt"));
        builder.onFinish();
        TarArchiveInputStream in = new TarArchiveInputStream(new java.io.ByteArrayInputStream(out.toByteArray()));
        String[] names = new String[3];
        int n = 0;
        for (ArchiveEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
            names[n++] = e.getName();
        }
        assertEquals(Arrays.asList("a.txt", "l"), Arrays.asList(names).subList(0, n));
    }
}
