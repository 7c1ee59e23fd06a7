/*
 * Writes macOS code signatures in three forms: into Mach-O files, as a signature blob for given
 * page hashes, or as named parts for an AppleDouble file. For each Mach-O slice, signMachO builds
 * a CodeDirectory over the contents with special slots for requirements, entitlements, Info.plist
 * and resource directory, and wraps it in a SuperBlob. It then reserves space after the data,
 * updates the load commands and writes the blob there. With a keystore, the CodeDirectory is
 * CMS-signed through CmsSigner; without one, the signature is ad hoc. The identifier, Info.plist,
 * resource directory and entitlements setters take effect only if called before signing, and
 * addContent registers copies that signContent signs later.
 */
package com.install4j.codesign.macos;

import com.welneria.framework.io.IoUtil;
import com.install4j.build.support.ContentEntry;
import com.install4j.codesign.DigestAlgorithm;
import com.install4j.codesign.KeystoreException;
import com.install4j.codesign.Pkcs12Keystore;
import com.install4j.codesign.TimestampRequester;
import com.install4j.codesign.macos.blob.BlobType;
import com.install4j.codesign.macos.blob.CodeDirectory;
import com.install4j.codesign.macos.blob.EntitlementsBlob;
import com.install4j.codesign.macos.blob.RequirementsBlob;
import com.install4j.codesign.macos.blob.SignatureBlob;
import com.install4j.codesign.macos.blob.SuperBlob;
import com.install4j.runtime.installer.platform.macos.macho.FatMachoFile;
import com.install4j.runtime.installer.platform.macos.macho.LinkDataCommand;
import com.install4j.runtime.installer.platform.macos.macho.LoadCommand;
import com.install4j.runtime.installer.platform.macos.macho.MachoFile;
import com.install4j.runtime.installer.platform.macos.macho.SignatureRemover;
import com.install4j.runtime.util.BinaryUtil;
import com.install4j.macsign.AppleDoubleWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import xmlwise.Plist;
import xmlwise.XmlParseException;

/**
 * Signs MachO executables or creates signature BLOBs.
 */
public class MacCodeSigner {

    /**
     * The same bytes serve as the requirements special slot, the RequirementsBlob and the
     * CodeRequirements entry of the AppleDouble map.
     */
    private static byte[] requirements = new byte[]{
            (byte) -6, (byte) -34, (byte) 12, (byte) 1, // magic
            0, 0, 0, 0x24, // length
            0, 0, 0, 1,
            0, 0, 0, 3,

            0, 0, 0, 20, // pointer (relative to start)

            (byte) -6, (byte) -34, (byte) 12, 0, // ReqBlob
            0, 0, 0, 16, // length
            0, 0, 0, 1,
            0, 0, 0, 1
    };
    /**
     * createDefaultEntitlements sets each of these keys to true in the plist it builds.
     */
    public static final String[] entitlementKeys = {
            "com.apple.security.cs.allow-jit",
            "com.apple.security.cs.allow-unsigned-executable-memory",
            "com.apple.security.cs.disable-executable-page-protection",
            "com.apple.security.cs.disable-library-validation"
    };
    /**
     * Built from an empty map, so it contains exactly the keys of entitlementKeys.
     */
    public static final EntitlementsBlob defaultEntitlements = createDefaultEntitlements(new HashMap<>());
    public static final int minimumSdkVersion = 0xa0900;

    /**
     * Null means ad hoc signing: no signature blob, no entitlements, and flag 2 set.
     */
    private final @Nullable CmsSigner cmsSigner;

    private ByteBuffer infoPlist;
    private ByteBuffer resourceDir;
    private EntitlementsBlob entitlements;
    private String identifier;
    private final DigestAlgorithm hashAlgorithm;
    private final boolean embedEntitlements;
    /**
     * The first 20 bytes of the SHA2 digest of the last CodeDirectory built by signMachO; for a
     * fat file, the value of the first architecture.
     */
    private byte[] signatureHash;

    public MacCodeSigner(@Nullable Pkcs12Keystore keyStore, DigestAlgorithm hashAlgorithm, DigestAlgorithm digestAlgorithm, TimestampRequester timestampRequester, boolean embedEntitlements) throws KeystoreException {
        this.hashAlgorithm = hashAlgorithm;
        if (keyStore != null) {
            this.cmsSigner = new CmsSigner(keyStore, digestAlgorithm, timestampRequester);
        } else {
            this.cmsSigner = null;
        }
        // Entitlements and the hardened runtime flag are tied to having a keystore, so they stay
        // off for ad hoc signing whatever the argument.
        this.embedEntitlements = embedEntitlements && keyStore != null;
        if (this.embedEntitlements) {
            this.entitlements = defaultEntitlements;
        }
    }

    public void sign(File file) throws IOException, KeystoreException {
        // Fewer than four bytes cannot hold a magic number, so the file is rejected before any
        // parsing.
        if (file.length() < 4) {
            throw new MachoFile.NoMachoException(file);
        }
        // SignatureRemover.removeFat runs before FatMachoFile parses the file, so the parser reads
        // its result.
        SignatureRemover.removeFat(file);

        FatMachoFile fatFile = new FatMachoFile(file);
        if (!fatFile.isFat()) {
            signThin(file);
        } else {
            // Every architecture gets the same identifier, resolved once from the file.
            String id = resolveIdentifier(file);
            byte[] hash = null;
            List<FatMachoFile.Architecture> architectures = fatFile.getArchitectures();
            for (FatMachoFile.Architecture architecture : architectures) {
                ByteBuffer content = architecture.getData();
                architecture.setData(signMachO(content, id));
                // signMachO overwrites signatureHash for each slice, so the first slice's value is
                // kept and restored after the loop.
                if (hash == null) {
                    hash = this.signatureHash;
                }
            }
            this.signatureHash = hash;
            fatFile.write();
        }
    }

    private void signThin(File file) throws IOException, KeystoreException {
        String id = resolveIdentifier(file);
        try (RandomAccessFile rf = new RandomAccessFile(file, "rw");
             FileChannel channel = rf.getChannel()) {

            // The whole file is read into one heap buffer, so its size must fit an int.
            ByteBuffer content = ByteBuffer.allocate((int) file.length());
            BinaryUtil.readFully(channel, content);
            content.position(0);

            content = signMachO(content, id);

            rf.seek(0);
            BinaryUtil.writeFully(channel, (ByteBuffer) content.position(0));
            // setLength shrinks or grows the file to the signed length, dropping any old bytes
            // past it.
            rf.setLength(content.limit());
        }
    }

    private ByteBuffer signMachO(ByteBuffer content, String identifier) throws IOException, KeystoreException {
        MachoFile machoFile = new MachoFile(content);
        if (embedEntitlements) {
            // require macOS 10.9.0 as minimum SDK version
            machoFile.setMinimumSdkVersion(minimumSdkVersion);
        }
        CodeDirectory codeDirectory = new CodeDirectory(identifier, 12, hashAlgorithm);
        // originalSize is the unsigned length, used later to compute how much the link segment
        // must grow.
        long originalSize = content.limit();
        // align to next multiple of 16
        long offset = IoUtil.alignUp(content.limit(), 16);
        // Example: a 1000-byte file gets its signature at offset 1008.
        codeDirectory.setOffset(offset);
        codeDirectory.setSpecialSlot(BlobType.REQUIERMENTS, ByteBuffer.wrap(requirements));
        // Entitlements enter both the CodeDirectory slot and the SuperBlob only when signing with
        // a key.
        if (cmsSigner != null && entitlements != null) {
            codeDirectory.setSpecialSlot(BlobType.ENTITLEMENTS, ByteBuffer.wrap(entitlements.getBytes()));
        }
        if (infoPlist != null) {
            // The rewind is needed because the same buffer is reused for every file and slice this
            // instance signs.
            codeDirectory.setSpecialSlot(BlobType.INFO, (ByteBuffer) infoPlist.rewind());
        }
        if (resourceDir != null) {
            codeDirectory.setSpecialSlot(BlobType.RESOURCE_DIR, (ByteBuffer) resourceDir.rewind());
        }
        SuperBlob superBlob = new SuperBlob(0xFADE0CC0);
        superBlob.setBlob(0, codeDirectory);
        superBlob.setBlob(BlobType.REQUIERMENTS.getValue(), new RequirementsBlob(requirements));
        if (cmsSigner != null && entitlements != null) {
            superBlob.setBlob(BlobType.ENTITLEMENTS.getValue(), entitlements);
        }
        SignatureBlob signatureBlob = null;
        // One hash per started page of the content up to offset, plus one. Example: offset 1008
        // with a page size of 4096 and a 32-byte digest gives (0 + 1) * 32 = 32 bytes.
        int hashSizeEstimate = (int) (((offset / codeDirectory.getPageSize()) + 1) * hashAlgorithm.getDigestLength());
        int flags = getCodeDirectoryFlags();
        if (cmsSigner != null) {
            signatureBlob = new SignatureBlob(cmsSigner.getSignatureLength());
            // signature slot
            superBlob.setBlob(0x10000, signatureBlob);
        } else {
            // adhoc
            flags |= 2;
            // reserve extra space
            hashSizeEstimate += 1500;
        }
        codeDirectory.setFlags(flags);
        // The SuperBlob length here lacks the page hashes, which hashSizeEstimate adds before
        // rounding up to 512. Example: 300 plus 32 becomes 512.
        int codeDirectorySize = (int) IoUtil.alignUp(superBlob.getLength() + hashSizeEstimate, 512);
        // 29: LC_CODE_SIGNATURE
        LoadCommand codeSignatureCommand = new LoadCommand(29, 0x10, new LinkDataCommand((int) offset, codeDirectorySize));
        // The load command, length and link segment are updated before hashing, so the
        // CodeDirectory covers the final header and commands.
        machoFile.appendOrReplaceLoadCommand(codeSignatureCommand);
        machoFile.setLength((int) (offset + codeDirectorySize));
        // The link segment grows by the padding plus the reserved area. With the examples above
        // that is 1008 + 512 - 1000 = 520 bytes.
        machoFile.growLinkSegment((int) (offset + codeDirectorySize - originalSize));
        machoFile.writeHeaderAndCommands();
        // hash the contents up to the signature offset
        codeDirectory.setPayload((ByteBuffer) machoFile.getData().limit((int) offset));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        codeDirectory.writeTo(new DataOutputStream(baos));
        final byte[] cdContent = baos.toByteArray();
        // signatureHash is computed over the CodeDirectory bytes that get signed, not over the
        // whole SuperBlob.
        updateSignatureHash(cdContent);
        if (signatureBlob != null) {
            // The CMS signature must be placed in the signature blob before the SuperBlob is
            // serialized, because that blob is part of it.
            byte[] signature = cmsSigner.sign(cdContent);
            signatureBlob.setSignature(signature);
        }
        baos = new ByteArrayOutputStream();
        superBlob.writeTo(new DataOutputStream(baos));
        machoFile.position((int) offset);
        machoFile.write(baos.toByteArray());
        return machoFile.getData();
    }

    private void updateSignatureHash(byte[] cdContent) {
        try {
            final MessageDigest digester = MessageDigest.getInstance(DigestAlgorithm.SHA2.getName());
            byte[] signatureHash = digester.digest(cdContent);
            // Longer digests are cut to their first 20 bytes; a 32-byte digest keeps bytes 0 to
            // 19.
            if (signatureHash.length > 20) {
                signatureHash = Arrays.copyOfRange(signatureHash, 0, 20);
            }
            this.signatureHash = signatureHash;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a signature from a caller-supplied file size and page hashes instead of reading a
     * file. The identifier field is used as set, without the file-name fallback, and no Info.plist
     * or resource directory slot is added.
     */
    public byte[] buildSignatureBlob(long fileSize, byte[] hashes) throws IOException, KeystoreException {
        CodeDirectory codeDirectory = new CodeDirectory(identifier, 0, hashAlgorithm);

        codeDirectory.setContent(fileSize, hashes);
        codeDirectory.setSpecialSlot(BlobType.REQUIERMENTS, ByteBuffer.wrap(requirements));
        SuperBlob superBlob = new SuperBlob(0xFADE0CC0);
        superBlob.setBlob(0, codeDirectory);
        superBlob.setBlob(BlobType.REQUIERMENTS.getValue(), new RequirementsBlob(requirements));
        // Unlike signMachO, the ad hoc branch sets flag 2 alone and never the hardened runtime
        // flag.
        if (cmsSigner != null) {
            if (entitlements != null) {
                codeDirectory.setSpecialSlot(BlobType.ENTITLEMENTS, ByteBuffer.wrap(entitlements.getBytes()));
                superBlob.setBlob(BlobType.ENTITLEMENTS.getValue(), entitlements);
            }
            codeDirectory.setFlags(getCodeDirectoryFlags());
            SignatureBlob signatureBlob = new SignatureBlob(cmsSigner.getSignatureLength());
            // signature slot
            superBlob.setBlob(0x10000, signatureBlob);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            codeDirectory.writeTo(new DataOutputStream(baos));
            byte[] cdContent = baos.toByteArray();
            byte[] signature = cmsSigner.sign(cdContent);
            signatureBlob.setSignature(signature);
        } else {
            // adhoc
            codeDirectory.setFlags(2);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        superBlob.writeTo(new DataOutputStream(baos));
        return baos.toByteArray();
    }

    public void writeAppleDouble(File file, boolean macOsx) throws IOException, KeystoreException {
        Map<String, byte[]> codeDirectoryMap = buildCodeDirectoryMap(file);
        // Example: /x/app with macOsx true gives /x/__MACOSX/._app, and mkdir creates only that
        // one directory level; with false the file is /x/._app.
        File appleDoubleFile = new File(file.getParentFile().getAbsolutePath() + (macOsx ? "/__MACOSX//._" : "/._") + file.getName());
        appleDoubleFile.getParentFile().mkdir();
        AppleDoubleWriter.write(appleDoubleFile, codeDirectoryMap);
    }

    /**
     * The CodeDirectory hashes the whole file as read, since no signature space is appended. The
     * TreeMap keeps the entries sorted by name.
     */
    public Map<String, byte[]> buildCodeDirectoryMap(File file) throws IOException, KeystoreException {
        String identifier = resolveIdentifier(file);
        CodeDirectory codeDirectory = new CodeDirectory(identifier, 0, hashAlgorithm);

        codeDirectory.setPayload(BinaryUtil.readToBuffer(file));

        codeDirectory.setSpecialSlot(BlobType.REQUIERMENTS, ByteBuffer.wrap(requirements));
        if (cmsSigner != null && entitlements != null) {
            codeDirectory.setSpecialSlot(BlobType.ENTITLEMENTS, ByteBuffer.wrap(entitlements.getBytes()));
        }
        int flags = getCodeDirectoryFlags();
        if (cmsSigner == null) {
            // adhoc
            flags |= 2;
        }
        codeDirectory.setFlags(flags);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        codeDirectory.writeTo(new DataOutputStream(baos));
        final byte[] cdContent = baos.toByteArray();
        Map<String, byte[]> codeDirectoryMap = new TreeMap<>();
        codeDirectoryMap.put("com.apple.cs.CodeRequirements", requirements);
        codeDirectoryMap.put("com.apple.cs.CodeDirectory", cdContent);
        if (cmsSigner != null) {
            byte[] signature = cmsSigner.sign(cdContent);
            codeDirectoryMap.put("com.apple.cs.CodeSignature", signature);
            if (entitlements != null) {
                codeDirectoryMap.put("com.apple.cs.CodeEntitlements", entitlements.getBytes());
            }
        }
        return codeDirectoryMap;
    }

    /**
     * Example: with no identifier set, the file launcher.bin gives launcher; a blank identifier
     * counts as unset.
     */
    private String resolveIdentifier(File file) {
        // fall back to the file name without extension
        return identifier != null && identifier.trim().length() > 0 ? identifier : stripExtension(file.getName());
    }

    @NotNull
    private static String stripExtension(String name) {
        // Only the last dot counts, so app.tar.gz gives app.tar, and .profile gives an empty
        // string.
        int dotPos = name.lastIndexOf('.');
        if (dotPos > -1) {
            name = name.substring(0, dotPos);
        }
        return name;
    }

    /**
     * Which files of added content are processed: with BOTH, the Mach-O files in it are signed.
     */
    public enum Scope {
        BOTH
    }

    /**
     * Temporary copies registered by addContent, in registration order; signContent signs each of
     * them in place.
     */
    private final java.util.List<File> contentFiles = new java.util.ArrayList<>();

    /**
     * Registers the Mach-O files of content that lies at "Contents/" + path in a bundle for
     * signing with signContent. Each is replaced in the tree by a copy, so the original files stay
     * unsigned.
     */
    public void addContent(ContentEntry contentDir, String path, Scope scope) throws IOException {
        addMachoFiles(contentDir);
    }

    /**
     * Each Mach-O leaf anywhere in the tree is copied to a temporary file that is deleted when the
     * JVM exits. The copy is re-added under the same name and mode, so the tree refers to the
     * copy.
     */
    private void addMachoFiles(ContentEntry dir) throws IOException {
        for (ContentEntry child : dir.getChildren()) {
            if (child.isDirectory()) {
                addMachoFiles(child);
            } else if (child.getFile() != null && isMacho(child.getFile())) {
                File copy = File.createTempFile("sign", child.getName());
                copy.deleteOnExit();
                java.nio.file.Files.copy(child.getFile().toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                dir.addFile(child.getName(), copy).setMode(child.getMode());
                contentFiles.add(copy);
            }
        }
    }

    private static boolean isMacho(File file) throws IOException {
        // Fewer than eight bytes cannot hold the magic number plus the second int read for
        // 0xcafebabe.
        if (file.length() < 8) {
            return false;
        }
        try (java.io.DataInputStream in = new java.io.DataInputStream(new java.io.FileInputStream(file))) {
            int magic = in.readInt();
            if (magic == 0xfeedface || magic == 0xfeedfacf || magic == 0xcefaedfe || magic == 0xcffaedfe) {
                return true;
            }
            // a fat file has a small number of architectures where a class file has its version
            return magic == 0xcafebabe && in.readInt() < 30;
        }
    }

    /**
     * Signs the Mach-O files of the content that was added.
     */
    public void signContent() throws IOException, KeystoreException {
        for (File file : contentFiles) {
            sign(file);
        }
    }

    public byte[] getSignatureHash() {
        return signatureHash;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setIdentifierFromFile(String name) {
        this.identifier = stripExtension(name);
    }

    public void setInfoPlist(File plistFile) throws IOException {
        // The whole file is read once, and null clears the slot; signMachO rewinds the buffer
        // before each use.
        this.infoPlist = plistFile != null ? BinaryUtil.readToBuffer(plistFile) : null;
    }

    public void setResourceDir(File resourceFile) throws IOException {
        this.resourceDir = resourceFile != null ? BinaryUtil.readToBuffer(resourceFile) : null;
    }

    /**
     * Without embedEntitlements the file bytes are embedded unchanged; with it the plist is parsed
     * and the keys of entitlementKeys are forced to true. In either case the entitlements are
     * embedded only when a keystore is present.
     */
    public void setEntitlementsFile(File entitlementsFile) throws IOException {
        if (!this.embedEntitlements) {
            entitlements = new EntitlementsBlob(IoUtil.readBytes(entitlementsFile));
        } else {
            try {
                Map<String, Object> plist = Plist.load(entitlementsFile);
                entitlements = createDefaultEntitlements(plist);
            } catch (XmlParseException e) {
                throw new IOException(e);
            }
        }
    }

    /**
     * Modifies the given map in place before serializing it as a UTF-8 plist.
     */
    private static EntitlementsBlob createDefaultEntitlements(Map<String, Object> plist) {
        // enable every entitlement listed in entitlementKeys
        for (String entitlementKey : entitlementKeys) {
            plist.put(entitlementKey, true);
        }
        return new EntitlementsBlob(Plist.toPlist(plist).getBytes(StandardCharsets.UTF_8));
    }

    private int getCodeDirectoryFlags() {
        int flags = 0;
        // hardened runtime
        if (embedEntitlements) flags |= 0x10000;
        return flags;
    }

}
