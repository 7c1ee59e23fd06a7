/*
 * Adds a signature to a Windows PE executable in place. signFile checks the MZ and PE headers and
 * cuts off any existing certificate table. It then streams the file into the PkcsSigner digest,
 * skipping the checksum and the certificate directory entry, pads to 8 bytes, appends the
 * signature entry and points the directory entry at it. The little-endian helpers all use the file
 * field, which signFile sets to the open file, so they only work during signFile.
 */
package com.install4j.signing.windows;

import com.install4j.signing.DigestType;
import com.install4j.signing.CodeSigner;
import com.install4j.signing.KeystoreCertificateSource;
import com.install4j.keystore.PasswordException;
import com.install4j.signing.SigningException;

import com.melmedor.exceptions.BuildException;
import com.welneria.framework.io.FileUtils;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.util.Arrays;

public class ExeSigner {
    private static final long uint32Max = (1L << 32) - 1;

    private RandomAccessFile file;
    private PkcsSigner signer;

    public ExeSigner(CodeSigner certificateSource, DigestType algorithms, String timestampUrl, boolean commercial, int retries, int timeout) throws MalformedURLException, SigningException {
        signer = new PkcsSigner(certificateSource, algorithms, timestampUrl, commercial, retries, timeout);
    }

    public void signFile(File exeFile) throws IOException, SigningException, BuildException {
        try (RandomAccessFile randomAccessFile = new RandomAccessFile(exeFile, "rw")) {
            file = randomAccessFile;
            // The file must be at least 64 bytes long and start with the two bytes M and Z.
            if (randomAccessFile.length() < 64 || readUnsignedByte() != 'M' || readUnsignedByte() != 'Z') {
                throw new IOException("no PE32 file");
            }
            // Offset 0x3c holds the little-endian file offset of the PE signature.
            randomAccessFile.seek(0x3c);
            int peOffset = readLeInt();
            if (randomAccessFile.length() < peOffset + 160) {
                throw new IOException("file too short (PE)");
            }

            randomAccessFile.seek(peOffset);
            byte[] peHeader = {0x50, 0x45, 0x00, 0x00};
            if (!Arrays.equals(peHeader, readBytes(4))) {
                throw new IOException("PE header not found");
            }

            randomAccessFile.seek(peOffset + 24);
            int magic = readLeShort();
            // 0x20b marks a PE32+ optional header, whose directory entries sit 16 bytes further on
            // than in PE32.
            int offset = magic == 0x20b ? 16 : 0;

            // Certificate table directory entry: a 32-bit file offset followed by a 32-bit size.
            randomAccessFile.seek(peOffset + 152 + offset);

            long certificateOffset = readLeUInt32();
            // truncate an existing certificate table
            if (certificateOffset > 0) {
                // Cutting the file here keeps the old signature out of the new digest and out of
                // the output.
                randomAccessFile.setLength(certificateOffset);
            }

            randomAccessFile.seek(0);
            // The digest covers bytes 0 to peOffset + 88, then the 60 (or 76) bytes up to the
            // directory entry, then everything after it. The sum 88 + 4 + 60 = 152 matches the
            // entry's position.
            signer.updateDigest(readBytes(peOffset + 88));
            // this field is zeroed and left out of the digest
            randomAccessFile.writeInt(0);
            signer.updateDigest(readBytes(60 + offset));
            // the certificate table entry is not digested either
            randomAccessFile.skipBytes(8);
            byte[] b = new byte[20 * 1024];
            // After this loop the file pointer equals the file length, which is where the padding
            // and the signature are appended.
            while (randomAccessFile.getFilePointer() < randomAccessFile.length()) {
                int len = randomAccessFile.read(b);
                if (len > 0) {
                    signer.updateDigest(b, 0, len);
                }
            }
            // Pads to a multiple of 8 with zero bytes, which are digested as well: a 1001-byte
            // file gets 7 bytes and then ends at 1008.
            int remainder = (int) (FileUtils.roundUp(randomAccessFile.length(), 8) - randomAccessFile.length());
            if (remainder > 0) {
                byte[] remainderBuf = new byte[remainder];
                signer.updateDigest(remainderBuf);
                randomAccessFile.write(remainderBuf);
            }

            byte[] signature = signer.sign();

            // A 3001-byte signature is rounded to 3008, and the entry length written is 3016
            // because it includes the 8 header bytes.
            int alignedSignatureLength = (int) FileUtils.roundUp(signature.length, 8);
            long signaturePosition = randomAccessFile.getFilePointer();
            // Entry header: the little-endian entry length, then four fixed bytes.
            writeLeInt(alignedSignatureLength + 8);
            randomAccessFile.write(new byte[] {0x00, 0x02, 0x02, 0x00});
            randomAccessFile.write(signature);
            int remainderAfterSignature = alignedSignatureLength - signature.length;
            if (remainderAfterSignature > 0) {
                randomAccessFile.write(new byte[remainderAfterSignature]);
            }

            // Returns to the directory entry left out of the digest and stores the entry's offset
            // and length there.
            randomAccessFile.seek(peOffset + 152 + offset);
            // The offset field is an unsigned 32-bit value, so no position above 2^32 - 1 fits.
            if (signaturePosition > uint32Max) {
                throw new BuildException("Signature position is larger than 4 GB and cannot be written to the file. Please use external data files.");
            }
            writeLeUInt32(signaturePosition);
            writeLeInt(alignedSignatureLength + 8);
        }
    }

    private byte[] readBytes(int len) throws IOException {
        byte[] buf = new byte[len];
        file.readFully(buf);
        return buf;
    }

    private int readUnsignedByte() throws IOException {
        return file.read();
    }

    private void writeLeInt(int n) throws IOException {
        file.writeInt(FileUtils.swapInt(n));
    }

    private int readLeInt() throws IOException {
        return FileUtils.swapInt(file.readInt());
    }

    private short readLeShort() throws IOException {
        return FileUtils.swapShort(file.readShort());
    }

    private void writeLeUInt32(long x) throws IOException {
        // Writes the low 32 bits, least significant byte first.
        file.write((int) ((x >>> 0) & 0xFF));
        file.write((int) ((x >>> 8) & 0xFF));
        file.write((int) ((x >>> 16) & 0xFF));
        file.write((int) ((x >>> 24) & 0xFF));
    }

    private long readLeUInt32() throws IOException {
        long b1 = file.read();
        long b2 = file.read();
        long b3 = file.read();
        long b4 = file.read();
        // read() returns -1 at end of file, so any missing byte makes the OR negative.
        if ((b1 | b2 | b3 | b4) < 0)
            throw new EOFException();
        return ((b4 << 24) + (b3 << 16) + (b2 << 8) + (b1 << 0));
    }

    public static void main(String[] args) throws SigningException, IOException, PasswordException, BuildException {
        // The timestamp URL, the commercial flag and the digest name come from system properties.
        // The arguments are the keystore file, its password and the executable to sign.
        String timestampUrl = System.getProperty("install4j.timestampUrl", "http://timestamp.verisign.com/scripts/timstamp.dll");
        boolean commercial = Boolean.getBoolean("install4j.commercialSigning");
        String digestName = System.getProperty("install4j.winDigest", "SHA-1");
        DigestType algorithms = DigestType.forName(digestName);

        int retries = 10;
        int timeout = 3;
        KeystoreCertificateSource certificateSource = new KeystoreCertificateSource(new File(args[0]));
        certificateSource.decrypt(args[1]);

        new ExeSigner(certificateSource, algorithms, timestampUrl, commercial, retries, timeout).signFile(new File(args[2]));
    }
}
