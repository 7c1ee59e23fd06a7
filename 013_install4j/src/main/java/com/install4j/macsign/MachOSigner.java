/*
 * Signs Mach-O executables by appending an embedded signature, or instead writes the same
 * signature parts to a sidecar file. sign handles both thin and fat binaries; in a fat binary each
 * slice is signed separately with the same identifier and the container is rewritten. Optional
 * info-plist bytes, resource-dir bytes and entitlements set through the setters go into each
 * signature built afterwards, so they must be set before signing. The identifier comes from
 * setIdentifier or, if that is blank, from the file name without its last extension.
 */
package com.install4j.macsign;

import com.welneria.framework.io.IoUtil;
import com.install4j.keystore.KeystoreException;
import com.install4j.keystore.Pkcs12CertificateSource;
import com.install4j.keystore.macsign.blob.AlternateCodeDirectory;
import com.install4j.keystore.macsign.blob.BlobSlot;
import com.install4j.keystore.macsign.blob.CodeDirectory;
import com.install4j.keystore.macsign.blob.EntitlementsBlob;
import com.install4j.keystore.macsign.blob.RawBlob;
import com.install4j.keystore.macsign.blob.SuperBlob;
import com.install4j.keystore.macsign.macho.CodeSignatureRange;
import com.install4j.keystore.macsign.macho.FatBinary;
import com.install4j.keystore.macsign.macho.LoadCommand;
import com.install4j.keystore.macsign.macho.MachOSlice;
import com.install4j.keystore.macsign.macho.MachOWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MachOSigner {
    // requirements blob written into every signature
    private static byte[] codeRequirements = new byte[]{(byte) 0xfa, (byte) 0xde, (byte) 0x0c, (byte) 0x01, 0x00, 0x00, 0x00, 0x24, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0x03, 0x00, 0x00, 0x00, 0x14, (byte) 0xfa, (byte) 0xde, (byte) 0x0c, 0x00, 0x00, 0x00, 0x00, 0x10, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0x01};

    private CmsSigner cmsSigner;
    private ByteBuffer infoPlist;
    private ByteBuffer resourceDir;
    private EntitlementsBlob entitlements;
    /**
     * Optional override; null or whitespace-only falls back to the file name.
     */
    private String identifier;

    public MachOSigner(Pkcs12CertificateSource certificateSource, File certificatesFile) throws KeystoreException {
        this.cmsSigner = new CmsSigner(certificateSource, certificatesFile);
    }

    public void sign(File macOsxbinary) throws IOException, KeystoreException {
        FatBinary fatBinary = new FatBinary(macOsxbinary);
        if (!fatBinary.isFat()) {
            signThinBinary(macOsxbinary);
        } else {
            // Resolved once so every slice carries the same identifier.
            String identifier = resolveIdentifier(macOsxbinary);
            List<MachOSlice> slices = fatBinary.getSlices();
            for (MachOSlice slice : slices) {
                ByteBuffer buffer = slice.getData();
                ByteBuffer signedData = buildSignedBlob(buffer, identifier);
                slice.setData(signedData);
            }
            fatBinary.write();
        }
    }

    /**
     * Writes the signature map through AppleDoubleWriter to a file named ._ plus the binary's
     * name, either beside the binary or, in zfsCompat mode, under a __MACOSX folder. mkdir creates
     * only that one folder level.
     */
    public void writeSignatureSidecar(File machOxBinary, boolean zfsCompat) throws IOException, KeystoreException {
        Map signature = buildSignatureMap(machOxBinary);
        File signatureFile = new File(machOxBinary.getParentFile().getAbsolutePath() + (zfsCompat ? "/__MACOSX//._" : "/._") + machOxBinary.getName());
        signatureFile.getParentFile().mkdir();
        AppleDoubleWriter.write(signatureFile, signature);
    }

    /**
     * Reads the whole file into memory, writes the signed image back from offset 0 and sets the
     * file length to the image's limit, so the file ends exactly at the signature.
     */
    public void signThinBinary(File binaryFile) throws IOException, KeystoreException {
        String identifier = resolveIdentifier(binaryFile);
        ByteBuffer in = ByteBuffer.allocate((int) binaryFile.length());

        RandomAccessFile raf = new RandomAccessFile(binaryFile, "rw");
        try {
        FileChannel channel = raf.getChannel();

        IoUtil.readFully((ReadableByteChannel) channel, in);

        // The read leaves the position at the end, so it is reset to pass the buffer from its
        // start.
        ByteBuffer out = buildSignedBlob((ByteBuffer) in.position(0), identifier);
        
        raf.seek(0);
        IoUtil.writeFully((WritableByteChannel) channel, (ByteBuffer) out.position(0));
        raf.setLength(out.limit());

        channel.close();
        } finally {
            raf.close();
        }
    }

    /**
     * Pads the code to an 8-byte boundary (codeLimit), reserves room after it for the superblob
     * rounded up to 512 bytes, and adds a load command naming that range. This must happen before
     * hashing, because the code directory covers every byte below codeLimit, headers included.
     * Example: a 10,001-byte input gives codeLimit 10,008; a 6,100-byte superblob reserves 6,144,
     * so the result is 16,152 bytes.
     */
    private ByteBuffer buildSignedBlob(ByteBuffer in, String identifier) throws IOException, KeystoreException {
        MachOWriter writer = new MachOWriter(in);

        CodeDirectory codeDirectory = new CodeDirectory(identifier, 12);
        int fileLength = in.limit();
        int codeLimit = (int) IoUtil.alignUp(in.limit(), 8);
        codeDirectory.setCodeLimit(codeLimit);
        codeDirectory.addSlot(BlobSlot.REQUIERMENTS, ByteBuffer.wrap(codeRequirements));

        if (entitlements != null) {
            codeDirectory.addSlot(BlobSlot.ENTITLEMENTS, ByteBuffer.wrap(entitlements.getBytes()));
        }
        if (infoPlist != null) {
            codeDirectory.addSlot(BlobSlot.INFO, (ByteBuffer) infoPlist.rewind());
        }
        if (resourceDir != null) {
            codeDirectory.addSlot(BlobSlot.RESOURCE_DIR, (ByteBuffer) resourceDir.rewind());
        }

        // Sized from the estimate because the real signature is made only after the code directory
        // is hashed, yet the superblob length must be known first to place the load command.
        AlternateCodeDirectory alternateCodeDirectory = new AlternateCodeDirectory(cmsSigner.getSignatureLength());

        SuperBlob superBlob = new SuperBlob(-86111040);
        superBlob.addBlob(0, codeDirectory);
        superBlob.addBlob(BlobSlot.REQUIERMENTS.getValue(), new RawBlob(codeRequirements));

        if (entitlements != null) {
            superBlob.addBlob(BlobSlot.ENTITLEMENTS.getValue(), entitlements);
        }
        superBlob.addBlob(65536, alternateCodeDirectory);
        int superBlobLength = (int) IoUtil.alignUp(superBlob.getLength(), 512L);

        // the signature is appended after the code, so the binary grows to codeLimit + superBlobLength
        writer.addLoadCommand(new LoadCommand(29, 16, new CodeSignatureRange(codeLimit, superBlobLength)));
        writer.setSize(codeLimit + superBlobLength);
        // Pads from the original end to the new total, covering both the alignment gap and the
        // reserved signature area.
        writer.pad(codeLimit + superBlobLength - fileLength);

        // Setting the limit to codeLimit makes the code directory cover exactly the code and its
        // alignment bytes, not the reserved area.
        codeDirectory.setContent((ByteBuffer) writer.getBuffer().limit(codeLimit));

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);

        codeDirectory.writeTo(dataOutputStream);

        byte[] cdBytes = byteArrayOutputStream.toByteArray();
        // The CMS signature covers the serialized code directory, not the code itself.
        byte[] signature = cmsSigner.sign(cdBytes);
        alternateCodeDirectory.setSignature(signature);

        byteArrayOutputStream.reset();
        dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        // The superblob is serialized only after the signature has been set, then written at
        // codeLimit over the padding.
        superBlob.writeTo(dataOutputStream);

        writer.seek(codeLimit);
        writer.writeBytes(byteArrayOutputStream.toByteArray());

        return writer.getBuffer();
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setInfoPlist(File infoPlist) throws IOException {
        this.infoPlist = infoPlist == null ? null : IoUtil.readBuffer(infoPlist);
    }

    public void setResourceDir(File resourceDir) throws IOException {
        this.resourceDir = resourceDir == null ? null : IoUtil.readBuffer(resourceDir);
    }

    public void setEntitlements(File entitlementsFile) throws IOException {
        this.entitlements = new EntitlementsBlob(IoUtil.readFile(entitlementsFile));
    }

    /**
     * Builds the detached form used by writeSignatureSidecar: a code directory over the whole
     * unmodified file, with no info or resource slots and no padding, signed the same way. The map
     * holds three entries, or four when entitlements were set, sorted by name.
     */
    public Map buildSignatureMap(File machOxBinary) throws IOException, KeystoreException {
        String identifier = resolveIdentifier(machOxBinary);
        CodeDirectory codeDirectory = new CodeDirectory(identifier, 0);
        codeDirectory.setContent(IoUtil.readBuffer(machOxBinary));
        codeDirectory.addSlot(BlobSlot.REQUIERMENTS, ByteBuffer.wrap(codeRequirements));
        if (entitlements != null) {
            codeDirectory.addSlot(BlobSlot.ENTITLEMENTS, ByteBuffer.wrap(entitlements.getBytes()));
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        codeDirectory.writeTo(dataOutputStream);
        byte[] cdBytes = byteArrayOutputStream.toByteArray();

        byte[] signature = cmsSigner.sign(cdBytes);

        Map map = new TreeMap();
        map.put("com.apple.cs.CodeRequirements", codeRequirements);
        map.put("com.apple.cs.CodeDirectory", cdBytes);
        map.put("com.apple.cs.CodeSignature", signature);
        if (entitlements != null) {
            map.put("com.apple.cs.CodeEntitlements", entitlements.getBytes());
        }
        return map;
    }

    /**
     * A binary named tool.bin with no identifier set yields tool, app.v1.2 yields app.v1, and a
     * name without a dot is used whole.
     */
    private String resolveIdentifier(File macOsxbinary) {
        if (identifier != null && identifier.trim().length() > 0) {
            return identifier;
        }

        String name = macOsxbinary.getName();
        int ix = name.lastIndexOf('.');
        if (ix > -1) {
            name = name.substring(0, ix);
        }
        return name;
    }
}
