package part013;

import com.install4j.keystore.KeystoreException;
import com.install4j.keystore.PasswordException;
import com.install4j.macsign.CodeResourcesWriter;
import com.install4j.macsign.DeveloperIdCertificateSource;
import com.install4j.macsign.MachOSigner;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.security.auth.x500.X500Principal;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;

import static org.junit.jupiter.api.Assertions.*;

class MachOSignerTest {
    @TempDir
    File dir;

    /** A self-signed key in a password-protected PKCS12 file. */
    static X509Certificate makeKey(File p12, String subject) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keyPair = generator.generateKeyPair();
        X500Principal name = new X500Principal("CN=" + subject);
        X509CertificateHolder holder = new JcaX509v3CertificateBuilder(name, BigInteger.ONE, new Date(System.currentTimeMillis() - 60000),
                new Date(System.currentTimeMillis() + 86400000L), name, keyPair.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate()));
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(holder);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, null);
        keyStore.setKeyEntry("key", keyPair.getPrivate(), "secret".toCharArray(), new Certificate[]{cert});
        try (FileOutputStream out = new FileOutputStream(p12)) {
            keyStore.store(out, "secret".toCharArray());
        }
        return cert;
    }

    /** A thin 64-bit Mach-O image with __TEXT and __LINKEDIT segments. */
    static byte[] makeMachO() {
        ByteBuffer b = ByteBuffer.allocate(4196).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(0xfeedfacf).putInt(0x01000007).putInt(3).putInt(2).putInt(2).putInt(144).putInt(0).putInt(0);
        segment(b, "__TEXT", 0, 4096);
        segment(b, "__LINKEDIT", 4096, 100);
        for (int i = 4096; i < 4196; i++) {
            b.put(i, (byte) i);
        }
        return b.array();
    }

    static void segment(ByteBuffer b, String name, long fileOffset, long fileSize) {
        b.putInt(0x19).putInt(72);
        b.put(Arrays.copyOf(name.getBytes(), 16));
        b.putLong(0x100000000L + fileOffset).putLong(4096).putLong(fileOffset).putLong(fileSize);
        b.putInt(5).putInt(5).putInt(0).putInt(0);
    }

    @Test
    void signsMachOAndWritesCodeResources() throws Exception {
        File p12 = new File(dir, "developer.p12");
        X509Certificate cert = makeKey(p12, "Developer ID Application: Test");
        DeveloperIdCertificateSource source = new DeveloperIdCertificateSource(p12);
        assertTrue(source.isPasswordRequired());
        assertThrows(PasswordException.class, () -> source.unlock("wrong"));
        source.unlock("secret");

        File bundle = new File(dir, "Hello.app/Contents");
        File binary = new File(bundle, "MacOS/hello");
        binary.getParentFile().mkdirs();
        Files.write(binary.toPath(), makeMachO());
        File resources = new File(bundle, "Resources");
        new File(resources, "en.lproj").mkdirs();
        Files.write(new File(resources, "en.lproj/app.strings").toPath(), "x".getBytes());

        CodeResourcesWriter writer = new CodeResourcesWriter(bundle);
        writer.addDirectory(resources, "Resources");
        File codeResources = writer.write();
        String plist = new String(Files.readAllBytes(codeResources.toPath()), "UTF-8");
        String digest = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest("x".getBytes()));
        assertTrue(plist.contains("<key>Resources/en.lproj/app.strings</key>"), plist);
        assertTrue(plist.contains("<data>" + digest + "</data>"), plist);

        MachOSigner signer = new MachOSigner(source, null);
        signer.setIdentifier("com.example.hello");
        signer.setResourceDir(codeResources);
        signer.sign(binary);

        ByteBuffer signed = ByteBuffer.wrap(Files.readAllBytes(binary.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(3, signed.getInt(16));
        int command = 32 + 144;
        assertEquals(29, signed.getInt(command));
        int dataOffset = signed.getInt(command + 8);
        assertEquals(4200, dataOffset);
        assertEquals(signed.limit(), dataOffset + signed.getInt(command + 12));
        assertEquals(signed.limit() - 4096, signed.getLong(32 + 72 + 48), "__LINKEDIT reaches the end");

        signed.order(ByteOrder.BIG_ENDIAN);
        assertEquals(0xfade0cc0, signed.getInt(dataOffset));
        int count = signed.getInt(dataOffset + 8);
        byte[] codeDirectory = null;
        byte[] cms = null;
        for (int i = 0; i < count; i++) {
            int type = signed.getInt(dataOffset + 12 + 8 * i);
            int blob = dataOffset + signed.getInt(dataOffset + 16 + 8 * i);
            int length = signed.getInt(blob + 4);
            if (type == 0) {
                codeDirectory = Arrays.copyOfRange(signed.array(), blob, blob + length);
            } else if (type == 0x10000) {
                cms = Arrays.copyOfRange(signed.array(), blob + 8, blob + length);
            }
        }
        ByteBuffer cd = ByteBuffer.wrap(codeDirectory);
        assertEquals(0xfade0c02, cd.getInt(0));
        assertEquals(4200, cd.getInt(32), "code limit");
        int hashOffset = cd.getInt(16);
        byte[] firstPage = MessageDigest.getInstance("SHA-1").digest(Arrays.copyOf(signed.array(), 4096));
        assertArrayEquals(firstPage, Arrays.copyOfRange(codeDirectory, hashOffset, hashOffset + 20));
        byte[] resourceHash = MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(codeResources.toPath()));
        assertArrayEquals(resourceHash, Arrays.copyOfRange(codeDirectory, hashOffset - 60, hashOffset - 40), "slot 3");

        CMSSignedData signedData = new CMSSignedData(new CMSProcessableByteArray(codeDirectory),
                ContentInfo.getInstance(new ASN1InputStream(cms).readObject()));
        SignerInformation signerInfo = signedData.getSignerInfos().getSigners().iterator().next();
        assertTrue(signerInfo.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert)));
    }

    @Test
    void signsEachSliceOfUniversalBinary() throws Exception {
        File p12 = new File(dir, "developer.p12");
        makeKey(p12, "Developer ID Application: Test");
        DeveloperIdCertificateSource source = new DeveloperIdCertificateSource(p12);
        source.unlock("secret");
        byte[] slice = makeMachO();
        ByteBuffer fat = ByteBuffer.allocate(4096 + 2 * 8192);
        fat.putInt(0xcafebabe).putInt(2);
        fat.putInt(0x01000007).putInt(3).putInt(4096).putInt(slice.length).putInt(12);
        fat.putInt(0x0100000c).putInt(0).putInt(4096 + 8192).putInt(slice.length).putInt(12);
        fat.put(4096, slice).put(4096 + 8192, slice);
        File binary = new File(dir, "universal");
        Files.write(binary.toPath(), fat.array());

        new MachOSigner(source, null).sign(binary);

        ByteBuffer signed = ByteBuffer.wrap(Files.readAllBytes(binary.toPath()));
        assertEquals(2, signed.getInt(4));
        for (int i = 0; i < 2; i++) {
            int offset = signed.getInt(8 + 20 * i + 8);
            int size = signed.getInt(8 + 20 * i + 12);
            assertEquals(0, offset % 4096, "slice aligned");
            ByteBuffer thin = ByteBuffer.wrap(signed.array(), offset, size).slice().order(ByteOrder.LITTLE_ENDIAN);
            assertEquals(29, thin.getInt(32 + 144), "LC_CODE_SIGNATURE in slice " + i);
            int dataOffset = thin.getInt(32 + 144 + 8);
            assertEquals(size, dataOffset + thin.getInt(32 + 144 + 12));
            assertEquals(0xfade0cc0, thin.order(ByteOrder.BIG_ENDIAN).getInt(dataOffset));
        }
    }

    @Test
    void rejectsInstallerCertificate() throws Exception {
        File p12 = new File(dir, "installer.p12");
        makeKey(p12, "Developer ID Installer: Test");
        DeveloperIdCertificateSource source = new DeveloperIdCertificateSource(p12);
        KeystoreException e = assertThrows(KeystoreException.class, () -> source.unlock("secret"));
        assertEquals("No Developer ID Application key found in PKCS12 file", e.getMessage());
    }
}
