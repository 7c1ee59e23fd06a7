package part012;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.install4j.codesign.DigestAlgorithm;
import com.install4j.codesign.KeystoreException;
import com.install4j.codesign.Pkcs12Keystore;
import com.install4j.codesign.TimestampRequester;
import com.install4j.codesign.macos.MacCodeSigner;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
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
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MacCodeSignerTest {

    private static X509Certificate certificate(String subject, KeyPair key, String issuer, PrivateKey issuerKey, boolean ca, KeyPurposeId purpose) throws Exception {
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name(issuer), BigInteger.valueOf(System.nanoTime()),
                new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 86400000L), new X500Name(subject), key.getPublic());
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
        if (purpose != null) builder.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(purpose));
        return new JcaX509CertificateConverter().getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKey)));
    }

    @Test
    void signsMachOWithPkcs12KeyAndLocalTimestamp(@TempDir Path dir) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair caKey = generator.generateKeyPair(), signerKey = generator.generateKeyPair(), tsaKey = generator.generateKeyPair();
        X509Certificate ca = certificate("CN=Test CA", caKey, "CN=Test CA", caKey.getPrivate(), true, null);
        X509Certificate signer = certificate("CN=Developer ID Application: Test", signerKey, "CN=Test CA", caKey.getPrivate(), false, KeyPurposeId.id_kp_codeSigning);
        X509Certificate tsa = certificate("CN=Test TSA", tsaKey, "CN=Test CA", caKey.getPrivate(), false, KeyPurposeId.id_kp_timeStamping);

        File p12 = dir.resolve("key.p12").toFile();
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setKeyEntry("signer", signerKey.getPrivate(), "secret".toCharArray(), new Certificate[]{signer, ca});
        try (OutputStream out = new FileOutputStream(p12)) {
            store.store(out, "secret".toCharArray());
        }

        TimeStampTokenGenerator tokenGenerator = new TimeStampTokenGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(tsaKey.getPrivate()), tsa), new JcaDigestCalculatorProviderBuilder().build().get(
                new org.bouncycastle.asn1.x509.AlgorithmIdentifier(org.bouncycastle.asn1.oiw.OIWObjectIdentifiers.idSHA1)), new ASN1ObjectIdentifier("1.2.3.4"));
        tokenGenerator.addCertificates(new JcaCertStore(Arrays.asList(tsa, ca)));
        TimeStampResponseGenerator responder = new TimeStampResponseGenerator(tokenGenerator, TSPAlgorithms.ALLOWED);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/tsa", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                byte[] reply = responder.generate(new TimeStampRequest(in.readAllBytes()), BigInteger.ONE, new Date()).getEncoded();
                exchange.sendResponseHeaders(200, reply.length);
                exchange.getResponseBody().write(reply);
            } catch (Exception e) {
                exchange.sendResponseHeaders(500, -1);
            }
            exchange.close();
        });
        server.start();
        try {
            File binary = dir.resolve("libjnidispatch.jnilib").toFile();
            try (InputStream in = com.sun.jna.Native.class.getResourceAsStream("/com/sun/jna/darwin-aarch64/libjnidispatch.jnilib")) {
                Files.copy(in, binary.toPath());
            }
            long unsignedLength = binary.length();

            Pkcs12Keystore keystore = new Pkcs12Keystore(p12);
            assertTrue(keystore.isPasswordRequired());
            keystore.providePassword("secret");
            TimestampRequester timestamps = new TimestampRequester("http://127.0.0.1:" + server.getAddress().getPort() + "/tsa", 1, 0);
            MacCodeSigner codeSigner = new MacCodeSigner(keystore, DigestAlgorithm.SHA2, DigestAlgorithm.SHA2, timestamps, true);
            codeSigner.setIdentifier("com.example.jnidispatch");
            codeSigner.sign(binary);

            ByteBuffer file = ByteBuffer.wrap(Files.readAllBytes(binary.toPath())).order(ByteOrder.LITTLE_ENDIAN);
            int signatureOffset = -1, offset = 32;
            for (int i = 0, count = file.getInt(16); i < count; i++, offset += file.getInt(offset + 4)) {
                if (file.getInt(offset) == 0x1d) signatureOffset = file.getInt(offset + 8);
            }
            assertTrue(signatureOffset > 0 && signatureOffset % 16 == 0);
            ByteBuffer blob = file.duplicate().order(ByteOrder.BIG_ENDIAN);
            assertEquals(0xfade0cc0, blob.getInt(signatureOffset));
            int codeDirectory = signatureOffset + blob.getInt(signatureOffset + 16), cms = -1;
            for (int i = 0; i < blob.getInt(signatureOffset + 8); i++) {
                if (blob.getInt(signatureOffset + 12 + 8 * i) == 0x10000) cms = signatureOffset + blob.getInt(signatureOffset + 16 + 8 * i);
            }
            assertEquals(0xfade0c02, blob.getInt(codeDirectory));
            assertEquals(signatureOffset, blob.getInt(codeDirectory + 32));
            int hashOffset = codeDirectory + blob.getInt(codeDirectory + 16);
            byte[] firstPageHash = Arrays.copyOfRange(file.array(), hashOffset, hashOffset + 32);
            assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(Arrays.copyOfRange(file.array(), 0, 4096)), firstPageHash);

            byte[] cdBytes = Arrays.copyOfRange(file.array(), codeDirectory, codeDirectory + blob.getInt(codeDirectory + 4));
            byte[] cmsBytes = Arrays.copyOfRange(file.array(), cms + 8, cms + blob.getInt(cms + 4));
            CMSSignedData signedData = new CMSSignedData(new CMSProcessableByteArray(cdBytes), cmsBytes);
            SignerInformation signerInfo = signedData.getSignerInfos().getSigners().iterator().next();
            assertTrue(signerInfo.verify(new JcaSimpleSignerInfoVerifierBuilder().build(signer)));
            assertNotNull(signerInfo.getUnsignedAttributes().get(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken));
            assertEquals(2, signedData.getCertificates().getMatches(null).size());

            long signedLength = binary.length();
            codeSigner.sign(binary);
            assertEquals(signedLength, binary.length());
            assertTrue(unsignedLength > 0);
        } finally {
            server.stop(0);
        }

        KeyStore single = KeyStore.getInstance("PKCS12");
        single.load(null, null);
        single.setKeyEntry("signer", signerKey.getPrivate(), "x".toCharArray(), new Certificate[]{signer});
        File singleFile = dir.resolve("single.p12").toFile();
        try (OutputStream out = new FileOutputStream(singleFile)) {
            single.store(out, "x".toCharArray());
        }
        Pkcs12Keystore singleKeystore = new Pkcs12Keystore(singleFile);
        if (singleKeystore.isPasswordRequired()) singleKeystore.providePassword("x");
        assertThrows(KeystoreException.class, () -> new MacCodeSigner(singleKeystore, DigestAlgorithm.SHA2, DigestAlgorithm.SHA2, null, false));
    }
}
