package part016;

import com.install4j.signing.DigestType;
import com.install4j.signing.KeystoreCertificateSource;
import com.install4j.signing.windows.ExeSigner;
import com.melmedor.exceptions.BuildException;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * 016's command line Authenticode signer: a PE image is signed with a key from a PKCS #12 file and
 * the signature lands in the certificate table that the data directory points at.
 */
class SignExeTest {
    private static final int PE = 0x80;

    @Test
    void mainSignsPe32PlusIntoCertificateTable(@TempDir Path dir) throws Exception {
        File p12 = keyStore(dir, true);
        File exe = dir.resolve("app.exe").toFile();
        Files.write(exe.toPath(), peImage(0x20b, 1001));
        System.setProperty("install4j.timestampUrl", "");
        System.setProperty("install4j.winDigest", "SHA-256");
        try {
            ExeSigner.main(new String[] {p12.getPath(), "secret", exe.getPath()});
        } finally {
            System.clearProperty("install4j.timestampUrl");
            System.clearProperty("install4j.winDigest");
        }
        byte[] signed = Files.readAllBytes(exe.toPath());
        checkSignature(signed, 16, "SHA-256");
    }

    @Test
    void resigningReplacesTheOldCertificateTable(@TempDir Path dir) throws Exception {
        File p12 = keyStore(dir, true);
        File exe = dir.resolve("app.exe").toFile();
        Files.write(exe.toPath(), peImage(0x10b, 1024));
        KeystoreCertificateSource source = new KeystoreCertificateSource(p12);
        source.decrypt("secret");
        new ExeSigner(source, DigestType.SHA256, null, false, 1, 3).signFile(exe);
        long firstLength = exe.length();
        new ExeSigner(source, DigestType.SHA1, null, true, 1, 3).signFile(exe);
        byte[] signed = Files.readAllBytes(exe.toPath());
        assertEquals(1024, ByteBuffer.wrap(signed).order(ByteOrder.LITTLE_ENDIAN).getInt(PE + 152));
        assertTrue(Math.abs(signed.length - firstLength) < 64);
        checkSignature(signed, 0, "SHA-1");
    }

    @Test
    void refusesIncompleteChainAndNonPeFiles(@TempDir Path dir) throws Exception {
        KeystoreCertificateSource single = new KeystoreCertificateSource(keyStore(dir, false));
        single.decrypt("secret");
        File exe = dir.resolve("app.exe").toFile();
        Files.write(exe.toPath(), peImage(0x10b, 512));
        BuildException e = assertThrows(BuildException.class, () -> new ExeSigner(single, DigestType.SHA256, null, false, 1, 3).signFile(exe));
        assertTrue(e.getMessage().contains("complete certificate chain"));

        File text = dir.resolve("readme.exe").toFile();
        Files.write(text.toPath(), new byte[100]);
        assertThrows(IOException.class, () -> new ExeSigner(single, DigestType.SHA256, null, false, 1, 3).signFile(text));
    }

    @Test
    void countersignsWithTimestampFromServerAndFailsWhenItRefuses(@TempDir Path dir) throws Exception {
        File p12 = keyStore(dir, true);
        KeystoreCertificateSource source = new KeystoreCertificateSource(p12);
        source.decrypt("secret");
        KeyPair tsaKeys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        X500Name tsaName = new X500Name("CN=Test TSA");
        X509Certificate tsaCert = certificate(tsaName, tsaKeys, tsaName, tsaKeys);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // the legacy Authenticode protocol: Base64 request holding the signature, Base64 SignedData over it back
        server.createContext("/ts", exchange -> {
            try {
                ASN1Sequence request = ASN1Sequence.getInstance(Base64.getMimeDecoder().decode(exchange.getRequestBody().readAllBytes()));
                ASN1Sequence contentInfo = ASN1Sequence.getInstance(request.getObjectAt(1));
                byte[] signature = ASN1OctetString.getInstance(ASN1TaggedObject.getInstance(contentInfo.getObjectAt(1)).getExplicitBaseObject()).getOctets();
                CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
                generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                        .build(new JcaContentSignerBuilder("SHA256withRSA").build(tsaKeys.getPrivate()), tsaCert));
                generator.addCertificates(new JcaCertStore(List.of(tsaCert)));
                byte[] reply = Base64.getEncoder().encode(generator.generate(new CMSProcessableByteArray(signature), true).getEncoded());
                exchange.sendResponseHeaders(200, reply.length);
                exchange.getResponseBody().write(reply);
            } catch (Exception e) {
                exchange.sendResponseHeaders(500, -1);
            }
            exchange.close();
        });
        server.createContext("/down", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            File exe = dir.resolve("app.exe").toFile();
            Files.write(exe.toPath(), peImage(0x10b, 1024));
            new ExeSigner(source, DigestType.SHA256, base + "/ts", false, 1, 3).signFile(exe);
            byte[] signed = Files.readAllBytes(exe.toPath());
            checkSignature(signed, 0, "SHA-256");
            CMSSignedData data = signedData(signed, 0);
            SignerInformation signer = data.getSignerInfos().getSigners().iterator().next();
            SignerInformation stamp = signer.getCounterSignatures().getSigners().iterator().next();
            X509CertificateHolder stampCert = (X509CertificateHolder)data.getCertificates().getMatches(stamp.getSID()).iterator().next();
            assertEquals(tsaName, stampCert.getSubject());
            // the stamp signs the digest of the signature value
            byte[] stamped = ASN1OctetString.getInstance(stamp.getSignedAttributes().get(CMSAttributes.messageDigest).getAttrValues().getObjectAt(0)).getOctets();
            assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(signer.getSignature()), stamped);

            File other = dir.resolve("other.exe").toFile();
            Files.write(other.toPath(), peImage(0x10b, 1024));
            BuildException e = assertThrows(BuildException.class, () -> new ExeSigner(source, DigestType.SHA256, base + "/down", false, 1, 3).signFile(other));
            assertTrue(e.getMessage().contains("503"), e.getMessage());
        } finally {
            server.stop(0);
        }
    }

    private static CMSSignedData signedData(byte[] signed, int offset) throws Exception {
        ByteBuffer buffer = ByteBuffer.wrap(signed).order(ByteOrder.LITTLE_ENDIAN);
        int tableOffset = buffer.getInt(PE + 152 + offset);
        byte[] pkcs7 = new byte[buffer.getInt(PE + 156 + offset) - 8];
        System.arraycopy(signed, tableOffset + 8, pkcs7, 0, pkcs7.length);
        // the signature is zero padded to 8 bytes: read the one DER object
        return new CMSSignedData(ContentInfo.getInstance(new ASN1InputStream(pkcs7).readObject()));
    }

    private static void checkSignature(byte[] signed, int offset, String digest) throws Exception {
        ByteBuffer buffer = ByteBuffer.wrap(signed).order(ByteOrder.LITTLE_ENDIAN);
        int tableOffset = buffer.getInt(PE + 152 + offset);
        int tableSize = buffer.getInt(PE + 156 + offset);
        assertEquals(signed.length, tableOffset + tableSize);
        assertEquals(0, tableOffset % 8);
        assertEquals(0x0200, buffer.getShort(tableOffset + 4));
        assertEquals(0x0002, buffer.getShort(tableOffset + 6));

        MessageDigest md = MessageDigest.getInstance(digest);
        md.update(signed, 0, PE + 88);
        md.update(signed, PE + 92, 60 + offset);
        md.update(signed, PE + 160 + offset, tableOffset - PE - 160 - offset);

        CMSSignedData data = signedData(signed, offset);
        assertEquals("1.3.6.1.4.1.311.2.1.4", data.getSignedContentTypeOID());
        ASN1Sequence indirect = ASN1Sequence.getInstance(SignedData.getInstance(data.toASN1Structure().getContent()).getEncapContentInfo().getContent());
        assertArrayEquals(md.digest(), ASN1OctetString.getInstance(ASN1Sequence.getInstance(indirect.getObjectAt(1)).getObjectAt(1)).getOctets());
        SignerInformation signer = data.getSignerInfos().getSigners().iterator().next();
        X509CertificateHolder cert = (X509CertificateHolder)data.getCertificates().getMatches(signer.getSID()).iterator().next();
        assertEquals(new X500Name("CN=Signer"), cert.getSubject());
        assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider("BC").build(cert)));
    }

    /** DOS header pointing at the PE signature, optional header magic, then some code bytes. */
    private static byte[] peImage(int magic, int length) {
        ByteBuffer pe = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        pe.put(0, (byte)'M').put(1, (byte)'Z').putInt(0x3c, PE).putInt(PE, 0x4550).putShort(PE + 24, (short)magic);
        for (int i = 0x200; i < length; i++) {
            pe.put(i, (byte)i);
        }
        return pe.array();
    }

    private static File keyStore(Path dir, boolean withChain) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair caKeys = generator.generateKeyPair();
        KeyPair keys = generator.generateKeyPair();
        X500Name ca = new X500Name("CN=Test CA");
        X509Certificate caCert = certificate(ca, caKeys, ca, caKeys);
        X509Certificate cert = certificate(new X500Name("CN=Signer"), keys, ca, caKeys);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, null);
        keyStore.setKeyEntry("signer", keys.getPrivate(), "secret".toCharArray(), withChain ? new Certificate[] {cert, caCert} : new Certificate[] {cert});
        File file = dir.resolve(withChain ? "chain.p12" : "single.p12").toFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            keyStore.store(out, "secret".toCharArray());
        }
        return file;
    }

    private static X509Certificate certificate(X500Name subject, KeyPair subjectKeys, X500Name issuer, KeyPair issuerKeys) throws Exception {
        return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(issuer, BigInteger.valueOf(System.nanoTime()),
                new Date(), new Date(System.currentTimeMillis() + 86400000L), subject, subjectKeys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKeys.getPrivate())));
    }
}
